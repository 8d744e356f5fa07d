/*
 * Shows the options of a variant picker as rows: each row gets the option text, an optional
 * variant thumbnail, optional prices, and colours chosen by the option's active and selected
 * flags. The constructor records the index of the first selected option in selectedPosition, or -1
 * when none is selected. Images and prices appear only when the startup product-page settings
 * allow them. Each holder attaches an ActivateItemListener and keeps a reference to this adapter,
 * and onViewRecycled cancels image loads on reused rows.
 */
package app.shop.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.BrandMarker;
import app.common.CommonUtils;
import app.font.TypefaceRegistry;
import app.model.VariantOption;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.obdenor.shop.R;

import java.util.ArrayList;

public class SpinnerAdapter extends RecyclerView.Adapter {

     public Context context;
     public ArrayList<VariantOption> options;
     public BrandMarker presenter;
     public int selectedPosition = -1;

    public SpinnerAdapter(Context context, ArrayList<VariantOption> options,  BrandMarker presenter) {
        this.context = context;
        this.options = options;
        this.presenter = presenter;

        // options must be non-null here, because size() is called without the null check that
        // getItemCount makes; only the first selected option is recorded.
        for (int i = 0; i< options.size(); i++){
            if(options.get(i).isSelected()) {
                selectedPosition = i;
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return options == null ? 0 : options.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SpinnerViewHolder vh = (SpinnerViewHolder) holder;

        VariantOption option = options.get(position);
        String text;
        // A null description shows the title alone; otherwise title and description are joined by
        // one space, so title Red with description XL gives Red XL.
        if(option.getDescription() == null) {
            text = option.getTitle();
        }else{
            text = String.format("%s %s", option.getTitle(), option.getDescription());
        }
        vh.value.setText(text);

        Uri homeImage = null;
        // The thumbnail needs the dropdown-image setting, a variant and a variant image; if any of
        // these is missing, homeImage stays null and the icon is hidden.
        if(ShopUtils.getStartupData().getSettings().getProductPage().isShowVariantImagesInDropdown() && option.getProductVariant() != null && option.getProductVariant().getImage() != null){
            homeImage = ShopUtils2.toUri(option.getProductVariant().getImage().getImgT(), true);
        }

        if(homeImage != null){
            vh.icon.setVisibility(View.VISIBLE);
            // Animation is turned off, and the RESOURCE strategy caches only the decoded,
            // transformed image on disk.
            Glide.with(vh.icon.getContext()).load(homeImage).apply(CommonUtils.getRequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(vh.icon);
        }else{
            vh.icon.setVisibility(View.GONE);
        }

        if(ShopUtils.getStartupData().getSettings().getProductPage().isShowVariantPricesInDropdown() && option.getProductVariant() != null) {
            vh.originalPrice.setVisibility(View.VISIBLE);
            vh.price.setVisibility(View.VISIBLE);

            // A zero original price counts as no earlier price, so only the current price is
            // shown.
            if (option.getProductVariant().getOriginalPriceRespectVat() != 0) {
                vh.originalPrice.setVisibility(View.VISIBLE);
                vh.originalPrice.setText(ShopUtils.formatPrice(option.getProductVariant().getOriginalPriceRespectVat()));
            } else {
                vh.originalPrice.setVisibility(View.GONE);
            }

            vh.price.setText(ShopUtils.formatPrice(option.getProductVariant().getPriceRespectVat()));
        }else{
            vh.originalPrice.setVisibility(View.GONE);
            vh.price.setVisibility(View.GONE);
        }

        // Every branch sets the background, all three text colours and the stroke, because a
        // recycled holder keeps whatever the previous option set; the three branches cover every
        // flag combination, so exactly one of them runs.
        if(option.isActive() && option.isSelected()){
            vh.container.setBackgroundColor(AppSettings.getMainColorInt2(context));
            vh.value.setTextColor(ContextCompat.getColor(context, R.color.spinnerItemSelectedTextColor));
            vh.originalPrice.setTextColor(ContextCompat.getColor(context, R.color.spinnerItemSelectedTextColor));
            vh.price.setTextColor(ContextCompat.getColor(context, R.color.spinnerItemSelectedTextColor));
            // The original price's background must be a GradientDrawable or this cast throws; its
            // 0.7dp outline takes the same colour as the text.
            GradientDrawable bgShape = (GradientDrawable)vh.originalPrice.getBackground();
            bgShape.setStroke((int)ShopUtils2.dpToPx(0.7f), ContextCompat.getColor(context, R.color.spinnerItemSelectedTextColor));

        }else if(option.isActive() && !option.isSelected()){
            vh.container.setBackgroundColor(ContextCompat.getColor(context, R.color.spinnerItemBackgroundColor));
            vh.value.setTextColor(ContextCompat.getColor(context, R.color.spinnerItemPrimaryTextColor));
            vh.originalPrice.setTextColor(ContextCompat.getColor(context, R.color.spinnerItemPrimaryTextColor));
            vh.price.setTextColor(ContextCompat.getColor(context, R.color.spinnerItemPrimaryTextColor));
            GradientDrawable bgShape = (GradientDrawable)vh.originalPrice.getBackground();
            bgShape.setStroke((int)ShopUtils2.dpToPx(0.7f), ContextCompat.getColor(context, R.color.spinnerItemPrimaryTextColor));
         
        }else if(!option.isActive()){
            // Inactive options use the secondary text colour whether or not they are flagged
            // selected.
            vh.container.setBackgroundColor(ContextCompat.getColor(context, R.color.spinnerItemBackgroundColor));
            vh.value.setTextColor(ContextCompat.getColor(context, R.color.spinnerItemSecondaryTextColor));
            vh.originalPrice.setTextColor(ContextCompat.getColor(context, R.color.spinnerItemSecondaryTextColor));
            vh.price.setTextColor(ContextCompat.getColor(context, R.color.spinnerItemSecondaryTextColor));
            GradientDrawable bgShape = (GradientDrawable)vh.originalPrice.getBackground();
            bgShape.setStroke((int)ShopUtils2.dpToPx(0.7f), ContextCompat.getColor(context, R.color.spinnerItemSecondaryTextColor));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SpinnerViewHolder(CommonUtils.inflate(parent, R.layout.item_spinner_dialog_fragment, parent, false));
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Clearing the Glide request stops a pending load for the old option, so it does not land
        // on the reused icon.
        SpinnerViewHolder vh = (SpinnerViewHolder) holder;
        super.onViewRecycled(holder);
        Glide.with(vh.icon.getContext()).clear(vh.icon);
    }

    public class SpinnerViewHolder extends RecyclerView.ViewHolder  {
        /**
         * Points back to the adapter that created this holder, for code that is given only the
         * holder.
         */
        public SpinnerAdapter adapter = SpinnerAdapter.this;
        public ConstraintLayout container;
        public ImageView icon;
        public TextView value;
        public TextView originalPrice;
        public TextView price;

        public SpinnerViewHolder(View itemView) {
            super(itemView);
            container =  itemView.findViewById(R.id.container);
            icon =  itemView.findViewById(zendesk.chat.R.id.icon);
            value = itemView.findViewById(R.id.value);
            originalPrice = itemView.findViewById(R.id.original_price);
            price = itemView.findViewById(R.id.price);
            // Fonts are set once when the holder is created rather than on each bind; the price
            // uses semi-bold and the other two texts regular.
            value.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
            originalPrice.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
            price.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));
            // There is one listener per holder, reused across binds; it receives the holder rather
            // than a fixed position.
            itemView.setOnClickListener(new ActivateItemListener(this));
        }
    }
}
