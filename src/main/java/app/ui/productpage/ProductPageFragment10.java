/*
 * Shows one product page. The product is resolved from the arguments or saved state and fetched
 * over Retrofit on every resume. The response fills the image pager, prices, stock line, option
 * list, HTML description, wishlist heart and recommendation strip. The option, filter and variant
 * callbacks then repaint prices, images and stock for the current selection. Express checkout
 * builds a JSON order body and hands the returned checkout URL to the host. onPause cancels every
 * pending call, snackbar and delayed task, and each callback ignores cancelled calls, so views are
 * not written after the page pauses.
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

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.RequestBody;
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
import app.purchase.model.PurchaseOrder;
import app.catalog.model2.Product2;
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
import app.font.TypefaceRegistry;
import app.network.ApiService;
import app.ui.dialog.TintedProgressDialog;
import app.ui.recycler.DividerStyle;
import app.ui.recycler.ItemOffsetDecoration;
import app.address.AddressUtils;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;

/**
 * Acts as the callback target for its own adapters, toolbar and header. Option and variant
 * changes, recommendation taps and toolbar buttons come back here, and most are forwarded to
 * productPresenter, which is the host activity cast in onAttach.
 */
public class ProductPageFragment10 extends AbstractProductFragment implements SelectionCallback, MenuListener, FilterListener, ToolbarController.ToolbarActions {

    public static final String TAG = ProductPageFragment10.class.getSimpleName();

    /**
     * Lookup keys, tried in loadProduct in this order: an id above zero, then productUrl, then
     * productEan. All three are saved in onSaveInstanceState and restored in onCreate.
     */
    public long productId;
    public String productUrl;
    public String productEan;
    /**
     * Body of the last successful response. The filter and variant callbacks read its images,
     * prices and variants without a null check, so they expect a load to have completed first.
     */
    public Product2 loadedProduct;
    /**
     * Set back to false on every successful load, before the description is rebuilt, and carried
     * across recreation through the saved state.
     */
    public boolean isDescriptionExpanded = false;

    /**
     * Local store for the wishlist, the cart quantity and recently viewed products. Its counts
     * feed both the toolbar badges and the host's badges.
     */
    public CartAdapter wishlist;

    /**
     * Activity captured in onAttach. It is the context passed to loadProduct from onResume, and
     * its support fragment manager is handed to the options adapter.
     */
    public FragmentActivity hostActivity;

    public ToolbarController toolbarController;

    /**
     * Pending calls are kept in fields so onPause can cancel them. Each callback returns early
     * once its call is cancelled.
     */
    public Call<Product2> productCall;
    public Call<CustomerProfile> relatedCall;
    public Call<PurchaseOrder> checkoutCall;

    public CoordinatorLayout coordinatorLayout;
    /**
     * Kept in fields so onPause can dismiss them. connectionSnackbar is used in the offline states
     * and requestErrorSnackbar after a failed load.
     */
    public Snackbar connectionSnackbar, secondarySnackbar, requestErrorSnackbar;

    public RelativeLayout parentLayout;
    public ScrollView scrollView;
    public ConstraintLayout viewPagerContainer;
    public ViewPager viewPager;
    public PageIndicatorView viewPagerDotsIndicator;
    public TextView saleBadge, productTitle, stockTitle, originalPrice, price;
    public ImageView extraDataImage;
    public RecyclerView optionsRecyclerView;
    public Button addToCart;
    public FrameLayout expressCheckoutContainer;
    public Button expressCheckout;
    public ProgressBar expressCheckoutProgressBar;
    public WebView descriptionWebView;
    public TextView readMoreTitle;
    public FrameLayout likeIconContainer;
    public ImageView likeIcon;
    public TextView customerReviewsTitle;
    public ImageView customerReviewsNextIcon;
    public LinearLayout recommendationsContainer;
    public TextView recommendationsTitle;
    public TextView recommendationsButton;
    public RecyclerView recommendationsRecyclerView;
    public TextView errorMessage;
    public ProgressBar progressBar;

    public ProductImagePagerAdapter imagePagerAdapter;
    public ProductOptionAdapter optionsAdapter;
    public RecommendationAdapter recommendationsAdapter;
    public TintedProgressDialog progressDialog;

    /**
     * Time at which the description load started, written just before the web view poller is
     * posted.
     */
    public long descriptionToggleTime;
    /**
     * Null until the first product whose description needs the delayed poller, which is why
     * onPause null-checks it.
     */
    public Handler handler;
    /**
     * Guards the view-item analytics event so it is logged once per fragment. It survives
     * recreation through the saved state and is not reset by the reload that every onResume
     * starts.
     */
    public boolean isFirebaseAnalyticsViewItemSent = false;

