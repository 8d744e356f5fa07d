/*
 * Shows one product page inside a host activity that must implement FilterView, which the fragment
 * uses as its presenter for navigation, checkout and badge counts. An id, URL or EAN comes from
 * the arguments or the saved state, and onResume passes it to loadProduct. loadProduct fetches the
 * product with Retrofit, stores it in loadedProduct and hands it to bindDataToViews, which fills
 * the toolbar, prices, stock labels, image pager, options, description, wishlist heart and
 * recommendations. The options adapter then calls back into onVariantChanged, which reworks
 * prices, images, stock text and button state for the chosen variant. Express checkout posts a
 * JSON purchase order, and sharing sends either the plain URL or a Firebase dynamic short link.
 * onPause cancels the three Retrofit calls, dismisses snackbars and clears posted callbacks, so
 * that late callbacks see a cancelled call and return early.
 */
package app.ui.productpage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.rd.PageIndicatorView;

import app.common.CommonUtils;
import app.shop.productoption.ProductImagePagerAdapter;
import app.shop.productoption.ProductOptionAdapter;
import app.shop.productoption.RecommendationAdapter;
import app.shop.productoption.RecommendationAdapter.ListType;
import app.catalog.model.ApiError;
import app.config.model.AppConfig;
import app.config.model.CustomContent;
import app.order.model.CustomerProfile;
import app.order.model.CustomerProfile.Address;
import app.purchase.model.PurchaseOrder;
import app.catalog.model2.Product2;
import app.catalog.model2.Product2.DeliveryTimeFrame;
import app.catalog.model2.Product2.ProductImage;
import app.catalog.model2.Product2.ProductVariant;
import app.catalog.model2.Product2.RelatedProduct;
import app.filter.listeners.FilterListener;
import app.filter.listeners.FilterView;
import app.filter.listeners.MenuListener;
import app.filter.listeners.SelectionCallback;
import app.shop.ui.ImageViewerDialog;
import app.shop.util.AppSettings;
import app.shop.util.SharedInstance;
import app.shop.util.CartAdapter;
import app.shop.util.ShopHeaderView;
import app.shop.util.ShopUtils;
import app.shop.util.CheckoutPreferences;
import app.shop.util.ShopUtils2;
import app.shop.util.ToolbarController;
import app.shop.util.ToolbarController.ToolbarActions;
import app.network.ApiService;
import app.font.TypefaceRegistry;
import app.font.TypefaceRegistry.FontWeight;
import app.ui.dialog.TintedProgressDialog;
import app.ui.recycler.DividerStyle;
import app.ui.recycler.ItemOffsetDecoration;

import java.util.ArrayList;
import java.util.Collections;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.address.AddressUtils;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;

/**
 * Adapters, the toolbar and the filter components report their events back through the four
 * implemented interfaces. All product state lives in the public fields below, which the
 * click-listener classes created in onCreateView receive through the fragment reference.
 */
