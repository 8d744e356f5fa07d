/*
 * Shows one product page: it loads a product by id, URL or EAN, fills the page's views from it,
 * and lets the user pick a variant, share the product, wishlist it or start an express checkout.
 * The product is loaded in onResume and the request is cancelled in onPause, so each time the page
 * returns to the foreground it fetches the product again. A successful response is stored in
 * loadedProduct and passed to updateViews. After that, the option adapter's callbacks
 * (onVariantChanged, onSearchRequested, onFiltersCleared) refresh the price, stock, delivery text,
 * images and buttons for the selected variant. The host activity, used as productPresenter,
 * handles all navigation, and wishlistManager holds the wishlist, cart and recently viewed state.
 */
package app.ui.productpage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;
import com.obdenor.shop.app.widget.HackScrollView;
import com.obdenor.shop.app.widget.ViewPagerVertical;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.Collections;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.common.CommonUtils;
import app.shop.productoption.ProductImagePagerAdapter;
import app.shop.productoption.ProductOptionAdapter;
import app.shop.productoption.RecommendationAdapter;
import app.catalog.model.ApiError;
import app.config.model.AppConfig;
import app.config.model.CustomContent;
import app.order.model.CustomerProfile;
import app.catalog.model2.Product2;
import app.purchase.model.PurchaseOrder;
import app.filter.listeners.FilterListener;
import app.filter.listeners.FilterView;
import app.filter.listeners.MenuListener;
import app.filter.listeners.SelectionCallback;
import app.shop.ui.ImageViewerDialog;
import app.shop.util.AppSettings;
import app.shop.util.CheckoutPreferences;
import app.shop.util.SharedInstance;
import app.shop.util.CartAdapter;
import app.shop.util.ShopHeaderView;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.shop.util.ToolbarController;
import app.network.ApiService;
import app.font.TypefaceRegistry;
import app.ui.dialog.TintedProgressDialog;
import app.ui.recycler.DividerStyle;
import app.ui.recycler.ItemOffsetDecoration;
import app.address.AddressUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;