    /**
     * Casts the host to FilterView up front so later code can call productPresenter directly. A
     * host that does not implement it is recorded with Crashlytics, and a new ClassCastException
     * naming the host is thrown, which stops the attach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = getActivity();
        try {
            productPresenter = (FilterView) getActivity();
        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(getActivity().toString() + " must implement " + FilterView.class.getSimpleName());
        }
    }

    /**
     * Saved state takes precedence over the arguments, so after recreation the restored keys, the
     * last product and both flags are used. On a fresh start the arguments must exist. getLong
     * yields 0 when productId is absent, and loadProduct treats 0 as having no id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            productId = savedInstanceState.getLong("productId");
            productUrl = savedInstanceState.getString("productUrl", null);
            productEan = savedInstanceState.getString("productEAN", null);
            loadedProduct = savedInstanceState.getParcelable("loadedProduct");
            isDescriptionExpanded = savedInstanceState.getBoolean("isDescriptionExpanded", false);
            isFirebaseAnalyticsViewItemSent = savedInstanceState.getBoolean("isFirebaseAnalyticsViewItemSent", false);
        } else {
            if (getArguments() != null) {
                productId = getArguments().getLong("productId");
                productUrl = getArguments().getString("productUrl", null);
                productEan = getArguments().getString("productEAN", null);
            } else {
                throw new IllegalArgumentException("getArguments() == null");
            }
        }
    }

    /**
     * Inflates and styles the page and installs empty adapters; nothing product-specific is shown
     * until loadProduct runs. The store is created before the toolbar because the toolbar builder
     * reads its wishlist and cart counts.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        productPresenter.showEmptyState();

        View view = inflater.inflate(R.layout.fragment_productpage_6, container, false);

        wishlist = new CartAdapter(inflater.getContext());

        // The toolbar receives the container, the page's scroll view, the top bar style from
        // settings, the current badge counts, this fragment as its action handler, and separate
        // listeners for share and favorite.
        ToolbarController.Builder toolbarBuilder = new ToolbarController.Builder();
        toolbarBuilder.toolbarContainer = (ViewGroup) view.findViewById(R.id.toolbar_container);
        toolbarBuilder.scrollView = (ViewGroup) view.findViewById(R.id.productpage_scroll_view);
        toolbarBuilder.inflater = inflater;
        toolbarBuilder.context = inflater.getContext();
        toolbarBuilder.style = AppSettings.getNavigationTopBarProductPage();
        toolbarBuilder.mode = 6;
        toolbarBuilder.wishlistCount = wishlist.getWishlistCount();
        toolbarBuilder.cartCount = wishlist.getCartQuantity();
        toolbarBuilder.actions = this;
        toolbarBuilder.actionListener = new ShareLinkCallback(this, inflater);
        toolbarBuilder.favoriteListener = new WishlistToggleCallback(this);
        toolbarController = new ToolbarController(toolbarBuilder);

        // The header is built only when a header style is configured. The constructed instance is
        // not stored in a field.
        if (AppSettings.getProductPageHeaderStyle() != null) {
            ShopHeaderView.HeaderBuilder headerBuilder = new ShopHeaderView.HeaderBuilder();
            headerBuilder.container = (ViewGroup) view.findViewById(R.id.page_header_container);
            headerBuilder.inflater = inflater;
            headerBuilder.context = inflater.getContext();
            headerBuilder.headerType = AppSettings.getProductPageHeaderStyle();
            headerBuilder.position = 3;
            headerBuilder.listener = new ShopHeaderView.HeaderListener() {
                @Override
                public void onItemSelected(CustomContent.ContentBlock contentBlock) {
                    productPresenter.openBanner(contentBlock);
                }

                @Override
                public void onImageLoaded(AppConfig.HeaderStyles.HeaderStyle headerStyle, long loadTimeInMillis) {
                    // Applies only to the first image header style. The page jumps back to the top
                    // while the product is still loading, or when the image loaded quickly. For
                    // example, a load time of 800 ms scrolls up. A load time of 1500 ms after the
                    // progress bar is gone leaves the scroll position alone.
                    if (headerStyle == AppConfig.HeaderStyles.HeaderStyle.HEADER_IMAGE_1) {
                        if ((progressBar != null && progressBar.getVisibility() != View.GONE) || loadTimeInMillis < 1000) {
                            scrollView.scrollTo(0, 0);
                        }
                    }
                }
            };
            headerBuilder.item = ShopUtils.getStartupData().getCustomContent().getHeaderStyleProductPageHeader();
            new ShopHeaderView(headerBuilder);
        }

        // Snackbars anchor to the activity's coordinator layout rather than to this fragment's
        // view, so the lookup goes through getActivity().
        CoordinatorLayout coordinatorLayoutParent = getActivity().findViewById(R.id.fragment_coordinator_layout);
        coordinatorLayout = coordinatorLayoutParent;

        parentLayout = view.findViewById(R.id.parent_layout);
        scrollView = view.findViewById(R.id.productpage_scroll_view);
        viewPagerContainer = view.findViewById(R.id.view_pager_container);
        viewPager = view.findViewById(R.id.view_pager);
        viewPagerDotsIndicator = view.findViewById(R.id.view_pager_dots_indicator);
        saleBadge = view.findViewById(R.id.sale_badge);
        extraDataImage = view.findViewById(R.id.data01_image);
        productTitle = view.findViewById(R.id.product_title);
        stockTitle = view.findViewById(R.id.stock_title);
        originalPrice = view.findViewById(R.id.original_price);
        price = view.findViewById(R.id.price);
        optionsRecyclerView = view.findViewById(R.id.product_options_recyclerview);
        addToCart = view.findViewById(R.id.add_to_cart);
        expressCheckoutContainer = view.findViewById(R.id.express_checkout_container);
        expressCheckout = view.findViewById(R.id.express_checkout);
        expressCheckoutProgressBar = view.findViewById(R.id.express_checkout_progress_bar);
        descriptionWebView = view.findViewById(R.id.description_web_view);
        readMoreTitle = view.findViewById(R.id.read_more_title);
        likeIconContainer = view.findViewById(R.id.like_icon_container);
        likeIcon = view.findViewById(R.id.like_icon);
        customerReviewsTitle = view.findViewById(R.id.customer_reviews_title);
        customerReviewsNextIcon = view.findViewById(R.id.customer_reviews_next_icon);
        recommendationsContainer = view.findViewById(R.id.recommendations_container);
        recommendationsTitle = view.findViewById(R.id.recommendations_title);
        recommendationsButton = view.findViewById(R.id.recommendations_button);
        recommendationsRecyclerView = view.findViewById(R.id.recommendations_recyclerview);
        errorMessage = view.findViewById(R.id.error_message);
        progressBar = view.findViewById(R.id.progress_bar);

        Context context = inflater.getContext();

        // background
        int windowBackground = AppSettings.getBackgroundColorInt2(context);
        parentLayout.setBackgroundColor(windowBackground);

        // icons
        customerReviewsNextIcon.setImageResource(ShopUtils2.getTriangularRightIcon());
        likeIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());

        // view pager constraints
        ConstraintSet constraintSet = new ConstraintSet();
        // The pager's constraints are connected inside its container, and applyTo must follow for
        // the set to take effect.
        CommonUtils.connectConstraints(constraintSet, viewPagerContainer, R.id.view_pager);
        constraintSet.applyTo(viewPagerContainer);

        // colors
        saleBadge.setBackgroundColor(AppSettings.getSaleLabelColorInt2(context));
        viewPagerDotsIndicator.setSelectedColor(AppSettings.getMainColorInt2(context));
        expressCheckout.setTextColor(AppSettings.getCartButtonColorInt2(context));

        // texts
        Context context2 = inflater.getContext();
        // Titles follow the configured recommendation source. For any other value, including NONE,
        // the layout's own texts remain. For SAME_BRAND the title is replaced after loading with
        // one that includes the brand.
        if (AppSettings.getProductRecommendations() == AppConfig.ProductPage.ProductRecommendation.RELATED_PRODUCTS) {
            recommendationsTitle.setText(ShopUtils.getText(R.string.also_something_for_you));
            recommendationsButton.setText(ShopUtils.getText(R.string.see_also));
        } else if (AppSettings.getProductRecommendations() == AppConfig.ProductPage.ProductRecommendation.SAME_BRAND) {
            recommendationsTitle.setText(ShopUtils.getText(R.string.more_from));
            recommendationsButton.setText(ShopUtils.getText(R.string.show_all));
        }
        readMoreTitle.setText(ShopUtils.getText(R.string.read_more));
        customerReviewsTitle.setText(ShopUtils.getText(R.string.customer_reviews));
        expressCheckout.setText(ShopUtils.getText(R.string.product_express_checkout_button));
        // Initial states before any product is known: add-to-cart in its normal state, express
        // checkout according to the setting, and the stock text hidden. loadProduct recomputes all
        // three.
        setAddToCartState(addToCart);
        setExpressCheckoutVisible(AppSettings.isExpressCheckoutEnabled());
        setStockTitleVisible(false);

        // fonts
        saleBadge.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context2));
        productTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context2));
        stockTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, context2));
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, context2, originalPrice);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context2, price);
        CommonUtils.applyButtonTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context2, addToCart);
        CommonUtils.applyButtonTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context2, expressCheckout);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context2, readMoreTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context2, customerReviewsTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context2, recommendationsTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, context2, recommendationsButton);
        // The progress dialog uses the regular typeface and is cancelable. onPause dismisses it if
        // it is still showing.
        progressDialog = CommonUtils.createProgressDialog(TypefaceRegistry.FontWeight.REGULAR, context2, errorMessage, context2);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);

        // Every adapter starts empty and is filled by loadProduct. The offscreen limit of 1 keeps
        // one page on each side of the current pager page alive.
        imagePagerAdapter = new ProductImagePagerAdapter(context2, new ArrayList<String>(), this);
        viewPager.setAdapter(imagePagerAdapter);
        viewPager.setCurrentItem(0, false);
        viewPager.setOffscreenPageLimit(1);
        viewPagerDotsIndicator.setViewPager(viewPager);

        // The options adapter gets this fragment as its callback target. Item animations are off,
        // and nested scrolling is disabled so scrolling is left to the outer scroll view.
        optionsAdapter = new ProductOptionAdapter(hostActivity.getSupportFragmentManager(), new ArrayList<>(), new ArrayList<>(), 1, this);
        optionsRecyclerView.setAdapter(optionsAdapter);
        optionsRecyclerView.setItemAnimator(null);
        CommonUtils.setLinearLayoutManager(1, false, optionsRecyclerView);
        optionsRecyclerView.setNestedScrollingEnabled(false);
        optionsRecyclerView.addItemDecoration(new ItemOffsetDecoration(context2, DividerStyle.DIVIDER_3.color, DividerStyle.DIVIDER_3.size, DividerStyle.DIVIDER_3.size));

        recommendationsAdapter = new RecommendationAdapter(context2, new ArrayList<>(), RecommendationAdapter.ListType.RECOMMENDATION, false, false, AppSettings.getRecentlyViewedImageResizing(), AppSettings.getRecentlyViewedImageRatioFormatted(), this);
        recommendationsRecyclerView.setAdapter(recommendationsAdapter);
        recommendationsRecyclerView.setItemAnimator(null);
        CommonUtils.setLinearLayoutManager(0, false, recommendationsRecyclerView);
        recommendationsRecyclerView.addItemDecoration(new ItemOffsetDecoration(context2, DividerStyle.DIVIDER_2.color, DividerStyle.DIVIDER_2.size, DividerStyle.DIVIDER_2.size));

        // click actions
        addToCart.setOnClickListener(new AddToCartClickAlt(this, context2));
        expressCheckout.setOnClickListener(new RelatedLoginClickListener(this, context2));
        readMoreTitle.setOnClickListener(new DescriptionToggleClick(this, context2));
        likeIconContainer.setOnClickListener(new FavoriteToggleClickListener(this));
        recommendationsButton.setOnClickListener(new RelatedClick(this));

        // favorites state
        productPresenter.showBadgeCounts(wishlist.getWishlistCount(), wishlist.getCartQuantity());

        return view;
    }

    /**
     * Reloads on every resume, even when a product was restored from saved state, so the page is
     * refreshed each time it returns. The analytics flag keeps the view event from repeating. The
     * long field is boxed into the Long parameter.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadProduct(hostActivity, productId, productUrl, productEan);
    }

    /**
     * Tears down everything asynchronous this page started. Cancelled calls make their callbacks
     * return early, and clearing the handler drops the pending description poll, so views are not
     * written while paused. The next onResume starts a fresh load.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (productCall != null) {
            productCall.cancel();
        }
        if (relatedCall != null) {
            relatedCall.cancel();
        }
        if (checkoutCall != null) {
            checkoutCall.cancel();
        }
        if (connectionSnackbar != null) {
            connectionSnackbar.dismiss();
        }
        if (secondarySnackbar != null) {
            secondarySnackbar.dismiss();
        }
        if (requestErrorSnackbar != null) {
            requestErrorSnackbar.dismiss();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach. In the normal lifecycle order, onPause has already cancelled the
        // pending calls by this point.
        productPresenter = null;
    }

    /**
     * Writes the same keys that onCreate reads back, including the whole loaded product as a
     * Parcelable and both flags.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong("productId", productId);
        outState.putString("productUrl", productUrl);
        outState.putString("productEAN", productEan);
        outState.putParcelable("loadedProduct", loadedProduct);
        outState.putBoolean("isDescriptionExpanded", isDescriptionExpanded);
        outState.putBoolean("isFirebaseAnalyticsViewItemSent", isFirebaseAnalyticsViewItemSent);
    }

    /**
     * Answers with wishlist membership of the given product id.
     */
    @Override
    public boolean isMenuVisible(long productId) {
        return wishlist.hasWishlistProduct(productId);
    }