public class ProductPageFragment4
    extends AbstractProductFragment
    implements
        SelectionCallback,
        FilterListener,
        MenuListener,
        ToolbarActions {

  public static final String TAG = ProductPageFragment4.class.getSimpleName();

  /**
   * The view fields are only set in onCreateView and are null before it runs. coordinatorLayout is
   * looked up in the activity rather than the inflated view, so snackbars attach to the host's
   * layout.
   */
  public CoordinatorLayout coordinatorLayout;
  public RelativeLayout parentLayout;
  public ScrollView scrollView;
  public ConstraintLayout viewPagerContainer;
  public ViewPager viewPager;
  public PageIndicatorView viewPagerIndicator;
  public TextView saleBadge;
  public ImageView productImage;
  public TextView productTitle;
  public TextView stockTitle;
  public FrameLayout expressCheckoutContainer;
  public Button expressCheckoutButton;
  public ProgressBar expressCheckoutProgressBar;
  public TextView originalPrice;
  public TextView price;
  public RecyclerView productOptionsRecyclerView;
  public TextView itemsInStockInfo;
  public LinearLayout deliveryTimeFrameContainer;
  public TextView deliveryTimeFrameTitle;
  public WebView descriptionWebView;
  public TextView readMoreTitle;
  /**
   * Saved and restored with the instance state, but bindDataToViews resets it to false on every
   * bind, so each reload starts with the description collapsed.
   */
  public boolean isDescriptionExpanded = false;
  public RelativeLayout specificationsContainer;
  public TextView specificationsTitle;
  public ImageView specificationsNextIcon;
  public ImageView customerReviewsNextIcon;
  public TextView customerReviewsTitle;
  public LinearLayout recommendationsContainer;
  public TextView recommendationsTitle;
  public RecyclerView recommendationsRecyclerView;
  public TextView recommendationsButton;
  public Button addToCartButton;
  public FrameLayout heartIconContainer;
  public ImageView heartIcon;
  public TextView errorMessage;
  public ProgressBar progressBar;
  /**
   * One dialog is created per view and reused for the short-link progress while sharing; onPause
   * dismisses it if it is showing.
   */
  public TintedProgressDialog progressDialog;
  public FrameLayout shareContainer;
  public ImageView shareIcon;
  public ProductImagePagerAdapter imageAdapter;
  public RecommendationAdapter recommendationsAdapter;
  public ProductOptionAdapter optionsAdapter;
  /**
   * Created anew in every onCreateView; it supplies the wishlist and cart counts and the recently
   * viewed list, and it answers wishlist membership.
   */
  public CartAdapter favoritesManager;
  public ToolbarController toolbarController;
  public FragmentActivity hostActivity;
  /**
   * Null until the first successful response unless restored from saved state. The methods that
   * read it without a null check expect a bind to have happened first.
   */
  public Product2 loadedProduct;
  /**
   * A value of 0 or less counts as no id, so loadProduct falls back to the URL and then to the
   * EAN.
   */
  public long productId;
  public String productUrl, productEan;
  /**
   * The pending calls are kept so that onPause can cancel them; each callback checks isCanceled
   * before touching views.
   */
  public Call<Product2> productCall;
  public Call<CustomerProfile> relatedCall;
  public Call<PurchaseOrder> orderCall;
  public Snackbar connectionSnackbar;
  public Snackbar genericSnackbar;
  public Snackbar requestErrorSnackbar;
  /**
   * Persisted in the instance state, so the view_item event is logged only once per page, even
   * though onResume reloads the product on every resume and after recreation.
   */
  public boolean analyticsViewItemSent = false;
  /**
   * Created lazily in bindDataToViews; onPause removes every posted runnable and message with a
   * null token.
   */
  public Handler handler;
  /**
   * Set just before the delayed description check is posted.
   */
  public long loadTimeMillis;

  @Override
  public Product2 getProduct() {
    // Returns null until a product has been loaded or restored.
    return loadedProduct;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // Kept so that loadProduct and the options adapter's fragment manager can reach the activity
    // later.
    hostActivity = getActivity();

    // Make sure host activity implements callback
    try {
      // If the cast fails, the exception is recorded to Crashlytics and rethrown with a message
      // naming the required interface, so attaching to a host without FilterView fails at once.
      productPresenter = (FilterView) getActivity();
    } catch (ClassCastException classCastException) {
      FirebaseCrashlytics.getInstance().recordException(classCastException);

      throw new ClassCastException(
          getActivity().toString() + " must implement " + FilterView.class.getSimpleName());
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Saved state takes precedence over the arguments. On restore, missing keys give Bundle
    // defaults: 0 for the id and null for the strings.
    super.onCreate(savedInstanceState);

    if (savedInstanceState != null) {

      // Restore id from saved state
      productId = savedInstanceState.getLong("productId");
      productUrl = savedInstanceState.getString("productUrl");
      productEan = savedInstanceState.getString("productEAN");

      // Restore product from saved state
      loadedProduct = savedInstanceState.getParcelable("loadedProduct");
      isDescriptionExpanded = savedInstanceState.getBoolean("isDescriptionExpanded");
      analyticsViewItemSent = savedInstanceState.getBoolean("isFirebaseAnalyticsViewItemSent");
    } else {
      Bundle arguments = getArguments();
      if (arguments == null) {
        // A fresh instance must be created with arguments. An id of 0 together with a null URL and
        // a null EAN is accepted here but ends in the load error in loadProduct.
        throw new IllegalArgumentException("getArguments() == null");
      }

      // Get id from arguments
      productId = arguments.getLong("productId");
      productUrl = arguments.getString("productUrl");
      productEan = arguments.getString("productEAN");
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {

    // Save id
    outState.putLong("productId", productId);
    outState.putString("productUrl", productUrl);
    outState.putString("productEAN", productEan);

    // Save product
    outState.putParcelable("loadedProduct", loadedProduct);
    outState.putBoolean("isDescriptionExpanded", isDescriptionExpanded);
    outState.putBoolean("isFirebaseAnalyticsViewItemSent", analyticsViewItemSent);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    // Switch to empty state
    productPresenter.showEmptyState();

    // Get view
    View view = inflater.inflate(R.layout.fragment_productpage_1, container, false);

    // Create database wrapper
    favoritesManager = new CartAdapter(inflater.getContext());

    // Setup toolbar
    ToolbarController.Builder toolbarBuilder = new ToolbarController.Builder();
    toolbarBuilder.toolbarContainer = (ViewGroup) view.findViewById(R.id.toolbar_container);
    toolbarBuilder.scrollView =
        (ViewGroup) view.findViewById(R.id.productpage_scroll_view);
    toolbarBuilder.inflater = inflater;
    toolbarBuilder.context = inflater.getContext();
    toolbarBuilder.style = AppSettings.getNavigationTopBarProductPage();
    toolbarBuilder.mode = 6;
    toolbarBuilder.wishlistCount = favoritesManager.getWishlistCount();
    toolbarBuilder.cartCount = favoritesManager.getCartQuantity();
    toolbarBuilder.actions = this;
    toolbarBuilder.actionListener = new InflaterCallback2(this, inflater);
    toolbarBuilder.favoriteListener = new CheckoutFavoriteCallback(this);
    toolbarController = new ToolbarController(toolbarBuilder);

    // The header is only built when a header style is configured. The ShopHeaderView instance is
    // not kept in any field.
    if (AppSettings.getProductPageHeaderStyle() != null) {
      ShopHeaderView.HeaderBuilder headerBuilder = new ShopHeaderView.HeaderBuilder();

    // Bind header container with layout
    headerBuilder.container =
        (ViewGroup) view.findViewById(R.id.page_header_container);

    // Pass layout inflater to create header views
    headerBuilder.inflater = inflater;
    headerBuilder.context = inflater.getContext();
    headerBuilder.headerType =
        AppSettings.getProductPageHeaderStyle();
    headerBuilder.position = 3;
    headerBuilder.listener = new ShopHeaderView.HeaderListener() {
      @Override
      public void onItemSelected(CustomContent.ContentBlock contentBlock) {
        productPresenter.openBanner(contentBlock);
      }

      @Override
      public void onImageLoaded(AppConfig.HeaderStyles.HeaderStyle headerStyle, long loadTimeMillis) {
        // Scrolls back to the top only for the first header image style, and only while the page
        // is still loading or when the image arrived in under 1000 ms. For example, an image that
        // took 1500 ms after the progress bar was hidden leaves the scroll position alone. The
        // loadTimeMillis parameter shadows the field of the same name.
        if (headerStyle == AppConfig.HeaderStyles.HeaderStyle.HEADER_IMAGE_1
            && (progressBar != null && progressBar.getVisibility() != View.GONE
                || loadTimeMillis < 1000)) {
          scrollView.scrollTo(0, 0);
        }
      }
    };

    // Custom content block
    headerBuilder.item =
            ShopUtils.getStartupData().getCustomContent().getHeaderStyleProductPageHeader();

      new ShopHeaderView(headerBuilder);
    }

    // Get views from layout
    coordinatorLayout = (CoordinatorLayout) getActivity()
        .findViewById(R.id.fragment_coordinator_layout);
    // These lookups must run before the customization and state setters below, which dereference
    // the fields directly.
    parentLayout = (RelativeLayout) view.findViewById(R.id.parent_layout);
    scrollView = (ScrollView) view.findViewById(R.id.productpage_scroll_view);
    viewPagerContainer = (ConstraintLayout) view.findViewById(R.id.view_pager_container);
    viewPager = (ViewPager) view.findViewById(R.id.view_pager);
    viewPagerIndicator = (PageIndicatorView) view.findViewById(R.id.view_pager_dots_indicator);
    saleBadge = (TextView) view.findViewById(R.id.sale_badge);
    productImage = (ImageView) view.findViewById(R.id.data01_image);
    shareIcon = (ImageView) view.findViewById(R.id.share_icon);
    shareContainer = (FrameLayout) view.findViewById(R.id.share_container);
    productTitle = (TextView) view.findViewById(R.id.product_title);
    stockTitle = (TextView) view.findViewById(R.id.stock_title);
    originalPrice = (TextView) view.findViewById(R.id.original_price);
    price = (TextView) view.findViewById(R.id.price);
    productOptionsRecyclerView =
        (RecyclerView) view.findViewById(R.id.product_options_recyclerview);
    addToCartButton = (Button) view.findViewById(R.id.add_to_cart);
    heartIconContainer = (FrameLayout) view.findViewById(R.id.heart_icon_container);
    heartIcon = (ImageView) view.findViewById(R.id.heart_icon);
    expressCheckoutContainer = (FrameLayout) view.findViewById(R.id.express_checkout_container);
    expressCheckoutButton = view.findViewById(R.id.express_checkout);
    expressCheckoutProgressBar = view.findViewById(R.id.express_checkout_progress_bar);
    itemsInStockInfo = view.findViewById(R.id.items_in_stock_info);
    deliveryTimeFrameContainer = view.findViewById(R.id.deliverytimeframe_info_container);
    deliveryTimeFrameTitle = view.findViewById(R.id.deliverytimeframe_info_title);
    descriptionWebView = view.findViewById(R.id.description_web_view);
    readMoreTitle = view.findViewById(R.id.read_more_title);
    specificationsContainer = view.findViewById(R.id.specifications_container);
    specificationsTitle = view.findViewById(R.id.specifications_title);
    specificationsNextIcon = view.findViewById(R.id.specifications_next_icon);
    customerReviewsTitle = view.findViewById(R.id.customer_reviews_title);
    customerReviewsNextIcon = view.findViewById(R.id.customer_reviews_next_icon);
    recommendationsContainer = view.findViewById(R.id.recommendations_container);
    recommendationsTitle = view.findViewById(R.id.recommendations_title);
    recommendationsButton = view.findViewById(R.id.recommendations_button);
    recommendationsRecyclerView = view.findViewById(R.id.recommendations_recyclerview);
    errorMessage = (TextView) view.findViewById(R.id.error_message);
    progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

    Context context = inflater.getContext();

    // Customization
    parentLayout.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
    specificationsNextIcon.setImageResource(ShopUtils2.getTriangularRightIcon());
    customerReviewsNextIcon.setImageResource(ShopUtils2.getTriangularRightIcon());
    heartIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
    // The constraint set is built around the share icon and connected to the view pager inside its
    // container. applyTo must run after the connection is made, or the change has no effect.
    ConstraintSet constraintSet = CommonUtils.newConstraintSet(shareIcon);
    CommonUtils.connectConstraints(constraintSet, viewPagerContainer, R.id.view_pager);

    // Apply changes
    constraintSet.applyTo(viewPagerContainer);

    saleBadge.setBackgroundColor(AppSettings.getSaleLabelColorInt2(context));
    viewPagerIndicator.setSelectedColor(
        AppSettings.getMainColorInt2(context));
    expressCheckoutButton.setTextColor(
        AppSettings.getCartButtonColorInt2(context));

    Context viewContext = inflater.getContext();

    // Text
    if (AppSettings.getProductRecommendations()
        == AppConfig.ProductPage.ProductRecommendation.RELATED_PRODUCTS) {
      recommendationsTitle.setText(ShopUtils.getText(R.string.also_something_for_you));
      recommendationsButton.setText(ShopUtils.getText(R.string.see_also));
    } else if (AppSettings.getProductRecommendations()
        == AppConfig.ProductPage.ProductRecommendation.SAME_BRAND) {
      recommendationsTitle.setText(ShopUtils.getText(R.string.more_from));
      recommendationsButton.setText(ShopUtils.getText(R.string.show_all));
    }
    readMoreTitle.setText(ShopUtils.getText(R.string.read_more));
    customerReviewsTitle.setText(ShopUtils.getText(R.string.customer_reviews));
    specificationsTitle.setText(ShopUtils.getText(R.string.specifications));
    expressCheckoutButton.setText(ShopUtils.getText(R.string.product_express_checkout_button));

    // Set button states to initials
    setAddToCartState(addToCartButton);
    setExpressCheckoutVisible(AppSettings.isExpressCheckoutEnabled());
    setStockTitleVisible(false);
    updateItemsInStockInfo(null);
    updateDeliveryTimeFrame(null, false);

    // Apply fonts
    final FontWeight regular = FontWeight.REGULAR;
    final FontWeight semiBold = FontWeight.SEMI_BOLD;
    saleBadge.setTypeface(TypefaceRegistry.getInstance().getTypeface(regular, viewContext));
    productTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(semiBold, viewContext));
    stockTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.BOLD, viewContext));
    CommonUtils.applyTypeface(semiBold, viewContext, originalPrice);
    CommonUtils.applyTypeface(semiBold, viewContext, price);
    CommonUtils.applyButtonTypeface(semiBold, viewContext, addToCartButton);
    CommonUtils.applyButtonTypeface(semiBold, viewContext, expressCheckoutButton);
    CommonUtils.applyTypeface(regular, viewContext, itemsInStockInfo);
    CommonUtils.applyTypeface(regular, viewContext, deliveryTimeFrameTitle);
    CommonUtils.applyTypeface(semiBold, viewContext, readMoreTitle);
    CommonUtils.applyTypeface(semiBold, viewContext, specificationsTitle);
    CommonUtils.applyTypeface(semiBold, viewContext, customerReviewsTitle);
    CommonUtils.applyTypeface(semiBold, viewContext, recommendationsTitle);
    CommonUtils.applyTypeface(regular, viewContext, recommendationsButton);

    // Create a ProgressDialog
    progressDialog = CommonUtils.createProgressDialog(regular, viewContext,
        errorMessage, viewContext);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    progressDialog.setCancelable(true);

    // Setup view pager adapter
    imageAdapter = new ProductImagePagerAdapter(viewContext, new ArrayList<String>(), this);
    viewPager.setAdapter(imageAdapter);
    viewPager.setCurrentItem(0, false);
    viewPager.setOffscreenPageLimit(1);

    // Connect view pager indicator with view pager
    viewPagerIndicator.setViewPager(viewPager);

    // Setup options
    optionsAdapter = new ProductOptionAdapter(hostActivity.getSupportFragmentManager(),
        new ArrayList(), new ArrayList(), 1, this);
    productOptionsRecyclerView.setAdapter(optionsAdapter);
    productOptionsRecyclerView.setItemAnimator(null);
    CommonUtils.setLinearLayoutManager(LinearLayoutManager.VERTICAL, false,
        productOptionsRecyclerView);
    // Nested scrolling is turned off because the list sits inside the page's ScrollView and must
    // not scroll on its own.
    productOptionsRecyclerView.setNestedScrollingEnabled(false);
    productOptionsRecyclerView.addItemDecoration(new ItemOffsetDecoration(
        viewContext, DividerStyle.DIVIDER_3.color, DividerStyle.DIVIDER_3.size,
        DividerStyle.DIVIDER_3.size));

    // Setup recommendations
    recommendationsAdapter = new RecommendationAdapter(viewContext, new ArrayList<>(),
        ListType.RECOMMENDATION, false, false,
        AppSettings.getRecentlyViewedImageResizing(),
        AppSettings.getRecentlyViewedImageRatioFormatted(),
        this);
    recommendationsRecyclerView.setAdapter(recommendationsAdapter);
    recommendationsRecyclerView.setItemAnimator(null);
    CommonUtils.setLinearLayoutManager(LinearLayoutManager.HORIZONTAL, false,
        recommendationsRecyclerView);
    recommendationsRecyclerView.addItemDecoration(new ItemOffsetDecoration(
        viewContext, DividerStyle.DIVIDER_2.color, DividerStyle.DIVIDER_2.size,
        DividerStyle.DIVIDER_2.size));

    // Add to cart
    addToCartButton.setOnClickListener(new AddToCartClick(this, viewContext));
    expressCheckoutButton.setOnClickListener(new AddToCartClickListener4(this, viewContext));
    shareContainer.setOnClickListener(new ProductShareClickListener(this, viewContext));
    heartIconContainer.setOnClickListener(new FavoriteClickListener(this));
    readMoreTitle.setOnClickListener(new DescriptionToggleListener(this, viewContext));
    specificationsContainer.setOnClickListener(new SpecsOpenListener(this));
    recommendationsButton.setOnClickListener(new RelatedOrBrandClick(this));

    // Update counts
    productPresenter.showBadgeCounts(favoritesManager.getWishlistCount(),
        favoritesManager.getCartQuantity());

    return view;
  }

  // Specific controls

  @Override
  public void onMenuClick() {

    // Hide filters
    productPresenter.openMenu();
  }

  @Override
  public void onBackClick() {

    // Show loading state
    productPresenter.navigateBack();
  }

  @Override
  public void onShareClick() {
    // The toolbar's share action is routed to the presenter's search, not to shareProduct.
    productPresenter.openSearch();
  }

  @Override
  public void onWishlistClick() {
    productPresenter.openWishlist();
  }

  @Override
  public void onCartClick() {
    productPresenter.openCart();
  }

  @Override
  public void onLowMemory() {

    // Call through to the super class
    super.onLowMemory();

    // Clear resource cache
    Glide.get(getActivity()).clearMemory();
  }

  @Override
  public void onPause() {

    // Call through to the super class
    super.onPause();

    // Dismiss progress dialog if shown
    if (progressDialog != null && progressDialog.isShowing()) {
      // Dismissing the dialog here stops a short-link progress dialog from outliving the visible
      // page.
      progressDialog.dismiss();
    }

    // Cancel loading product
    if (productCall != null) {
      // Once cancelled, the callbacks see isCanceled and return early, so no view is touched after
      // the pause. onResume issues a fresh call.
      productCall.cancel();
    }

    // Cancel loading recommendations
    if (relatedCall != null) {
      relatedCall.cancel();
    }

    // Cancel loading order
    if (orderCall != null) {
      orderCall.cancel();
    }

    // Dismiss snackbars
    if (connectionSnackbar != null) {
      connectionSnackbar.dismiss();
    }
    if (genericSnackbar != null) {
      genericSnackbar.dismiss();
    }
    if (requestErrorSnackbar != null) {
      requestErrorSnackbar.dismiss();
    }
    if (handler != null) {
      // A null token removes every pending runnable and message, including the delayed description
      // check posted by bindDataToViews.
      handler.removeCallbacksAndMessages(null);
    }
  }

  @Override
  public void onDetach() {

    // Call through to the super class
    super.onDetach();

    // Avoid leaks
    productPresenter = null;
  }

  // Data loaders

  @Override
  public void onResume() {
    super.onResume();

    // Try to pull in data
    loadProduct(hostActivity, productId, productUrl, productEan);
  }

  /**
   * Without a connection, an indefinite snackbar offers a retry action built from the same id, URL
   * and EAN. With one, the request uses the first usable identifier: an id above 0, then the URL,
   * then the EAN. For example, id 0 with a null URL and an EAN set calls getProductByEan. With
   * none of them, the error layout is shown without any request.
   */
  public final void loadProduct(final Context context, final Long productId,
      final String productUrl, final String productEan) {

    // Check connection
    if (!ObdenorApplication.networkMonitor.isConnected()) {

      // Create and show snackbar
      connectionSnackbar = ShopUtils.makeStyledSnackbar(
          coordinatorLayout,
          ShopUtils.getText(R.string.snackbar_no_connection),
          Snackbar.LENGTH_INDEFINITE);
      connectionSnackbar.setAction(
          ShopUtils.getText(R.string.snackbar_retry),
          new ShareLinkClickListener(this, context, productId, productUrl, productEan));
      connectionSnackbar.show();
    } else {

      // If we have a progress bar that is not already visible, set it to visible
      if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
        scrollView.setVisibility(View.INVISIBLE);
        errorMessage.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
      }

      ApiService apiService = ShopUtils.createDefaultApi();

      // Create API call
      if (productId != null && productId > 0) {
        productCall = apiService.getProduct(productId);
      } else if (productUrl != null) {
        productCall = apiService.getProductByUrl(productUrl);
      } else if (productEan != null) {
        productCall = apiService.getProductByEan(productEan);
      } else {
        // The progress bar must be hidden before showLoadError: hideProgressBar makes the scroll
        // view visible, and showLoadError then hides it again behind the error text. The reverse
        // order would leave the content showing.
        hideProgressBar();
        showLoadError(context, productId, productUrl, productEan, null);
        return;
      }

      // Execute API call
      productCall.enqueue(new Callback<Product2>() {

        @Override
        public void onResponse(@NonNull Call<Product2> call, @NonNull Response<Product2> response) {

          // Don't update UI if request was cancelled
          if (call.isCanceled()) {
            return;
          }

          SharedInstance requestLogger = SharedInstance.getInstance();

          // Get response validity
          if (!CommonUtils.isResponseSuccessful(response, requestLogger)) {

            // Hide progress bar
            hideProgressBar();

            // Parse error
            ApiError apiError = ShopUtils.parseResponse(response);

            // Show errors
            showLoadError(context, productId, productUrl, productEan, apiError.getErrorMessage());
          } else {

            // Check if data was returned
            if (response.body() != null) {

              // Get loaded product
              loadedProduct = response.body();

              // The view_item event carries the content type, item id, name, brand id, brand name
              // and, when the product returns a category, the category name.
              if (!analyticsViewItemSent) {
                // Analytics log for 'Product page' screen
                Bundle viewItemBundle = CommonUtils.createBundle("content_type", "product");
                CommonUtils.putProductId(loadedProduct, viewItemBundle, "item_id");
                viewItemBundle.putString("item_name",
                        loadedProduct.getName());
                viewItemBundle.putString("item_brand",
                        String.valueOf(loadedProduct.getBrandId()));
                viewItemBundle.putString("item_brand_name",
                        loadedProduct.getBrand());

                Product2.ProductCategory productCategory = loadedProduct.getRandomProductCategory();
                if (productCategory != null) {
                  viewItemBundle.putString("item_category_name",
                          productCategory.getName());
                }

                ShopUtils2.logAnalyticsEvent(context,
                        "view_item",
                        viewItemBundle);
                analyticsViewItemSent = true;
              }

              // Use recently viewed list
              if (AppSettings.getRecentlyViewedStyle()
                  != AppConfig.HomepageConfig.RecentlyViewedStyle.RECENTLY_VIEWED_1) {
                favoritesManager.addRecentlyViewed(loadedProduct);
              }

              // Feed data into views
              bindDataToViews(context, loadedProduct, productEan);
            } else {

              // Hide progress bar
              hideProgressBar();

              // Show error
              showLoadError(context, productId, productUrl, productEan, null);
            }
          }
        }

        @Override
        public void onFailure(@NonNull Call<Product2> call, @NonNull Throwable t) {

          // Don't update UI if request was cancelled
          if (call.isCanceled()) {
            return;
          }
          SharedInstance.getInstance();

          // Hide progress bar
          hideProgressBar();

          // Show error
          showLoadError(context, productId, productUrl, productEan, null);
        }
      });
    }
  }

  /**
   * Takes the product and the EAN as parameters, which shadow the field of the same name. The
   * caller passes loadedProduct, so both refer to the same object during this method.
   */
  private void bindDataToViews(final Context context, Product2 product1, final String productEan) {

    // Bind data to views
    if (AppSettings.getNavigationTopBarProductPage()
            != AppConfig.NavigationStyle.NavigationTopBarOption.TOPBAR_20
        && AppSettings.getNavigationTopBarProductPage()
            != AppConfig.NavigationStyle.NavigationTopBarOption.TOPBAR_21
        && AppSettings.getNavigationTopBarProductPage()
            != AppConfig.NavigationStyle.NavigationTopBarOption.TOPBAR_28_DUPLICATE_OF_TOPBAR_21) {
      toolbarController.setTitleWithAlternate(product1.getFullTitle(), product1.getName());
    } else {
      toolbarController.setTitle(product1.getBrand());
    }

    toolbarController.setSubtitle(product1.getBrand());
    // The badge is shown only when the sale label setting is on and isSale(15.0) is true.
    // setSaleBadge then fills it from the product.
    saleBadge.setVisibility(
        AppSettings.isProductShowSaleLabel() && product1.isSale(15.0)
            ? View.VISIBLE
            : View.GONE);
    CommonUtils.setSaleBadge(product1, saleBadge);
    // An empty string stands in for a null full title, so the previous product's title never
    // remains.
    productTitle.setText(product1.getFullTitle() != null ? product1.getFullTitle() : "");
    updatePrices(product1.getOriginalPriceRespectVat(), product1.getPriceRespectVat());
    updateStockInfo(product1.getDeliveryTimeFrame(), product1.getVariants());

    // Load images into view pager
    imageAdapter.setImageUrls(getImageUrls(product1.getImages()));
    viewPager.setCurrentItem(0, false);
    float ratingValue = product1.getAverageRating();
    ratingBar.setRating(ratingValue);

    // Initially disable the button
    updateButtonState(addToCartButton, product1);
    setExpressCheckoutVisible(!ShopUtils2.isOutOfStock(
        product1.getVariants(), true) && AppSettings.isExpressCheckoutEnabled());
    updateStockStatus(product1.getVariants());
    boolean storeOptionConfiguration = false;

    // Bind options & try to automatically select a variant
    if (product1.getOptions() != null
        && !product1.getOptions().isEmpty()
        && product1.getVariants() != null
        && !product1.getVariants().isEmpty()) {

      // Check if we have a auto-select option set
      final ArrayList<Product2.ProductOption> proposedSelections = CommonUtils.getSelectedOptionValues(product1,
          optionsAdapter, product1.getOptions());
      // When the proposed selections have a single-value attribute and the single-variant dropdown
      // setting is off, the list is hidden entirely if every option has only one value. An EAN
      // whose option ids are found selects that variant; otherwise the default options are
      // applied.
      if (ShopUtils2.hasSingleValueAttribute(proposedSelections, product1.getVariants())
          && !AppSettings.isShowDropdownForSingleVariant2()) {

        // Set options visibility
        productOptionsRecyclerView.setVisibility(
            ShopUtils2.isSingleValueOnly(product1.getOptions(), product1.getVariants())
                ? View.GONE
                : View.VISIBLE);

        // Auto-select first option combination, but make sure the buttons are not enabled when coming
        // from search
        if (productEan != null) {

          // Autoselect variant based on EAN code
          final ArrayList<String> productEanSelection = ShopUtils2.getOptionIdsByEan(
              product1.getVariants(), productEan);
          if (productEanSelection != null) {

            // Set selection for ordering
            optionsAdapter.updateSelection(productEanSelection);
          } else {

            // Set default options for ordering
            CommonUtils.setupOptions(product1, product1.getOptions(), optionsAdapter);
          }
        } else {

          // Set default options for ordering
          CommonUtils.setupOptions(product1, product1.getOptions(), optionsAdapter);
        }
      } else {
        // In this branch the list stays visible. A matched EAN selects its variant and sets
        // storeOptionConfiguration, which leaves the items-in-stock hint to onVariantChanged.
        // Without a match, the first variant's stock is shown only when every option has one
        // value.
        productOptionsRecyclerView.setVisibility(View.VISIBLE);

        // Autoselect variant based on EAN code
        if (productEan != null) {
          // Pick correct selection based on EAN code
          final ArrayList<String> productEanSelection = ShopUtils2.getOptionIdsByEan(
              product1.getVariants(), productEan);

          // Allow process below if no EAN can be found
          if (productEanSelection != null) {

            // Select best variant based on available options
            optionsAdapter.updateSelection(productEanSelection);
            storeOptionConfiguration = true;
          }
        }

        // Show specific available stock if all products have the same option configuration
        if (!storeOptionConfiguration
                && ShopUtils2.isSingleValueOnly(product1.getOptions(), product1.getVariants())) {
          updateItemsInStockInfo(product1.getVariants().get(0));
        }
      }
    } else {
      optionsAdapter.setData(null, null);
      productOptionsRecyclerView.setVisibility(View.GONE);
    }

    // Set correct text to read more view

    isDescriptionExpanded = false;

    // setupReadMore returns the description size. A size of 0 means there is no description, so
    // the progress bar is hidden immediately and the WebView and the read-more link are removed.
    int descriptionSize = CommonUtils.setupReadMore(R.string.read_more, readMoreTitle, product1,
        true);
    if (descriptionSize != 0) {

      // Hide the progress bar once the description has been laid out
      loadTimeMillis = System.currentTimeMillis();
      if (handler == null) {
        handler = new Handler();
      }
      handler.postDelayed(new ContentHeightWaiter2(this), 100);
      // A description longer than 300 characters is loaded with a limit of 300 and the read-more
      // link is shown. A shorter one is loaded with a limit of 0 and the link is hidden. The null
      // base URL loads the HTML without a page origin.
      if (product1.getDescriptionLength(true) > 300) {
        descriptionWebView.loadDataWithBaseURL(null,
                product1.getDescriptionFormatted(context, 300, true), "text/html", "UTF-8", null);
        descriptionWebView.setVisibility(View.VISIBLE);
        readMoreTitle.setVisibility(View.VISIBLE);
      } else {
        descriptionWebView.loadDataWithBaseURL(null,
                product1.getDescriptionFormatted(context, 0, true), "text/html", "UTF-8", null);
        descriptionWebView.setVisibility(View.VISIBLE);
        readMoreTitle.setVisibility(View.GONE);
      }
    } else {
      hideProgressBar();
      descriptionWebView.setVisibility(View.GONE);
      readMoreTitle.setVisibility(View.GONE);
    }

    // Check whether the product is in the favorites
    if (favoritesManager.hasWishlistProduct(product1.getId())) {
      heartIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
      toolbarController.setHeartSelected(true);
    } else {
      heartIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
      toolbarController.setHeartSelected(false);
    }

    // Check if we have a valid image url to use
    if (product1.getExtraData() != null
        && product1.getExtraData().getData1() != null && !CommonUtils.isExtraImageHidden(product1)) {
      productImage.setVisibility(View.VISIBLE);
      CommonUtils.loadExtraImage(product1, Glide.with(context))
          .apply(((RequestOptions) ((RequestOptions) CommonUtils.getRequestOptions()).dontAnimate())
              .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
          .into(productImage);
    } else {
      productImage.setVisibility(View.GONE);
    }

    // Specifications
    if (product1.getSpecifications() != null && !product1.getSpecifications().isEmpty()) {
      specificationsContainer.setVisibility(View.VISIBLE);
    } else {
      specificationsContainer.setVisibility(View.GONE);
    }

    // Reviews
    if (CommonUtils.setReviewsTitle(ShopUtils.getText(R.string.reviews),
        new Object[]{product1.getNumberOfReviews()},
        customerReviewsTitle) == AppConfig.ProductPage.ProductRecommendation.SAME_BRAND) {
      recommendationsTitle.setText(
          String.format("%s\n%s", ShopUtils.getText(R.string.more_from), loadedProduct.getBrand()));
    }

    // Recommendations
    if (AppSettings.getProductRecommendations() != AppConfig.ProductPage.ProductRecommendation.NONE
        &&
        product1.getRecommendations() != null
        && !product1.getRecommendations().isEmpty()) {
      recommendationsAdapter.updateItems(product1.getRecommendations());
      recommendationsContainer.setVisibility(View.VISIBLE);
    } else {
      recommendationsAdapter.updateItems(null);
      recommendationsContainer.setVisibility(View.GONE);
    }
  }

  /**
   * Called by the options adapter. A null variant means the selection is incomplete or was reset:
   * prices drop to 0, which hides the original price and shows a formatted zero, and ordering is
   * disabled. restorePrevious keeps the pager's current images, because they have not changed for
   * this product.
   */
  @Override
  public void onVariantChanged(ProductVariant selectedVariant, boolean restorePrevious) {

    // Check if a variant was selected or overwritten
    if (selectedVariant == null) {

      // Reset data
      updatePrices(0.0, 0.0);
      updateItemsInStockInfo(null);
      updateDeliveryTimeFrame(null, false);

      // Bind images to the view pager. When restoring from saved state we restore from our
      // list of loaded product images, that has not changed for this product
      if (!restorePrevious) {
        imageAdapter.setImageUrls(getImageUrls(loadedProduct.getImages()));
        viewPager.setCurrentItem(0, false);
      }

      // Disable button explicitly
      setStockState(addToCartButton, false);
      setExpressCheckoutVisible(false);
      setStockTitleVisible(false);
    } else {

      // A variant was selected
      updatePrices(selectedVariant.getOriginalPriceRespectVat(),
          selectedVariant.getPriceRespectVat());
      // The per-variant stock count is only shown when every option has a single value; otherwise
      // the hint is hidden.
      if (ShopUtils2.isSingleValueOnly(loadedProduct.getOptions(), loadedProduct.getVariants())) {
        updateItemsInStockInfo(selectedVariant);
      } else {
        updateItemsInStockInfo(null);
      }
      updateDeliveryTimeFrame(loadedProduct.getDeliveryTimeFrame(), selectedVariant.getInStock() > 0);

      // Bind variant or default header image to the view pager. When restoring from saved state we
      // restore from our list of loaded product images, that has not changed for this product
      if (!restorePrevious) {
        Uri imageUri;
        // The assignment inside the condition sets imageUri only when the variant has an image.
        // The pager shows that single image when the URI resolves and falls back to the product
        // gallery when it does not.
        if (selectedVariant.getImage() != null && ((imageUri = CommonUtils.getVariantImageUri(
                selectedVariant, true)) != null)) {
          imageAdapter.setImageUrls(new ArrayList<>(
                  Collections.singletonList(imageUri.toString())));
          viewPager.setCurrentItem(0, false);
        } else {
          imageAdapter.setImageUrls(getImageUrls(loadedProduct.getImages()));
          viewPager.setCurrentItem(0, false);
        }
      }

      // Check stock
      if (selectedVariant.getInStock() <= 0 && !selectedVariant.isBackorder()) {
        setStockState(addToCartButton,
            false || AppSettings.isBackInStockNotifications());
        setExpressCheckoutVisible(false);
        if (AppSettings.isBackInStockNotifications()) {
          setStockText(
              ShopUtils.getText(R.string.not_in_stock),
              getResources().getColor(R.color.colorRedStock),
              true);
        } else {
          setStockTitleVisible(false);
        }
      } else if (selectedVariant.getInStock() > 0) {
        setAddToCartState(addToCartButton);
        setExpressCheckoutVisible(AppSettings.isExpressCheckoutEnabled());
        int inStock = selectedVariant.getInStock();
        int color = getResources().getColor(R.color.colorGreenStock);
        boolean showStockTitle = AppSettings.isStockShown();

        // Show the available amount if the stock style asks for it
        if (AppSettings.getProductStockLayout() == AppConfig.ProductPage.ProductStockLayout.PRODUCT_STOCK_5
            && inStock > 0) {
          setStockText(String.format(
              CommonUtils.appendString(R.string.product_stock_value,
                  CommonUtils.newBuilder("%s ")),
              ShopUtils.getText(R.string.in_stock), Integer.valueOf(inStock)),
              color, showStockTitle);
        } else {
          setStockText(ShopUtils.getText(R.string.in_stock), color, showStockTitle);
        }
      } else if (selectedVariant.isBackorder()) {
        setAddToCartState(addToCartButton);
        setExpressCheckoutVisible(AppSettings.isExpressCheckoutEnabled());
        setStockText(
            ShopUtils.getText(R.string.backorder),
            getResources().getColor(R.color.colorGreenStock),
            AppSettings.isStockShown());
      }
    }
  }

  /**
   * Without a connection, the spinner is reset and a short snackbar is shown, with no request.
   * Otherwise the button switches to its spinner and a purchase order with one product line is
   * posted. On success with a body, the presenter opens checkout with the total including VAT and
   * the checkout URL.
   */
  public final void createOrder(final Context context, long productId, int quantity,
      String variantId, ArrayList<Address> addresses) {

    // Check connection
    if (!ObdenorApplication.networkMonitor.isConnected()) {

      // Hide progress
      hideExpressCheckoutProgress();

      // Create and show snackbar
      connectionSnackbar = ShopUtils.makeStyledSnackbar(
          coordinatorLayout,
          ShopUtils.getText(R.string.snackbar_no_connection),
          Snackbar.LENGTH_SHORT);
      connectionSnackbar.show();
    } else {

      // Show progress
      showExpressCheckoutProgress();

      // Parse order
      JSONObject purchaseOrderMap = new JSONObject();
      try {

        // Add customer ID and billing address ID if customer is logged in
        if (CheckoutPreferences.getInstance().hasCustomerIdentity(context)) {
          purchaseOrderMap.put("customer", new JSONObject() {
            {
              put("customerid",
                  CheckoutPreferences.getInstance().getString(context, "customer_id", null));
              put("customeridentifier",
                  CheckoutPreferences.getInstance().getString(context, "customer_identifier", null));
            }
          });

          // Add addresses
          if (AppSettings.getShopType()
                  == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
            purchaseOrderMap.put("billingaddressid", "billingaddress");
            purchaseOrderMap.put("deliveryaddressid", "deliveryaddress");
          } else if (AppSettings.getShopType()
                  == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
            Address billingAddress = AddressUtils.getBillingAddress(addresses);
            Address deliveryAddress = AddressUtils.getDeliveryAddress(addresses);
            purchaseOrderMap
                .put("billingaddressid", billingAddress == null ? null : billingAddress.getId());
            purchaseOrderMap
                .put("deliveryaddressid", deliveryAddress == null ? null : deliveryAddress.getId());
          }
        }

        ArrayList<JSONObject> productMap = new ArrayList<>();
        // Checked exceptions thrown by put inside the anonymous initializer reach the surrounding
        // catch. The variant id is only sent when it is not blank, so " " is left out.
        productMap.add(new JSONObject() {
          {
            put("id", productId);
            put("numberofitems", quantity);
            if (variantId != null && !variantId.trim().isEmpty()) {
              put("variantid", variantId);
            }
          }
        });
        purchaseOrderMap.put("products", new JSONArray(productMap));
      } catch (JSONException e) {
        CommonUtils.logException(e);
      }

      // Create RequestBody instance from json model
      RequestBody requestBody = RequestBody.create(
          CommonUtils.parseMediaType(purchaseOrderMap, "application/json; charset=utf-8"),
          purchaseOrderMap.toString());

      // Create API call
      orderCall = ShopUtils.createDefaultApi().createPurchaseOrder(requestBody);

      // Execute API call
      orderCall.enqueue(new Callback<PurchaseOrder>() {

        @Override
        public void onResponse(@NonNull Call<PurchaseOrder> call,
            @NonNull Response<PurchaseOrder> response) {

          // Don't update UI if request was cancelled
          if (call.isCanceled()) {
            return;
          }
          SharedInstance.getInstance();

          // Hide progress
          hideExpressCheckoutProgress();

          // Get response validity
          if (!response.isSuccessful()) {

            // Show errors
            CommonUtils.showErrors(ShopUtils.parseResponse(response), ",\n", context);
          } else {
            if (response.body() != null) {
              PurchaseOrder purchaseOrder = response.body();
              productPresenter.openCheckout(purchaseOrder.getTotalAmountInclVat(),
                  purchaseOrder.getCheckoutUrl());
            } else {

              // Show error
              CommonUtils.showToast(R.string.creating_order_failed, context);
            }
          }
        }

        @Override
        public void onFailure(@NonNull Call<PurchaseOrder> call, @NonNull Throwable t) {

          // Don't update UI if request was cancelled
          if (call.isCanceled()) {
            return;
          }
          SharedInstance.getInstance();

          // Hide progress
          hideExpressCheckoutProgress();

          // Show error
          ShopUtils
              .buildCloseDialog(context, ShopUtils.getText(R.string.creating_order_failed))
              .show();
        }
      });
    }
  }

  // Sharing

  public final void shareProduct(Context context) {
    // Expects a loaded product. A website URL that gives no Uri ends the method silently.
    Uri uri = ShopUtils2.toUri(loadedProduct.getWebsiteUrl(), true);
    if (uri == null) {
      return;
    }
    // The checks run in a fixed order: a plain URL share when that setting is on, then a toast
    // when the dynamic link domain is empty, then a snackbar when offline. Only after all of them
    // does the method build a dynamic link.
    if (AppSettings.isShareLinkAsUrlShown()) {
      shareText(context, uri.toString());
    } else if (AppSettings.getDynamicLinkDomain().isEmpty()) {
      CommonUtils.showToast(R.string.error_fdl_domain_missing, context);
    } else if (!ObdenorApplication.networkMonitor.isConnected()) {
      connectionSnackbar = ShopUtils.makeStyledSnackbar(
          coordinatorLayout,
          ShopUtils.getText(R.string.snackbar_no_connection),
          Snackbar.LENGTH_SHORT);
      connectionSnackbar.show();
    } else {
      Uri imageUri;
      // The first image's small URL becomes the preview image for social meta tags. Without
      // images, Uri.EMPTY is passed instead of null.
      if (loadedProduct.getImages() != null && !loadedProduct.getImages().isEmpty()) {
        imageUri = ShopUtils2.toUri(loadedProduct.getImages().get(0).getImgUrlSmall(), true);
      } else {
        imageUri = null;
      }

      // Build the long dynamic link with Android, iOS and social parameters
      DynamicLink.Builder linkBuilder = FirebaseDynamicLinks.getInstance().createDynamicLink();
      linkBuilder.setLink(uri);
      linkBuilder.setDomainUriPrefix(AppSettings.getDynamicLinkDomain());
      linkBuilder.setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build());
      linkBuilder.setIosParameters(new DynamicLink.IosParameters.Builder(AppSettings.getDynamicLinkIosIbi())
              .setAppStoreId(AppSettings.getDynamicLinkIosIsi()).build());
      linkBuilder.setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder()
              .setTitle(loadedProduct.getFullTitle())
              .setDescription(loadedProduct.getShortDescription())
              .setImageUrl(imageUri == null ? Uri.EMPTY : imageUri).build());
      DynamicLink dynamicLink = linkBuilder.buildDynamicLink();

      // Show progress while the short link is created
      String title = ShopUtils.getText(R.string.please_wait);
      String message = ShopUtils.getText(R.string.creating_short_link);
      ProgressDialog dialog = progressDialog;
      // The dialog is only retitled and shown when it is not already visible, so a second share
      // tap does not stack another one.
      if (dialog != null && !dialog.isShowing()) {
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.show();
      }
      Task shortLinkTask = CommonUtils.buildShortLink(dynamicLink,
          FirebaseDynamicLinks.getInstance().createDynamicLink());
      ShortLinkCompleteListener3 completeListener =
          new ShortLinkCompleteListener3(this, context, dynamicLink);
      // The completion listener receives the long dynamic link as well as the task, and runs on
      // the main thread so it can touch the UI.
      shortLinkTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, completeListener);
    }
  }

  public final void shareText(Context context, String text) {
    // The share event is only logged when a product is loaded. The text is shared either way.
    if (loadedProduct != null) {
      Bundle shareBundle = CommonUtils.createBundle("content_type", "product");
      CommonUtils.putProductId(loadedProduct, shareBundle, "item_id");
      shareBundle.putString("item_name", loadedProduct.getName());
      ShopUtils2.logAnalyticsEvent(context, "share", shareBundle);
    }
    // A plain-text send intent is wrapped in a chooser titled with the share_with text.
    Intent intent = new Intent("android.intent.action.SEND");
    intent.setType("text/plain");
    intent.putExtra("android.intent.extra.TEXT", text);
    intent.addFlags(268435456);
    startActivity(Intent.createChooser(intent, ShopUtils.getText(R.string.share_with)));
  }

  // Favorites

  @Override
  public boolean isMenuVisible(long productId) {

    // Whether the product is in the wishlist
    return favoritesManager.hasWishlistProduct(productId);
  }

  /**
   * Toggles the related product in the wishlist, then refreshes the badge counts in the toolbar
   * and in the presenter so both show the new wishlist size.
   */
  @Override
  public void onMenuItemClicked(RelatedProduct product, ListType listType) {

    // Check if the item is in the wishlist
    if (favoritesManager.hasWishlistProduct(product.getId())) {
      favoritesManager.removeFromWishlist(product.getId());
    } else {

      // Add to wishlist
      favoritesManager.addRefToWishlist(product);
    }
    toolbarController.setBadgeCounts(favoritesManager.getWishlistCount(),
        favoritesManager.getCartQuantity());

    // Update columns
    productPresenter.showBadgeCounts(favoritesManager.getWishlistCount(),
        favoritesManager.getCartQuantity());
  }

  // Filter changed

  @Override
  public void onFiltersCleared(String sortByFilter, String sortOrderFilter,
      ArrayList<String> selectedCategories, ArrayList<String> selectedOptions,
      ArrayList<String> selectedBrands) {

    // Bind parent product view data to views
    updatePrices(loadedProduct.getOriginalPriceRespectVat(),
        loadedProduct.getPriceRespectVat());
    updateItemsInStockInfo(null);
    updateStockInfo(loadedProduct.getDeliveryTimeFrame(), loadedProduct.getVariants());

    // Load images into view pager
    imageAdapter.setImageUrls(getImageUrls(loadedProduct.getImages()));
    viewPager.setCurrentItem(0, false);
    updateButtonState(addToCartButton, loadedProduct);
    setExpressCheckoutVisible(!ShopUtils2.isOutOfStock(
        loadedProduct.getVariants(), true) && AppSettings.isExpressCheckoutEnabled());
    updateStockStatus(loadedProduct.getVariants());
  }

  @Override
  public void onSearchRequested(String sortByFilter, String sortOrderFilter,
      ArrayList<String> selectedCategories, ArrayList<String> selectedOptions,
      ArrayList<String> selectedBrands, boolean shouldUseOnlyRemoteProducts) {

    // Preload the variant attached to the first label in the static filter menu
    if (!shouldUseOnlyRemoteProducts && !optionsAdapter.hasOptionGroups()) {

      // Get variants
      ArrayList<ProductVariant> variants = ShopUtils2.filterVariantsByOptions(
          optionsAdapter.products, selectedOptions);
      if (variants != null) {

        // Bind header image to the view pager
        Uri imageUri;
        if (variants.get(0).getImage() != null && ((imageUri = CommonUtils.getVariantImageUri(
                variants.get(0), true)) != null)) {
          imageAdapter.setImageUrls(new ArrayList<>(
              Collections.singletonList(imageUri.toString())));
          viewPager.setCurrentItem(0, false);
        } else {
          imageAdapter.setImageUrls(getImageUrls(loadedProduct.getImages()));
          viewPager.setCurrentItem(0, false);
        }
      }
      setStockTitleVisible(false);
    }
  }

  @Override
  public void onOptionsSelected(ArrayList<String> imageUrls, int selectedPosition) {

    // Create dialog instance
    ImageViewerDialog imageViewerDialog = ImageViewerDialog
        .newInstance(imageUrls, selectedPosition);
    imageViewerDialog.listener = new PageSelectedListener22(this);

    // Show fragment
    final FragmentManager fm = getFragmentManager();
    FragmentTransaction transaction = fm.beginTransaction();
    transaction.add(imageViewerDialog, ImageViewerDialog.class.getSimpleName());
    transaction.commit();
  }

  @Override
  public void onMenuIdClicked(long productId, ListType listType) {
    // Tapping a recommendation opens that product through the presenter, whatever list type it
    // came from.
    productPresenter.openProduct(productId);
  }

  // UI manipulators

  public final ArrayList<String> getImageUrls(ArrayList<ProductImage> productImages) {
    // Never returns null: a null or empty list gives an empty list. Each image contributes its
    // full-size URL, not the small one.
    final ArrayList<String> imageUrls = new ArrayList<>();
    if (productImages != null && !productImages.isEmpty()) {
      for (ProductImage productImage : productImages) {
        imageUrls.add(productImage.getImgUrl());
      }
    }
    return imageUrls;
  }

  public final void updatePrices(double originalPrice, double price) {

    // Check if a sales price should be shown
    if (originalPrice != 0) {
      this.originalPrice.setVisibility(View.VISIBLE);
      this.originalPrice.setText(ShopUtils.formatPrice(originalPrice));
    } else {
      this.originalPrice.setVisibility(View.GONE);
    }

    // Regular price
    this.price.setText(ShopUtils.formatPrice(price));
  }

  public final void updateStockInfo(DeliveryTimeFrame deliveryTimeFrame,
      ArrayList<ProductVariant> productVariants) {
    // The in-stock message is chosen as soon as one variant has stock above 0; backorder variants
    // do not count. A null frame or a null variant list hides the delivery line.
    if (deliveryTimeFrame == null || productVariants == null) {
      updateDeliveryTimeFrame(null, false);
    } else {
      for (ProductVariant productVariant : productVariants) {
        if (productVariant.getInStock() > 0) {
          // Show delivery time frame 'In Stock' message
          updateDeliveryTimeFrame(deliveryTimeFrame, true);
          return;
        }
      }
      // Show delivery time frame 'Out Of Stock' message
      updateDeliveryTimeFrame(deliveryTimeFrame, false);
    }
  }

  public final void updateDeliveryTimeFrame(DeliveryTimeFrame deliveryTimeFrame, boolean inStock) {
    // A message is shown only when the one matching the stock state is not blank. For example, in
    // stock with a blank in-stock message hides the line, even when an out-of-stock message
    // exists.
    if (inStock && deliveryTimeFrame != null && deliveryTimeFrame.getInStockMessage() != null &&
        !deliveryTimeFrame.getInStockMessage().trim().isEmpty()) {
      // Show delivery time frame 'In Stock' message
      deliveryTimeFrameTitle.setText(deliveryTimeFrame.getInStockMessage());
      deliveryTimeFrameContainer.setVisibility(View.VISIBLE);
    } else if (!inStock && deliveryTimeFrame != null && deliveryTimeFrame.getOutOfStockMessage() != null &&
        !deliveryTimeFrame.getOutOfStockMessage().trim().isEmpty()) {
      // Show delivery time frame 'Out Of Stock' message
      deliveryTimeFrameTitle.setText(deliveryTimeFrame.getOutOfStockMessage());
      deliveryTimeFrameContainer.setVisibility(View.VISIBLE);
    } else {
      // Hide delivery time frame
      deliveryTimeFrameContainer.setVisibility(View.GONE);
    }
  }

  /**
   * The error array is joined with ",\n"; null gives the generic loading error. The retry action
   * of the indefinite snackbar receives the same identifiers, and onPause dismisses the snackbar.
   */
  public final void showLoadError(final Context context, Long productId, String productUrl,
      String productEan, String[] errors) {

    // Display alternative layout
    errorMessage.setText(
        (errors == null ? ShopUtils.getText(R.string.error_loading_data_text)
            : TextUtils.join(",\n", errors)));
    scrollView.setVisibility(View.INVISIBLE);
    errorMessage.setVisibility(View.VISIBLE);

    // Create snackbar
    requestErrorSnackbar = ShopUtils.makeStyledSnackbar(
        coordinatorLayout,
        ShopUtils.getText(R.string.snackbar_request_cannot_be_processed),
        Snackbar.LENGTH_INDEFINITE);
    requestErrorSnackbar.setAction(
        ShopUtils.getText(R.string.snackbar_retry),
        new WishlistClickB(this, context, productId, productUrl, productEan));
    requestErrorSnackbar.show();
  }

  public final void hideProgressBar() {
    // Acts only while the spinner is visible, so repeated calls are harmless. Each call that hides
    // the spinner also reveals the scroll view.
    if (progressBar != null && progressBar.getVisibility() != View.GONE) {
      progressBar.setVisibility(View.GONE);
      scrollView.setVisibility(View.VISIBLE);
    }
  }

  public final void showExpressCheckoutProgress() {
    if (expressCheckoutProgressBar != null
        && expressCheckoutProgressBar.getVisibility() != View.VISIBLE) {
      // Clearing the text and the click handling means a second tap cannot start another order
      // while the spinner shows.
      expressCheckoutButton.setText("");
      expressCheckoutButton.setClickable(false);
      expressCheckoutProgressBar.setVisibility(View.VISIBLE);
    }
  }

  public final void hideExpressCheckoutProgress() {
    // Puts back the button text and click handling, but only if the spinner was showing.
    if (expressCheckoutProgressBar != null
        && expressCheckoutProgressBar.getVisibility() != View.GONE) {
      expressCheckoutProgressBar.setVisibility(View.GONE);
      expressCheckoutButton
          .setText(ShopUtils.getText(R.string.product_express_checkout_button));
      expressCheckoutButton.setClickable(true);
    }
  }

  public final void updateItemsInStockInfo(ProductVariant selectedProductVariant) {

    // Is item(s) in stock info enabled
    switch (AppSettings
        .getProductStockLayout().ordinal()) {
      case 1:

      case 2:

      case 4:
        if (selectedProductVariant != null
            && selectedProductVariant.getInStock() == 1) {
          // Show singular item in stock
          itemsInStockInfo
              .setText(ShopUtils.getText(R.string.only_1_item_in_stock));
          itemsInStockInfo.setVisibility(View.VISIBLE);
        } else if (selectedProductVariant != null
            && selectedProductVariant.getInStock() >= 2
            && selectedProductVariant.getInStock() <= 3) {
          // Show how many items are in stock
          itemsInStockInfo.setText(String.format(
              ShopUtils.getText(R.string.only_items_in_stock_formatted),
              Integer.valueOf(selectedProductVariant.getInStock())));
          itemsInStockInfo.setVisibility(View.VISIBLE);
        } else {
          itemsInStockInfo.setVisibility(View.GONE);
        }
        return;
    }
    itemsInStockInfo.setVisibility(View.GONE);
  }

  public final void updateStockStatus(ArrayList<ProductVariant> productVariants) {

    // Show the stock label based on the status of the variants
    if (!ShopUtils2.isOutOfStock(productVariants, false)) {
      setStockText(
          ShopUtils.getText(R.string.in_stock),
          getResources().getColor(R.color.colorGreenStock),
          AppSettings.isStockShown());
    } else if (!ShopUtils2.isOutOfStock(productVariants, true)) {
      setStockText(
          ShopUtils.getText(R.string.backorder),
          getResources().getColor(R.color.colorGreenStock),
          AppSettings.isStockShown());
    } else {
      if (AppSettings.isBackInStockNotifications()) {
        setStockText(
            ShopUtils.getText(R.string.not_in_stock),
            getResources().getColor(R.color.colorRedStock),
            true);
      } else {
        setStockTitleVisible(false);
      }
    }
  }

  public final void setExpressCheckoutVisible(boolean visible) {
    // The spinner is reset first, so a container that is shown again never comes back stuck in its
    // loading state.
    hideExpressCheckoutProgress();
    expressCheckoutContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public final void setStockTitleVisible(boolean visible) {
    stockTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /**
   * Text, colour and visibility are set together. The green and red colours come from resources
   * chosen by the callers.
   */
  public final void setStockText(String stockText, int textColor, boolean visible) {
    stockTitle.setText(stockText);
    stockTitle.setTextColor(textColor);
    stockTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
  }
}
