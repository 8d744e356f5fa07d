/*
 * Turns a product list into RecyclerView rows for one overview template chosen in the app's
 * settings, and shows a loading row for each null entry. getItemViewType maps each position to a
 * template view type, and the mixed S layout alternates between two templates. onCreateViewHolder
 * inflates the layout and holder class for that type, and onBindViewHolder first fills the shared
 * image, price, wishlist, sale and data-image views, then runs a per-template branch for title,
 * brand, stock, rating and cart controls. The holders set fonts, colours, fixed texts and click
 * listeners once in their constructors, so binding only writes per-product values. The
 * bindStockLabel and add-to-cart helpers keep the repeated rules in one place, and the selectedId
 * field decides which row's cart control shows a progress bar.
 */
package app.shop.client.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import app.shop.ui.ProductsOverviewFragment;

import app.common.CommonUtils;
import app.ui.overview.animation.RevealAnimationAdapter;
import app.shop.adapter.AddToCartClickListener;
import app.shop.adapter.DecrementQuantityClickListener;
import app.shop.adapter.DeleteClickListener;
import app.shop.adapter.FavoriteToggleClickListener;
import app.shop.adapter.IdClickListener;
import app.shop.adapter.IdClickListener2;
import app.shop.adapter.ItemIdClickListener;
import app.shop.adapter.ItemSelectClickListener;
import app.shop.adapter.ProductClickListener2;
import app.shop.adapter.QuantityIncrementListener;
import app.shop.adapter.RemoveByIdClickListener;
import app.shop.adapter.RemoveClickListener;
import app.shop.adapter.RemoveItemListener;
import app.shop.adapter.StockCheckClickListener;
import app.shop.adapter.TapIdListener;
import app.shop.adapter.VariantClickListener;
import app.shop.adapter.VariantClickListener2;
import app.shop.adapter.VariantStockClickListener;
import app.callbacks.GroupMarker;
import app.catalog.model2.Product;
import app.config.model.AppConfig;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.font.TypefaceRegistry;
import app.glide.ScaleTypeImageViewTarget;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import com.obdenor.shop.R;
import com.obdenor.shop.app.widget.obdenor.ObdenorRatingBar;

import java.util.ArrayList;

/**
 * Heterogeneous RecyclerView adapter for the product overview templates, plus a
 * progress row shown for null items.
 *
 * <p>Each item-view type maps to a ViewHolder that binds and styles the product
 * differently (different fonts, sizes, button types, rating/stock/brand
 * visibility, sale label). The "*_DUPLICATE_OF_*" variants render identically to
 * their primary counterpart. {@code OVERVIEW_S_ROW_1} mixes the
 * {@code OVERVIEW_1_ROW_1} and {@code OVERVIEW_2_ROW_7} templates; in its
 * {@code OVERVIEW_1_ROW_1} items the image is moved to the top with the brand and
 * title below it - see the S-specific block in {@link #onBindViewHolder}.
 *
 * <p>{@link #selectedId} is the id of the item whose add-to-cart control shows a
 * progress bar. Image scaling follows the overview page's image resizing setting.
 */
public class OverviewAdapter extends RevealAnimationAdapter {

  // ----- Data and state -----
  public Context context;
  /**
   * Held by reference and indexed by position on every call. getItemCount treats a null list as
   * empty, but getItemViewType, getItemId and onBindViewHolder call items.get directly and assume
   * a position inside the list.
   */
  public ArrayList<Product> items;
  /**
   * Compared with product.getId() when binding the IMAGELEFT_4, 1_ROW_2, 2_ROW_11 and 2_ROW_6
   * templates. The initial -1 matches no row unless some product has that id. The value is read
   * only during binding, so a change shows only once the affected rows are bound again.
   */
  public long selectedId = -1;
  /**
   * Read by getItemViewType for every non-null row and by the OVERVIEW_S_ROW_1 block in
   * onBindViewHolder. Changing it changes the view types the adapter reports, so rows already on
   * screen keep their old holder class until the list is rebound.
   */
  public AppConfig.OverviewSettings.AvailableView layoutType;
  /**
   * onBindViewHolder casts this to ProductsOverviewFragment to reach its cart database, so binding
   * any row throws ClassCastException if another GroupMarker implementation is passed in.
   */
  public GroupMarker wishlist;

  /**
   * Constructs the adapter.
   *
   * @param context    Android context, used for colors and typefaces.
   * @param items      product items to display; null entries show a progress row.
   * @param layoutType the active overview layout template, used by
   *                   {@link #getItemViewType} and to specialize {@code OVERVIEW_S_ROW_1}.
   * @param wishlist   bridge to the wishlist store; queried to draw the filled vs. outline
   *                   favorite-heart icon.
   */
  public OverviewAdapter(Context context, ArrayList<Product> items, AppConfig.OverviewSettings.AvailableView layoutType, GroupMarker wishlist) {
    // The constructor only stores references. Nothing is inflated or bound until the RecyclerView
    // asks for the item count and for holders.
    this.context = context;
    this.items = items;
    this.layoutType = layoutType;
    this.wishlist = wishlist;
  }

  // ----- RecyclerView adapter overrides -----

  @Override
  public int getItemCount() {
    // A null list reports zero rows, so the RecyclerView never calls the position-based methods
    // that would dereference it.
    return items == null ? 0 : items.size();
  }

  @Override
  public long getItemId(int position) {
    // Loading rows (type 0) have no product, so they report id 0 instead of dereferencing a null
    // entry. Every other row reports its product's id.
    return getItemViewType(position) != 0 ? items.get(position).getId() : 0;
  }

