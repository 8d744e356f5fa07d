/*
 * Shows wishlist products in one of two row layouts chosen by the startup settings, and draws null
 * entries in the list as loading rows. getItemViewType gives type 0 for null entries and type 1
 * for products. onCreateViewHolder then builds the progress row or, for products, the list or cart
 * holder chosen by the wishlist page setting, and onBindViewHolder fills in image, name, brand and
 * prices. The cart holder extends the list holder, so binding and recycling code written for
 * WishlistItemHolder serves both.
 */
package app.shop.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ImageMarker;
import app.catalog.model2.Product;
import app.font.TypefaceRegistry;
import app.font.TypefaceRegistry.FontWeight;
import app.glide.ScaleTypeImageViewTarget;
import app.shop.ui.WishlistFragment;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;

import com.obdenor.shop.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import app.common.CommonUtils;

public class WishlistAdapter extends RecyclerView.Adapter {

    /**
     * Must be a WishlistFragment when the second layout is used, because binding asks it whether a
     * product is already in the cart.
     */
    public ImageMarker wishlistListener;
    public Context context;
    /**
     * May hold null entries, which stand for loading rows at their positions.
     */
    public ArrayList<Product> items;

    public WishlistAdapter(Context context, ArrayList<Product> items, ImageMarker wishlistListener) {
        this.context = context;
        this.items = items;
        this.wishlistListener = wishlistListener;
    }

