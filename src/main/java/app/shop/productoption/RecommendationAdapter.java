/*
 * Shows a list of related products in a RecyclerView, where a null entry becomes a loading-spinner
 * row and every other entry becomes one of two product card layouts chosen by the list type. The
 * constructor stores the list and display options. onCreateViewHolder maps the view type and list
 * type to a layout and holder. Each holder applies per-holder settings once from the adapter's
 * fields: aspect ratio, like-icon visibility, colours, typefaces and click listeners.
 * onBindViewHolder fills the per-item data (image, wishlist heart, prices, brand, sale badge),
 * updateItems replaces the contents of the stored list in place, and onViewRecycled cancels image
 * loads for reused cards.
 */
package app.shop.productoption;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.model2.Product2;
import app.config.model.AppConfig;
import app.filter.listeners.MenuListener;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.font.TypefaceRegistry;
import app.glide.ScaleTypeImageViewTarget;

import com.obdenor.shop.R;
import com.obdenor.shop.app.widget.obdenor.ObdenorRatingBar;

import java.util.ArrayList;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import androidx.constraintlayout.widget.ConstraintSet;

/**
 * This is a single adapter for some product list = e.g. recommendations, recently viewed or featured product.
 */
public class RecommendationAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, so updateItems changes the same list object the caller passed in; null
     * entries mark loading rows.
     */
    public ArrayList<Product2.RelatedProduct> items;
    public Context context;
    public ListType listType;
    /**
     * Only its ordinal is read, in createImageOptions.
     */
    public AppConfig.ColorResolver.ImageResizing imageSizeMode;
    /**
     * Asked once per bind, with the product id, whether the filled or empty heart icon is shown.
     */
    public MenuListener wishlist;
    /**
     * Read by both product holders at creation and passed to ConstraintSet.setDimensionRatio for
     * the image, so it must hold a ConstraintLayout ratio string such as "1:1".
     */
    public String transitionName;
    /**
     * Read only when a holder is created, so changing it later does not affect holders that
     * already exist.
     */
    public boolean showLikeIcon;
    public boolean showDiscount;

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;

    /**
     * FEATURED_PRODUCT_4 and FEATURED_PRODUCT_6 use the overview card; every other constant uses
     * the compact card, both when creating and when binding holders.
     */
    public enum ListType {
        RECOMMENDATION,
        RECENTLY_VIEWED,
        FEATURED_PRODUCT_2,
        FEATURED_PRODUCT_3,
        FEATURED_PRODUCT_4,
        FEATURED_PRODUCT_5,
        FEATURED_PRODUCT_6,
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        /**
         * The spinner is made visible here and never bound, so a loading row needs no per-position
         * work.
         */
        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progress_bar);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Compact product card used by all list types except FEATURED_PRODUCT_4 and FEATURED_PRODUCT_6.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        /**
         * Gives code that only holds the view holder access to the enclosing adapter instance.
         */
        public RecommendationAdapter adapter = RecommendationAdapter.this;

        public ConstraintLayout imageContainer;
        public ImageView image;
        public TextView saleBadge;
        public TextView title;

        public FrameLayout likeIconContainer;
        public ImageView likeIcon;

        public TextView price;
        public TextView originalPrice;

        /**
         * Reads the outer adapter's context, transitionName and showLikeIcon, so those must be set
         * before RecyclerView asks for holders, which the constructor ensures.
         */
        public ProductViewHolder(View itemView) {
            super(itemView);
            imageContainer = itemView.findViewById(R.id.image_container);
            image = itemView.findViewById(R.id.image);
            saleBadge = itemView.findViewById(R.id.sale_badge);

            likeIconContainer = itemView.findViewById(R.id.like_icon_container);
            likeIcon = itemView.findViewById(R.id.like_icon);

            title = itemView.findViewById(R.id.title);

            originalPrice = itemView.findViewById(R.id.original_price);
            price = itemView.findViewById(R.id.price);

            // init sale label color
            saleBadge.setBackgroundColor(AppSettings.getSaleLabelColorInt2(context));

            // The ratio is applied by cloning the container's constraints, changing only the
            // image's ratio and writing them back; the other constraints in the layout are kept.
            ConstraintSet set = new ConstraintSet();
            set.clone(imageContainer);
            set.setDimensionRatio(R.id.image, transitionName);
            set.applyTo(imageContainer);

            // GONE, not INVISIBLE, so a hidden like icon takes no space in the card.
            likeIconContainer.setVisibility(showLikeIcon ? View.VISIBLE: View.GONE);

            // Change typeface
            saleBadge.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
            title.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
            originalPrice.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
            price.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));

            // The holder passes itself to both listeners.
            itemView.setOnClickListener(new ItemDeleteClickListener(this));
            likeIconContainer.setOnClickListener(new ItemToggleClickListener(this));
        }

    }

    /**
     * Product overview card used by FEATURED_PRODUCT_4 and FEATURED_PRODUCT_6.
     */
    public class OverviewViewHolder extends RecyclerView.ViewHolder {
        /**
         * Gives code that only holds the view holder access to the enclosing adapter instance.
         */
        public RecommendationAdapter adapter = RecommendationAdapter.this;

        public ConstraintLayout imageContainer;
        public ImageView image;
        public TextView saleBadge;
        public TextView title;

        public FrameLayout likeIconContainer;
        public ImageView likeIcon;

        public TextView price;
        public TextView originalPrice;
        public TextView priceFromTitle;

        public LinearLayout ratingBarContainer;
        public TextView numberOfRatings;

        public TextView stockTitle;
        public TextView brand;

        /**
         * Like the compact card, this constructor reads context, transitionName and showLikeIcon
         * from the adapter at creation time.
         */
        public OverviewViewHolder(View itemView) {
            super(itemView);

            imageContainer = itemView.findViewById(R.id.image_container);
            image = itemView.findViewById(R.id.image);

            likeIconContainer = itemView.findViewById(R.id.like_icon_container);
            likeIcon = itemView.findViewById(R.id.like_icon);

            priceFromTitle = itemView.findViewById(R.id.price_from_title);
            originalPrice = itemView.findViewById(R.id.original_price);
            price = itemView.findViewById(R.id.price);

            ratingBarContainer = itemView.findViewById(R.id.rating_bar_container);
            // Kept in a local only; the holder stores no field for the rating bar itself.
            ObdenorRatingBar ratingBar = itemView.findViewById(R.id.rating_bar);
            numberOfRatings = itemView.findViewById(R.id.number_of_ratings);

            saleBadge = itemView.findViewById(R.id.sale_badge);
            stockTitle = itemView.findViewById(R.id.stock_title);
            brand = itemView.findViewById(R.id.brand);
            this.title = itemView.findViewById(R.id.title);
            // Init texts
            priceFromTitle.setText(ShopUtils.getText(R.string.price_from));

            // Init rating count color
            numberOfRatings.setTextColor(AppSettings.getRatingBarStarColorInt2(context));

            // init sale label color
            saleBadge.setBackgroundColor(AppSettings.getSaleLabelColorInt2(context));

            // Same clone, edit and apply sequence as the compact card, so both card types share
            // one image aspect ratio.
            ConstraintSet set = new ConstraintSet();
            set.clone(imageContainer);
            set.setDimensionRatio(R.id.image, transitionName);
            set.applyTo(imageContainer);

            likeIconContainer.setVisibility(showLikeIcon ? View.VISIBLE: View.GONE);

            // Stock title and rating row are hidden once per holder, and onBindViewHolder does not
            // change them, so they stay hidden for every item.
            stockTitle.setVisibility(View.GONE);

            ratingBarContainer.setVisibility(View.GONE);

            // Change typeface
            this.title.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
            priceFromTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
            price.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));
            originalPrice.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));

            brand.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, context));
            stockTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, context));

            numberOfRatings.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
            saleBadge.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));

            // Handle clicks
            itemView.setOnClickListener(new ItemDeleteSecondaryClickListener(this));
            likeIconContainer.setOnClickListener(new ItemToggleSecondaryClickListener(this));
        }



    }


    /**
     * All display options are fixed at construction; none of them has a setter besides the public
     * fields.
     */
    public RecommendationAdapter(Context context, ArrayList<Product2.RelatedProduct> items, ListType listType, boolean showLikeIcon, boolean showDiscount, AppConfig.ColorResolver.ImageResizing imageSizeMode, String transitionName, MenuListener wishlist) {
        this.context = context;
        this.items = items;
        this.listType = listType;
        this.showLikeIcon = showLikeIcon;
        this.showDiscount = showDiscount;
        this.imageSizeMode = imageSizeMode;
        this.transitionName = transitionName;
        this.wishlist = wishlist;
    }

    /**
     * Builds fresh options for each image request; dontAnimate skips Glide's transition, and
     * DiskCacheStrategy.RESOURCE keeps only the decoded, transformed image on disk, not the source
     * data.
     */
    public final RequestOptions createImageOptions() {
        RequestOptions options = new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        // The first two resizing modes apply a transformation, the others keep the defaults
        switch (imageSizeMode.ordinal()) {
            case 0:
                options.fitCenter();
                break;
            case 1:
                options.centerCrop();
                break;
        }
        return options;
    }

    /**
     * Clears first, then copies, so passing null leaves an empty list and not a null one;
     * notifyDataSetChanged then rebinds every visible row.
     */
    public void updateItems(ArrayList<Product2.RelatedProduct> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (items == null ? 0 : items.size());
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is a loading placeholder; e.g. items [A, B, null] give types ITEM, ITEM,
        // LOADING and a spinner in the last row.
        if (items.get(position) == null) {
            return LOADING;
        }

        return ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading rows fetch their null entry here but skip the whole block below, so item is only
        // dereferenced for ITEM rows.
        final Product2.RelatedProduct item = items.get(position);

        if (getItemViewType(position) == ITEM) {
            // The cases here must pair each list type with the holder class that
            // onCreateViewHolder made for it, or the casts below throw ClassCastException.
            switch (listType) {
                case FEATURED_PRODUCT_4:
                case FEATURED_PRODUCT_6:
                    OverviewViewHolder overviewHolder = ((OverviewViewHolder) holder);
                    // The request is keyed to the image view's context, so Glide ties it to that
                    // view's lifecycle; the broken-image drawable replaces a failed load.
                    RequestBuilder overviewRequest = ((RequestBuilder) Glide.with(overviewHolder.image.getContext())
                        .load(item.getImgUrlSmall())
                        .error(R.drawable.icon_broken_img))
                        .apply(
                            createImageOptions()
                        );
                    overviewRequest.into(
                        ScaleTypeImageViewTarget.forView(overviewHolder.image, ImageView.ScaleType.FIT_CENTER)
                    );

                    // Is product in wishlist?
                    if(wishlist.isMenuVisible(item.getId())) {
                        overviewHolder.likeIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
                    } else {
                        overviewHolder.likeIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
                    }

                    // A non-zero original price marks the item as reduced: e.g. original 100 and
                    // price 80 shows both values, while original 0 hides the original-price view
                    // and shows only 80.
                    if (item.getOriginalPriceRespectVat() != 0) {
                        // is on sale, price = sale price
                        overviewHolder.originalPrice.setText(ShopUtils.formatPrice(item.getOriginalPriceRespectVat()));
                        overviewHolder.originalPrice.setVisibility(View.VISIBLE);
                        overviewHolder.price.setText(ShopUtils.formatPrice(item.getPriceRespectVat()));
                    } else {
                        overviewHolder.originalPrice.setVisibility(View.GONE);
                        overviewHolder.price.setText(ShopUtils.formatPrice(item.getPriceRespectVat()));
                    }

                    // isManyPrices controls only the visibility of the "from" label; its text was
                    // set once in the holder constructor.
                    if (item.isManyPrices()) {
                        overviewHolder.priceFromTitle.setVisibility(View.VISIBLE);
                    } else {
                        overviewHolder.priceFromTitle.setVisibility(View.GONE);
                    }

                    // Handle brand
                    if (item.getBrand() == null || item.getBrand().trim().isEmpty()) {
                        overviewHolder.brand.setVisibility(View.GONE);
                    } else {
                        overviewHolder.brand.setText(item.getBrand());
                        overviewHolder.brand.setVisibility(View.VISIBLE);
                    }

                    overviewHolder.title.setText(item.getName());

                    // Sale labels
                    overviewHolder.saleBadge.setVisibility(showDiscount && item.isSale(15.0) ? View.VISIBLE : View.GONE);
                    // The discount text is set even when the badge is hidden, so it is already up
                    // to date if the badge is shown.
                    overviewHolder.saleBadge.setText(ShopUtils.formatDiscount(item.getDiscountPercentage()));

                    break;
                case RECOMMENDATION:
                case RECENTLY_VIEWED:
                case FEATURED_PRODUCT_2:
                case FEATURED_PRODUCT_3:
                case FEATURED_PRODUCT_5:
                    // Each branch sets the width, both horizontal biases and the title gravity,
                    // because recycled holders keep whatever the previous bind set.
                    if (listType == ListType.FEATURED_PRODUCT_3) {
                        ProductViewHolder productViewHolder = ((ProductViewHolder) holder);
                        // FEATURED_PRODUCT_3 cards are 220 dp wide, with title and prices biased
                        // fully to the start (bias 0).
                        productViewHolder
                            .imageContainer
                            .getLayoutParams()
                            .width =
                                (int) ShopUtils2
                                    .dpToPx(220);

                        ConstraintSet csSet = new ConstraintSet();
                        csSet.clone(productViewHolder.imageContainer);
                        csSet.setHorizontalBias(R.id.title, 0f);
                        csSet.setHorizontalBias(R.id.price_container, 0f);
                        csSet.applyTo(productViewHolder.imageContainer);

                        productViewHolder.title.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

                    } else {
                        ProductViewHolder productViewHolder = ((ProductViewHolder) holder);
                        // The other compact lists default to 150 dp with centred text (bias 0.5).
                        productViewHolder
                            .imageContainer
                            .getLayoutParams()
                            .width =
                            (int) ShopUtils2
                            .dpToPx(150);

                        // The width is widened to 220 dp only for recommendations when the product
                        // page uses PRODUCT_PAGE_9; text stays centred in that case.
                        if (
                            listType == ListType.RECOMMENDATION
                                && AppSettings.getProductPageLayout() == AppConfig.ProductPage.ProductPageLayout.PRODUCT_PAGE_9
                        ) {
                            productViewHolder
                                .imageContainer
                                .getLayoutParams()
                                .width =
                                (int) ShopUtils2
                                .dpToPx(220);
                        }

                        ConstraintSet csSet = new ConstraintSet();
                        csSet.clone(productViewHolder.imageContainer);
                        csSet.setHorizontalBias(R.id.title, 0.5f);
                        csSet.setHorizontalBias(R.id.price_container, 0.5f);
                        csSet.applyTo(productViewHolder.imageContainer);

                        productViewHolder.title.setGravity(Gravity.CENTER);
                    }

                    // The steps from here on are shared by all compact list types after their
                    // layout tweaks above.
                    ProductViewHolder productHolder = ((ProductViewHolder) holder);
                    RequestBuilder request = ((RequestBuilder) Glide.with(productHolder.image.getContext())
                        .load(item.getImgUrlSmall())
                        .error(R.drawable.icon_broken_img))
                        .apply(
                            createImageOptions()
                        );
                    request.into(
                        ScaleTypeImageViewTarget.forView(productHolder.image, ImageView.ScaleType.FIT_CENTER)
                    );

                    // Is product in wishlist?
                    if (wishlist.isMenuVisible(item.getId())) {
                        productHolder.likeIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
                    } else {
                        productHolder.likeIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
                    }

                    productHolder.title.setText(item.getName());

                    // Handle sale price
                    if (item.getOriginalPriceRespectVat() != 0) {
                        // is on sale, price = sale price
                        productHolder.originalPrice.setText(ShopUtils.formatPrice(item.getOriginalPriceRespectVat()));
                        productHolder.originalPrice.setVisibility(View.VISIBLE);
                        productHolder.price.setText(ShopUtils.formatPrice(item.getPriceRespectVat()));
                    } else {
                        productHolder.originalPrice.setVisibility(View.GONE);
                        productHolder.price.setText(ShopUtils.formatPrice(item.getPriceRespectVat()));
                    }
                    // Same badge rule as the overview card: visible only if showDiscount is set
                    // and item.isSale(15.0) returns true.
                    productHolder.saleBadge.setVisibility(showDiscount && item.isSale(15.0) ? View.VISIBLE : View.GONE);
                    productHolder.saleBadge.setText(ShopUtils.formatDiscount(item.getDiscountPercentage()));

                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // LOADING rows share one spinner layout whatever the list type; ITEM rows pick the card
        // layout from listType.
        switch (viewType) {
            case LOADING:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommended_progressbar, parent, false);
                return new ProgressViewHolder(view);
            case ITEM:
                switch (listType) {
                    // This pairing of list types and holders is the one onBindViewHolder's casts
                    // rely on.
                    case FEATURED_PRODUCT_4:
                    case FEATURED_PRODUCT_6:
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_overview_7, parent, false);
                        return new OverviewViewHolder(view);
                    case FEATURED_PRODUCT_5:
                    case FEATURED_PRODUCT_3:
                    case FEATURED_PRODUCT_2:
                    case RECOMMENDATION:
                    case RECENTLY_VIEWED:
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommended_product, parent, false);
                        return new ProductViewHolder(view);
                }
        }
        return null;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Only the two product holders load images; a ProgressViewHolder falls through with
        // nothing to clear.
        super.onViewRecycled(holder);

        // Clear the image loaded into the recycled view
        if (holder instanceof ProductViewHolder) {
            ProductViewHolder productHolder = ((ProductViewHolder) holder);
            // Clearing cancels any pending load, so a late result cannot land in a view that now
            // shows another product, and it releases the image held by the view.
            Glide.with(productHolder.image.getContext()).clear(productHolder.image);
        } else if (holder instanceof OverviewViewHolder) {
            OverviewViewHolder overviewHolder = ((OverviewViewHolder) holder);
            Glide.with(overviewHolder.image.getContext()).clear(overviewHolder.image);
        }

    }



}