  @Override
  public int getItemViewType(int position) {
    // A null entry gets type 0, the loading row. This check runs first, so the S-layout mixing
    // below never sees a null product.
    if (items.get(position) == null) {
      return 0;
    }

    // OVERVIEW_S_ROW_1 mixes layouts: positions 0 and 3 of every eight use the
    // OVERVIEW_1_ROW_1 layout; the rest use OVERVIEW_2_ROW_7.
    if (layoutType == AppConfig.OverviewSettings.AvailableView.OVERVIEW_S_ROW_1) {
      AppConfig.OverviewSettings.AvailableView availableView;
      // Worked example: position 11 gives 11 % 8 = 3, so it gets the OVERVIEW_1_ROW_1 type.
      // Position 13 gives 5, so it gets OVERVIEW_2_ROW_7.
      if (isHighlightedPosition(position)) availableView = AppConfig.OverviewSettings.AvailableView.OVERVIEW_1_ROW_1;
      else availableView = AppConfig.OverviewSettings.AvailableView.OVERVIEW_2_ROW_7;
      return availableView.viewType();
    } else {
      // Every other layout gives all non-null rows the same view type.
      return layoutType.viewType();
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The type is worked out again from the position, so it matches the holder class that
    // onCreateViewHolder built for the same type.
    int type = getItemViewType(position);
    // Loading rows carry no product and their holder is not a BaseViewHolder, so nothing below may
    // run for them.
    if (type == 0) return;
    Product product = items.get(position);

    // Only the two single-column templates, 1_ROW_1 and 1_ROW_2, load the full-size image URL.
    // Every other template loads the small one.
    String imageUrl =
        type == AppConfig.OverviewSettings.AvailableView.OVERVIEW_1_ROW_1.viewType() || type == AppConfig.OverviewSettings.AvailableView.OVERVIEW_1_ROW_2.viewType()
            ? product.getImgUrl() : product.getImgUrlSmall();
    // Every holder class that reaches this point extends BaseViewHolder, so the shared image,
    // price, sale and wishlist views can be filled before the per-template branch.
    BaseViewHolder baseViewHolder = (BaseViewHolder) holder;

    // The request shows the broken-image drawable if the load fails.
    RequestBuilder<Drawable> glideRequest = (RequestBuilder) Glide.with(baseViewHolder.image.getContext())
        .load(imageUrl)
        .error(R.drawable.icon_broken_img);
    // Animation is turned off and all cache kinds are written to disk. The scaling transform is
    // added by the switch below.
    BaseRequestOptions defaultOptions = (RequestOptions) new RequestOptions()
        .dontAnimate()
        .diskCacheStrategy(DiskCacheStrategy.ALL);

    // The image-resizing setting picks the transform by enum position. The first constant gives
    // fitCenter, the second gives centerCrop, and any other value adds no transform to the
    // options.
    switch (ShopUtils.getStartupData().getSettings().getOverviewPage().getImageResizing().ordinal()) {
      case 0:
        defaultOptions = (RequestOptions) defaultOptions.fitCenter();
        break;
      case 1:
        defaultOptions = (RequestOptions) defaultOptions.centerCrop();
        break;
    }
    // The options are applied before into(), because into() starts the load. The target passed to
    // it is built with FIT_CENTER as its scale type.
    RequestBuilder<Drawable> appliedRequest = glideRequest.apply(defaultOptions);
    appliedRequest.into(ScaleTypeImageViewTarget.forView(baseViewHolder.image, ImageView.ScaleType.FIT_CENTER));


    // A nonzero original price is shown next to the current price, and zero hides it. Both
    // branches write the current price, so a recycled row never keeps the previous product's
    // price. Example: original 0 and current 9.99 shows only the formatted 9.99.
    if (product.getOriginalPriceRespectVat() != 0) {
      baseViewHolder.originalPrice.setText(ShopUtils.formatPrice(product.getOriginalPriceRespectVat()));
      baseViewHolder.originalPrice.setVisibility(View.VISIBLE);
      baseViewHolder.price.setText(ShopUtils.formatPrice(product.getPriceRespectVat()));
    } else {
      baseViewHolder.originalPrice.setVisibility(View.GONE);
      baseViewHolder.price.setText(ShopUtils.formatPrice(product.getPriceRespectVat()));
    }

    // The setting only shows or hides the heart container. The icon below is still set on every
    // bind, so it is correct whenever the container is visible.
    baseViewHolder.likeContainer.setVisibility(AppSettings.isOverviewAddToWishlist() ? View.VISIBLE : View.GONE);
    GroupMarker wishlistBridge = this.wishlist;
    long productId = product.getId();
    // The wishlist lookup is by product id and picks a filled or an empty heart. Both branches set
    // an image, so a reused holder does not keep the previous product's heart.
    ProductsOverviewFragment fragment = (ProductsOverviewFragment) wishlistBridge;
    if (fragment.cartDatabase.hasWishlistProduct(productId)) {
      baseViewHolder.likeIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
    } else {
      baseViewHolder.likeIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
    }

    // The badge shows only when the sale-label setting is on and product.isSale returns true. The
    // argument passed is 0 for the IMAGELEFT_2 and 2_ROW_6 templates and 15 for all others. The
    // discount text is written even when the badge stays hidden.
    baseViewHolder.saleBadge.setVisibility(AppSettings.isOverviewShowSaleLabel() &&
        product.isSale(type == AppConfig.OverviewSettings.AvailableView.OVERVIEW_IMAGELEFT_2.viewType() ||
            type == AppConfig.OverviewSettings.AvailableView.OVERVIEW_2_ROW_6.viewType() ? 0 : 15) ? View.VISIBLE : View.GONE);
    baseViewHolder.saleBadge.setText(ShopUtils.formatDiscount(product.getDiscountPercentage()));

    // The data image shows only when the extra data exists and its first field is not blank after
    // trimming; for example, a field holding only spaces hides it. This load uses the adapter's
    // context and options from CommonUtils with animation off.
    if (product.getExtraData() != null && product.getExtraData().getData1() != null && !product.getExtraData().getData1().trim().isEmpty()) {
      baseViewHolder.dataImage.setVisibility(View.VISIBLE);
      RequestBuilder<Drawable> dataRequest = Glide.with(this.context)
          .load(product.getExtraData().getData1());
      RequestOptions defaultOptions2 = (RequestOptions) ((RequestOptions) CommonUtils.getRequestOptions()).dontAnimate();
      // RESOURCE disk caching stores only the decoded and transformed result, not the original
      // download, unlike the ALL strategy used for the main image.
      BaseRequestOptions defaultOptions3 = defaultOptions2.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
      dataRequest = dataRequest.apply(defaultOptions3);
      dataRequest.into(baseViewHolder.dataImage);
    } else {
      // GONE must be set explicitly because a recycled holder keeps the visibility of the product
      // it last showed.
      baseViewHolder.dataImage.setVisibility(View.GONE);
    }

    // IMAGELEFT_1 and IMAGELEFT_4 share ImageLeftViewHolder. Only IMAGELEFT_4 reveals the cart
    // control further down.
    if (type == AppConfig.OverviewSettings.AvailableView.OVERVIEW_IMAGELEFT_1.viewType() || type == AppConfig.OverviewSettings.AvailableView.OVERVIEW_IMAGELEFT_4.viewType()) {
      ImageLeftViewHolder imageLeftViewHolder = (ImageLeftViewHolder) holder;
      // The "price from" label appears only for products with several prices.
      imageLeftViewHolder.priceFromTitle.setVisibility(product.isManyPrices() ? View.VISIBLE : View.GONE);
      // A null or whitespace-only brand hides the brand view, so no empty line is left behind.
      if (product.getBrand() != null && !product.getBrand().trim().isEmpty()) {
        imageLeftViewHolder.brand.setText(product.getBrand());
        imageLeftViewHolder.brand.setVisibility(View.VISIBLE);
      } else {
        imageLeftViewHolder.brand.setVisibility(View.GONE);
      }

      imageLeftViewHolder.title.setText(product.getName());
      // When the stock setting is off, null is passed, and bindStockLabel hides the label instead
      // of reading the variants.
      bindStockLabel(imageLeftViewHolder.stockTitle, AppSettings.isOverviewShowStock() ? product.getAllVariants() : null);
      // The rating container follows the reviews setting, while the rating and count below are
      // written in every case. Turning the setting on therefore needs only a visibility change.
      imageLeftViewHolder.ratingBarContainer.setVisibility(AppSettings.isOverviewShowReviews() ? View.VISIBLE : View.GONE);
      imageLeftViewHolder.ratingBar.setRating(product.getAverageRating());
      // The count is wrapped in parentheses with the shop's default locale, so 12 ratings shows as
      // "(12)" with that locale's digits.
      imageLeftViewHolder.ratingCount.setText(String.format(ShopUtils.getDefaultLocale(), "(%d)", product.getNumberOfRatings()));

      // A product counts as in stock when it has variant data and either a positive total stock or
      // backorder allowed. For example, total stock 0 with backorder true still enables the
      // button, while missing variant data always disables it.
      if (type == AppConfig.OverviewSettings.AvailableView.OVERVIEW_IMAGELEFT_4.viewType()) {
        imageLeftViewHolder.addToCartContainer.setVisibility(View.VISIBLE);
        // isLoading is true only for the row whose product id equals selectedId. That row shows
        // the progress bar over an empty button.
        bindAddToCartState(imageLeftViewHolder.addToCartButton,
            imageLeftViewHolder.addToCartProgressBar,
            product.getAllVariants() != null && (product.getAllVariants().getTotalStock() > 0 || product.getAllVariants().isBackorder()),
            selectedId == product.getId());
      } else {
        imageLeftViewHolder.addToCartContainer.setVisibility(View.GONE);
      }
    } else if (type == AppConfig.OverviewSettings.AvailableView.OVERVIEW_IMAGELEFT_2.viewType()) {
      // IMAGELEFT_2 shows the product's own quantity in the stepper. Its rating bar is hidden by
      // an average rating of 0, not by the reviews setting.
      QuantityViewHolder quantityViewHolder = (QuantityViewHolder) holder;
      quantityViewHolder.quantityValue.setText(String.valueOf(product.getQuantity()));
      quantityViewHolder.ratingBar.setVisibility(product.getAverageRating() > 0 ? View.VISIBLE : View.GONE);
      quantityViewHolder.ratingBar.setRating(product.getAverageRating());
      if (product.getBrand() != null && !product.getBrand().trim().isEmpty()) {
        quantityViewHolder.brand.setText(product.getBrand());
        quantityViewHolder.brand.setVisibility(View.VISIBLE);
      } else {
        quantityViewHolder.brand.setVisibility(View.GONE);
      }

      quantityViewHolder.title.setText(product.getName());
      // This template uses the plain button helper, so it has no progress state and ignores
      // selectedId.
      bindAddToCartButton(quantityViewHolder.addToCartButton, product.getAllVariants() != null && (product.getAllVariants().getTotalStock() > 0 || product.getAllVariants().isBackorder()));
    } else if (type == AppConfig.OverviewSettings.AvailableView.OVERVIEW_IMAGELEFT_3.viewType()) {
      // IMAGELEFT_3 applies the same blank-brand rule as the other templates, casting the holder
      // to AddToCartViewHolder.
      if (product.getBrand() != null && !product.getBrand().trim().isEmpty()) {
        AddToCartViewHolder addToCartViewHolder = (AddToCartViewHolder) holder;
        addToCartViewHolder.brand.setText(product.getBrand());
        addToCartViewHolder.brand.setVisibility(View.VISIBLE);
      } else {
        AddToCartViewHolder addToCartViewHolder = (AddToCartViewHolder) holder;
        addToCartViewHolder.brand.setVisibility(View.GONE);
      }

      AddToCartViewHolder addToCartViewHolder = (AddToCartViewHolder) holder;
      addToCartViewHolder.title.setText(product.getName());
      // Stock label and rating follow the same settings-driven rules as IMAGELEFT_1.
      bindStockLabel(addToCartViewHolder.stockTitle, AppSettings.isOverviewShowStock() ? product.getAllVariants() : null);
      addToCartViewHolder.ratingBarContainer.setVisibility(AppSettings.isOverviewShowReviews() ? View.VISIBLE : View.GONE);
      addToCartViewHolder.ratingBar.setRating(product.getAverageRating());
      addToCartViewHolder.ratingCount.setText(String.format(ShopUtils.getDefaultLocale(), "(%d)", product.getNumberOfRatings()));
      // The button is enabled and labelled from stock alone, with no progress bar for this
      // template.
      bindAddToCartButton(addToCartViewHolder.addToCartButton, product.getAllVariants() != null && (product.getAllVariants().getTotalStock() > 0 || product.getAllVariants().isBackorder()));
    } else if (type == AppConfig.OverviewSettings.AvailableView.OVERVIEW_1_ROW_1.viewType() ||
        type == AppConfig.OverviewSettings.AvailableView.OVERVIEW_1_ROW_2.viewType() ||
        type == AppConfig.OverviewSettings.AvailableView.OVERVIEW_2_ROW_4.viewType() ||
        type == AppConfig.OverviewSettings.AvailableView.OVERVIEW_2_ROW_8_DUPLICATE_OF_OVERVIEW_2_ROW_4.viewType() ||
        type == AppConfig.OverviewSettings.AvailableView.OVERVIEW_2_ROW_11.viewType()) {

      // OVERVIEW_S_ROW_1: image moved to the top, brand below the image and title below the brand
      if (layoutType == AppConfig.OverviewSettings.AvailableView.OVERVIEW_S_ROW_1 &&
          type == AppConfig.OverviewSettings.AvailableView.OVERVIEW_1_ROW_1.viewType()) {
        // While layoutType stays OVERVIEW_S_ROW_1, holders of the 1_ROW_1 type are only built for
        // positions 0 and 3 of every eight. These rule changes are therefore made on every bind of
        // such a holder and are never undone. The container drops its BELOW rule before taking
        // ALIGN_PARENT_TOP, so the top alignment alone sets its vertical position. setLayoutParams
        // is called so the change is laid out.
        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) baseViewHolder.container.getLayoutParams();
        containerParams.removeRule(RelativeLayout.BELOW);
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        baseViewHolder.container.setLayoutParams(containerParams);

        StandardViewHolder standardViewHolder = (StandardViewHolder) holder;
        RelativeLayout.LayoutParams brandParams = (RelativeLayout.LayoutParams) standardViewHolder.brand.getLayoutParams();
        // The brand loses its top alignment and is anchored below the image container that was
        // just moved to the top.
        brandParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        brandParams.addRule(RelativeLayout.BELOW, R.id.image_container);
        standardViewHolder.brand.setLayoutParams(brandParams);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) standardViewHolder.title.getLayoutParams();
        // The title keeps its left, right and bottom margins from the layout, gets an 8dp top
        // margin, and is anchored below the brand.
        layoutParams.setMargins(layoutParams.leftMargin, (int) ShopUtils2.dpToPx(8), layoutParams.rightMargin, layoutParams.bottomMargin);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.brand);
        standardViewHolder.title.setLayoutParams(layoutParams);
      }