    /**
     * Returns a new list without the loading placeholders, or null when there is no list; e.g.
     * [p1, null] gives [p1].
     */
    public ArrayList<Product> getNonNullItems() {
        return items != null ? items.stream().filter(Objects::nonNull)
                .collect(Collectors.toCollection(ArrayList::new)) : null;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) == null) {
            return 0; // progress bar
        }
        return 1; // product item
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Product item = items.get(position);
        switch (getItemViewType(position)) {
            case 0:
                // nothing to do here
                break;
            // For a product, a nonzero original price shows both texts, e.g. 50 next to a price of
            // 40, while 0 hides the original price view so that only the price is shown.
            case 1:
                // The layout setting is read again on every bind and must match the one used when
                // the holder was built, since the second layout casts to WishlistCartItemHolder.
                // Layouts other than these two leave the row unbound.
                switch (ShopUtils.getStartupData().getSettings().getWishlistPage().getPageLayout()) {
                    case WISHLISTPAGE_1:
                        break;
                    // INVISIBLE rather than GONE keeps the badge's space, so rows in and out of
                    // the cart keep the same size.
                    case WISHLISTPAGE_2:
                        ((WishlistCartItemHolder) holder).addedToCartContainer.setVisibility(
                                ((WishlistFragment) wishlistListener).isInCart(item.getId()) ? View.VISIBLE : View.INVISIBLE);
                        break;
                    default:
                        return;
                }
                // set image
                RequestBuilder<Drawable> requestBuilder = Glide.with(((WishlistItemHolder)holder).image.getContext())
                        .load(item.getImgUrlSmall()).error(R.drawable.icon_broken_img);
                // Animation is off and only the final transformed resource is cached on disk; the
                // request falls back to the broken-image drawable when the load fails.
                RequestOptions requestOptions = new RequestOptions()
                        .dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                // Any other resizing value leaves the request without an explicit transform.
                switch (ShopUtils.getStartupData().getSettings().getWishlistPage().getImageResizing()) {
                    case FIT_CENTER:
                        requestOptions.fitCenter();
                        break;
                    case CENTER_CROP:
                        requestOptions.centerCrop();
                        break;
                }
                RequestBuilder<Drawable> request = requestBuilder.apply(requestOptions);
                // The target is built for the row's image view with FIT_CENTER as the scale type.
                request.into(
                        ScaleTypeImageViewTarget.forView(((WishlistItemHolder)holder).image, ImageView.ScaleType.FIT_CENTER));
                // set product name
                ((WishlistItemHolder)holder).productName.setText(item.getName());
                // set brand name
                if (item.getBrand() == null || item.getBrand().trim().isEmpty()) {
                    ((WishlistItemHolder)holder).brandView.setVisibility(View.GONE);
                } else {
                    ((WishlistItemHolder)holder).brandView.setText(item.getBrand());
                    ((WishlistItemHolder)holder).brandView.setVisibility(View.VISIBLE);
                }
                // set and format price and original price
                if (item.getOriginalPriceRespectVat() != 0) {
                    // set the original price
                    ((WishlistItemHolder)holder).originalPriceView.setText(ShopUtils.formatPrice(item.getOriginalPriceRespectVat()));
                    ((WishlistItemHolder)holder).originalPriceView.setVisibility(View.VISIBLE);
                    // set the price
                    ((WishlistItemHolder)holder).priceView.setText(ShopUtils.formatPrice(item.getPriceRespectVat()));
                } else {
                    // there is no original price set
                    ((WishlistItemHolder)holder).originalPriceView.setVisibility(View.GONE);
                    // set the price
                    ((WishlistItemHolder)holder).priceView.setText(ShopUtils.formatPrice(item.getPriceRespectVat()));
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch(viewType) {
            case 0:
                // Loading rows use a layout whose progress bar is shown as soon as the holder is
                // built.
                return new ProgressHolder(CommonUtils.inflate(parent, R.layout.item_wishlist_progressbar, parent, false));
            case 1:
                // Product rows use the list or cart layout, depending on the wishlist page
                // setting.
                switch (ShopUtils.getStartupData().getSettings().getWishlistPage().getPageLayout()) {
                    case WISHLISTPAGE_1:
                        return new WishlistItemHolder(CommonUtils.inflate(parent, R.layout.item_wishlist_1, parent, false));
                    case WISHLISTPAGE_2:
                        return new WishlistCartItemHolder(CommonUtils.inflate(parent, R.layout.item_wishlist_2, parent, false));
                }
        }
        return null;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // The instanceof check also covers WishlistCartItemHolder; clearing the Glide request
        // stops a pending load from drawing an old product's image into the reused view.
        if (holder instanceof WishlistItemHolder) {
            Glide.with(((WishlistItemHolder)holder).image.getContext())
                    .clear(((WishlistItemHolder)holder).image);
        }
    }

    public class ProgressHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        /**
         * The progress bar is made visible explicitly, so loading rows show it whatever the
         * layout's default is.
         */
        public ProgressHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progress_bar);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Simple list layout
     * */
    public class WishlistItemHolder extends RecyclerView.ViewHolder {
        public WishlistAdapter adapter = WishlistAdapter.this;
        public ImageView image;
        public ConstraintLayout imageContainer;
        public TextView productName;
        public TextView brandView;
        public ImageView deleteIcon;
        public TextView originalPriceView;
        public TextView priceView;

        /**
         * Views are looked up once, then the delete icon, the image aspect ratio from settings and
         * the typefaces are set, with a semi-bold price.
         */
        public WishlistItemHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(zendesk.chat.R.id.image);
            imageContainer = itemView.findViewById(R.id.image_container);
            productName = itemView.findViewById(R.id.product_name);
            brandView = itemView.findViewById(R.id.brand);
            deleteIcon = itemView.findViewById(R.id.delete_icon);
            originalPriceView = itemView.findViewById(R.id.original_price);
            priceView = itemView.findViewById(R.id.price);

            // set delete icon image
            deleteIcon.setImageResource(ShopUtils2.getCancelIcon());

            // change image container aspect ratio
            ConstraintSet set = new ConstraintSet();
            // Cloning copies the container's current constraints, so applyTo changes only the
            // image's ratio and keeps everything else.
            set.clone(imageContainer);
            set.setDimensionRatio(zendesk.chat.R.id.image, ShopUtils.getStartupData().getSettings().getWishlistPage().getImageRatioFormatted());
            set.applyTo(imageContainer);

            productName.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.REGULAR, context));
            brandView.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.REGULAR, context));
            originalPriceView.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.REGULAR, context));
            priceView.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.SEMI_BOLD, context));

            // set click listeners
            itemView.setOnClickListener(new ClearItemClickListener(this));
            // The whole row and the delete icon get separate listeners, each built around this
            // holder.
            deleteIcon.setOnClickListener(new UndoDeleteClickListener(this));
        }

    }

    public class WishlistCartItemHolder extends WishlistItemHolder {
        public FrameLayout addToCartContainer;
        public FrameLayout addedToCartContainer;
        public ImageView markIcon;
        public LinearLayout addToCartButton;
        public ImageView cartIcon;

        public WishlistCartItemHolder(View itemView) {
            // The base constructor runs first, so the semi-bold price it sets is replaced with
            // bold below.
            super(itemView);
            addToCartContainer = itemView.findViewById(R.id.add_to_cart_container);
            addedToCartContainer = itemView.findViewById(R.id.added_to_cart);
            markIcon = itemView.findViewById(R.id.markIcon);
            addToCartButton = itemView.findViewById(R.id.add_to_cart);
            TextView plusIcon = itemView.findViewById(R.id.plusIcon);
            cartIcon = itemView.findViewById(R.id.cartIcon);

            // set the style for price
            priceView.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.BOLD, context));

            // set the right checkmark icon
            List<Integer> mimages = Arrays.asList(
                    R.drawable.ic_check_mark1,
                    R.drawable.ic_check_mark2,
                    R.drawable.ic_check_mark3,
                    R.drawable.ic_check_mark4,
                    R.drawable.ic_check_mark5,
                    R.drawable.ic_check_mark6,
                    R.drawable.ic_check_mark7,
                    R.drawable.ic_check_mark8,
                    R.drawable.ic_check_mark9,
                    R.drawable.ic_check_mark10,
                    R.drawable.ic_check_mark11,
                    R.drawable.ic_check_mark12,
                    R.drawable.ic_check_mark13,
                    R.drawable.ic_check_mark14,
                    R.drawable.ic_check_mark15,
                    R.drawable.ic_check_mark16,
                    R.drawable.ic_check_mark17,
                    R.drawable.ic_check_mark18,
                    R.drawable.ic_check_mark19,
                    R.drawable.ic_check_mark20,
                    R.drawable.ic_check_mark21,
                    R.drawable.ic_check_mark22,
                    R.drawable.ic_check_mark23,
                    R.drawable.ic_check_mark24,
                    R.drawable.ic_check_mark25,
                    R.drawable.ic_check_mark26,
                    R.drawable.ic_check_mark27,
                    R.drawable.ic_check_mark28,
                    R.drawable.ic_check_mark29,
                    R.drawable.ic_check_mark30,
                    R.drawable.ic_check_mark31,
                    R.drawable.ic_check_mark32,
                    R.drawable.ic_check_mark33,
                    R.drawable.ic_check_mark34,
                    R.drawable.ic_check_mark35,
                    R.drawable.ic_check_mark36,
                    R.drawable.ic_check_mark37,
                    R.drawable.ic_check_mark38,
                    R.drawable.ic_check_mark39,
                    R.drawable.ic_check_mark40,
                    R.drawable.ic_check_mark41
            );
            // The checkmark drawable is picked from these 41 entries with the icon set value from
            // settings, through ShopUtils2.selectByIndex.
            markIcon.setImageResource(ShopUtils2.selectByIndex(mimages, AppSettings.getIconSet2()));
            // Both backgrounds below are cast to GradientDrawable, so the layout must give those
            // views shape backgrounds; the button gets a 1dp border in the main color and the
            // badge a main-color fill.
            cartIcon.setImageResource(ShopUtils2.getShoppingCartIcon());

            // set border color
            ((GradientDrawable)addToCartButton.getBackground())
                    .setStroke((int) ShopUtils2.dpToPx(1.0F), AppSettings.getMainColorInt2(context));
            // set background color
            ((GradientDrawable)addedToCartContainer.getBackground())
                    .setColor(AppSettings.getMainColorInt2(context));

            // set listeners
            addToCartContainer.setOnClickListener(new ToggleWishlistClickListener(this));
        }
    }

    /**
     * Item view type 0: progress bar item
     * Item view type 1: product item
     * */
}
