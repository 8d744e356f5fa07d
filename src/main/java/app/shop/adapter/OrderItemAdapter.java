/*
 * Lists the products of an order, each with an image, name, quantity, selected option values, and
 * either a price or a gift label. Every row uses the order overview layout. onBindViewHolder loads
 * the image through Glide and fills the texts, and onViewRecycled clears the Glide request so a
 * reused row does not keep an old image. The holder is an inner class and takes its fonts from the
 * adapter's context.
 */
package app.shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.CommonUtils;
import app.model.Product;
import app.shop.util.ShopUtils;
import app.font.TypefaceRegistry;
import app.glide.ScaleTypeImageViewTarget;

import com.obdenor.shop.R;

import java.util.ArrayList;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class OrderItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public ArrayList<Product> items;

    public OrderItemAdapter(Context context, ArrayList<Product> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // onCreateViewHolder makes only OrderItemViewHolder, so this cast holds for every recycled
        // row.
        OrderItemViewHolder hldr = (OrderItemViewHolder) holder;
        super.onViewRecycled(hldr);
        // Clearing cancels any pending load for this ImageView and releases its image before the
        // view is bound again.
        Glide.with(hldr.image.getContext()).clear(hldr.image);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = CommonUtils.inflate(parent, R.layout.item_order_overview, parent, false);
        return new OrderItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        OrderItemViewHolder hldr = (OrderItemViewHolder) holder;
        Product order = items.get(position);

        // The selected variant's image is preferred. A null, empty or whitespace-only URL falls
        // back to the small product image.
        String imgUrl = order.getSelectedVariantImgUrl();
        if (imgUrl == null || imgUrl.trim().isEmpty()) {
            imgUrl = order.getImgUrlSmall();
        }
        // The options turn off animation and cache only the decoded resource on disk. A failed
        // load shows the broken-image drawable.
        RequestBuilder requestBuilder = ((RequestBuilder) Glide.with(hldr.image.getContext())
                .load(imgUrl)
                .error(R.drawable.icon_broken_img))
                .apply(((RequestOptions) ((RequestOptions) CommonUtils.getRequestOptions()).dontAnimate())
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE));
        requestBuilder.into(ScaleTypeImageViewTarget.forView
                        (hldr.image, ImageView.ScaleType.FIT_CENTER));

        hldr.name.setText(order.getName());
        // The text is the order_qty string, a space and the count, formatted with the shop's
        // default locale. For example, a quantity of 3 ends in " 3".
        hldr.quantity.setText(String.format(ShopUtils.getDefaultLocale(), "%s %d",
                ShopUtils.getText(R.string.order_qty), order.getQuantity()));
        // Option values are joined with a comma and a space, so [Red, XL] becomes "Red, XL". With
        // no values the line is set to GONE and takes no space.
        if (!order.getSelectedOptionsValues().isEmpty()) {
            hldr.options.setText(TextUtils.join(", ",
                    order.getSelectedOptionsValues()));
            hldr.options.setVisibility(View.VISIBLE);
        } else {
            hldr.options.setVisibility(View.GONE);
        }

        // display gift or price
        if (!order.isGift()) {
            // A non-zero original price is shown next to the current price. A value of zero hides
            // the original price. Both branches set the current price the same way.
            if (order.getOriginalPriceRespectVat() != 0) {
                hldr.originalPrice.setText(ShopUtils.formatPrice(
                        order.getOriginalPriceRespectVat()));
                hldr.originalPrice.setVisibility(View.VISIBLE);
                hldr.price.setText(ShopUtils.formatPrice(order.getPriceRespectVat()));
            } else {
                hldr.originalPrice.setVisibility(View.GONE);
                hldr.price.setText(ShopUtils.formatPrice(order.getPriceRespectVat()));
            }
        } else {
            // gift
            hldr.originalPrice.setVisibility(View.GONE);
            // Gift rows show the gift text where the price would be.
            hldr.price.setText(ShopUtils.getText(R.string.gift));
        }
    }

    public class OrderItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView name;
        public TextView quantity;
        public TextView options;
        public TextView originalPrice;
        public TextView price;

        /**
         * Looks up the row's views once and sets their fonts: semi-bold for the price, regular for
         * the rest.
         */
        public OrderItemViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.product_name);
            quantity = itemView.findViewById(R.id.quantity_title);
            options = itemView.findViewById(R.id.variant_title);
            originalPrice = itemView.findViewById(R.id.original_price);
            price = itemView.findViewById(R.id.price);

            name.setTypeface(TypefaceRegistry.getInstance()
                    .getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
            quantity.setTypeface(TypefaceRegistry.getInstance()
                    .getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
            options.setTypeface(TypefaceRegistry.getInstance()
                    .getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
            originalPrice.setTypeface(TypefaceRegistry.getInstance()
                    .getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
            price.setTypeface(TypefaceRegistry.getInstance()
                    .getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));
        }
    }
}