      StandardViewHolder standardViewHolder = (StandardViewHolder) holder;
      // The shared StandardViewHolder path serves 1_ROW_1, 1_ROW_2, 2_ROW_4, its duplicate and
      // 2_ROW_11. It applies the same price-from and brand rules as the other templates.
      standardViewHolder.priceFromTitle.setVisibility(product.isManyPrices() ? View.VISIBLE : View.GONE);
      if (product.getBrand() != null && !product.getBrand().trim().isEmpty()) {
        standardViewHolder.brand.setText(product.getBrand());
        standardViewHolder.brand.setVisibility(type == AppConfig.OverviewSettings.AvailableView.OVERVIEW_2_ROW_10.viewType() ? View.GONE : View.VISIBLE);
      } else {
        standardViewHolder.brand.setVisibility(View.GONE);
      }

      standardViewHolder.title.setText(product.getName());
      // Stock and rating follow the same settings as the other templates. The cart control is
      // decided separately below.
      bindStockLabel(standardViewHolder.stockTitle, AppSettings.isOverviewShowStock() ? product.getAllVariants() : null);
      standardViewHolder.ratingBarContainer.setVisibility(AppSettings.isOverviewShowReviews() ? View.VISIBLE : View.GONE);
      standardViewHolder.ratingBar.setRating(product.getAverageRating());
      standardViewHolder.ratingCount.setText(String.format(ShopUtils.getDefaultLocale(), "(%d)", product.getNumberOfRatings()));