    @Override
    public void onMenuClick() {
        productPresenter.openMenu();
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
    public void onBackClick() {
        productPresenter.navigateBack();
    }

    @Override
    public void onShareClick() {
        productPresenter.openSearch();
    }

    /**
     * Toggles a recommended product in the wishlist: an id already present is removed, otherwise
     * the related-product data is added. The toolbar badges and the host badges are both refreshed
     * afterwards so the two sets of counts match.
     */
    @Override
    public void onMenuItemClicked(Product2.RelatedProduct product, RecommendationAdapter.ListType listType) {
        if (wishlist.hasWishlistProduct(product.getId())) {
            // remove product
            wishlist.removeFromWishlist(product.getId());
        } else {
            // add to wishlist
            wishlist.addRefToWishlist(product);
        }
        toolbarController.setBadgeCounts(wishlist.getWishlistCount(), wishlist.getCartQuantity());
        productPresenter.showBadgeCounts(wishlist.getWishlistCount(), wishlist.getCartQuantity());
    }

    /**
     * Fetches one product and paints the whole page. Offline, it shows a retry snackbar and sends
     * no request. Online, it reveals the spinner, picks an endpoint and enqueues the call. The
     * callback then fills every section, or shows the error screen on an API error, a null body or
     * a network failure. Both retry snackbars are built with the same keys that were passed in.
     */
    public final void loadProduct(final Context context, final Long productId, final String productUrl, final String productEan) {
        // The connectivity check uses the application's network monitor, so the offline branch is
        // taken before any request object is created.
        if (ObdenorApplication.networkMonitor.isConnected()) {
            // The spinner is shown only when it is not already visible, so a retry during a load
            // leaves the screen as it is. The content is made invisible rather than gone, which
            // keeps its layout.
            if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
                scrollView.setVisibility(View.INVISIBLE);
                errorMessage.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            ApiService api = ShopUtils.createDefaultApi();
            // Key priority: a positive id, then the URL, then the EAN. For example, an id of 0
            // with both URL and EAN set uses the URL endpoint. A null id with only an EAN set uses
            // the EAN endpoint.
            if (productId != null && productId > 0) {
                productCall = api.getProduct(productId);
            } else if (productUrl != null) {
                productCall = api.getProductByUrl(productUrl);
            } else if (productEan != null) {
                productCall = api.getProductByEan(productEan);
            } else {
                // With no usable key there is nothing to request, so the error screen is shown at
                // once and productCall keeps its previous value.
                hideProgress();
                showLoadError(context, productId, productUrl, productEan, null);
                return;
            }
            productCall.enqueue(new Callback<Product2>() {
                @Override
                public void onResponse(Call<Product2> call, Response<Product2> response) {
                    // Returns without touching any view once the call has been cancelled, which
                    // onPause does for every pending call.
                    if (call.isCanceled()) {
                        return;
                    }
                    SharedInstance logger = SharedInstance.getInstance();
                    // An unsuccessful status is parsed into an ApiError, and its messages are
                    // shown on the error screen. The shared instance is passed to CommonUtils as
                    // its logger.
                    if (!CommonUtils.isResponseSuccessful(response, logger)) {
                        hideProgress();
                        ApiError apiError = ShopUtils.parseResponse(response);
                        showLoadError(context, productId, productUrl, productEan, apiError.getErrorMessage());
                        return;
                    }
                    if (response.body() != null) {
                        loadedProduct = response.body();

                        // The view-item event is sent once. The brand id goes into ITEM_BRAND as a
                        // string, the brand name goes into a custom key, and the category name is
                        // added only when a category is returned.
                        if (!isFirebaseAnalyticsViewItemSent) {
                            Bundle bundle = CommonUtils.createBundle(FirebaseAnalytics.Param.CONTENT_TYPE, "product");
                            CommonUtils.putProductId(loadedProduct, bundle, "item_id");
                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, loadedProduct.getName());
                            bundle.putString(FirebaseAnalytics.Param.ITEM_BRAND, String.valueOf(loadedProduct.getBrandId()));
                            bundle.putString("item_brand_name", loadedProduct.getBrand());
                            Product2.ProductCategory productCategory = loadedProduct.getRandomProductCategory();
                            if (productCategory != null) {
                                bundle.putString("item_category_name", productCategory.getName());
                            }
                            ShopUtils2.logAnalyticsEvent(context, FirebaseAnalytics.Event.VIEW_ITEM, bundle);
                            isFirebaseAnalyticsViewItemSent = true;
                        }

                        // Recently viewed products are recorded for every recently viewed style
                        // except the first one.
                        if (AppSettings.getRecentlyViewedStyle() != AppConfig.HomepageConfig.RecentlyViewedStyle.RECENTLY_VIEWED_1) {
                            wishlist.addRecentlyViewed(loadedProduct);
                        }

                        // toolbar ************************************************************************************************************************************************
                        final Product2 product = loadedProduct;
                        // Marks an EAN visit. It is used below to preselect the options of the
                        // variant with that EAN.
                        final boolean fromEAN = productEan != null;
                        // These three top bar styles show the brand as the title. Every other
                        // style shows the full title, with the name passed as the alternate. The
                        // subtitle is the brand in all cases.
                        if (AppSettings.getNavigationTopBarProductPage() == AppConfig.NavigationStyle.NavigationTopBarOption.TOPBAR_20 ||
                                AppSettings.getNavigationTopBarProductPage() == AppConfig.NavigationStyle.NavigationTopBarOption.TOPBAR_21 ||
                                AppSettings.getNavigationTopBarProductPage() == AppConfig.NavigationStyle.NavigationTopBarOption.TOPBAR_28_DUPLICATE_OF_TOPBAR_21) {
                            // use brand instead of title
                            toolbarController.setTitle(product.getBrand());
                        } else {
                            toolbarController.setTitleWithAlternate(product.getFullTitle(), product.getName());
                        }
                        toolbarController.setSubtitle(product.getBrand());

                        // sale badge **********************************************************************************************************************************************
                        saleBadge.setVisibility(AppSettings.isProductShowSaleLabel() && product.isSale(15.0) ? View.VISIBLE : View.GONE);
                        // Visibility was decided on the line above: the setting must be on and
                        // isSale(15.0) must hold. CommonUtils then sets the badge content for the
                        // product whether or not the badge is shown.
                        CommonUtils.setSaleBadge(product, saleBadge);

                        // set title **********************************************************************************************************************************************
                        productTitle.setText(product.getFullTitle() == null ? "" : product.getFullTitle());

                        // set prices **********************************************************************************************************************************************
                        double originalPriceValue = product.getOriginalPriceRespectVat();
                        double priceValue = product.getPriceRespectVat();
                        // Product-level prices. A variant selection replaces them through
                        // onVariantChanged, and onFiltersCleared restores them.
                        setPrices(originalPriceValue, priceValue);

                        // set images **********************************************************************************************************************************************
                        ArrayList<String> imageUrls = extractImageUrls(product.getImages());
                        // Replaces the pager contents with the product images and returns to the
                        // first page without animation.
                        imagePagerAdapter.setImageUrls(imageUrls);
                        viewPager.setCurrentItem(0, false);

                        // set rating **********************************************************************************************************************************************
                        float averageRating = product.getAverageRating();
                        ratingBar.setRating(averageRating);

                        // set button state **********************************************************************************************************************************************
                        updateButtonState(addToCart, product);
                        // Express checkout appears only when isOutOfStock with its flag set to
                        // true returns false and the feature is enabled.
                        setExpressCheckoutVisible(!ShopUtils2.isOutOfStock(product.getVariants(), true) && AppSettings.isExpressCheckoutEnabled());

                        // set stock status **********************************************************************************************************************************************
                        updateStockStatus(product.getVariants());

                        // set product options **********************************************************************************************************************************************
                        if (product.getOptions() == null || product.getOptions().isEmpty() || product.getVariants() == null || product.getVariants().isEmpty()) {
                            // no options available
                            optionsAdapter.setData(null, null);
                            // The list is hidden and the adapter is cleared when either the
                            // options or the variants are null or empty.
                            optionsRecyclerView.setVisibility(View.GONE);
                        } else {
                            // This selection is used only to test for single-valued attributes.
                            // The adapter itself is set up by the branches below.
                            ArrayList<Product2.ProductOption> variantIDSelection = CommonUtils.getSelectedOptionValues(product, optionsAdapter, product.getOptions());
                            // When single-valued attributes exist and the dropdown for them is not
                            // forced, the list is hidden if isSingleValueOnly holds. An EAN visit
                            // preselects the options of the variant with that EAN and falls back
                            // to the default setup when none matches. Other visits use the default
                            // setup.
                            if (ShopUtils2.hasSingleValueAttribute(variantIDSelection, product.getVariants()) && !AppSettings.isShowDropdownForSingleVariant2()) {
                                optionsRecyclerView.setVisibility(ShopUtils2.isSingleValueOnly(product.getOptions(), product.getVariants()) ? View.GONE : View.VISIBLE);
                                if (fromEAN) {
                                    ArrayList<String> optionIDsFromEAN = ShopUtils2.getOptionIdsByEan(product.getVariants(), ProductPageFragment10.this.productEan);
                                    if (optionIDsFromEAN != null) {
                                        optionsAdapter.updateSelection(optionIDsFromEAN);
                                    } else {
                                        CommonUtils.setupOptions(product, product.getOptions(), optionsAdapter);
                                    }
                                } else {
                                    CommonUtils.setupOptions(product, product.getOptions(), optionsAdapter);
                                }
                            } else {
                                // In this branch the list is always shown. Only an EAN match
                                // changes the selection; without a match the adapter is not
                                // touched here.
                                optionsRecyclerView.setVisibility(View.VISIBLE);
                                if (fromEAN) {
                                    ArrayList<String> optionIDsFromEAN = ShopUtils2.getOptionIdsByEan(product.getVariants(), ProductPageFragment10.this.productEan);
                                    if (optionIDsFromEAN != null) {
                                        optionsAdapter.updateSelection(optionIDsFromEAN);
                                    }
                                }
                            }
                        }

                        // set description formatted **********************************************************************************************************************************************
                        isDescriptionExpanded = false;
                        // When setupReadMore returns 0, the spinner is hidden and both description
                        // views are removed. The other branch does not call hideProgress itself;
                        // it records the start time and posts the poller with this fragment after
                        // 100 ms.
                        if (CommonUtils.setupReadMore(R.string.read_more, readMoreTitle, product, true) == 0) {
                            hideProgress();
                            descriptionWebView.setVisibility(View.GONE);
                            readMoreTitle.setVisibility(View.GONE);
                        } else {
                            descriptionToggleTime = System.currentTimeMillis();
                            // The handler is created once and reused, so onPause's
                            // removeCallbacksAndMessages also drops this delayed post.
                            if (handler == null) {
                                handler = new Handler();
                            }
                            handler.postDelayed(new ProductWebViewPoller(ProductPageFragment10.this), 100);

                            // Descriptions longer than 300 by getDescriptionLength(true) are
                            // rendered with 300 as the length argument and the read-more toggle
                            // shown. Shorter ones get 0 and no toggle. For example, a length of
                            // 450 shows read-more, while a length of exactly 300 does not. The
                            // HTML is loaded with a null base URL.
                            if (product.getDescriptionLength(true) > 300) {
                                descriptionWebView.loadDataWithBaseURL(null, product.getDescriptionFormatted(context, 300, true), "text/html", "UTF-8", null);
                                descriptionWebView.setVisibility(View.VISIBLE);
                                readMoreTitle.setVisibility(View.VISIBLE);
                            } else {
                                descriptionWebView.loadDataWithBaseURL(null, product.getDescriptionFormatted(context, 0, true), "text/html", "UTF-8", null);
                                descriptionWebView.setVisibility(View.VISIBLE);
                                readMoreTitle.setVisibility(View.GONE);
                            }
                        }

                        // set likeIcon resource **********************************************************************************************************************************************
                        if (wishlist.hasWishlistProduct(product.getId())) {
                            // The page heart and the toolbar heart both reflect wishlist
                            // membership as it stood at load time.
                            likeIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
                            toolbarController.setHeartSelected(true);
                        } else {
                            likeIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
                            toolbarController.setHeartSelected(false);
                        }

                        // extra data view **********************************************************************************************************************************************
                        if (product.getExtraData() == null || product.getExtraData().getData1() == null || CommonUtils.isExtraImageHidden(product)) {
                            // Hidden when the extra data or its first entry is missing, or when
                            // CommonUtils reports the image as hidden.
                            extraDataImage.setVisibility(View.GONE);
                        } else {
                            extraDataImage.setVisibility(View.VISIBLE);
                            // Glide loads the image without animation and caches the decoded
                            // resource on disk.
                            CommonUtils.loadExtraImage(product, Glide.with(context))
                                    .apply(((RequestOptions) ((RequestOptions) CommonUtils.getRequestOptions()).dontAnimate()).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .into(extraDataImage);
                        }

                        // reviews and recommendations title **********************************************************************************************************************************************
                        if (CommonUtils.setReviewsTitle(ShopUtils.getText(R.string.reviews), new Object[]{product.getNumberOfReviews()}, customerReviewsTitle)
                                == AppConfig.ProductPage.ProductRecommendation.SAME_BRAND) {
                            // setReviewsTitle fills the reviews label with the review count and
                            // returns a recommendation type. When it returns SAME_BRAND, the brand
                            // is placed on a second line of the recommendations title.
                            recommendationsTitle.setText(String.format("%s\n%s", ShopUtils.getText(R.string.more_from), loadedProduct.getBrand()));
                        }

                        // recommendations **********************************************************************************************************************************************
                        if (AppSettings.getProductRecommendations() == AppConfig.ProductPage.ProductRecommendation.NONE || product.getRecommendations() == null || product.getRecommendations().isEmpty()) {
                            // The strip is emptied and hidden when recommendations are set to NONE
                            // or the product has none.
                            recommendationsAdapter.updateItems(null);
                            recommendationsContainer.setVisibility(View.GONE);
                        } else {
                            recommendationsAdapter.updateItems(product.getRecommendations());
                            recommendationsContainer.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // response body == null
                        hideProgress();
                        // A successful status with a null body is handled like a failed load.
                        showLoadError(context, productId, productUrl, productEan, null);
                    }
                }

                @Override
                public void onFailure(Call<Product2> call, Throwable t) {
                    // Cancelled calls also report through onFailure, so this check keeps a pause
                    // from turning into the error screen.
                    if (call.isCanceled()) {
                        return;
                    }
                    SharedInstance.getInstance();
                    hideProgress();
                    showLoadError(context, productId, productUrl, productEan, null);
                }
            });
        } else {
            // Offline, nothing is requested and the current views stay as they are. The indefinite
            // snackbar offers a retry and is stored for onPause to dismiss.
            Snackbar snackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new RelatedProductLinkClickListener(this, context, productId, productUrl, productEan));
            connectionSnackbar = snackbar;
            snackbar.show();
        }
    }

    /**
     * Replaces the content with an error text and offers a retry. The key values are only passed
     * on to the retry listener.
     */
    public final void showLoadError(final Context context, final Long productId, final String productUrl, final String productEan, String[] errors) {
        // Server messages are joined with a comma and a line break, so two messages A and B show
        // as "A,\nB". A null array shows the generic loading error text.
        errorMessage.setText(errors == null ? ShopUtils.getText(R.string.error_loading_data_text) : TextUtils.join(",\n", errors));
        scrollView.setVisibility(View.INVISIBLE);
        errorMessage.setVisibility(View.VISIBLE);
        // The snackbar stays until retry or dismissal. It is kept in a field so onPause can dismiss
        // it.
        final Snackbar snackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_request_cannot_be_processed), BaseTransientBottomBar.LENGTH_INDEFINITE);
        snackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new RelatedWishlistClickListener(this, context, productId, productUrl, productEan));
        requestErrorSnackbar = snackbar;
        snackbar.show();
    }

    public final void hideProgress() {
        // Acts only while the spinner is not gone, so repeated calls after a load change nothing.
        // This is the only place in the page that makes the content visible again.
        if (progressBar != null && progressBar.getVisibility() != View.GONE) {
            progressBar.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    public final ArrayList<String> extractImageUrls(ArrayList<Product2.ProductImage> productImages) {
        // Never returns null: a null or empty image list yields an empty list, which empties the
        // pager. Otherwise there is one URL per image, in the product's order.
        final ArrayList<String> imageUrls = new ArrayList<>();
        if (productImages != null && !productImages.isEmpty()) {
            for (Product2.ProductImage image : productImages) {
                imageUrls.add(image.getImgUrl());
            }
        }
        return imageUrls;
    }

    public final void setPrices(double originalPriceValue, double priceValue) {
        // A zero original price hides that line, and any other value is shown. onVariantChanged
        // with a null variant passes 0 and 0, which hides the original price and shows a formatted
        // zero as the price.
        if (originalPriceValue != 0) {
            originalPrice.setVisibility(View.VISIBLE);
            originalPrice.setText(ShopUtils.formatPrice(originalPriceValue));
        } else {
            originalPrice.setVisibility(View.GONE);
        }
        price.setText(ShopUtils.formatPrice(priceValue));
    }

    public final void shareProduct(Context context, final String shareUrl) {
        // log share content item
        if (loadedProduct != null) {
            Bundle bundle = CommonUtils.createBundle(FirebaseAnalytics.Param.CONTENT_TYPE, "product");
            CommonUtils.putProductId(loadedProduct, bundle, "item_id");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, loadedProduct.getName());
            ShopUtils2.logAnalyticsEvent(context, FirebaseAnalytics.Event.SHARE, bundle);
        }

        // Logs a share event only when a product is loaded, then opens the system chooser with the
        // link as plain text. The new-task flag is set on the send intent, not on the chooser.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(sendIntent, ShopUtils.getText(R.string.share_with)));
    }

    public final void setExpressCheckoutVisible(boolean isVisible) {
        // Resets any running checkout spinner first, so showing or hiding the container always
        // leaves the button labelled and clickable.
        hideExpressCheckoutProgress();
        expressCheckoutContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public final void setStockStatus(String title, int color, boolean isVisible) {
        // Text, colour and visibility are set together. Callers pass either the isStockShown
        // setting or true as the visibility.
        stockTitle.setText(title);
        stockTitle.setTextColor(color);
        stockTitle.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public final void setStockTitleVisible(boolean isVisible) {
        stockTitle.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public final void updateStockStatus(final ArrayList<Product2.ProductVariant> variants) {
        // Two isOutOfStock checks choose the line. If the first returns false, the in-stock text
        // is used. If only the second returns false, the backorder text is used. If both return
        // true, the red not-in-stock line appears only when back-in-stock notifications are on,
        // and the line is hidden otherwise. The in-stock and backorder lines follow isStockShown,
        // while not-in-stock is forced visible.
        if (!ShopUtils2.isOutOfStock(variants, false)) {
            // in stock
            setStockStatus(ShopUtils.getText(R.string.in_stock), getResources().getColor(R.color.colorGreenStock), AppSettings.isStockShown());
        } else if (!ShopUtils2.isOutOfStock(variants, true)) {
            // backorder
            setStockStatus(ShopUtils.getText(R.string.backorder), getResources().getColor(R.color.colorGreenStock), AppSettings.isStockShown());
        } else if (AppSettings.isBackInStockNotifications()) {
            // not in stock
            setStockStatus(ShopUtils.getText(R.string.not_in_stock), getResources().getColor(R.color.colorRedStock), true);
        } else {
            setStockTitleVisible(false);
        }
    }

    public final void showExpressCheckoutProgress() {
        // Runs only when the spinner is not already visible. It clears the label and blocks
        // further taps while the order request runs.
        if (expressCheckoutProgressBar != null && expressCheckoutProgressBar.getVisibility() != View.VISIBLE) {
            expressCheckout.setText("");
            expressCheckout.setClickable(false);
            expressCheckoutProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public final void hideExpressCheckoutProgress() {
        // Undoes showExpressCheckoutProgress and is guarded the same way, so extra calls leave the
        // label untouched.
        if (expressCheckoutProgressBar != null && expressCheckoutProgressBar.getVisibility() != View.GONE) {
            expressCheckoutProgressBar.setVisibility(View.GONE);
            expressCheckout.setText(ShopUtils.getText(R.string.product_express_checkout_button));
            expressCheckout.setClickable(true);
        }
    }

    /**
     * Returns null until the first successful load, unless a product was restored from saved
     * state.
     */
    @Override
    public Product2 getProduct() {
        return loadedProduct;
    }

    /**
     * Creates a purchase order for one product line and opens checkout with the result. Offline,
     * it only shows a short snackbar. Online, it shows the button spinner, builds the body and
     * sends it. On success the total including VAT and the checkout URL go to the host. API errors
     * are listed, a null body gives a toast and a network failure gives a dialog. Every outcome
     * except cancellation hides the spinner.
     */
    public final void createCheckoutOrder(final Context context, final long productId, final int quantity, final String variantId, final ArrayList<CustomerProfile.Address> addresses) {
        if (!ObdenorApplication.networkMonitor.isConnected()) {
            hideExpressCheckoutProgress();
            connectionSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_SHORT);
            connectionSnackbar.show();
        } else {
            showExpressCheckoutProgress();
            JSONObject jsonObject = new JSONObject();
            try {
                // Customer and address fields are sent only when a customer identity is stored.
                // For one shop type the address ids are fixed names. For the other they come from
                // the address list, and a missing address makes put with null leave that key out.
                if (CheckoutPreferences.getInstance().hasCustomerIdentity(context)) {
                    jsonObject.put("customer", new JSONObject() {{
                        put("customerid", CheckoutPreferences.getInstance().getString(context, "customer_id", null));
                        put("customeridentifier", CheckoutPreferences.getInstance().getString(context, "customer_identifier", null));
                    }});

                    // addresses
                    if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
                        jsonObject.put("billingaddressid", "billingaddress");
                        jsonObject.put("deliveryaddressid", "deliveryaddress");
                    } else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
                        CustomerProfile.Address billingAddress = AddressUtils.getBillingAddress(addresses);
                        CustomerProfile.Address deliveryAddress = AddressUtils.getDeliveryAddress(addresses);
                        jsonObject.put("billingaddressid", billingAddress == null ? null : billingAddress.getId());
                        jsonObject.put("deliveryaddressid", deliveryAddress == null ? null : deliveryAddress.getId());
                    }
                }

                // add product to checkout
                JSONArray jsonArray = new JSONArray();
                // The order holds a single product entry. variantid is added only for a variant id
                // that is neither null nor blank, so an id of only spaces is left out.
                JSONObject jsonObject2 = new JSONObject() {{
                    put("id", productId);
                    put("numberofitems", quantity);
                    if (variantId != null && !variantId.trim().isEmpty()) {
                        put("variantid", variantId);
                    }
                }};
                jsonArray.put(jsonObject2);
                jsonObject.put("products", jsonArray);

            } catch (JSONException e) {
                // A failed put is logged, and the request still goes out with whatever had been
                // built by then.
                CommonUtils.logException(e);
            }

            // The media type is obtained from CommonUtils, which is given the object and the JSON
            // content type string.
            final RequestBody purchaseOrderRequestBody = RequestBody.create(CommonUtils.parseMediaType(jsonObject, "application/json; charset=utf-8"), jsonObject.toString());
            checkoutCall = ShopUtils.createDefaultApi().createPurchaseOrder(purchaseOrderRequestBody);
            checkoutCall.enqueue(new Callback<PurchaseOrder>() {
                @Override
                public void onResponse(Call<PurchaseOrder> call, Response<PurchaseOrder> response) {
                    if (call.isCanceled()) {
                        return;
                    }
                    SharedInstance.getInstance();
                    hideExpressCheckoutProgress();
                    // Server errors are shown joined by a comma and a line break. The spinner has
                    // already been hidden above.
                    if (!response.isSuccessful()) {
                        CommonUtils.showErrors(ShopUtils.parseResponse(response), ",\n", context);
                        return;
                    }
                    if (response.body() != null) {
                        productPresenter.openCheckout(response.body().getTotalAmountInclVat(), response.body().getCheckoutUrl());
                    } else {
                        // A successful status with no body is reported with the order-failed toast
                        // instead of opening checkout.
                        CommonUtils.showToast(R.string.creating_order_failed, context);
                    }
                }

                @Override
                public void onFailure(Call<PurchaseOrder> call, Throwable t) {
                    if (call.isCanceled()) {
                        return;
                    }
                    SharedInstance.getInstance();
                    hideExpressCheckoutProgress();
                    ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.creating_order_failed)).show();
                }
            });
        }
    }

    /**
     * Opens the chosen recommendation as a new product page through the host.
     */
    @Override
    public void onMenuIdClicked(long productId, RecommendationAdapter.ListType listType) {
        productPresenter.openProduct(productId);
    }

    /**
     * Shows the image viewer dialog for the given list, starting at the tapped position, through
     * an add-and-commit transaction on getFragmentManager(). The dialog's selection listener
     * points back to this fragment.
     */
    @Override
    public void onOptionsSelected(final ArrayList<String> productIds, int itemPosition) {
        final ImageViewerDialog imageSelectDialog = ImageViewerDialog.newInstance(productIds, itemPosition);
        imageSelectDialog.listener = new ImageSelectB(this);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(imageSelectDialog, ImageViewerDialog.class.getSimpleName());
        transaction.commit();
    }

    @Override
    public void onSearchRequested(@Nullable String query, String order, @Nullable ArrayList<String> productIds, @Nullable ArrayList<String> optionIDs, @Nullable ArrayList<String> brandIDs, boolean skipImagesColorSelection) {
        // Does nothing when the skip flag is set or the adapter reports option groups.
        if (skipImagesColorSelection || optionsAdapter.hasOptionGroups()) {
            return;
        }

        // Finds the variants matching the chosen option ids among the adapter's products. With a
        // match, the first variant's image is used when present and resolvable, otherwise the
        // product images are used. A null result leaves the gallery unchanged.
        ArrayList<Product2.ProductVariant> variants = ShopUtils2.filterVariantsByOptions(optionsAdapter.products, optionIDs);

        if (variants != null) {
            Uri variantImageUri;
            if (variants.get(0).getImage() != null && (variantImageUri = CommonUtils.getVariantImageUri(variants.get(0), true)) != null) {
                ArrayList<String> imageUrls = new ArrayList<>(Collections.singletonList(variantImageUri.toString()));
                imagePagerAdapter.setImageUrls(imageUrls);
                viewPager.setCurrentItem(0, false);
            } else {
                // no variant image
                ArrayList<String> imageUrls = extractImageUrls(loadedProduct.getImages());
                imagePagerAdapter.setImageUrls(imageUrls);
                viewPager.setCurrentItem(0, false);
            }
        }

        // The stock line is hidden in every case that gets past the early return.
        setStockTitleVisible(false);
    }

    /**
     * @param variant can be null
     */
    @Override
    public void onVariantChanged(Product2.ProductVariant variant, boolean skipImagesColorSelection) {
        // A null variant zeroes the prices, reverts the images unless skipped, puts add-to-cart
        // into its out-of-stock state without notification, and hides express checkout and the
        // stock line.
        if (variant == null) {
            setPrices(0, 0);
            if (!skipImagesColorSelection) {
                ArrayList<String> imageUrls = extractImageUrls(loadedProduct.getImages());
                imagePagerAdapter.setImageUrls(imageUrls);
                viewPager.setCurrentItem(0, false);
            }

            setStockState(addToCart, false);
            setExpressCheckoutVisible(false);
            setStockTitleVisible(false);
        } else {
            // selected variant
            setPrices(variant.getOriginalPriceRespectVat(), variant.getPriceRespectVat());

            if (!skipImagesColorSelection) {
                Uri variantImageUri;
                if (variant.getImage() != null && (variantImageUri = CommonUtils.getVariantImageUri(variant, true)) != null) {
                    ArrayList<String> imageUrls = new ArrayList<>(Collections.singletonList(variantImageUri.toString()));
                    imagePagerAdapter.setImageUrls(imageUrls);
                    viewPager.setCurrentItem(0, false);
                } else {
                    // no variant image
                    ArrayList<String> imageUrls = extractImageUrls(loadedProduct.getImages());
                    imagePagerAdapter.setImageUrls(imageUrls);
                    viewPager.setCurrentItem(0, false);
                }
            }

            // Three stock cases. Stock at or below zero without backorder disables buying and
            // shows the red line only when notifications are on. Positive stock enables both
            // buttons. Otherwise a backorder variant enables buying with the backorder text. For
            // example, stock 0 with backorder reaches the last branch, and stock 4 reaches the
            // middle one.
            if (variant.getInStock() <= 0 && !variant.isBackorder()) {
                setStockState(addToCart, AppSettings.isBackInStockNotifications());
                setExpressCheckoutVisible(false);
                if (AppSettings.isBackInStockNotifications()) {
                    setStockStatus(ShopUtils.getText(R.string.not_in_stock), getResources().getColor(R.color.colorRedStock), true);
                } else {
                    setStockTitleVisible(false);
                }
            } else if (variant.getInStock() > 0) {
                setAddToCartState(addToCart);
                setExpressCheckoutVisible(AppSettings.isExpressCheckoutEnabled());
                int stock = variant.getInStock();
                // With the fifth stock layout, the count is formatted into the in-stock text, so a
                // stock of 7 is passed as the number argument. Other layouts show the plain
                // in-stock text. Visibility follows isStockShown.
                setStockStatus(AppSettings.getProductStockLayout() == AppConfig.ProductPage.ProductStockLayout.PRODUCT_STOCK_5 && stock > 0 ? String.format(CommonUtils.appendString(R.string.product_stock_value, CommonUtils.newBuilder("%s ")), ShopUtils.getText(R.string.in_stock), stock) : ShopUtils.getText(R.string.in_stock), getResources().getColor(R.color.colorGreenStock), AppSettings.isStockShown());
            } else if (variant.isBackorder()) {
                setAddToCartState(addToCart);
                setExpressCheckoutVisible(AppSettings.isExpressCheckoutEnabled());
                setStockStatus(ShopUtils.getText(R.string.backorder), getResources().getColor(R.color.colorGreenStock), AppSettings.isStockShown());
            }
        }
    }

    /**
     * Restores the product-level state that loadProduct set: prices, all product images from the
     * first page, the button state, express checkout and the stock line. It reads loadedProduct
     * directly, so it expects a completed load.
     */
    @Override
    public void onFiltersCleared(@Nullable String query, String order, @Nullable ArrayList<String> productIds, @Nullable ArrayList<String> optionIDs, @Nullable ArrayList<String> brandIDs) {
        setPrices(loadedProduct.getOriginalPriceRespectVat(), loadedProduct.getPriceRespectVat());

        ArrayList<String> imageUrls = extractImageUrls(loadedProduct.getImages());
        imagePagerAdapter.setImageUrls(imageUrls);
        viewPager.setCurrentItem(0, false);

        updateButtonState(addToCart, loadedProduct);
        setExpressCheckoutVisible(!ShopUtils2.isOutOfStock(loadedProduct.getVariants(), true) && AppSettings.isExpressCheckoutEnabled());
        updateStockStatus(loadedProduct.getVariants());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Clears Glide's in-memory cache for the activity; disk cache entries are kept.
        Glide.get(getActivity()).clearMemory();
    }
}