public class ProductPageFragment7 extends AbstractProductFragment
    implements SelectionCallback, MenuListener, FilterListener, ToolbarController.ToolbarActions {

  /**
   * Log tag passed to SharedInstance.log in the order and product request callbacks.
   */
  public static final String TAG = ProductPageFragment7.class.getSimpleName();

  /**
   * The same key reads the launch argument in onCreate and the saved state in onSaveInstanceState,
   * so one constant covers both sources.
   */
  public static final String KEY_PRODUCT_ID = "productId";
  public static final String KEY_PRODUCT_URL = "productUrl";
  public static final String KEY_PRODUCT_EAN = "productEAN";
  private static final String KEY_LOADED_PRODUCT = "loadedProduct";
  /**
   * Saving this flag with the state keeps the view_item analytics event from being logged again
   * after the fragment is recreated.
   */
  private static final String KEY_IS_FIREBASE_ANALYTICS_VIEW_ITEM_SENT =
      "isFirebaseAnalyticsViewItemSent";

  /* Creation data (onCreate) */
  public long productId;
  /**
   * productId, productUrl and productEan are alternative identifiers; loadProduct uses the first
   * usable one, in the order id, URL, EAN.
   */
  public String productUrl;
  public String productEan;
  /**
   * Set after the first successful load, so that onResume reloads do not log view_item again.
   */
  public boolean analyticsViewItemSent = false;

  /* Shared objects */
  public CartAdapter wishlistManager;
  /**
   * Null until a product response arrives or a saved product is restored in onCreate; most option
   * callbacks read it without a null check, so they expect a product to have loaded first.
   */
  public Product2 loadedProduct;

  /* Immediately required objects (onAttach) */
  public FragmentActivity activity;
  /* Delayed instantiated objects */
  public TintedProgressDialog loadingDialog;

  /* Resources (onPause) */
  public Call<Product2> productCall;
  /**
   * Every request call is stored in a field so that onPause can cancel it; a cancelled call's
   * callbacks return early without touching the views.
   */
  public Call<CustomerProfile> recommendationCall;
  public Call<PurchaseOrder> orderCall;
  /**
   * The snackbars are kept in fields so that onPause can dismiss them when the page is left.
   */
  public Snackbar connectionSnackbar;
  public Snackbar shareSnackbar;
  public Snackbar errorSnackbar;

  /* Layout */
  public ToolbarController productPageHelper;
  /**
   * Looked up on the activity, not the inflated view, so snackbars attach to the host's
   * coordinator layout.
   */
  public CoordinatorLayout coordinatorLayout;
  public RelativeLayout parentLayout;
  public HackScrollView scrollView;
  public PageIndicatorView viewPagerDots;
  public ConstraintLayout viewPagerContainer;
  /**
   * Created in onCreateView with an empty list; each product load or variant change replaces its
   * URL list.
   */
  public ProductImagePagerAdapter imageAdapter;
  public ViewPagerVertical viewPager;
  public FloatingActionButton likeFab;
  public FloatingActionButton shareFab;
  public FloatingActionButton infoFab;
  public TextView saleBadge;
  public ImageView data01Image;
  public TextView productTitle;
  public TextView stockTitle;
  public TextView originalPrice;
  public TextView price;
  /**
   * Created with empty option and variant lists; updateViews fills or clears it once a product
   * arrives, and it reports selections back through the SelectionCallback and FilterListener
   * methods.
   */
  public ProductOptionAdapter optionsAdapter;
  public RecyclerView optionsRecyclerView;
  public Button addToCart;
  public FrameLayout expressCheckoutContainer;
  public Button expressCheckout;
  public ProgressBar expressCheckoutProgressBar;
  public YouTubePlayerView youTubePlayerView;
  public LinearLayout deliveryTimeFrameContainer;
  public TextView deliveryTimeFrameTitle;

  public RelativeLayout specificationsContainer;
  public TextView specificationsTitle;
  public ImageView specificationsNextIcon;
  public TextView customerReviewsTitle;
  public ImageView customerReviewsNextIcon;

  public LinearLayout recommendationsContainer;
  public TextView recommendationsTitle;
  public TextView recommendationsButton;
  public RecommendationAdapter recommendationAdapter;
  public RecyclerView recommendationsRecyclerView;

  /* Error state */
  public TextView errorMessage;
  /**
   * While it is visible the page is loading; loadProduct and hideProgressBar use its visibility to
   * avoid showing or hiding the loading state twice.
   */
  public ProgressBar progressBar;

  /**
   * Returns null until a product has loaded or been restored.
   */
  @Override
  public Product2 getProduct() {
    return loadedProduct;
  }

  /*************************************************************************************************/
  /* Callbacks                                                                                    */
  /*************************************************************************************************/

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // Kept so that onResume can pass the activity as the context for loadProduct.
    activity = getActivity();

    try {
      // The host activity must implement FilterView; otherwise the cast fails, the exception is
      // reported to Crashlytics and rethrown with a clearer message, so attaching to any other
      // activity crashes.
      productPresenter = (FilterView) getActivity();
    } catch (ClassCastException e) {
      FirebaseCrashlytics.getInstance().recordException(e);
      throw new ClassCastException(
          getActivity().toString()
              + " must implement "
              + FilterView.class.getSimpleName());
    }
  }

  /**
   * Saved state wins over the launch arguments, so a recreated page keeps its identifiers and the
   * already loaded product.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (savedInstanceState != null) {
      // Recreating the instance state
      productId = savedInstanceState.getLong(KEY_PRODUCT_ID);
      productUrl = savedInstanceState.getString(KEY_PRODUCT_URL);
      productEan = savedInstanceState.getString(KEY_PRODUCT_EAN);

      loadedProduct = savedInstanceState.getParcelable(KEY_LOADED_PRODUCT);
      analyticsViewItemSent =
          savedInstanceState.getBoolean(KEY_IS_FIREBASE_ANALYTICS_VIEW_ITEM_SENT);
    } else {
      // Otherwise get the arguments
      Bundle bundle = getArguments();
      // A first-time creation without arguments is rejected at once, because loadProduct would
      // have no identifier to use.
      if (bundle == null) {
        throw new IllegalArgumentException("getArguments() == null");
      }

      // Bundle.getLong returns 0 when the key is missing, and loadProduct treats an id of 0 as
      // absent, falling back to URL or EAN.
      productId = bundle.getLong(KEY_PRODUCT_ID);
      productUrl = bundle.getString(KEY_PRODUCT_URL);
      productEan = bundle.getString(KEY_PRODUCT_EAN);
    }
  }

  /**
   * Builds the whole page shell with empty adapters and default button states; product data
   * arrives later through loadProduct and updateViews.
   */
  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {

    // Puts the host into its empty state before this page draws its own content.
    productPresenter.showEmptyState();

    View view =
        inflater.inflate(
            R.layout.fragment_productpage_4,
            container,
            false);

    // Created here, not in onCreate, because it needs the inflater's context; updateViews and the
    // wishlist callbacks use it after this point.
    wishlistManager = new CartAdapter(inflater.getContext());

    // The toolbar controller gets the scroll view, the style from AppSettings and the current
    // wishlist and cart counts, so its badges are right before any product loads.
    ToolbarController.Builder toolbarBuilder = new ToolbarController.Builder();
    toolbarBuilder.toolbarContainer = view.findViewById(R.id.toolbar_container);
    toolbarBuilder.scrollView = view.findViewById(R.id.productpage_scroll_view);
    toolbarBuilder.inflater = inflater;
    toolbarBuilder.context = inflater.getContext();
    toolbarBuilder.style = AppSettings.getNavigationTopBarProductPage();
    toolbarBuilder.mode = 6;
    toolbarBuilder.wishlistCount = wishlistManager.getWishlistCount();
    toolbarBuilder.cartCount = wishlistManager.getCartQuantity();
    toolbarBuilder.actions = this;
    // The helper listeners receive this fragment so they can call back into its methods and
    // fields.
    toolbarBuilder.actionListener = new RecommendationsInflatedCallback(this, inflater);
    toolbarBuilder.favoriteListener = new FavoriteToggleListener5(this);
    productPageHelper = new ToolbarController(toolbarBuilder);

    // The page header is built only when a header style is configured.
    if (AppSettings.getProductPageHeaderStyle() != null) {
      ShopHeaderView.HeaderBuilder headerBuilder = new ShopHeaderView.HeaderBuilder();
      headerBuilder.container = view.findViewById(R.id.page_header_container);
      headerBuilder.inflater = inflater;
      headerBuilder.context = inflater.getContext();
      headerBuilder.headerType = AppSettings.getProductPageHeaderStyle();
      headerBuilder.position = 3;
      // Taps on header content are forwarded to the host as banners.
      headerBuilder.listener = new ShopHeaderView.HeaderListener() {
                          @Override
                          public void onItemSelected(CustomContent.ContentBlock item) {
                            productPresenter.openBanner(item);
                          }

                          @Override
                          public void onImageLoaded(AppConfig.HeaderStyles.HeaderStyle style, long loadTime) {
                            // Only the HEADER_IMAGE_1 style reacts to its image load time.
                            if (style == AppConfig.HeaderStyles.HeaderStyle.HEADER_IMAGE_1) {
                              // The scroll position is reset to the top if the page is still
                              // loading or the image arrived with a loadTime below 1000; otherwise
                              // the position the user has scrolled to is kept.
                              if ((progressBar != null && progressBar.getVisibility() != View.GONE) ||
                                      loadTime < 1000) {
                                scrollView.scrollTo(0,0);
                              }
                            }
                          }
                        };
      headerBuilder.item =
          ShopUtils.getStartupData().getCustomContent().getHeaderStyleProductPageHeader();
      // The built header is not stored; constructing it is enough to attach it to its container.
      new ShopHeaderView(headerBuilder);
    }

    coordinatorLayout =
        getActivity().findViewById(R.id.fragment_coordinator_layout);
    parentLayout = view.findViewById(R.id.parent_layout);
    scrollView = view.findViewById(R.id.productpage_scroll_view);

    viewPagerContainer = view.findViewById(R.id.view_pager_container);
    viewPager = view.findViewById(R.id.view_pager);
    viewPagerDots = view.findViewById(R.id.view_pager_dots_indicator);

    shareFab = view.findViewById(R.id.share_fab);
    infoFab = view.findViewById(R.id.info_fab);
    likeFab = view.findViewById(R.id.like_fab);

    saleBadge = view.findViewById(R.id.sale_badge);
    data01Image = view.findViewById(R.id.data01_image);
    productTitle = view.findViewById(R.id.product_title);
    stockTitle = view.findViewById(R.id.stock_title);
    originalPrice = view.findViewById(R.id.original_price);
    price = view.findViewById(R.id.price);
    optionsRecyclerView = view.findViewById(R.id.product_options_recyclerview);
    addToCart = view.findViewById(R.id.add_to_cart);
    expressCheckoutContainer = view.findViewById(R.id.express_checkout_container);
    expressCheckout = view.findViewById(R.id.express_checkout);
    expressCheckoutProgressBar = view.findViewById(R.id.express_checkout_progress_bar);
    youTubePlayerView = view.findViewById(R.id.youtube_player_view);
    deliveryTimeFrameContainer = view.findViewById(R.id.deliverytimeframe_info_container);
    deliveryTimeFrameTitle = view.findViewById(R.id.deliverytimeframe_info_title);

    specificationsContainer = view.findViewById(R.id.specifications_container);
    specificationsTitle = view.findViewById(R.id.specifications_title);
    specificationsNextIcon = view.findViewById(R.id.specifications_next_icon);
    customerReviewsTitle = view.findViewById(R.id.customer_reviews_title);
    customerReviewsNextIcon = view.findViewById(R.id.customer_reviews_next_icon);

    recommendationsContainer = view.findViewById(R.id.recommendations_container);
    recommendationsTitle = view.findViewById(R.id.recommendations_title);
    recommendationsButton = view.findViewById(R.id.recommendations_button);
    recommendationsRecyclerView = view.findViewById(R.id.recommendations_recyclerview);

    errorMessage = view.findViewById(R.id.error_message);
    progressBar = view.findViewById(R.id.progress_bar);

    // All colors, fonts and adapters below use the inflater's context, so they match the theme of
    // the inflated layout.
    Context context = inflater.getContext();

    // Setup layout with proper colors
    parentLayout.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
    specificationsNextIcon.setImageResource(ShopUtils2.getTriangularRightIcon());
    customerReviewsNextIcon.setImageResource(ShopUtils2.getTriangularRightIcon());

    // Load favorite, info and share icons
    likeFab.setImageResource(ShopUtils2.getEmptyHeartIcon());
    infoFab.setImageResource(ShopUtils2.getInfoIcon());
    shareFab.setImageResource(ShopUtils2.getShareIcon());

    // Adjust the constraints of the view pager
    ConstraintSet set = new ConstraintSet();
    // The view pager's constraints are rebuilt in code and applied to its container before the
    // adapter is attached.
    CommonUtils.connectConstraints(set, viewPagerContainer,  R.id.view_pager);
    set.applyTo(viewPagerContainer);

    // Set sale label background color
    saleBadge.setBackgroundColor(AppSettings.getSaleLabelColorInt2(context));

    viewPagerDots.setSelectedColor(AppSettings.getMainColorInt2(context));

    expressCheckout.setTextColor(AppSettings.getCartButtonColorInt2(context));

    context = inflater.getContext();

    // Let the video player follow the fragment lifecycle
    getLifecycle().addObserver(youTubePlayerView);

    // Change labels
    if (AppSettings.getProductRecommendations()
        == AppConfig.ProductPage.ProductRecommendation.RELATED_PRODUCTS) {
      recommendationsTitle.setText(ShopUtils.getText(R.string.also_something_for_you));
      recommendationsButton.setText(ShopUtils.getText(R.string.see_also));
    } else if (AppSettings.getProductRecommendations()
        == AppConfig.ProductPage.ProductRecommendation.SAME_BRAND) {
      recommendationsTitle.setText(ShopUtils.getText(R.string.more_from));
      recommendationsButton.setText(ShopUtils.getText(R.string.show_all));
    }

    customerReviewsTitle.setText(ShopUtils.getText(R.string.customer_reviews));
    specificationsTitle.setText(ShopUtils.getText(R.string.specifications));

    expressCheckout.setText(
        ShopUtils.getText(R.string.product_express_checkout_button));

    // Set default
    setAddToCartState(addToCart);
    // Default button state before loading: add to cart uses the base setup, express checkout
    // depends only on the app setting, and the stock and delivery texts stay hidden until variant
    // data is known.
    setExpressCheckoutVisible(AppSettings.isExpressCheckoutEnabled());
    setStockTitleVisible(false);
    setDeliveryTimeFrameMessage(null, false);

    // Apply Fonts
    saleBadge.setTypeface(
        TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
    productTitle.setTypeface(
        TypefaceRegistry.getInstance()
            .getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));
    stockTitle.setTypeface(
        TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, context));

    CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context,originalPrice);
    CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context,price);
    CommonUtils.applyButtonTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context,addToCart);
    CommonUtils.applyButtonTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context,expressCheckout);
    CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, context,deliveryTimeFrameTitle);
    CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context,specificationsTitle);
    CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context,customerReviewsTitle);
    CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context,recommendationsTitle);
    CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, context,recommendationsButton);
    CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, context,errorMessage);

    // Tells the custom scroll view which child is the image pager.
    scrollView.setViewpagerId(R.id.view_pager);

    // The dialog is created up front and reused by createShareLink; the user can cancel it.
    loadingDialog = new TintedProgressDialog(context);
    loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    loadingDialog.setCancelable(true);

    // This fragment is passed as the callback, so a tap on an image reaches onOptionsSelected with
    // the URLs and position.
    imageAdapter =
        new ProductImagePagerAdapter(
            context, new ArrayList<>(), this);

    viewPager.setAdapter(imageAdapter);
    viewPager.setCurrentItem(0, false);
    // Only one image on each side of the current one is kept alive off screen.
    viewPager.setOffscreenPageLimit(1);

    // The dots follow the pager, so their count changes whenever the adapter gets a new URL list.
    viewPagerDots.setViewPager(viewPager);

    // The support fragment manager goes to the options adapter; the 1 is passed as given, and this
    // fragment receives the selection and filter callbacks.
    optionsAdapter =
        new ProductOptionAdapter(
            activity.getSupportFragmentManager(), new ArrayList<>(), new ArrayList<>(),
            1,this);
    optionsRecyclerView.setAdapter(optionsAdapter);
    // Removing the item animator stops change animations when selections rebind the option rows.
    optionsRecyclerView.setItemAnimator(null);
    CommonUtils.setLinearLayoutManager(
        LinearLayoutManager.VERTICAL,false, optionsRecyclerView);
    // The options list sits inside the page's scroll view, so turning off nested scrolling leaves
    // all scrolling to the outer view.
    optionsRecyclerView.setNestedScrollingEnabled(false);
    optionsRecyclerView.addItemDecoration(new ItemOffsetDecoration(
            context,
            DividerStyle.DIVIDER_3.color,
            DividerStyle.DIVIDER_3.size,
            DividerStyle.DIVIDER_3.size));

    // Related items
    recommendationAdapter =
        new RecommendationAdapter(
            context,
            new ArrayList<>(),
                RecommendationAdapter.ListType.RECOMMENDATION,
            false,
            false,
                AppSettings.getRecentlyViewedImageResizing(),
            AppSettings.getRecentlyViewedImageRatioFormatted(),
            this);
    // Recommendations scroll horizontally inside the vertical page; taps come back through
    // onMenuItemClicked and onMenuIdClicked.
    recommendationsRecyclerView.setAdapter(recommendationAdapter);
    recommendationsRecyclerView.setItemAnimator(null);
    CommonUtils.setLinearLayoutManager(
        LinearLayoutManager.HORIZONTAL,false, recommendationsRecyclerView);
    recommendationsRecyclerView.addItemDecoration(
        new ItemOffsetDecoration(
                context,
                DividerStyle.DIVIDER_2.color,
                DividerStyle.DIVIDER_2.size,
                DividerStyle.DIVIDER_2.size));

    // Setup FloatingActionButtons
    shareFab.setOnClickListener(new ReloadClickListener2(this, context));

    // Description dialog
    infoFab.setOnClickListener(new DescriptionDialogClick(this, context));

    // Wishlist button
    likeFab.setOnClickListener(new WishlistClickListener2(this));

    // Trigger cart add
    addToCart.setOnClickListener(new AddToCartWithSnackbarListener(this, context));

    // Trigger express checkout
    expressCheckout.setOnClickListener(new LoginClickListener(this, context));

    // Click to view the full specifications
    specificationsContainer.setOnClickListener(new ShowSpecsClickAlt(this));

    // Click to the list of similar products
    recommendationsButton.setOnClickListener(new RelatedItemsClickListener(this));

    // Sends the current wishlist and cart counts to the host so its badges match the toolbar's.
    productPresenter.showBadgeCounts(wishlistManager.getWishlistCount(),
        wishlistManager.getCartQuantity());
    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Clears Glide's in-memory image cache when the page is destroyed.
    Glide.get(getActivity()).clearMemory();
  }

  @Override
  public void onResume() {
    super.onResume();

    // Runs on every resume, pairing with onPause, which cancels requests; returning to the page
    // fetches the product again.
    loadProduct(activity, productId, productUrl, productEan);
  }

  /** Saves the state of the product page */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Saves the identifiers, the loaded product and the analytics flag that onCreate reads back
    // when the fragment is recreated.
    outState.putLong(KEY_PRODUCT_ID, productId);
    outState.putString(KEY_PRODUCT_URL, productUrl);
    outState.putString(KEY_PRODUCT_EAN, productEan);

    // Save the loaded product
    outState.putParcelable(KEY_LOADED_PRODUCT, loadedProduct);
    outState.putBoolean(KEY_IS_FIREBASE_ANALYTICS_VIEW_ITEM_SENT, analyticsViewItemSent);
  }

  /** Cancels running requests and closes dialogs and snackbars */
  @Override
  public void onPause() {
    // Releases everything that could call back into or float over the paused page: the loading
    // dialog, the three possible requests and the three snackbars.
    super.onPause();

    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
    if (productCall != null) {
      productCall.cancel();
    }
    if (recommendationCall != null) {
      recommendationCall.cancel();
    }
    if (orderCall != null) {
      orderCall.cancel();
    }
    if (connectionSnackbar != null) {
      connectionSnackbar.dismiss();
    }
    if (shareSnackbar != null) {
      shareSnackbar.dismiss();
    }
    if (errorSnackbar != null) {
      errorSnackbar.dismiss();
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();

    // Clears the host reference, which onAttach set; host calls after detach would throw.
    productPresenter = null;
  }

  /** Creates a purchase order for the product and opens its checkout */
  public final void addToCart(
      final Context context,
      long productId,
      int quantity,
      String variantId,
      ArrayList<CustomerProfile.Address> addresses) {
    // Despite its name, this method builds a purchase order for one product and quantity and opens
    // checkout from the response. When offline it only resets the express spinner and shows a
    // short snackbar.
    if (!ObdenorApplication.networkMonitor.isConnected()) {
      hideExpressProgress();
      connectionSnackbar =
          ShopUtils.makeStyledSnackbar(
              coordinatorLayout,
              ShopUtils.getText( R.string.snackbar_no_connection),
              Snackbar.LENGTH_SHORT);
      connectionSnackbar.show();
    } else {
      // Puts the express button into its busy state; every response path below calls
      // hideExpressProgress to restore it.
      showExpressProgress();

      // Create an order to show the checkout in the browser
      JSONObject jsonData = new JSONObject();

      // The JSONObject subclasses call put inside their initializers, so a JSONException thrown
      // there escapes their constructors and is caught below.
      try {
        // Link currently logged In user to the purchase order
        if (CheckoutPreferences.getInstance().hasCustomerIdentity(context)) {
          // The customer block is sent only if a customer identity is stored; guests send only the
          // product list.
          jsonData.put(
              "customer",
              new JSONObject() {
                {
                  // Both values are read from CheckoutPreferences with a null default.
                  put(
                      "customerid",
                      CheckoutPreferences.getInstance().getString(
                          context, "customer_id", null));
                  put(
                      "customeridentifier",
                      CheckoutPreferences.getInstance()
                          .getString(
                              context, "customer_identifier", null));
                }
              });

          // Specify billing and delivery addresses, in case the end user has checked out previously
          // and has more than one address saved.
          if (AppSettings.getShopType()
              == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
            // For one shop type the address ids are fixed strings; for the other they are looked
            // up in the passed address list.
            jsonData.put("billingaddressid", "billingaddress");

            jsonData.put(
                "deliveryaddressid",
                "deliveryaddress");
          } else if (AppSettings.getShopType()
              == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
            // If no matching address is found, the id is written as null rather than the key being
            // left out.
            CustomerProfile.Address billingAddress = AddressUtils.getBillingAddress(addresses);
            CustomerProfile.Address deliveryAddress = AddressUtils.getDeliveryAddress(addresses);

            jsonData.put(
                "billingaddressid",
                billingAddress == null ? null : billingAddress.getId());

            jsonData.put(
                "deliveryaddressid",
                deliveryAddress == null ? null : deliveryAddress.getId());
          }
        }

        // Add the products to the purchase order. Only 1 product is added, but the backend allows
        // multiple.
        JSONArray jsonArray = new JSONArray();
        // The order has exactly one line item: the product id, the quantity and, when present, the
        // variant.
        jsonArray.put(
            new JSONObject() {
              {
                put("id", productId);
                put("numberofitems", quantity);
                // A variant id that is null, empty or only whitespace is left out, so products
                // without variants send just id and count.
                if (!((variantId == null) || variantId.trim().isEmpty()))
                  put("variantid", variantId);
              }
            });
        // For example, a guest ordering 2 of product 42 with variant "7" sends
        // {"products":[{"id":42,"numberofitems":2,"variantid":"7"}]}.
        jsonData.put("products", jsonArray);

      } catch (JSONException e) {
        // Building the JSON failing is logged only; the request is still sent with whatever fields
        // were added before the failure.
        CommonUtils.logException(e);
      }

      // Create the purchase order and handle the result
      RequestBody requestBody =
          RequestBody.create(
              CommonUtils.parseMediaType(jsonData, "application/json; charset=utf-8"),
              jsonData.toString());
      // Stored in the field so onPause can cancel it.
      orderCall = ShopUtils.createDefaultApi().createPurchaseOrder(requestBody);
      // The callbacks run after the network call returns and use the context passed to this
      // method.
      orderCall.enqueue(
          new Callback<PurchaseOrder>() {
            @Override
            public void onResponse(
                Call<PurchaseOrder> call, Response<PurchaseOrder> response) {
              // Ignore if request was cancelled
              if (call.isCanceled()) return;
              SharedInstance.getInstance().log(TAG, "Success order status: " + response.isSuccessful());

              // Restored before branching, so the express button is usable again whatever the
              // outcome.
              hideExpressProgress();

              // An unsuccessful status has its error messages parsed and shown joined by ",\n".
              if (!response.isSuccessful()) {
                // Get error and handle
                ApiError error = ShopUtils.parseResponse(response);

                CommonUtils.showErrors(error, ",\n", context);
              } else {
                // A successful response with a body passes the order total and checkout URL to the
                // host, which opens the checkout.
                if (response.body() != null) {
                  // Order contains the checkout link
                  productPresenter.openCheckout(response.body().getTotalAmountInclVat(),
                      response.body().getCheckoutUrl());
                } else {
                  // A successful status with an empty body is treated as a failed order.
                  CommonUtils.showToast( R.string.creating_order_failed, context);
                }
              }
            }

            @Override
            public void onFailure(Call<PurchaseOrder> call, Throwable t) {
              // Ignore if request was cancelled
              if (call.isCanceled()) return;
              // Transport failures, such as no connection mid-request, show a closable dialog
              // instead of the toast used for an empty body.
              SharedInstance.getInstance().log(TAG, "Failed order status: " + t.getMessage());

              hideExpressProgress();

              // Show failed
              ShopUtils.buildCloseDialog(
                      context, ShopUtils.getText( R.string.creating_order_failed))
                  .show();
            }
          });
    }
  }

  /**
   * Acts only if the spinner is showing, so repeated calls are harmless; it restores the button
   * label and makes the button clickable again.
   */
  public final void hideExpressProgress() {
    if (expressCheckoutProgressBar != null && expressCheckoutProgressBar.getVisibility() != View.GONE) {
      expressCheckoutProgressBar.setVisibility(View.GONE);

      expressCheckout.setText(ShopUtils.getText( R.string.product_express_checkout_button));
      expressCheckout.setClickable(true);
    }
  }

  /**
   * Acts only if the spinner is not already visible; clearing the label and blocking clicks stops
   * a second order while one is pending.
   */
  public final void showExpressProgress() {
    if (expressCheckoutProgressBar != null && expressCheckoutProgressBar.getVisibility() != View.VISIBLE) {
      expressCheckout.setText("");
      expressCheckout.setClickable(false);

      expressCheckoutProgressBar.setVisibility(View.VISIBLE);
    }
  }

  /** Sends a share intent to other apps */
  public final void shareProduct(Context context, String url) {
    // Analytics required info
    if (loadedProduct != null) {
      // The share analytics event is sent only when a product has loaded; the share intent itself
      // is sent either way.
      Bundle bundle = CommonUtils.createBundle("content_type", "product");
      CommonUtils.putProductId(loadedProduct, bundle, "item_id");
      bundle.putString("item_name", loadedProduct.getName());

      ShopUtils2.logAnalyticsEvent(context, "share", bundle);
    }

    // A plain-text ACTION_SEND with the URL lets any app that accepts text receive it.
    Intent sendIntent = new Intent();
    sendIntent.setAction(Intent.ACTION_SEND);
    sendIntent.setType("text/plain");
    sendIntent.putExtra(Intent.EXTRA_TEXT, url);
    // NEW_TASK lets the chooser start even when the given context is not an activity.
    sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    // The chooser always asks the user to pick, even if a default app exists.
    startActivity(Intent.createChooser(sendIntent, ShopUtils.getText( R.string.share_with)));
  }

  /** Creates a short link and passes the result on to share it */
  public final void createShareLink(final Context context) {
    // Needs a loaded product; if its website URL cannot be turned into a Uri, nothing is shared.
    Uri uri = ShopUtils2.toUri(loadedProduct.getWebsiteUrl(), true);
    if (uri == null) return;

    if (AppSettings.isShareLinkAsUrlShown()) {
      // Show a share intent
      shareProduct(context, uri.toString());
    } else if (AppSettings.getDynamicLinkDomain().isEmpty()) {
      // Dynamic links need a configured domain prefix; without one only a toast explains the
      // problem.
      CommonUtils.showToast( R.string.error_fdl_domain_missing, context);
    } else {
      // Short links need the network, so offline use ends with a snackbar.
      if (!ObdenorApplication.networkMonitor.isConnected()) {
        connectionSnackbar =
            ShopUtils.makeStyledSnackbar(
                coordinatorLayout,
                ShopUtils.getText( R.string.snackbar_no_connection),
                Snackbar.LENGTH_SHORT);
        connectionSnackbar.show();
      } else {
        // Load image
        Uri imageUri = null;
        // The first image's small URL becomes the link preview image; with no images the preview
        // uses Uri.EMPTY.
        if (loadedProduct.getImages() != null && !loadedProduct.getImages().isEmpty()) {
          imageUri =
              ShopUtils2.toUri(loadedProduct.getImages().get(0).getImgUrlSmall(), true);
        }

        // Create dynamic deep link
        DynamicLink.Builder builder = FirebaseDynamicLinks.getInstance().createDynamicLink();

        // The long link points to the product's web URL under the configured domain prefix, with
        // default Android parameters and iOS parameters from AppSettings.
        builder.setLink(uri);
        builder.setDomainUriPrefix(AppSettings.getDynamicLinkDomain());

        // Android params with the package name of this app
        builder.setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build());

        // Create ios params
        builder.setIosParameters(
            new DynamicLink.IosParameters.Builder(AppSettings.getDynamicLinkIosIbi())
                .setAppStoreId(AppSettings.getDynamicLinkIosIsi())
                .build());

        // Add parameters preview (open graph)
        builder.setSocialMetaTagParameters(
            new DynamicLink.SocialMetaTagParameters.Builder()
                .setTitle(loadedProduct.getFullTitle())
                .setDescription(loadedProduct.getShortDescription())
                .setImageUrl(imageUri == null ? Uri.EMPTY : imageUri)
                .build());

        // Open a dialog
        final DynamicLink dynamicLink = builder.buildDynamicLink();
        // The long link built above is then shortened through a second builder; the loading dialog
        // covers the wait, and ShortLinkCompleteListener4 gets this fragment, the context and the
        // long link for the result.
        String waitTitle = ShopUtils.getText( R.string.please_wait);
        String waitMessage = ShopUtils.getText( R.string.creating_short_link);

        // The dialog is shown only if it exists and is not already showing, so repeated taps do
        // not stack it.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
          loadingDialog.setTitle(waitTitle);
          loadingDialog.setMessage(waitMessage);
          loadingDialog.show();
        }

        // Create a short link
        FirebaseDynamicLinks.getInstance()
            .createDynamicLink()
            .setLongLink(dynamicLink.getUri())
            .buildShortDynamicLink()
            .addOnCompleteListener(new ShortLinkCompleteListener4(this, context, dynamicLink));
      }
    }
  }

  /** Loads the product by id, url or EAN */
  public final void loadProduct(final Context context, Long productId, String productUrl, String productEan) {
    // Offline, no request is made; an indefinite snackbar offers a retry whose listener receives
    // the same four arguments.
    if (!ObdenorApplication.networkMonitor.isConnected()) {
      Snackbar snackbar =
              ShopUtils.makeStyledSnackbar(
                      coordinatorLayout,
                      ShopUtils.getText( R.string.snackbar_no_connection),
                      Snackbar.LENGTH_INDEFINITE);
      snackbar.setAction(ShopUtils.getText( R.string.snackbar_retry),
              new VariantPickerClickB(
                      this, context, productId, productUrl, productEan));
      // Stored so onPause dismisses it; the snackbar stays until dismissed or the page pauses.
      connectionSnackbar = snackbar;
      snackbar.show();
    } else {
      // Show loading indicator
      if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
        // Hides the content and any old error while the progress bar shows; the visibility check
        // skips this if loading is already shown.
        scrollView.setVisibility(View.INVISIBLE);
        errorMessage.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
      }

      // The local variable shadows the field; the field is assigned below, once a call exists.
      Call<Product2> productCall;

      // The id has priority, then the URL, then the EAN. For example, id 0 with URL "a" and EAN
      // "b" loads by URL, because 0 counts as no id.
      ApiService api = ShopUtils.createDefaultApi();

      if (productId != null && productId > 0) {
        productCall = api.getProduct(productId);
      } else if (productUrl != null) {
        productCall = api.getProductByUrl(productUrl);
      } else if (productEan != null) {
        productCall = api.getProductByEan(productEan);
      } else {
        // If no product to load, then show an error
        hideProgressBar(ProductPageFragment7.this);
        // With no identifier at all, the error screen shows the default text and a retry that will
        // hit the same case again.
        showLoadError(context, productId, productUrl, productEan,null);
        return;
      }

      // Published to the field only after a request exists, so onPause cancels the live call.
      this.productCall = productCall;

      // Both callbacks first hide the progress bar, then show either the product or the error
      // screen.
      productCall.enqueue(
          new Callback<Product2>() {
            @Override
            public void onResponse(
                Call<Product2> call, Response<Product2> response) {
              // Ignore if request was cancelled
              if (call.isCanceled()) return;
              SharedInstance.getInstance().log(TAG, "Success product status: " + response.isSuccessful());

              // The static helper takes the fragment explicitly, since this code runs inside an
              // anonymous callback.
              hideProgressBar(ProductPageFragment7.this);

              if (!response.isSuccessful()) {
                // Get error and handle
                ApiError error = ShopUtils.parseResponse(response);

                // Error responses show the server's messages instead of the default text.
                showLoadError(context, productId, productUrl, productEan,error.getErrorMessage());
              } else {
                if (response.body() != null) {
                  // The product is stored before anything else, because updateViews and later
                  // option callbacks read the field.
                  loadedProduct = response.body();

                  // Log view_item
                  if (!analyticsViewItemSent) {
                    // Logged at most once per page instance, including across saved state, because
                    // the flag is saved too.
                    Bundle bundle = CommonUtils.createBundle("content_type", "product");
                    CommonUtils.putProductId(loadedProduct, bundle, "item_id");
                    bundle.putString("item_name", loadedProduct.getName());
                    bundle.putString(
                        "item_brand", String.valueOf(loadedProduct.getBrandId()));
                    bundle.putString(
                        "item_brand_name", loadedProduct.getBrand());
                    // Only one category is reported; it is chosen by getRandomProductCategory and
                    // may be absent.
                    Product2.ProductCategory productCategory = loadedProduct.getRandomProductCategory();
                    if (productCategory != null) {
                      bundle.putString(
                          "item_category_name", productCategory.getName());
                    }

                    ShopUtils2.logAnalyticsEvent(context, "view_item", bundle);
                    analyticsViewItemSent = true;
                  }

                  // Save recently viewed product in the local database
                  if (AppSettings.getRecentlyViewedStyle()
                      != AppConfig.HomepageConfig.RecentlyViewedStyle.RECENTLY_VIEWED_1) {
                    // Recently viewed products are saved locally for every style except
                    // RECENTLY_VIEWED_1.
                    wishlistManager.addRecentlyViewed(loadedProduct);
                  }

                  // Update the views
                  updateViews(context, loadedProduct, productEan != null);
                } else {
                  // A successful status with an empty body is handled like a failed load.
                  showLoadError(context, productId, productUrl, productEan,null);
                }
              }
            }

            @Override
            public void onFailure(Call<Product2> call, Throwable t) {
              // Ignore if request was cancelled
              if (call.isCanceled()) return;
              SharedInstance.getInstance().log(TAG, "Failed product status: " + t.getMessage());

              hideProgressBar(ProductPageFragment7.this);

              // Network failures always show the default error text.
              showLoadError(context, productId, productUrl, productEan,null);
            }
          });
    }
  }

  /** Updates all views with the retrieved data from the backend */
  private void updateViews(
      final Context context, final Product2 product, final boolean searchedByEan) {
    // Title
    if (AppSettings.getNavigationTopBarProductPage()
        == AppConfig.NavigationStyle.NavigationTopBarOption.TOPBAR_20
        || AppSettings.getNavigationTopBarProductPage()
        == AppConfig.NavigationStyle.NavigationTopBarOption.TOPBAR_21
        || AppSettings.getNavigationTopBarProductPage() ==
        AppConfig.NavigationStyle.NavigationTopBarOption.TOPBAR_28_DUPLICATE_OF_TOPBAR_21) {
      // Three top-bar styles show only the brand as the title; all others show the full title,
      // with the name as alternate.
      productPageHelper.setTitle(product.getBrand());
    } else {
      productPageHelper.setTitleWithAlternate(
          product.getFullTitle(), product.getName());
    }

    // Subtitle and sale label
    productPageHelper.setSubtitle(product.getBrand());
    // The sale label needs both the setting and product.isSale(15.0) to be true; setSaleBadge then
    // decides its content.
    saleBadge.setVisibility(
        AppSettings.isProductShowSaleLabel() && product.isSale(15.0)
            ? View.VISIBLE
            : View.GONE);
    CommonUtils.setSaleBadge(product, saleBadge);
    // A null full title becomes an empty string, so no old title stays on screen.
    productTitle.setText(
        product.getFullTitle() == null ? "" : product.getFullTitle());

    // These are product-level prices; once a variant is chosen, onVariantChanged replaces them.
    setPrices(product.getOriginalPriceRespectVat(), product.getPriceRespectVat());

    // The delivery text depends on whether any variant has stock.
    updateDeliveryInfo(product.getDeliveryTimeFrame(), product.getVariants());

    // Create a list from only the image URLs
    ArrayList<String> productImageUrls = getImageUrls(product.getImages());

    // Initialize the image adapter again
    imageAdapter.setImageUrls(productImageUrls);
    // Select the first item again
    viewPager.setCurrentItem(0, false);

    // Set rating
    float rating = product.getAverageRating();
    ratingBar.setRating(rating);

    //
    // Set button state (Enabled / Disabled)
    //
    updateButtonState(addToCart, product);

    // Show express checkout if enabled
    setExpressCheckoutVisible(!ShopUtils2.isOutOfStock(product.getVariants(), true)
        && AppSettings.isExpressCheckoutEnabled());

    //
    // Set the stock text
    //
    updateStockStatus(product.getVariants());

    //
    // Show selectable product options if there are any
    //
    if (product.getOptions() == null
        || product.getOptions().isEmpty()
        || product.getVariants() == null
        || product.getVariants().isEmpty()) {
      // Without options or without variants, the adapter is cleared and the option list hidden.
      optionsAdapter.setData(null, null);
      optionsRecyclerView.setVisibility(View.GONE);
    } else {
      // The selected option values are taken from the adapter's current state, so a reload can
      // keep an earlier selection.
      ArrayList<Product2.ProductOption> optionValues =
          CommonUtils.getSelectedOptionValues(product, optionsAdapter, product.getOptions());

      // When a single-value attribute exists and single-variant dropdowns are turned off, the list
      // is hidden if only single values remain, and a selection is always made: the EAN variant if
      // found, otherwise the first variant.
      if (ShopUtils2.hasSingleValueAttribute(optionValues, product.getVariants()) &&
          !AppSettings.isShowDropdownForSingleVariant2()) {
        // The list is hidden only when every option has a single value; it stays visible
        // otherwise.
        optionsRecyclerView.setVisibility(
            ShopUtils2.isSingleValueOnly(product.getOptions(), product.getVariants())
                ? View.GONE
                : View.VISIBLE);

        // Select the variant group
        if (searchedByEan) {
          // Preselect EAN variant
          ArrayList<String> selectedValueIds =
              ShopUtils2.getOptionIdsByEan(product.getVariants(), productEan);

          // The EAN is matched against the variants; null means no variant carries it.
          if (selectedValueIds != null) {
            optionsAdapter.updateSelection(selectedValueIds);
          } else {
            // Default to the first variant
            CommonUtils.setupOptions(product, product.getOptions(), optionsAdapter);
          }
        } else {
          // Default to the first variant
          CommonUtils.setupOptions(product, product.getOptions(), optionsAdapter);
        }
      } else {
        // Here the list is always visible, and a selection is preselected only from a matching
        // EAN; otherwise the user chooses.
        optionsRecyclerView.setVisibility(View.VISIBLE);

        // Select the variant group
        if (searchedByEan) {
          // Preselect EAN variant
          ArrayList<String> selectedValueIds =
              ShopUtils2.getOptionIdsByEan(product.getVariants(), productEan);

          // Without an EAN match nothing is preselected in this branch.
          if (selectedValueIds != null) {
            optionsAdapter.updateSelection(selectedValueIds);
          }
        }
      }
    }

    //
    // Show info if description is not empty
    //
    if (!product.getDescriptionFormatted(context, 0, true).isEmpty()) {
      // The info button appears only when the formatted description is not empty.
      infoFab.setVisibility(View.VISIBLE);
    } else {
      infoFab.setVisibility(View.GONE);
    }

    //
    // Show liked item
    //
    if (wishlistManager.hasWishlistProduct(product.getId())) {
      // The floating heart and the toolbar heart are set together so they agree.
      likeFab.setImageResource(ShopUtils2.getLikedHeartIcon());
      productPageHelper.setHeartSelected(true);
    } else {
      likeFab.setImageResource(ShopUtils2.getEmptyHeartIcon());
      productPageHelper.setHeartSelected(false);
    }

    //
    // Show video
    //
    if (product.getExtraData() != null && product.getExtraData().getData2() != null && !product.getExtraData().getData2().trim().isEmpty()) {
      // The player shows only when getData2 is non-blank; MapReadyCallback gets the product once
      // the player is ready.
      youTubePlayerView.setVisibility(View.VISIBLE);
      youTubePlayerView.getYouTubePlayerWhenReady(new MapReadyCallback(product));
    } else {
      youTubePlayerView.setVisibility(View.GONE);
    }

    //
    // Show/hide the extra data image
    //
    if (product.getExtraData() != null && product.getExtraData().getData1() != null &&
        !CommonUtils.isExtraImageHidden(product)) {
      // The image shows when getData1 exists and isExtraImageHidden is false; it is cached as the
      // decoded resource and loaded without a fade.
      data01Image.setVisibility(View.VISIBLE);
      CommonUtils.loadExtraImage(product, Glide.with(context))
          .apply(CommonUtils.getRequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
          .into(data01Image);
    } else {
      data01Image.setVisibility(View.GONE);
    }

    //
    // Show/hide specifications
    //
    if (product.getSpecifications() == null || product.getSpecifications().isEmpty()) {
      // The specifications row is hidden when the list is null or empty, since it would open
      // nothing.
      specificationsContainer.setVisibility(View.GONE);
    } else {
      specificationsContainer.setVisibility(View.VISIBLE);
    }

    //
    // Similar products
    //
    if (CommonUtils.setReviewsTitle(ShopUtils
        .getText( R.string.reviews), new Object[]{product.getNumberOfReviews()}, customerReviewsTitle)
            == AppConfig.ProductPage.ProductRecommendation.SAME_BRAND) {
      recommendationsTitle.setText(
          String.format("%s\n%s",ShopUtils.getText( R.string.more_from),
              loadedProduct.getBrand()));
    }

    // Recommendations are hidden when turned off in settings or when the product has none; the
    // adapter is cleared too, so old items do not remain.
    if (AppSettings.getProductRecommendations() == AppConfig.ProductPage.ProductRecommendation.NONE ||
        product.getRecommendations() == null || product.getRecommendations().isEmpty()) {
      recommendationAdapter.updateItems(null);
      recommendationsContainer.setVisibility(View.GONE);
    } else {
      recommendationAdapter.updateItems(product.getRecommendations());
      recommendationsContainer.setVisibility(View.VISIBLE);
    }
  }

  /*************************************************************************************************/
  /* Helper methods                                                                                */
  /*************************************************************************************************/

  public static void hideProgressBar(ProductPageFragment7 productPageFragment) {
    // Acts only while the progress bar is visible; it then hides it and shows the content again,
    // whether the load worked or not.
    if (productPageFragment.progressBar != null && productPageFragment.progressBar.getVisibility() != View.GONE) {
      productPageFragment.progressBar.setVisibility(View.GONE);
      productPageFragment.scrollView.setVisibility(View.VISIBLE);
    }
  }

  /** Shows an error message on the screen */
  public final void showLoadError(
      final Context context, final Long productId, final String productUrl, final String productEan,
      String[] errorMessages) {
    // Replace text
    errorMessage.setText(
        errorMessages == null
            ? ShopUtils.getText( R.string.error_loading_data_text)
            : TextUtils.join(",\n", errorMessages));

    // Show error
    scrollView.setVisibility(View.INVISIBLE);
    // The error screen replaces the content by making the scroll view invisible.
    errorMessage.setVisibility(View.VISIBLE);

    // Show a snackbar
    errorSnackbar =
        ShopUtils.makeStyledSnackbar(
            coordinatorLayout,
            ShopUtils.getText( R.string.snackbar_request_cannot_be_processed),
            Snackbar.LENGTH_INDEFINITE);
    // The retry action gets the same identifiers, so retrying repeats the same lookup.
    errorSnackbar.setAction(
        ShopUtils.getText( R.string.snackbar_retry), new ProductLinkClickListener(this, context,
            productId, productUrl, productEan));
    errorSnackbar.show();
  }

  /**
   * Collects the full image URL of each image in order; null or empty input gives an empty list,
   * which empties the pager.
   */
  public final ArrayList<String> getImageUrls(ArrayList<Product2.ProductImage> imageData) {
    ArrayList<String> productImageUrls = new ArrayList<>();
    if (imageData != null && !imageData.isEmpty()) {
      for (Product2.ProductImage image : imageData) {
        productImageUrls.add(image.getImgUrl());
      }
    }
    return productImageUrls;
  }

  /**
   * Picks the in-stock or out-of-stock delivery text from the variants' stock counts.
   */
  public final void updateDeliveryInfo(Product2.DeliveryTimeFrame timeFrame, ArrayList<Product2.ProductVariant> variants) {
    // Missing time frame or variants hide the delivery row.
    if (timeFrame == null || variants == null) {
      setDeliveryTimeFrameMessage(null, false);
    } else {
      // Check for instock items
      for (Product2.ProductVariant variant : variants) {
        // The first variant with stock is enough. For example, stocks [0, 3] show the in-stock
        // message; [0, 0] or an empty list fall through to the out-of-stock message.
        if (variant.getInStock() > 0) {
          setDeliveryTimeFrameMessage(timeFrame, true);
          return;
        }
      }

      setDeliveryTimeFrameMessage(timeFrame, false);
    }
  }

  /**
   * The row is shown only if the message for the given stock state is non-blank; otherwise it is
   * hidden, so a missing message never leaves old text on screen.
   */
  public final void setDeliveryTimeFrameMessage(Product2.DeliveryTimeFrame timeFrame, boolean isInstock) {
    if (isInstock && timeFrame != null && timeFrame.getInStockMessage() != null && !timeFrame.getInStockMessage().trim().isEmpty()) {
      deliveryTimeFrameTitle.setText(timeFrame.getInStockMessage());
      deliveryTimeFrameContainer.setVisibility(View.VISIBLE);
    } else if (!isInstock && timeFrame != null && timeFrame.getOutOfStockMessage() != null && !timeFrame.getOutOfStockMessage().trim().isEmpty()) {
      deliveryTimeFrameTitle.setText(timeFrame.getOutOfStockMessage());
      deliveryTimeFrameContainer.setVisibility(View.VISIBLE);
    } else {
      deliveryTimeFrameContainer.setVisibility(View.GONE);
    }
  }

  /**
   * The text and color are always set; the visible flag decides only whether the label shows.
   */
  public final void setStockText(String message, int color, boolean visible) {
    stockTitle.setText(message);
    stockTitle.setTextColor(color);
    stockTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /**
   * An original price of 0 hides the struck-out price. For example, setPrices(0, 0) for no variant
   * hides it and shows the formatted zero as the price.
   */
  public final void setPrices(double originalPrice, double price) {
    // Show original price
    if (originalPrice != 0) {
      this.originalPrice.setVisibility(View.VISIBLE);
      this.originalPrice.setText(ShopUtils.formatPrice(originalPrice));
    } else {
      this.originalPrice.setVisibility(View.GONE);
    }

    // Show sale price
    this.price.setText(ShopUtils.formatPrice(price));
  }

  /**
   * Resets the busy state first, so a hidden or reshown container never keeps a spinner or an
   * empty label.
   */
  public final void setExpressCheckoutVisible(boolean visible) {
    hideExpressProgress();

    expressCheckoutContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /**
   * Status ladder: the first check passes when stock exists, the second also when backorder is
   * allowed; if neither passes, the not-in-stock label shows only when
   * AppSettings.isAddCompanyNameToDeliveryAddress2() is true, otherwise the label is hidden.
   */
  public final void updateStockStatus(ArrayList<Product2.ProductVariant> variants) {
    // In stock and backorder use the green color and follow the stock-shown setting; the
    // not-in-stock label ignores that setting and is always visible.
    if (!ShopUtils2.isOutOfStock(variants, false)) {
      // In stock
      setStockText(ShopUtils.getText( R.string.in_stock), getResources()
          .getColor(R.color.colorGreenStock), AppSettings.isStockShown());
    } else if (!ShopUtils2.isOutOfStock(variants, true)) {
      // Backorder
      setStockText(ShopUtils.getText( R.string.backorder), getResources()
          .getColor(R.color.colorGreenStock), AppSettings.isStockShown());
    } else if (AppSettings.isAddCompanyNameToDeliveryAddress2()) {
      // Not in stock
      setStockText(ShopUtils.getText(R.string.not_in_stock),
          getResources().getColor(R.color.colorRedStock), true);
    } else {
      setStockTitleVisible(false);
    }
  }

  public final void setStockTitleVisible(boolean visible) {
    stockTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /**
   * The toolbar actions are passed straight to the host activity, which handles the navigation.
   */
  @Override
  public void onShareClick() {
    productPresenter.openSearch();
  }

  @Override
  public void onWishlistClick() {
    productPresenter.openWishlist();
  }

  /**
   * Returns true when the given id is in the wishlist.
   */
  @Override
  public boolean isMenuVisible(long menu) {
    return wishlistManager.hasWishlistProduct(menu);
  }

  @Override
  public void onCartClick() {
    productPresenter.openCart();
  }

  @Override
  public void onBackClick() {
    productPresenter.navigateBack();
  }

  @Override
  public void onMenuClick() {
    productPresenter.openMenu();
  }

  /**
   * Toggles the tapped recommendation in the wishlist, then refreshes both the toolbar and host
   * badges from the new counts.
   */
  @Override
  public void onMenuItemClicked(Product2.RelatedProduct item, RecommendationAdapter.ListType type) {
    // Update the favorite store
    if (wishlistManager.hasWishlistProduct(item.getId())) {
      wishlistManager.removeFromWishlist(item.getId());
    } else {
      wishlistManager.addRefToWishlist(item);
    }

    productPageHelper.setBadgeCounts(wishlistManager.getWishlistCount(),
        wishlistManager.getCartQuantity());
    productPresenter.showBadgeCounts(wishlistManager.getWishlistCount(),
        wishlistManager.getCartQuantity());
  }

  /**
   * Opening a recommendation goes through the host with only its id.
   */
  @Override
  public void onMenuIdClicked(long id, RecommendationAdapter.ListType listType) {
    productPresenter.openProduct(id);
  }

  /*************************************************************************************************/
  /** OPTION CALLBACK METHODS */
  /*************************************************************************************************/

  @Override
  public void onSearchRequested(String sortOrder, String query, ArrayList<String> productBrands,
      ArrayList<String> productCategories, ArrayList<String> filterIds, boolean isOptionSelect) {
    // Acts only for selections outside option groups when the adapter has no option groups; it
    // swaps the gallery to the first matching variant's image.
    if (!isOptionSelect && !optionsAdapter.hasOptionGroups()) {
      // Set image from selected color
      ArrayList<Product2.ProductVariant> colorMatches =
          ShopUtils2.filterVariantsByOptions(optionsAdapter.products,
              productCategories);

      // The variants are filtered by the given category values; a null result leaves the images
      // unchanged.
      if (colorMatches != null) {
        // Show variant image
        Uri variantImageUri;
        // The first match's image is used if it converts to a Uri; otherwise the full product
        // gallery comes back, starting at the first image.
        if (colorMatches.get(0).getImage() != null
            && (variantImageUri = CommonUtils.getVariantImageUri(colorMatches.get(0),true)) != null) {
          // Replace images
          imageAdapter.setImageUrls(
              new ArrayList<>(Collections.singletonList(variantImageUri.toString())));
          viewPager.setCurrentItem(0, false);
        } else {
          // Show all product images
          ArrayList<String> productImageUrls = getImageUrls(loadedProduct.getImages());
          // Initialize the image adapter again
          imageAdapter.setImageUrls(productImageUrls);
          // Go to the first item again
          viewPager.setCurrentItem(0, false);
        }
      }

      // The stock label is hidden after any such change, since no single variant is confirmed.
      setStockTitleVisible(false);
    }
  }

  /**
   * Called by the options adapter whenever the selection resolves to a variant, or to none; it
   * updates the price, delivery text, images, purchase buttons and stock label.
   */
  @Override
  public void onVariantChanged(Product2.ProductVariant productVariant, boolean isOptionSelect) {
    // No matching variant: prices zero (only the price shows), no delivery text, purchase
    // disabled, express hidden, stock label hidden.
    if (productVariant == null) {
      // Update price
      setPrices(0, 0);

      // Show unavailable delivery message
      setDeliveryTimeFrameMessage(null, false);

      // Images are reset only for selections that are not option selections; option-driven changes
      // keep the current gallery.
      if (!isOptionSelect) {
        // Show all product images
        ArrayList<String> productImageUrls = getImageUrls(loadedProduct.getImages());
        // Initialize the image adapter again
        imageAdapter.setImageUrls(productImageUrls);
        // Go to the first item again
        viewPager.setCurrentItem(0, false);
      }

      // Disable the add to cart button
      setStockState(addToCart, false);

      // Disable express checkout
      setExpressCheckoutVisible(false);

      // Hide the stock status
      setStockTitleVisible(false);
    } else {
      // Update price
      setPrices(productVariant.getOriginalPriceRespectVat(),
          productVariant.getPriceRespectVat());

      // The delivery text follows this variant's stock, not that of the whole product.
      boolean isInStock = productVariant.getInStock() > 0;
      setDeliveryTimeFrameMessage(loadedProduct.getDeliveryTimeFrame(), isInStock);

      // Update image if color was selected
      if (!isOptionSelect) {
        // Same image rule as in onSearchRequested: the variant image if usable, otherwise all
        // product images, showing the first.
        Uri variantImageUri;
        if (productVariant.getImage() != null
            && (variantImageUri = CommonUtils.getVariantImageUri(productVariant,true)) != null) {

          // Replace images
          imageAdapter.setImageUrls(new ArrayList<>(Collections.singletonList(variantImageUri.toString())));
          viewPager.setCurrentItem(0, false);
        } else {
          // Show all product images
          ArrayList<String> productImageUrls = getImageUrls(loadedProduct.getImages());
          // Initialize the image adapter again
          imageAdapter.setImageUrls(productImageUrls);
          // Go to the first item again
          viewPager.setCurrentItem(0, false);
        }
      }

      // No stock and no backorder: the add-to-cart state follows the same setting that controls
      // the not-in-stock label, and express checkout is hidden.
      if (productVariant.getInStock() <= 0 && !productVariant.isBackorder()) {
        // Disable the add to cart button
        setStockState(addToCart, AppSettings.isAddCompanyNameToDeliveryAddress2());

        // Disable express checkout
        setExpressCheckoutVisible(false);

        // That label shows only when the setting is true; otherwise the label is hidden.
        if (AppSettings.isAddCompanyNameToDeliveryAddress2()) {
          setStockText(ShopUtils.getText( R.string.not_in_stock), getResources()
              .getColor(R.color.colorRedStock), true);
        } else {
          setStockTitleVisible(false);
        }
      } else {
        // Stock above 0 takes this branch; stock 0 with backorder falls to the branch below, which
        // still enables purchase with a backorder label.
        if (productVariant.getInStock() > 0) {

          // Enable the add to cart button
          setAddToCartState(addToCart);

          // Enable express checkout
          setExpressCheckoutVisible(AppSettings.isExpressCheckoutEnabled());

          // Show instock label
          int stock = productVariant.getInStock();
          int color = getResources().getColor(R.color.colorGreenStock);
          boolean visible = AppSettings.isStockShown();
          AppConfig.ProductPage.ProductStockLayout stockLayout = AppSettings.getProductStockLayout();
          // Only the PRODUCT_STOCK_5 layout shows the count; every other layout shows the plain
          // in-stock text.
          if (stockLayout == AppConfig.ProductPage.ProductStockLayout.PRODUCT_STOCK_5 && stock > 0) {
            // The format starts with "%s " for the in-stock text, and the product_stock_value
            // string is appended; the count is passed as the second argument. For example, stock 7
            // gives the in-stock text, a space, then that string filled with 7.
            setStockText(
                String.format(
                    CommonUtils.appendString(R.string.product_stock_value,
                        CommonUtils.newBuilder("%s ")),
                    ShopUtils.getText( R.string.in_stock),
                    stock),
                color,
                visible);
          } else {
            // Same color and visibility as the count version; only the text differs.
            setStockText(ShopUtils.getText(R.string.in_stock), color, visible);
          }
        } else if (productVariant.isBackorder()) {
          // Enable the add to cart button
          setAddToCartState(addToCart);

          // Show express checkout if enabled
          setExpressCheckoutVisible(AppSettings.isExpressCheckoutEnabled());

          // Show backorder label
          setStockText(ShopUtils.getText( R.string.backorder), getResources()
              .getColor(R.color.colorGreenStock), AppSettings.isStockShown());
        }
      }
    }
  }

  /** Called when options were reset; shows the product's own data again */
  @Override
  public void onFiltersCleared(String sortOrder, String query, ArrayList<String> productBrands,
      ArrayList<String> productCategories, ArrayList<String> filterIds) {
    // Restores the product-level price, delivery text, gallery, buttons and stock status after the
    // options are reset; loadedProduct must be set.
    setPrices(loadedProduct.getOriginalPriceRespectVat(), loadedProduct.getPriceRespectVat());
    updateDeliveryInfo(loadedProduct.getDeliveryTimeFrame(), loadedProduct.getVariants());

    // Show all product images
    ArrayList<String> productImageUrls = getImageUrls(loadedProduct.getImages());
    imageAdapter.setImageUrls(productImageUrls);
    viewPager.setCurrentItem(0, false);

    // Uses the same checks as updateViews, so a reset page looks as it did right after loading.
    updateButtonState(addToCart, loadedProduct);
    setExpressCheckoutVisible(!ShopUtils2.isOutOfStock(loadedProduct.getVariants(), true)
        && AppSettings.isExpressCheckoutEnabled());
    updateStockStatus(loadedProduct.getVariants());
  }

  /** Opens the image viewer at the selected image */
  @Override
  public void onOptionsSelected(ArrayList<String> imageUrls, int selectedPosition) {
    // Opens the full-screen viewer with the gallery's URLs at the tapped position.
    ImageViewerDialog dialogSelectImageFragment = ImageViewerDialog.newInstance(
        imageUrls, selectedPosition);
    // The viewer reports page changes back to this fragment through the listener.
    dialogSelectImageFragment.listener = new PageSelectListener(this);
    // The dialog fragment is added by a plain transaction under its class name as tag, with
    // commit, not show.
    getFragmentManager()
        .beginTransaction()
        .add(dialogSelectImageFragment, ImageViewerDialog.class.getSimpleName())
        .commit();
  }
}