      // Only 1_ROW_2 and 2_ROW_11 show the cart control. Its height is set to 46dp and 40dp
      // respectively, through the button's existing layout params.
      if (type == AppConfig.OverviewSettings.AvailableView.OVERVIEW_1_ROW_2.viewType() || type == AppConfig.OverviewSettings.AvailableView.OVERVIEW_2_ROW_11.viewType()) {
        standardViewHolder.addToCartContainer.setVisibility(View.VISIBLE);
        if (type == AppConfig.OverviewSettings.AvailableView.OVERVIEW_1_ROW_2.viewType())
          standardViewHolder.addToCartButton.getLayoutParams().height = (int) ShopUtils2.dpToPx(46);
        else if (type == AppConfig.OverviewSettings.AvailableView.OVERVIEW_2_ROW_11.viewType())
          standardViewHolder.addToCartButton.getLayoutParams().height = (int) ShopUtils2.dpToPx(40);
        // The loading state and stock state are combined as in IMAGELEFT_4. The selected row gets
        // an empty button with a visible progress bar.
        bindAddToCartState(standardViewHolder.addToCartButton,
            standardViewHolder.addToCartProgressBar,
            product.getAllVariants() != null && (product.getAllVariants().getTotalStock() > 0 || product.getAllVariants().isBackorder()),
            selectedId == product.getId());
      } else {
        // The other templates in this group hide the whole cart container, so the button and its
        // progress bar never show.
        standardViewHolder.addToCartContainer.setVisibility(View.GONE);
      }

    } else if (type == AppConfig.OverviewSettings.AvailableView.OVERVIEW_2_ROW_7.viewType() ||
        type == AppConfig.OverviewSettings.AvailableView.OVERVIEW_2_ROW_9_DUPLICATE_OF_OVERVIEW_2_ROW_7.viewType() ||
        type == AppConfig.OverviewSettings.AvailableView.OVERVIEW_2_ROW_10.viewType()) {
      // ListViewHolder serves 2_ROW_7, its duplicate and 2_ROW_10. In the S layout it also serves
      // every position that is not highlighted.
      ListViewHolder listViewHolder = (ListViewHolder) holder;
      listViewHolder.priceFromTitle.setVisibility(product.isManyPrices() ? View.VISIBLE : View.GONE);
      if (product.getBrand() != null && !product.getBrand().trim().isEmpty()) {
        listViewHolder.brand.setText(product.getBrand());
        // 2_ROW_10 hides the brand even when the product has one. The other two templates show a
        // non-blank brand.
        listViewHolder.brand.setVisibility(type == AppConfig.OverviewSettings.AvailableView.OVERVIEW_2_ROW_10.viewType() ? View.GONE : View.VISIBLE);
      } else {
        listViewHolder.brand.setVisibility(View.GONE);
      }

      listViewHolder.title.setText(product.getName());
      // This template has no cart control, so only stock and rating follow the settings.
      bindStockLabel(listViewHolder.stockTitle, AppSettings.isOverviewShowStock() ? product.getAllVariants() : null);
      listViewHolder.ratingBarContainer.setVisibility(AppSettings.isOverviewShowReviews() ? View.VISIBLE : View.GONE);
      listViewHolder.ratingBar.setRating(product.getAverageRating());
      listViewHolder.ratingCount.setText(String.format(ShopUtils.getDefaultLocale(), "(%d)", product.getNumberOfRatings()));
    } else if (type == AppConfig.OverviewSettings.AvailableView.OVERVIEW_2_ROW_2.viewType()) {
      // 2_ROW_2 has no brand view. It shows price-from, title, stock and rating only.
      PriceViewHolder priceViewHolder = (PriceViewHolder) holder;
      priceViewHolder.priceFromTitle.setVisibility(product.isManyPrices() ? View.VISIBLE : View.GONE);
      priceViewHolder.title.setText(product.getName());
      bindStockLabel(priceViewHolder.stockTitle, AppSettings.isOverviewShowStock() ? product.getAllVariants() : null);
      priceViewHolder.ratingBarContainer.setVisibility(AppSettings.isOverviewShowReviews() ? View.VISIBLE : View.GONE);
      priceViewHolder.ratingBar.setRating(product.getAverageRating());
      priceViewHolder.ratingCount.setText(String.format(ShopUtils.getDefaultLocale(), "(%d)", product.getNumberOfRatings()));
    } else if (type == AppConfig.OverviewSettings.AvailableView.OVERVIEW_2_ROW_D1.viewType()) {
      // 2_ROW_D1 shows a non-blank brand unconditionally, unlike 2_ROW_10.
      PriceRatingViewHolder priceRatingViewHolder = (PriceRatingViewHolder) holder;
      priceRatingViewHolder.priceFromTitle.setVisibility(product.isManyPrices() ? View.VISIBLE : View.GONE);
      if (product.getBrand() != null && !product.getBrand().trim().isEmpty()) {
        priceRatingViewHolder.brand.setText(product.getBrand());
        priceRatingViewHolder.brand.setVisibility(View.VISIBLE);
      } else {
        priceRatingViewHolder.brand.setVisibility(View.GONE);
      }
      priceRatingViewHolder.title.setText(product.getName());
      bindStockLabel(priceRatingViewHolder.stockTitle, AppSettings.isOverviewShowStock() ? product.getAllVariants() : null);
      priceRatingViewHolder.ratingBarContainer.setVisibility(AppSettings.isOverviewShowReviews() ? View.VISIBLE : View.GONE);
      priceRatingViewHolder.ratingBar.setRating(product.getAverageRating());
      priceRatingViewHolder.ratingCount.setText(String.format(ShopUtils.getDefaultLocale(), "(%d)", product.getNumberOfRatings()));
    } else if (type == AppConfig.OverviewSettings.AvailableView.OVERVIEW_2_ROW_5.viewType()) {
      // 2_ROW_5 needs only the title here, because its image and prices were filled in the shared
      // part above.
      TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
      titleViewHolder.title.setText(product.getName());
    } else if (type == AppConfig.OverviewSettings.AvailableView.OVERVIEW_2_ROW_6.viewType()) {
      // 2_ROW_6 writes rating and count without checking the reviews setting, and has no stock
      // label.
      LikeViewHolder likeViewHolder = (LikeViewHolder) holder;
      likeViewHolder.ratingBar.setRating(product.getAverageRating());
      likeViewHolder.ratingCount.setText(String.format(ShopUtils.getDefaultLocale(), "(%d)", product.getNumberOfRatings()));

      if (product.getBrand() != null && !product.getBrand().trim().isEmpty()) {
        likeViewHolder.brand.setText(product.getBrand());
        likeViewHolder.brand.setVisibility(View.VISIBLE);
      } else {
        likeViewHolder.brand.setVisibility(View.GONE);
      }

      likeViewHolder.title.setText(product.getName());

      // The selected row swaps the cart control for a progress bar. Stock is not consulted for
      // this template, so the control is shown for every unselected row.
      likeViewHolder.addToCartButton.setVisibility(selectedId == product.getId() ? View.GONE : View.VISIBLE);
      likeViewHolder.addToCartProgressBar.setVisibility(selectedId == product.getId() ? View.VISIBLE : View.GONE);
    } else if (type == AppConfig.OverviewSettings.AvailableView.OVERVIEW_3_ROW_1.viewType() || type == AppConfig.OverviewSettings.AvailableView.OVERVIEW_2_ROW_1.viewType() || type == AppConfig.OverviewSettings.AvailableView.OVERVIEW_2_ROW_3.viewType()) {
      // 2_ROW_1, 2_ROW_3 and 3_ROW_1 share CompactViewHolder and are first bound the same way.
      CompactViewHolder compactViewHolder = (CompactViewHolder) holder;
      compactViewHolder.title.setText(product.getName());
      bindStockLabel(compactViewHolder.stockTitle, AppSettings.isOverviewShowStock() ? product.getAllVariants() : null);
      compactViewHolder.ratingBarContainer.setVisibility(AppSettings.isOverviewShowReviews() ? View.VISIBLE : View.GONE);
      compactViewHolder.ratingBar.setRating(product.getAverageRating());
      compactViewHolder.ratingCount.setText(String.format(ShopUtils.getDefaultLocale(), "(%d)", product.getNumberOfRatings()));

      // This runs after the generic stock and rating binding, so for 3_ROW_1 these GONE values
      // replace what the settings chose. The title is then set to 14sp and both prices to 12sp.
      if (type == AppConfig.OverviewSettings.AvailableView.OVERVIEW_3_ROW_1.viewType()) {
        compactViewHolder.stockTitle.setVisibility(View.GONE);
        compactViewHolder.ratingBarContainer.setVisibility(View.GONE);
        compactViewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        compactViewHolder.price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        compactViewHolder.originalPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
      }
    }

  }


  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Each branch must build the holder class that the matching branch of onBindViewHolder casts
    // to. For example, IMAGELEFT_1 and IMAGELEFT_4 both inflate item_product_overview_9 as
    // ImageLeftViewHolder; changing only one side makes the cast throw ClassCastException.
    if (viewType == 0) {
      // Type 0 is the loading row that getItemViewType returns for null entries.
      return new ProgressViewHolder(CommonUtils.inflate(parent, R.layout.item_product_overview_progressbar, parent, false));
    } else if (viewType == AppConfig.OverviewSettings.AvailableView.OVERVIEW_S_ROW_1.viewType()) {
      return null;
    } else if (viewType == AppConfig.OverviewSettings.AvailableView.OVERVIEW_IMAGELEFT_1.viewType() || viewType == AppConfig.OverviewSettings.AvailableView.OVERVIEW_IMAGELEFT_4.viewType()) {
      return new ImageLeftViewHolder(CommonUtils.inflate(parent, R.layout.item_product_overview_9, parent, false));
    } else if (viewType == AppConfig.OverviewSettings.AvailableView.OVERVIEW_IMAGELEFT_2.viewType()) {
      return new QuantityViewHolder(CommonUtils.inflate(parent, R.layout.item_product_overview_11, parent, false));
    } else if (viewType == AppConfig.OverviewSettings.AvailableView.OVERVIEW_IMAGELEFT_3.viewType()) {
      return new AddToCartViewHolder(CommonUtils.inflate(parent, R.layout.item_product_overview_10, parent, false));
    } else if (viewType == AppConfig.OverviewSettings.AvailableView.OVERVIEW_1_ROW_1.viewType() ||
        viewType == AppConfig.OverviewSettings.AvailableView.OVERVIEW_1_ROW_2.viewType() ||
        viewType == AppConfig.OverviewSettings.AvailableView.OVERVIEW_2_ROW_4.viewType() ||
        viewType == AppConfig.OverviewSettings.AvailableView.OVERVIEW_2_ROW_8_DUPLICATE_OF_OVERVIEW_2_ROW_4.viewType() ||
        viewType == AppConfig.OverviewSettings.AvailableView.OVERVIEW_2_ROW_11.viewType()) {
      // One layout serves all five StandardViewHolder templates. Their differences come only from
      // binding: image size, cart visibility and button height.
      return new StandardViewHolder(CommonUtils.inflate(parent, R.layout.item_product_overview_6, parent, false));
    } else if (viewType == AppConfig.OverviewSettings.AvailableView.OVERVIEW_3_ROW_1.viewType() || viewType == AppConfig.OverviewSettings.AvailableView.OVERVIEW_2_ROW_1.viewType() || viewType == AppConfig.OverviewSettings.AvailableView.OVERVIEW_2_ROW_3.viewType()) {
      // The three compact templates share item_product_overview_1. 3_ROW_1 differs only through
      // the overrides applied at bind time.
      return new CompactViewHolder(CommonUtils.inflate(parent, R.layout.item_product_overview_1, parent, false));
    } else if (viewType == AppConfig.OverviewSettings.AvailableView.OVERVIEW_2_ROW_2.viewType()) {
      return new PriceViewHolder(CommonUtils.inflate(parent, R.layout.item_product_overview_5, parent, false));
    } else if (viewType == AppConfig.OverviewSettings.AvailableView.OVERVIEW_2_ROW_5.viewType()) {
      return new TitleViewHolder(CommonUtils.inflate(parent, R.layout.item_product_overview_4, parent, false));
    } else if (viewType == AppConfig.OverviewSettings.AvailableView.OVERVIEW_2_ROW_6.viewType()) {
      return new LikeViewHolder(CommonUtils.inflate(parent, R.layout.item_product_overview_2, parent, false));
    } else if (viewType == AppConfig.OverviewSettings.AvailableView.OVERVIEW_2_ROW_7.viewType() ||
        viewType == AppConfig.OverviewSettings.AvailableView.OVERVIEW_2_ROW_9_DUPLICATE_OF_OVERVIEW_2_ROW_7.viewType() ||
        viewType == AppConfig.OverviewSettings.AvailableView.OVERVIEW_2_ROW_10.viewType()) {
      return new ListViewHolder(CommonUtils.inflate(parent, R.layout.item_product_overview_7, parent, false));
    } else if (viewType == AppConfig.OverviewSettings.AvailableView.OVERVIEW_2_ROW_D1.viewType()) {
      return new PriceRatingViewHolder(CommonUtils.inflate(parent, R.layout.item_product_overview_3, parent, false));
    } else if (viewType == AppConfig.OverviewSettings.AvailableView.OVERVIEW_3_ROW_2.viewType()) {
      // onBindViewHolder has no branch for 3_ROW_2, so its rows get only the shared image, price,
      // wishlist, sale and data-image binding.
      return new MinimalViewHolder(CommonUtils.inflate(parent, R.layout.item_product_overview_8, parent, false));
    }
    return null;
  }

  @Override
  public void onViewRecycled(RecyclerView.ViewHolder holder) {
    // super runs first, then the main image's Glide request is cleared. A pending load then cannot
    // land on the view after it is reused for another product, and the loaded resource can be
    // released.
    super.onViewRecycled(holder);
    if (holder instanceof BaseViewHolder) {
      BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
      Glide.with(baseViewHolder.image.getContext()).clear(baseViewHolder.image);
    }
  }

  // ----- Helpers shared by the bind paths -----

  public final boolean isHighlightedPosition(int position) {
    // Positions 0 and 3 of each block of eight are highlighted: for example 0, 3, 8, 11 and 16,
    // but not 5 or 13.
    int mod8 = position % 8;
    return mod8 == 0 || mod8 == 3;
  }

  public final void bindAddToCartButton(Button button, boolean inStock) {
    // An out-of-stock product disables the button, so a tap cannot reach its listener.
    button.setEnabled(inStock);
    // In-stock buttons use white text. Out-of-stock ones take the configured colour read through
    // the button's own context.
    button.setTextColor(inStock ? Color.WHITE : AppSettings.getCartButtonColorInt2(button.getContext()));
    button.setText(ShopUtils.getText(inStock ? R.string.add_to_cart : R.string.not_in_stock_button));
  }

  public final void bindAddToCartState(Button button, ProgressBar progressBar, boolean inStock, boolean isLoading) {
    // While loading, the text is cleared so only the progress bar shows over the button. The
    // enabled state still follows stock, and the text colour stays as the last bind left it.
    if (isLoading) {
      button.setEnabled(inStock);
      button.setText("");
    } else {
      bindAddToCartButton(button, inStock);
    }
    // The progress bar's visibility is written in both cases, so a reused row that was loading
    // loses its bar once it is bound unselected.
    progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
  }

  public final void bindStockLabel(TextView stockTitle, Product.ProductStock stock) {
    // The checks run in order. Positive stock shows green "in stock". Zero or negative stock with
    // backorder shows green "backorder". Any other non-null stock shows red "not in stock". Null
    // hides the label. Example: total stock 0, backorder false, gives the red label.
    if (stock != null && stock.getTotalStock() > 0) {
      stockTitle.setTextColor(context.getResources().getColor(R.color.colorGreenStock));
      stockTitle.setText(ShopUtils.getText(R.string.in_stock));
      stockTitle.setVisibility(View.VISIBLE);
    } else if (stock != null && stock.isBackorder()) {
      stockTitle.setTextColor(context.getResources().getColor(R.color.colorGreenStock));
      stockTitle.setText(ShopUtils.getText(R.string.backorder));
      stockTitle.setVisibility(View.VISIBLE);
    } else if (stock != null && stock.getTotalStock() <= 0 && !stock.isBackorder()) {
      stockTitle.setTextColor(context.getResources().getColor(R.color.colorRedStock));
      stockTitle.setText(ShopUtils.getText(R.string.not_in_stock));
      stockTitle.setVisibility(View.VISIBLE);
    } else {
      // Null comes from the stock setting being off or from a product without variant data. In
      // both cases the label is hidden rather than showing a stock state.
      stockTitle.setVisibility(View.GONE);
    }
  }

  // ----- ViewHolder classes (one per template variant) -----

  // Progress spinner shown for null items.
  public class ProgressViewHolder extends RecyclerView.ViewHolder {
    public ProgressBar progressBar;
    public ProgressViewHolder(View view) {
      super(view);
      // The spinner is made visible in the constructor, and this holder is never bound again, so
      // it stays visible for as long as the row exists.
      progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
      progressBar.setVisibility(View.VISIBLE);
    }
  }

  // OVERVIEW_1_ROW_1, OVERVIEW_1_ROW_2, OVERVIEW_2_ROW_4, OVERVIEW_2_ROW_8 and OVERVIEW_2_ROW_11;
  // OVERVIEW_1_ROW_2 / OVERVIEW_2_ROW_11 show the "add to cart" button.
  public class StandardViewHolder extends OverviewAdapter.BaseViewHolder {
    public TextView brand;
    public Button addToCartButton;
    public FrameLayout addToCartContainer;
    public ProgressBar addToCartProgressBar;
    public TextView priceFromTitle;

    public TextView stockTitle;
    public TextView title;

    public LinearLayout ratingBarContainer;
    public TextView ratingCount;
    public ObdenorRatingBar ratingBar;

    /**
     * The constructor runs once per inflated row. It caches the views, sets the fixed texts,
     * colours and typefaces, and attaches listeners, so onBindViewHolder only writes per-product
     * values.
     */
    public StandardViewHolder(View view) {
      super(view);

      priceFromTitle = (TextView) view.findViewById(R.id.price_from_title);
      stockTitle = (TextView) view.findViewById(R.id.stock_title);
      brand = (TextView) view.findViewById(R.id.brand);
      ratingBarContainer = (LinearLayout) view.findViewById(R.id.rating_bar_container);
      ratingBar = (ObdenorRatingBar) view.findViewById(R.id.rating_bar);
      ratingCount = (TextView) view.findViewById(R.id.number_of_ratings);
      title = (TextView) view.findViewById(zendesk.chat.R.id.title);
      addToCartContainer = (FrameLayout) view.findViewById(R.id.add_to_cart_container);
      addToCartButton = (Button) view.findViewById(R.id.add_to_cart);
      addToCartProgressBar = (ProgressBar) view.findViewById(R.id.add_to_cart_progress_bar);

      // Fixed labels are written once here. On rows that show the cart control, binding later
      // replaces the button text according to stock and loading state.
      priceFromTitle.setText(ShopUtils.getText(R.string.price_from));
      addToCartButton.setText(ShopUtils.getText(R.string.add_to_cart));

      // The rating count takes the configured rating-star colour and the sale badge the configured
      // sale colour, both read through the adapter's context.
      ratingCount.setTextColor(AppSettings.getRatingBarStarColorInt2(context));
      saleBadge.setBackgroundColor(AppSettings.getSaleLabelColorInt2(context));

      // Font weights follow one pattern across the holders. Title, price-from, original price and
      // rating count are regular; the price and button are semi-bold; brand and stock are bold.
      title.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
      priceFromTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
      originalPrice.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
      price.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));

      brand.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, context));
      stockTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, context));
      ratingCount.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
      addToCartButton.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));

      // The whole row and the cart button each get a listener built with this holder, so the
      // listener can reach the holder's fields and its adapter.
      view.setOnClickListener(new IdClickListener2(this));
      addToCartButton.setOnClickListener(new VariantClickListener(this));
    }

  }

  // OVERVIEW_2_ROW_2.
  public class PriceViewHolder extends OverviewAdapter.BaseViewHolder {
    public TextView priceFromTitle;
    public TextView stockTitle;
    public LinearLayout ratingBarContainer;
    public TextView ratingCount;
    public ObdenorRatingBar ratingBar;

    public TextView title;

    /**
     * PriceViewHolder caches the same views as StandardViewHolder minus brand and cart controls,
     * and styles them the same way.
     */
    public PriceViewHolder(View view) {
      super(view);
      priceFromTitle = (TextView) view.findViewById(R.id.price_from_title);
      stockTitle = (TextView) view.findViewById(R.id.stock_title);
      ratingBarContainer = (LinearLayout) view.findViewById(R.id.rating_bar_container);
      ratingBar = (ObdenorRatingBar) view.findViewById(R.id.rating_bar);
      ratingCount = (TextView) view.findViewById(R.id.number_of_ratings);
      title = (TextView) view.findViewById(zendesk.chat.R.id.title);

      priceFromTitle.setText(ShopUtils.getText(R.string.price_from));

      ratingCount.setTextColor(AppSettings.getRatingBarStarColorInt2(context));
      saleBadge.setBackgroundColor(AppSettings.getSaleLabelColorInt2(context));

      title.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
      priceFromTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
      originalPrice.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
      price.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));

      stockTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, context));
      ratingCount.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
      view.setOnClickListener(new IdClickListener(this));
    }
  }

  // OVERVIEW_2_ROW_5: title and prices only.
  public class TitleViewHolder extends OverviewAdapter.BaseViewHolder {
    public TextView title;

    /**
     * The title here is semi-bold rather than regular, the only text this template shows besides
     * the prices.
     */
    public TitleViewHolder(View view) {
      super(view);
      title = (TextView) view.findViewById(zendesk.chat.R.id.title);

      saleBadge.setBackgroundColor(AppSettings.getSaleLabelColorInt2(context));

      title.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));
      originalPrice.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
      price.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));
      view.setOnClickListener(new RemoveClickListener(this));
    }

  }

  // OVERVIEW_3_ROW_2: image and prices only.
  public class MinimalViewHolder extends OverviewAdapter.BaseViewHolder {
    /**
     * MinimalViewHolder has no views of its own. It styles only the shared badge and prices and
     * attaches the row listener.
     */
    public MinimalViewHolder(View view) {
      super(view);

      saleBadge.setBackgroundColor(AppSettings.getSaleLabelColorInt2(context));

      originalPrice.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
      price.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));
      view.setOnClickListener(new DeleteClickListener(this));
    }
  }

  // OVERVIEW_IMAGELEFT_2: quantity stepper with an add-to-cart button.
  public class QuantityViewHolder extends OverviewAdapter.BaseViewHolder {
    public ObdenorRatingBar ratingBar;
    public TextView minusIcon;
    public TextView quantityValue;
    public TextView plusIcon;
    public Button addToCartButton;
    public TextView brand;
    public TextView title;

    /**
     * This holder adds a quantity stepper (minus, value, plus) and a plain cart button to the
     * shared views.
     */
    public QuantityViewHolder(View view) {
      super(view);
      RelativeLayout ratingLikeBarContainer = (RelativeLayout) view.findViewById(R.id.rating_like_bar_container);
      ratingBar = (ObdenorRatingBar) view.findViewById(R.id.rating_bar);
      minusIcon = (TextView) view.findViewById(R.id.minus_icon);
      quantityValue = (TextView) view.findViewById(R.id.quantity_value);
      plusIcon = (TextView) view.findViewById(R.id.plus_icon);
      addToCartButton = (Button) view.findViewById(R.id.add_to_cart);
      brand = (TextView) view.findViewById(R.id.brand);
      title = (TextView) view.findViewById(zendesk.chat.R.id.title);

      addToCartButton.setText(ShopUtils.getText(R.string.add_to_cart));

      // The badge background must be a GradientDrawable or this cast throws. The eight radii are
      // x/y pairs for top-left, top-right, bottom-right and bottom-left, so only the bottom-right
      // corner is rounded by 30dp.
      GradientDrawable drawable = (GradientDrawable) saleBadge.getBackground();
      drawable.setCornerRadii(new float[]{0, 0, 0, 0, ShopUtils2.dpToPx(30), ShopUtils2.dpToPx(30), 0, 0});
      // The badge is coloured through its drawable, keeping the rounded shape. The next statement
      // gives the original-price background a 1.5dp stroke in the main colour, which also needs a
      // GradientDrawable.
      drawable.setColor(AppSettings.getSaleLabelColorInt2(context));

      ((GradientDrawable) originalPrice.getBackground()).setStroke((int) ShopUtils2.dpToPx(1.5f), AppSettings.getMainColorInt2(context));

      // Unlike most holders, the title here is bold and the brand and price regular.
      title.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, context));
      brand.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
      saleBadge.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));
      originalPrice.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
      price.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
      quantityValue.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
      addToCartButton.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));
      // The row, both stepper icons and the cart button each get their own listener built with
      // this holder.
      view.setOnClickListener(new RemoveByIdClickListener(this));
      minusIcon.setOnClickListener(new DecrementQuantityClickListener(this));
      plusIcon.setOnClickListener(new QuantityIncrementListener(this));
      addToCartButton.setOnClickListener(new AddToCartClickListener(this));
    }
  }

  // OVERVIEW_IMAGELEFT_1 and OVERVIEW_IMAGELEFT_4; OVERVIEW_IMAGELEFT_4 shows the "add to cart" button.
  public class ImageLeftViewHolder extends OverviewAdapter.BaseViewHolder {
    public TextView brand;
    public FrameLayout addToCartContainer;
    public Button addToCartButton;
    public ProgressBar addToCartProgressBar;
    public TextView priceFromTitle;

    public TextView stockTitle;
    public TextView title;

    public LinearLayout ratingBarContainer;
    public TextView ratingCount;
    public ObdenorRatingBar ratingBar;

    /**
     * ImageLeftViewHolder caches the same views and applies the same styling as
     * StandardViewHolder. It differs only in its layout and listener classes.
     */
    public ImageLeftViewHolder(View view) {
      super(view);

      priceFromTitle = (TextView) view.findViewById(R.id.price_from_title);
      stockTitle = (TextView) view.findViewById(R.id.stock_title);
      brand = (TextView) view.findViewById(R.id.brand);
      ratingBarContainer = (LinearLayout) view.findViewById(R.id.rating_bar_container);
      ratingBar = (ObdenorRatingBar) view.findViewById(R.id.rating_bar);
      ratingCount = (TextView) view.findViewById(R.id.number_of_ratings);
      title = (TextView) view.findViewById(zendesk.chat.R.id.title);
      addToCartContainer = (FrameLayout) view.findViewById(R.id.add_to_cart_container);
      addToCartButton = (Button) view.findViewById(R.id.add_to_cart);
      addToCartProgressBar = (ProgressBar) view.findViewById(R.id.add_to_cart_progress_bar);

      priceFromTitle.setText(ShopUtils.getText(R.string.price_from));
      addToCartButton.setText(ShopUtils.getText(R.string.add_to_cart));

      ratingCount.setTextColor(AppSettings.getRatingBarStarColorInt2(context));
      saleBadge.setBackgroundColor(AppSettings.getSaleLabelColorInt2(context));

      title.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
      priceFromTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
      originalPrice.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
      price.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));

      brand.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, context));
      stockTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, context));
      ratingCount.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
      addToCartButton.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));

      view.setOnClickListener(new ItemIdClickListener(this));
      addToCartButton.setOnClickListener(new VariantStockClickListener(this));
    }
  }

  // OVERVIEW_2_ROW_7, OVERVIEW_2_ROW_9 and OVERVIEW_2_ROW_10.
  public class ListViewHolder extends OverviewAdapter.BaseViewHolder {
    public TextView brand;
    public TextView priceFromTitle;

    public TextView stockTitle;
    public TextView title;

    public LinearLayout ratingBarContainer;
    public TextView ratingCount;
    public ObdenorRatingBar ratingBar;

    /**
     * ListViewHolder has no cart control. Otherwise it is styled like StandardViewHolder.
     */
    public ListViewHolder(View view) {
      super(view);
      priceFromTitle = (TextView) view.findViewById(R.id.price_from_title);
      stockTitle = (TextView) view.findViewById(R.id.stock_title);
      brand = (TextView) view.findViewById(R.id.brand);
      ratingBarContainer = (LinearLayout) view.findViewById(R.id.rating_bar_container);
      ratingBar = (ObdenorRatingBar) view.findViewById(R.id.rating_bar);
      ratingCount = (TextView) view.findViewById(R.id.number_of_ratings);
      title = (TextView) view.findViewById(zendesk.chat.R.id.title);

      priceFromTitle.setText(ShopUtils.getText(R.string.price_from));

      ratingCount.setTextColor(AppSettings.getRatingBarStarColorInt2(context));
      saleBadge.setBackgroundColor(AppSettings.getSaleLabelColorInt2(context));

      title.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
      priceFromTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
      originalPrice.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
      price.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));

      brand.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, context));
      stockTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, context));
      ratingCount.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
      view.setOnClickListener(new TapIdListener(this));
    }
  }

  // OVERVIEW_2_ROW_D1.
  public class PriceRatingViewHolder extends OverviewAdapter.BaseViewHolder {
    public TextView brand;
    public TextView priceFromTitle;

    public TextView stockTitle;
    public TextView title;

    public LinearLayout ratingBarContainer;
    public TextView ratingCount;
    public ObdenorRatingBar ratingBar;

    /**
     * PriceRatingViewHolder looks up and styles the same views as ListViewHolder.
     */
    public PriceRatingViewHolder(View view) {
      super(view);
      priceFromTitle = (TextView) view.findViewById(R.id.price_from_title);
      ratingBarContainer = (LinearLayout) view.findViewById(R.id.rating_bar_container);
      ratingBar = (ObdenorRatingBar) view.findViewById(R.id.rating_bar);
      ratingCount = (TextView) view.findViewById(R.id.number_of_ratings);
      stockTitle = (TextView) view.findViewById(R.id.stock_title);
      brand = (TextView) view.findViewById(R.id.brand);
      title = (TextView) view.findViewById(zendesk.chat.R.id.title);

      priceFromTitle.setText(ShopUtils.getText(R.string.price_from));

      ratingCount.setTextColor(AppSettings.getRatingBarStarColorInt2(context));
      saleBadge.setBackgroundColor(AppSettings.getSaleLabelColorInt2(context));

      title.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
      priceFromTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
      originalPrice.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
      price.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));

      brand.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, context));
      ratingCount.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
      stockTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, context));

      view.setOnClickListener(new DeleteItemListener(this));
    }

  }

  // OVERVIEW_2_ROW_6: add-to-cart control with a cart icon; a progress bar replaces it while selected.
  public class LikeViewHolder extends OverviewAdapter.BaseViewHolder {
    public TextView brand;
    public LinearLayout addToCartButton;
    public FrameLayout addToCartContainer;
    public ImageView cartIcon;
    public ProgressBar addToCartProgressBar;
    public TextView title;

    public TextView ratingCount;
    public ObdenorRatingBar ratingBar;

    /**
     * LikeViewHolder's cart control is a LinearLayout inside a FrameLayout, not a Button, so the
     * shared button helpers are not used for it.
     */
    public LikeViewHolder(View view) {
      super(view);
      LinearLayout ratingBarContainer = (LinearLayout) view.findViewById(R.id.rating_bar_container);
      ratingBar = (ObdenorRatingBar) view.findViewById(R.id.rating_bar);
      ratingCount = (TextView) view.findViewById(R.id.number_of_ratings);
      brand = (TextView) view.findViewById(R.id.brand);
      title = (TextView) view.findViewById(zendesk.chat.R.id.title);
      addToCartContainer = (FrameLayout) view.findViewById(R.id.add_to_cart_container);
      addToCartButton = (LinearLayout) view.findViewById(R.id.add_to_cart);
      TextView plusIcon = (TextView) view.findViewById(R.id.plusIcon);
      cartIcon = (ImageView) view.findViewById(R.id.cartIcon);
      addToCartProgressBar = (ProgressBar) view.findViewById(R.id.add_to_cart_progress_bar);

      // The cart icon comes from ShopUtils2. The next statement colours the container's
      // GradientDrawable background with the main colour, so that background must be a
      // GradientDrawable or the cast throws.
      cartIcon.setImageResource(ShopUtils2.getShoppingCartIcon());

      ((GradientDrawable) addToCartContainer.getBackground()).setColor(AppSettings.getMainColorInt2(context));

      ratingCount.setTextColor(AppSettings.getRatingBarStarColorInt2(context));
      saleBadge.setBackgroundColor(AppSettings.getSaleLabelColorInt2(context));

      // Typefaces here come from font slots: the title uses the second slot semi-bold, and brand,
      // count and prices use the third slot regular.
      title.setTypeface(TypefaceRegistry.getInstance().getTypefaceForSlot(TypefaceRegistry.FontWeight.SEMI_BOLD, context, TypefaceRegistry.FontSlot.SECOND));
      brand.setTypeface(TypefaceRegistry.getInstance().getTypefaceForSlot(TypefaceRegistry.FontWeight.REGULAR, context, TypefaceRegistry.FontSlot.THIRD));
      ratingCount.setTypeface(TypefaceRegistry.getInstance().getTypefaceForSlot(TypefaceRegistry.FontWeight.REGULAR, context, TypefaceRegistry.FontSlot.THIRD));
      originalPrice.setTypeface(TypefaceRegistry.getInstance().getTypefaceForSlot(TypefaceRegistry.FontWeight.REGULAR, context, TypefaceRegistry.FontSlot.THIRD));
      price.setTypeface(TypefaceRegistry.getInstance().getTypefaceForSlot(TypefaceRegistry.FontWeight.REGULAR, context, TypefaceRegistry.FontSlot.THIRD));

      // The click listener sits on the container rather than on addToCartButton, so taps anywhere
      // on the coloured container reach it.
      view.setOnClickListener(new ItemSelectClickListener(this));
      addToCartContainer.setOnClickListener(new StockCheckClickListener(this));
    }
  }

  // OVERVIEW_IMAGELEFT_3: add-to-cart button without progress state.
  public class AddToCartViewHolder extends OverviewAdapter.BaseViewHolder {
    public TextView brand;
    public Button addToCartButton;

    public TextView stockTitle;
    public TextView title;

    public LinearLayout ratingBarContainer;
    public TextView ratingCount;
    public ObdenorRatingBar ratingBar;

    /**
     * AddToCartViewHolder has a fixed add-to-cart label, later replaced by bindAddToCartButton on
     * every bind, and no progress bar.
     */
    public AddToCartViewHolder(View view) {
      super(view);
      addToCartButton = (Button) view.findViewById(R.id.add_to_cart);
      stockTitle = (TextView) view.findViewById(R.id.stock_title);
      brand = (TextView) view.findViewById(R.id.brand);
      ratingBarContainer = (LinearLayout) view.findViewById(R.id.rating_bar_container);
      ratingBar = (ObdenorRatingBar) view.findViewById(R.id.rating_bar);
      ratingCount = (TextView) view.findViewById(R.id.number_of_ratings);
      title = (TextView) view.findViewById(zendesk.chat.R.id.title);
      addToCartButton.setText(ShopUtils.getText(R.string.add_to_cart));

      ratingCount.setTextColor(AppSettings.getRatingBarStarColorInt2(context));
      saleBadge.setBackgroundColor(AppSettings.getSaleLabelColorInt2(context));

      title.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
      originalPrice.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
      price.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));

      brand.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, context));
      addToCartButton.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));
      stockTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, context));
      ratingCount.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));

      view.setOnClickListener(new ProductClickListener2(this));
      addToCartButton.setOnClickListener(new VariantClickListener2(this));
    }
  }

  // OVERVIEW_2_ROW_1, OVERVIEW_2_ROW_3 and OVERVIEW_3_ROW_1 (smaller text, no stock or rating).
  public class CompactViewHolder extends OverviewAdapter.BaseViewHolder {
    public TextView stockTitle;
    public TextView title;

    public LinearLayout ratingBarContainer;
    public TextView ratingCount;
    public ObdenorRatingBar ratingBar;

    /**
     * CompactViewHolder has no brand or price-from views. Text sizes are adjusted at bind time for
     * 3_ROW_1 only.
     */
    public CompactViewHolder(View view) {
      super(view);
      stockTitle = (TextView) view.findViewById(R.id.stock_title);
      title = (TextView) view.findViewById(zendesk.chat.R.id.title);
      ratingBarContainer = (LinearLayout) view.findViewById(R.id.rating_bar_container);
      ratingBar = (ObdenorRatingBar) view.findViewById(R.id.rating_bar);
      ratingCount = (TextView) view.findViewById(R.id.number_of_ratings);

      ratingCount.setTextColor(AppSettings.getRatingBarStarColorInt2(context));
      saleBadge.setBackgroundColor(AppSettings.getSaleLabelColorInt2(context));

      title.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
      originalPrice.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
      price.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));

      stockTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, context));
      ratingCount.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));

      // Each holder class gets its own listener class for row taps.
      view.setOnClickListener(new RemoveItemListener(this));
    }

  }

  // Shared base for all visual item view holders: caches image, sale badge, price labels, optional data image.
  public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    /** The adapter that made this holder; the click listeners read its items and wishlist. */
    public final OverviewAdapter adapter = OverviewAdapter.this;
    /**
     * The S-layout block casts this container's layout params to RelativeLayout.LayoutParams, so
     * in that layout the container's parent must be a RelativeLayout.
     */
    public ConstraintLayout container;
    public ImageView image;
    /**
     * The badge's text and visibility are set on every bind. Its background colour or shape is set
     * by each subclass constructor.
     */
    public TextView saleBadge;
    public ImageView dataImage;
    /**
     * The container's visibility follows the add-to-wishlist setting, and it carries the
     * favourite-toggle listener set below.
     */
    public FrameLayout likeContainer;
    public ImageView likeIcon;
    public TextView originalPrice;
    public TextView price;

    /**
     * Every layout inflated for a subclass must contain these ids. The ConstraintSet and the
     * listener call below run on the found views, so a missing container or like container throws
     * in this constructor.
     */
    public BaseViewHolder(View view) {
      super(view);
      container = (ConstraintLayout) view.findViewById(R.id.image_container);
      image = (ImageView) view.findViewById(zendesk.chat.R.id.image);
      saleBadge = (TextView) view.findViewById(R.id.sale_badge);
      dataImage = (ImageView) view.findViewById(R.id.data01_image);
      likeContainer = (FrameLayout) view.findViewById(R.id.like_icon_container);
      likeIcon = (ImageView) view.findViewById(R.id.like_icon);
      originalPrice = (TextView) view.findViewById(R.id.original_price);
      price = (TextView) view.findViewById(R.id.price);

      // Apply the configured image ratio to the image inside the container
      ConstraintSet set = new ConstraintSet();
      // The ConstraintSet first copies the container's current constraints, then replaces only the
      // image's ratio, and applyTo writes the result back. Skipping clone would apply an empty set
      // and drop the layout's other constraints.
      set.clone(container);
      set.setDimensionRatio(zendesk.chat.R.id.image, ShopUtils.getStartupData().getSettings().getOverviewPage().getImageRatioFormatted());
      set.applyTo(container);

      // The badge gets a regular font here. QuantityViewHolder later replaces it with semi-bold,
      // because its constructor runs after this one.
      saleBadge.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
      likeContainer.setOnClickListener(new FavoriteToggleClickListener(this));
    }
  }
}
