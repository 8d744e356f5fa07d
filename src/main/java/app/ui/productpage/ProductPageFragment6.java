/*
 * Shows one shop product on a single screen and lets the user pick a variant, share it, wishlist
 * it or buy it through express checkout. The product is found by id, page URL or EAN, taken from
 * the arguments on first creation or from the saved state afterwards. onCreateView binds and
 * styles the views and attaches empty adapters, and every onResume fetches the product again
 * through Retrofit. A successful response goes to showProduct, which fills price, stock, images,
 * options, description and recommendations. After that, option, filter and recommendation
 * callbacks refresh parts of the same views from loadedProduct, and onStop cancels pending calls,
 * snackbars and delayed callbacks.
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
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.catalog.model.ApiError;
import app.catalog.model2.Product2;
import app.config.model.AppConfig.GeneralSettings.ShopType;
import app.config.model.AppConfig.HeaderStyles.HeaderStyle;
import app.config.model.AppConfig.NavigationStyle.NavigationTopBarOption;
import app.config.model.AppConfig.ProductPage.ProductRecommendation;
import app.config.model.AppConfig.ProductPage.ProductStockLayout;
import app.config.model.AppConfig.HomepageConfig.RecentlyViewedStyle;
import app.config.model.CustomContent.ContentBlock;
import app.filter.listeners.FilterListener;
import app.filter.listeners.FilterView;
import app.filter.listeners.MenuListener;
import app.filter.listeners.SelectionCallback;
import app.font.TypefaceRegistry;
import app.network.ApiService;
import app.order.model.CustomerProfile;
import app.purchase.model.PurchaseOrder;
import app.shop.productoption.ProductImagePagerAdapter;
import app.shop.productoption.ProductOptionAdapter;
import app.shop.productoption.RecommendationAdapter;
import app.shop.ui.ImageViewerDialog;
import app.shop.util.AppSettings;
import app.shop.util.CheckoutPreferences;
import app.shop.util.SharedInstance;
import app.shop.util.CartAdapter;
import app.shop.util.ShopHeaderView;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.shop.util.ToolbarController;
import app.ui.dialog.TintedProgressDialog;
import app.ui.recycler.DividerStyle;
import app.ui.recycler.ItemOffsetDecoration;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.rd.PageIndicatorView;

import app.address.AddressUtils;
import app.common.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment passes itself as the callback to the image, option and recommendation adapters and
 * to the toolbar builder, so selection, wishlist and toolbar events all come back to the methods
 * of this class.
 */
public class ProductPageFragment6 extends AbstractProductFragment implements SelectionCallback, MenuListener, FilterListener, ToolbarController.ToolbarActions {
    /**
     * Used as the tag for the response and failure log lines written by the product and order
     * callbacks.
     */
    public static final String TAG = ProductPageFragment6.class.getSimpleName();

    /**
     * loadProduct tries the three identifiers in a fixed order: a positive productId first, then
     * productUrl, then productEan. A non-null productEan also marks the product as scanned when it
     * is shown.
     */
    public long productId;
    public String productUrl;
    public String productEan;

    @Override
    public Product2 getProduct() {
        return loadedProduct;
    }

    /**
     * Assigned from the saved state or from a successful response body. The variant, filter and
     * share callbacks read it without a null check, so they rely on a load having finished.
     */
    public Product2 loadedProduct;

    /**
     * Holds the wishlist, cart quantity and recently viewed data. It is created in onCreateView
     * before the toolbar builder reads its counts.
     */
    public CartAdapter cartHelper;
    public ToolbarController pageController;
    public TintedProgressDialog progressDialog;

    public CoordinatorLayout coordinatorLayout;
    public RelativeLayout parentLayout;
    public ScrollView scrollView;
    public TextView errorMessage;
    public ProgressBar progressBar;
    public ConstraintLayout viewPagerContainer;
    public ViewPager viewPager;
    public PageIndicatorView pageIndicator;
    public TextView saleBadge;
    public ImageView dataImage;
    public TextView productTitle;
    public TextView stockTitle;
    public TextView originalPrice;
    public TextView price;
    public TextView selectedOption;
    public RecyclerView optionsRecyclerView;
    public Button addToCart;
    public FrameLayout expressCheckoutContainer;
    public Button expressCheckout;
    public ProgressBar expressCheckoutProgressBar;
    public LinearLayout deliveryTimeFrameContainer;
    public TextView deliveryTimeFrameTitle;
    public WebView descriptionWebView;
    public TextView readMoreTitle;
    public FrameLayout shareIconContainer;
    public ImageView shareIcon;
    public FrameLayout likeIconContainer;
    public ImageView likeIcon;
    public RelativeLayout specificationsContainer;
    public TextView specificationsTitle;
    public ImageView specificationsNextIcon;
    public TextView customerReviewsTitle;
    public ImageView customerReviewsNextIcon;
    public LinearLayout recommendationsContainer;
    public TextView recommendationsTitle;
    public TextView recommendationsButton;
    public RecyclerView recommendationsRecyclerView;

    /**
     * Created lazily in showProduct the first time a read-more description is shown. onStop
     * removes all of its pending callbacks and messages.
     */
    public Handler handler;

    public ProductImagePagerAdapter imageAdapter;
    public ProductOptionAdapter optionsAdapter;
    public RecommendationAdapter recommendationsAdapter;

    /**
     * Replaced on every loadProduct call, and onStop cancels it. A cancelled call still reaches
     * its callback, which is why both callbacks check isCanceled first.
     */
    public Call<Product2> productCall;
    @Nullable
    public Call<CustomerProfile> relatedCall;
    public Call<PurchaseOrder> orderCall;
    public Snackbar snackbar;
    public Snackbar retrySnackbar;
    public Snackbar errorSnackbar;

    public FragmentActivity activity;
    /**
     * showProduct resets this to false on every load. It is saved across recreation together with
     * the identifiers.
     */
    public boolean isDescriptionExpanded = false;
    /**
     * Set to the current time whenever showProduct finds a read-more description to show.
     */
    public long lastExpandTime;
    /**
     * Guards the view_item analytics event so it is sent once per screen, even though onResume
     * reloads the product each time. It is saved in the instance state, so recreating the fragment
     * does not send the event again.
     */
    public boolean isFirebaseAnalyticsViewItemSent = false;

    /**
     * The host activity must implement FilterView. If it does not, the cast failure is recorded
     * with Crashlytics and rethrown with a message that names the activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        try {
            productPresenter = (FilterView) getActivity();
        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(getActivity().toString()
                    + " must implement " + FilterView.class.getSimpleName());
        }
    }

    /**
     * When the fragment is recreated, the saved state wins over the arguments, and only the saved
     * state can supply an already loaded product. On first creation the arguments bundle is
     * required.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The keys here match those written in onSaveInstanceState. The EAN uses the key
        // "productEAN" in both places and in the arguments.
        if (savedInstanceState != null) {
            productId = savedInstanceState.getLong("productId");
            productUrl = savedInstanceState.getString("productUrl");
            productEan = savedInstanceState.getString("productEAN");
            loadedProduct = savedInstanceState.getParcelable("loadedProduct");
            isDescriptionExpanded = savedInstanceState.getBoolean("isDescriptionExpanded");
            isFirebaseAnalyticsViewItemSent = savedInstanceState.getBoolean("isFirebaseAnalyticsViewItemSent");
        } else {
            // Fails fast when the fragment is created without arguments, because no product
            // identifier would then be available.
            if (getArguments() == null) throw new IllegalArgumentException("getArguments() == null");
            productId = getArguments().getLong("productId");
            productUrl = getArguments().getString("productUrl");
            productEan = getArguments().getString("productEAN");
        }
    }

    /**
     * Builds the page in a fixed order. It clears the presenter's empty state, creates the toolbar
     * controller and an optional header, binds every view, applies colours, texts and fonts,
     * attaches adapters with empty lists and wires the click listeners. No product data is shown
     * until showProduct runs after a load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        productPresenter.showEmptyState();
        View view = inflater.inflate(R.layout.fragment_productpage_10, container, false);
        // Must be created before the toolbar builder below, which reads the wishlist and cart
        // counts from it.
        cartHelper = new CartAdapter(inflater.getContext());

        ToolbarController.Builder toolbarBuilder = new ToolbarController.Builder();
        toolbarBuilder.toolbarContainer = view.findViewById(R.id.toolbar_container);
        toolbarBuilder.scrollView = view.findViewById(R.id.productpage_scroll_view);
        toolbarBuilder.inflater = inflater;
        toolbarBuilder.context = inflater.getContext();
        toolbarBuilder.style = AppSettings.getNavigationTopBarProductPage();
        toolbarBuilder.mode = 6;
        toolbarBuilder.wishlistCount = cartHelper.getWishlistCount();
        toolbarBuilder.cartCount = cartHelper.getCartQuantity();
        toolbarBuilder.actions = this;
        // Both listeners keep a reference to this fragment so toolbar events can reach its state.
        toolbarBuilder.actionListener = new RelatedViewInflateListener(this, inflater);
        toolbarBuilder.favoriteListener = new FavoriteStateListener(this);
        pageController = new ToolbarController(toolbarBuilder);

        // The header is built only when a product page header style is configured. Otherwise the
        // header container is left as the layout defines it.
        if (AppSettings.getProductPageHeaderStyle() != null) {
            ShopHeaderView.HeaderBuilder headerBuilder = new ShopHeaderView.HeaderBuilder();
            headerBuilder.container = view.findViewById(R.id.page_header_container);
            headerBuilder.inflater = inflater;
            headerBuilder.context = inflater.getContext();
            headerBuilder.headerType = AppSettings.getProductPageHeaderStyle();
            headerBuilder.position = 3;
            headerBuilder.listener = new ShopHeaderView.HeaderListener() {
                @Override
                public void onItemSelected(ContentBlock block) {
                    productPresenter.openBanner(block);
                }

                @Override
                public void onImageLoaded(HeaderStyle style, long time) {
                    // Only the HEADER_IMAGE_1 style affects scrolling. Other header styles ignore
                    // the image-loaded event.
                    if (style != HeaderStyle.HEADER_IMAGE_1) {
                        return;
                    }

                    // keep the page at the top while the product is loading or when the header image loaded quickly
                    if ((progressBar != null && progressBar.getVisibility() != View.GONE) || time < 1000) {
                        scrollView.scrollTo(0, 0);
                    }
                }
            };
            headerBuilder.item = ShopUtils.getStartupData().getCustomContent().getHeaderStyleProductPageHeader();
            new ShopHeaderView(headerBuilder);
        }

        // Looked up in the activity, not in the inflated view, because the snackbars for this page
        // are anchored to the activity's coordinator layout.
        coordinatorLayout = getActivity().findViewById(R.id.fragment_coordinator_layout);
        parentLayout = view.findViewById(R.id.parent_layout);
        scrollView = view.findViewById(R.id.productpage_scroll_view);
        viewPagerContainer = view.findViewById(R.id.view_pager_container);
        viewPager = view.findViewById(R.id.view_pager);
        pageIndicator = view.findViewById(R.id.view_pager_dots_indicator);
        saleBadge = view.findViewById(R.id.sale_badge);
        dataImage = view.findViewById(R.id.data01_image);
        productTitle = view.findViewById(R.id.product_title);
        stockTitle = view.findViewById(R.id.stock_title);
        originalPrice = view.findViewById(R.id.original_price);
        price = view.findViewById(R.id.price);
        selectedOption = view.findViewById(R.id.product_selected_option);
        optionsRecyclerView = view.findViewById(R.id.product_options_recyclerview);
        addToCart = view.findViewById(R.id.add_to_cart);
        expressCheckoutContainer = view.findViewById(R.id.express_checkout_container);
        expressCheckout = view.findViewById(R.id.express_checkout);
        expressCheckoutProgressBar = view.findViewById(R.id.express_checkout_progress_bar);
        deliveryTimeFrameContainer = view.findViewById(R.id.deliverytimeframe_info_container);
        deliveryTimeFrameTitle = view.findViewById(R.id.deliverytimeframe_info_title);
        descriptionWebView = view.findViewById(R.id.description_web_view);
        readMoreTitle = view.findViewById(R.id.read_more_title);
        shareIconContainer = view.findViewById(R.id.share_icon_container);
        shareIcon = view.findViewById(R.id.share_icon);
        likeIconContainer = view.findViewById(R.id.like_icon_container);
        likeIcon = view.findViewById(R.id.like_icon);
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

        Context context = inflater.getContext();
        parentLayout.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
        specificationsNextIcon.setImageResource(ShopUtils2.getTriangularRightIcon());
        customerReviewsNextIcon.setImageResource(ShopUtils2.getTriangularRightIcon());
        likeIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());

        // constrain the share icon to the view pager
        ConstraintSet set2 = CommonUtils.newConstraintSet(shareIcon);
        CommonUtils.connectConstraints(set2, viewPagerContainer, R.id.view_pager);
        set2.applyTo(viewPagerContainer);

        // set correct colors
        saleBadge.setBackgroundColor(AppSettings.getSaleLabelColorInt2(context));
        pageIndicator.setSelectedColor(AppSettings.getMainColorInt2(context));
        expressCheckout.setTextColor(AppSettings.getCartButtonColorInt2(context));

        // set general text
        Context fragContext = inflater.getContext();

        // Only the RELATED_PRODUCTS and SAME_BRAND modes set texts here. For SAME_BRAND,
        // showProduct later replaces the title with one that includes the brand name.
        if (AppSettings.getProductRecommendations() == ProductRecommendation.RELATED_PRODUCTS) {
            recommendationsTitle.setText(ShopUtils.getText(R.string.also_something_for_you));
            recommendationsButton.setText(ShopUtils.getText(R.string.see_also));
        } else if (AppSettings.getProductRecommendations() == ProductRecommendation.SAME_BRAND) {
            recommendationsTitle.setText(ShopUtils.getText(R.string.more_from));
            recommendationsButton.setText(ShopUtils.getText(R.string.show_all));
        }

        readMoreTitle.setText(ShopUtils.getText(R.string.read_more));
        customerReviewsTitle.setText(ShopUtils.getText(R.string.customer_reviews));
        specificationsTitle.setText(ShopUtils.getText(R.string.specifications));
        expressCheckout.setText(ShopUtils.getText(R.string.product_express_checkout_button));
        // Sets the state before any product arrives. The add-to-cart button is prepared and the
        // express checkout container follows the setting. The stock title is hidden, and the
        // delivery row is hidden because updateStockMessage gets no time frame.
        setAddToCartState(addToCart);
        setAddToCartVisible(AppSettings.isExpressCheckoutEnabled());
        setStockTitleVisible(false);
        updateStockMessage(null, false);

        saleBadge.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, fragContext));
        productTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, fragContext));
        stockTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, fragContext));
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, fragContext, originalPrice);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, fragContext, price);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, fragContext, selectedOption);
        CommonUtils.applyButtonTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, fragContext, addToCart);
        CommonUtils.applyButtonTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, fragContext, expressCheckout);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, fragContext, deliveryTimeFrameTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, fragContext, readMoreTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, fragContext, specificationsTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, fragContext, customerReviewsTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, fragContext, recommendationsTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, fragContext, recommendationsButton);

        // Used only while a short share link is being created. Because it is cancelable, the user
        // can dismiss it with back.
        progressDialog = CommonUtils.createProgressDialog(TypefaceRegistry.FontWeight.REGULAR, fragContext, errorMessage, fragContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);

        // Starts with an empty list. showProduct and the variant callbacks later swap in the
        // product or variant image URLs and reset the pager to page 0.
        imageAdapter = new ProductImagePagerAdapter(fragContext, new ArrayList<>(), this);
        viewPager.setAdapter(imageAdapter);
        viewPager.setCurrentItem(0, false);
        viewPager.setOffscreenPageLimit(1);
        pageIndicator.setViewPager(viewPager);

        optionsAdapter = new ProductOptionAdapter(activity.getSupportFragmentManager(), new ArrayList<>(), new ArrayList<>(), 1, this);
        optionsRecyclerView.setAdapter(optionsAdapter);
        // Setting the item animator to null stops the list from animating each rebind when the
        // selection changes.
        optionsRecyclerView.setItemAnimator(null);
        CommonUtils.setLinearLayoutManager(RecyclerView.VERTICAL, false, optionsRecyclerView);
        // The options list sits inside the page's ScrollView, so its own nested scrolling is
        // turned off and the outer view scrolls.
        optionsRecyclerView.setNestedScrollingEnabled(false);
        optionsRecyclerView.addItemDecoration(new ItemOffsetDecoration(fragContext, DividerStyle.DIVIDER_3.color, DividerStyle.DIVIDER_3.size, DividerStyle.DIVIDER_3.size));

        // The recommendation list reuses the recently viewed image resizing and ratio settings.
        recommendationsAdapter = new RecommendationAdapter(fragContext, new ArrayList<>(), RecommendationAdapter.ListType.RECOMMENDATION, false, false, AppSettings.getRecentlyViewedImageResizing(), AppSettings.getRecentlyViewedImageRatioFormatted(), this);
        recommendationsRecyclerView.setAdapter(recommendationsAdapter);
        recommendationsRecyclerView.setItemAnimator(null);
        CommonUtils.setLinearLayoutManager(RecyclerView.HORIZONTAL, false, recommendationsRecyclerView);
        recommendationsRecyclerView.addItemDecoration(new ItemOffsetDecoration(fragContext, DividerStyle.DIVIDER_2.color, DividerStyle.DIVIDER_2.size, DividerStyle.DIVIDER_2.size));

        // Each listener receives this fragment and acts through its methods, such as
        // createShareLink or createOrder.
        addToCart.setOnClickListener(new VariantAddToCartClickListener(this, fragContext));
        expressCheckout.setOnClickListener(new AddToCartOrLoginClick(this, fragContext));
        readMoreTitle.setOnClickListener(new DescriptionToggleListener2(this, fragContext));
        shareIconContainer.setOnClickListener(new ProductListClickListener(this, fragContext));
        likeIconContainer.setOnClickListener(new WishlistToggleClick(this));
        specificationsContainer.setOnClickListener(new SpecificationsClickListener3(this));
        recommendationsButton.setOnClickListener(new RecommendationsClickListener2(this));

        // Pushes the current wishlist and cart counts to the presenter so its badges match the
        // toolbar.
        productPresenter.showBadgeCounts(cartHelper.getWishlistCount(), cartHelper.getCartQuantity());

        return view;
    }

    /**
     * Fetches the product on every resume, including after returning from another screen. This
     * replaces loadedProduct with fresh data and redraws the page.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadProduct(activity, productId, productUrl, productEan);
    }

    /**
     * Writes the identifiers, the loaded product and the two flags that onCreate reads back under
     * the same keys.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putLong("productId", productId);
        outState.putString("productUrl", productUrl);
        outState.putString("productEAN", productEan);
        outState.putParcelable("loadedProduct", loadedProduct);
        outState.putBoolean("isDescriptionExpanded", isDescriptionExpanded);
        outState.putBoolean("isFirebaseAnalyticsViewItemSent", isFirebaseAnalyticsViewItemSent);
    }

    /**
     * Stops all pending work when the page leaves the screen. It dismisses the progress dialog,
     * cancels the three Retrofit calls, dismisses the snackbars and drops delayed handler
     * callbacks. Cancelled calls still invoke their callbacks, which return early on isCanceled.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (productCall != null) {
            productCall.cancel();
        }

        if (relatedCall != null) {
            relatedCall.cancel();
        }

        if (orderCall != null) {
            orderCall.cancel();
        }

        if (snackbar != null) {
            snackbar.dismiss();
        }

        if (retrySnackbar != null) {
            retrySnackbar.dismiss();
        }

        if (errorSnackbar != null) {
            errorSnackbar.dismiss();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Clears Glide's memory cache for the activity when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Glide.get(getActivity()).clearMemory();
    }

    /**
     * Drops the presenter reference that onAttach obtained from the activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        productPresenter = null;
    }

    /**
     * Uses the context parameter inside the callbacks for errors and analytics. When offline it
     * makes no request and instead shows an indefinite snackbar with a retry action. With a
     * connection it starts one of three lookups, and the callback either shows the product or
     * shows an error with a retry snackbar.
     */
    public final void loadProduct(Context context, final Long productId, final String productUrl, final String productEan) {

        if (ObdenorApplication.connectivity.isConnected()) {
            // Switches to the loading state only if the progress bar is not already visible, so a
            // retry does not flicker the views. The scroll view becomes INVISIBLE, not GONE, so it
            // keeps its layout.
            if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
                scrollView.setVisibility(View.INVISIBLE);
                errorMessage.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            ApiService api = ShopUtils.createDefaultApi();

            // Picks the lookup by priority. For example, an id of 0 with a non-null URL fetches by
            // URL, and an id of 0 with a null URL and an EAN fetches by EAN.
            if (productId != null && productId > 0) {
                productCall = api.getProduct(productId);
            } else if (productUrl != null) {
                productCall = api.getProductByUrl(productUrl);
            } else if (productEan != null) {
                productCall = api.getProductByEan(productEan);
            } else {
                hideProgressBar();
                showError(context, productId, productUrl, productEan, null);
                return;
            }

            productCall.enqueue(new Callback<Product2>() {
                @Override
                public void onResponse(Call<Product2> call, Response<Product2> response) {
                    if (call.isCanceled()) {
                        return;
                    }

                    SharedInstance.getInstance().log(TAG, "Product on-resp.: " + response.isSuccessful());
                    // For an error response, the parsed error messages are shown joined by
                    // showError, and the user can retry from the error snackbar.
                    if (!response.isSuccessful()) {
                        hideProgressBar();
                        ApiError apiError = ShopUtils.parseResponse(response);
                        showError(context, productId, productUrl, productEan, apiError.getErrorMessage());
                    } else if (response.body() != null) {
                        loadedProduct = response.body();
                        // The event carries the product id, name, brand id, brand name and, when
                        // one is returned, a category name. If getRandomProductCategory gives
                        // null, the item_category_name key is left out.
                        if (!isFirebaseAnalyticsViewItemSent) {
                            Bundle bundle = CommonUtils.createBundle("content_type", "product");
                            CommonUtils.putProductId(loadedProduct, bundle, "item_id");
                            bundle.putString("item_name", loadedProduct.getName());
                            bundle.putString("item_brand", String.valueOf(loadedProduct.getBrandId()));
                            bundle.putString("item_brand_name", loadedProduct.getBrand());
                            Product2.ProductCategory category = loadedProduct.getRandomProductCategory();

                            if (category != null) {
                                bundle.putString("item_category_name", category.getName());
                            }

                            ShopUtils2.logAnalyticsEvent(context, "view_item", bundle);
                            isFirebaseAnalyticsViewItemSent = true;
                        }
                        // The product is added to the recently viewed list unless the recently
                        // viewed style is RECENTLY_VIEWED_1.
                        if (AppSettings.getRecentlyViewedStyle() != RecentlyViewedStyle.RECENTLY_VIEWED_1) {
                            cartHelper.addRecentlyViewed(loadedProduct);
                        }
                        // The scanned flag depends only on whether an EAN was passed, not on which
                        // lookup ran. For example, an id of 5 together with an EAN fetches by id
                        // and is still treated as scanned.
                        showProduct(context, loadedProduct, productEan != null);
                    } else {
                        hideProgressBar();
                        showError(context, productId, productUrl, productEan, null);
                    }
                }

                @Override
                public void onFailure(Call<Product2> call, Throwable t) {
                    if (call.isCanceled()) {
                        return;
                    }

                    SharedInstance.getInstance().log(TAG, "Product on-fail: " + t.getMessage());
                    hideProgressBar();
                    showError(context, productId, productUrl, productEan, null);
                }
            });
        } else {
            // Stored in the snackbar field so onStop can dismiss it. The retry listener receives
            // the same identifiers.
            snackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), BaseTransientBottomBar.LENGTH_INDEFINITE);
            snackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new ReviewsClickListener2(this, context, productId, productUrl, productEan));
            snackbar.show();
        }
    }

    /**
     * The messages are joined with a comma and a newline, so {"a", "b"} shows as "a," on one line
     * and "b" on the next. A null array shows the generic loading error. The content is hidden,
     * and an indefinite snackbar offers a retry. Only the latest error snackbar is kept in the
     * field for onStop to dismiss.
     */
    public final void showError(final Context context, Long productId, final String productUrl, String productEan, String[] messages) {
        errorMessage.setText(messages != null ? TextUtils.join(",\n", messages) : ShopUtils.getText(R.string.error_loading_data_text));
        scrollView.setVisibility(View.INVISIBLE);
        errorMessage.setVisibility(View.VISIBLE);

        errorSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_request_cannot_be_processed), BaseTransientBottomBar.LENGTH_INDEFINITE);
        errorSnackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new ProductClickListener(this, context, productId, productUrl, productEan));
        errorSnackbar.show();
    }

    /**
     * Acts only while the progress bar is showing, and it is the step that makes the content
     * visible again after a load or an error.
     */
    public final void hideProgressBar() {
        if (progressBar != null && progressBar.getVisibility() != View.GONE) {
            progressBar.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills every product view from one response, in the order shown. isScanned only matters for
     * preselecting the variant whose EAN matched. Product-level prices, delivery message and stock
     * status are shown first, and the option callbacks refine them once a variant is selected.
     */
    private void showProduct(Context context, Product2 product, boolean isScanned) {
        // these top bars show the brand as title
        if (AppSettings.getNavigationTopBarProductPage() == NavigationTopBarOption.TOPBAR_20 || AppSettings.getNavigationTopBarProductPage() == NavigationTopBarOption.TOPBAR_21 || AppSettings.getNavigationTopBarProductPage() == NavigationTopBarOption.TOPBAR_28_DUPLICATE_OF_TOPBAR_21) {
            pageController.setTitle(product.getBrand());
        } else {
            pageController.setTitleWithAlternate(product.getFullTitle(), product.getName());
        }
        pageController.setSubtitle(product.getBrand());
        // The sale badge appears only when the setting allows it and the product passes isSale
        // with 15.0.
        boolean showSaleLabel = AppSettings.isProductShowSaleLabel() && product.isSale(15.0);
        saleBadge.setVisibility(showSaleLabel ? View.VISIBLE : View.GONE);
        CommonUtils.setSaleBadge(product, saleBadge);
        productTitle.setText(product.getFullTitle() == null ? "" : product.getFullTitle());
        // updatePrices hides the original price when it is 0, so a product that is not reduced
        // shows a single price.
        updatePrices(product.getOriginalPriceRespectVat(), product.getPriceRespectVat());
        updateDeliveryTimeFrame(product.getDeliveryTimeFrame(), product.getVariants());
        // The full product gallery is shown from the first image. Variant callbacks may later
        // replace it with a single variant image.
        ArrayList<String> images = getImageUrls(product.getImages());
        imageAdapter.setImageUrls(images);
        viewPager.setCurrentItem(0, false);
        float rating = product.getAverageRating();
        ratingBar.setRating(rating);
        updateButtonState(addToCart, product);
        // Express checkout is offered only when the variants are not out of stock (checked with
        // the flag true) and express checkout is enabled in the settings.
        setAddToCartVisible(!ShopUtils2.isOutOfStock(product.getVariants(), true) && AppSettings.isExpressCheckoutEnabled());
        updateStockStatus(product.getVariants());

        // Options are shown only when the product has both at least one option and at least one
        // variant. Otherwise the adapter is cleared and both option views are hidden.
        if (product.getOptions() != null && !product.getOptions().isEmpty() && product.getVariants() != null && !product.getVariants().isEmpty()) {
            // This branch runs when the current option values resolve to a single value and the
            // single-variant dropdown setting is off. The options list is then hidden if all
            // options have a single value, and the fixed text line is shown in its place.
            if (ShopUtils2.isSingleValueOnly(CommonUtils.getSelectedOptionValues(product, optionsAdapter, product.getOptions()), product.getVariants()) && !AppSettings.isShowDropdownForSingleVariant2()) {
                optionsRecyclerView.setVisibility(ShopUtils2.isSingleValueOnly(product.getOptions(), product.getVariants()) ? View.GONE : View.VISIBLE);

                ArrayList<String> selectedOptions;
                // For a scanned product, the variant whose EAN matches is preselected. If no EAN
                // matches, the default option setup runs.
                if (isScanned && (selectedOptions = ShopUtils2.getOptionIdsByEan(product.getVariants(), productEan)) != null) {
                    optionsAdapter.updateSelection(selectedOptions);
                } else {
                    CommonUtils.setupOptions(product, product.getOptions(), optionsAdapter);
                }

                selectedOption.setVisibility(ShopUtils2.isSingleValueOnly(product.getOptions(), product.getVariants()) ? View.VISIBLE : View.GONE);
                // The text always takes the first value of the first option, so it needs that
                // option to have at least one value. It is set even when the view is hidden.
                selectedOption.setText(String.format("%s: %s", ShopUtils.getText(R.string.condition), product.getOptions().get(0).getValues().get(0).getName()));
            } else {
                optionsRecyclerView.setVisibility(View.VISIBLE);
                selectedOption.setVisibility(View.GONE);

                if (isScanned) {
                    ArrayList<String> selectedOptions = ShopUtils2.getOptionIdsByEan(product.getVariants(), productEan);

                    if (selectedOptions != null) {
                        optionsAdapter.updateSelection(selectedOptions);
                    }
                }
            }
        } else {
            optionsAdapter.setData(null, null);
            optionsRecyclerView.setVisibility(View.GONE);
            selectedOption.setVisibility(View.GONE);
        }

        // A newly loaded product always starts with its description collapsed.
        isDescriptionExpanded = false;
        // setupReadMore returns an int, and any value other than 0 means the description section
        // is shown.
        boolean isReadMoreVisible = CommonUtils.setupReadMore(R.string.read_more, readMoreTitle, product, true) != 0;

        // Only the branch without a description calls hideProgressBar here. When a description is
        // shown, the loading state is not cleared by this method.
        if (isReadMoreVisible) {
            lastExpandTime = System.currentTimeMillis();
            if (handler == null) {
                handler = new Handler();
            }
            // Schedules a check for 100 ms later on the handler, which onStop clears if the page
            // stops first.
            handler.postDelayed(new DelayedContentCheckRunnable(this), 100);

            // Descriptions longer than 300 characters are formatted with a limit of 300 and get
            // the read-more link. Shorter ones are formatted in full with a limit of 0. For
            // example, 450 characters gives the shortened text plus the link, and 200 characters
            // gives the full text without the link.
            if (product.getDescriptionLength(true) > 300) {
                descriptionWebView.loadDataWithBaseURL(null, product.getDescriptionFormatted(context, 300, true), "text/html", "UTF-8", null);
                descriptionWebView.setVisibility(View.VISIBLE);
                readMoreTitle.setVisibility(View.VISIBLE);
            } else {
                descriptionWebView.loadDataWithBaseURL(null, product.getDescriptionFormatted(context, 0, true), "text/html", "UTF-8", null);
                descriptionWebView.setVisibility(View.VISIBLE);
                readMoreTitle.setVisibility(View.GONE);
            }
        } else {
            hideProgressBar();
            descriptionWebView.setVisibility(View.GONE);
            readMoreTitle.setVisibility(View.GONE);
        }

        // The page heart icon and the toolbar heart follow the wishlist membership of this product
        // id.
        if (cartHelper.hasWishlistProduct(product.getId())) {
            likeIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
            pageController.setHeartSelected(true);
        } else {
            likeIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
            pageController.setHeartSelected(false);
        }

        // The extra image needs extra data with a data1 value and must not be hidden for this
        // product. It is loaded without animation and cached on disk as a decoded resource.
        if (product.getExtraData() != null &&
                product.getExtraData().getData1() != null &&
                !CommonUtils.isExtraImageHidden(product)) {
            dataImage.setVisibility(View.VISIBLE);
            CommonUtils.loadExtraImage(product, Glide.with(context))
                    .apply(CommonUtils.getRequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(dataImage);
        } else {
            dataImage.setVisibility(View.GONE);
        }

        if (product.getSpecifications() != null && !product.getSpecifications().isEmpty()) {
            specificationsContainer.setVisibility(View.VISIBLE);
        } else {
            specificationsContainer.setVisibility(View.GONE);
        }

        // setReviewsTitle sets the reviews title with the review count and returns the
        // recommendation mode. In SAME_BRAND mode the recommendations title becomes the "more
        // from" text and the brand name on two lines.
        ProductRecommendation mode = CommonUtils.setReviewsTitle(ShopUtils.getText(R.string.reviews), new Object[]{product.getNumberOfReviews()}, customerReviewsTitle);

        // refresh the same brand title
        if (mode == ProductRecommendation.SAME_BRAND) {
            recommendationsTitle.setText(String.format("%s\n%s", ShopUtils.getText(R.string.more_from), loadedProduct.getBrand()));
        }

        // The recommendation section is shown only when recommendations are enabled and the
        // product returns at least one. Otherwise the adapter gets null and the section is hidden.
        if (AppSettings.getProductRecommendations() != ProductRecommendation.NONE && product.getRecommendations() != null && !product.getRecommendations().isEmpty()) {
            recommendationsAdapter.updateItems(product.getRecommendations());
            recommendationsContainer.setVisibility(View.VISIBLE);
        } else {
            recommendationsAdapter.updateItems(null);
            recommendationsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * An original price of exactly 0 hides the struck-through price. For example, (49.95, 39.95)
     * shows both formatted values, and (0, 39.95) shows only the current price.
     */
    public final void updatePrices(double originalPriceValue, double priceValue) {
        if (originalPriceValue != 0d) {
            originalPrice.setVisibility(View.VISIBLE);
            originalPrice.setText(ShopUtils.formatPrice(originalPriceValue));
        } else {
            originalPrice.setVisibility(View.GONE);
        }

        price.setText(ShopUtils.formatPrice(priceValue));
    }

    /**
     * If any variant has stock above 0, the in-stock message is used. For example, variants with
     * stock 0 and 3 give the in-stock message. An empty variant list or all-zero stock gives the
     * out-of-stock message. A null time frame or a null variant list hides the row.
     */
    public final void updateDeliveryTimeFrame(Product2.DeliveryTimeFrame deliveryTimeFrame, ArrayList<Product2.ProductVariant> variants) {
        if (deliveryTimeFrame == null || variants == null) {
            updateStockMessage(null, false);
            return;
        }

        for (Product2.ProductVariant variant : variants) {
            if (variant.getInStock() > 0) {
                updateStockMessage(deliveryTimeFrame, true);
                return;
            }
        }

        updateStockMessage(deliveryTimeFrame, false);
    }

    /**
     * The row is shown only when the message for that stock state is present and not blank. A
     * message of spaces counts as blank and hides the row.
     */
    public final void updateStockMessage(Product2.DeliveryTimeFrame deliveryTimeFrame, boolean isInStock) {
        if (isInStock && deliveryTimeFrame != null && deliveryTimeFrame.getInStockMessage() != null && !deliveryTimeFrame.getInStockMessage().trim().isEmpty()) {
            deliveryTimeFrameTitle.setText(deliveryTimeFrame.getInStockMessage());
            deliveryTimeFrameContainer.setVisibility(View.VISIBLE);
        } else if (!isInStock && deliveryTimeFrame != null && deliveryTimeFrame.getOutOfStockMessage() != null && !deliveryTimeFrame.getOutOfStockMessage().trim().isEmpty()) {
            deliveryTimeFrameTitle.setText(deliveryTimeFrame.getOutOfStockMessage());
            deliveryTimeFrameContainer.setVisibility(View.VISIBLE);
        } else {
            deliveryTimeFrameContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Never returns null. A null or empty list gives an empty list, and otherwise the URLs keep
     * the order of the images.
     */
    public final ArrayList<String> getImageUrls(ArrayList<Product2.ProductImage> images) {
        ArrayList<String> imageUrls = new ArrayList<>();

        if (images != null && !images.isEmpty()) {
            for (Product2.ProductImage image : images) {
                imageUrls.add(image.getImgUrl());
            }
        }

        return imageUrls;
    }

    /**
     * There are three tiers. If isOutOfStock is false when called with false, the product is in
     * stock. Otherwise, if it is false when called with true, the product is on backorder.
     * Otherwise it is out of stock. The out-of-stock text is forced visible only when
     * back-in-stock notifications are enabled, and otherwise the stock title is hidden.
     */
    public final void updateStockStatus(ArrayList<Product2.ProductVariant> variants) {
        if (!ShopUtils2.isOutOfStock(variants, false)) {
            setStockMessage(ShopUtils.getText(R.string.in_stock), getResources().getColor(R.color.colorGreenStock), AppSettings.isStockShown());
        } else if (!ShopUtils2.isOutOfStock(variants, true)) {
            setStockMessage(ShopUtils.getText(R.string.backorder), getResources().getColor(R.color.colorGreenStock), AppSettings.isStockShown());
        } else {
            if (AppSettings.isBackInStockNotifications()) {
                setStockMessage(ShopUtils.getText(R.string.not_in_stock), getResources().getColor(R.color.colorRedStock), true);
            } else {
                setStockTitleVisible(false);
            }
        }
    }

    /**
     * Shares the product's website URL, either as is or as a short dynamic link. A URL that cannot
     * be turned into a Uri stops here silently. The dynamic link path needs a configured domain
     * and a connection. It then shows the progress dialog and hands the long link to the
     * completion listener.
     */
    public final void createShareLink(Context context) {
        Uri uri = ShopUtils2.toUri(loadedProduct.getWebsiteUrl(), true);

        if (uri == null) {
            return;
        }

        if (!AppSettings.isShareLinkAsUrlShown()) {
            String dynamicLinkDomain = AppSettings.getDynamicLinkDomain();

            // An empty domain means the short link cannot be built, so a toast reports the missing
            // setting instead.
            if (dynamicLinkDomain.isEmpty()) {
                CommonUtils.showToast(R.string.error_fdl_domain_missing, context);
                return;
            }

            if (!ObdenorApplication.connectivity.isConnected()) {
                snackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), BaseTransientBottomBar.LENGTH_SHORT);
                snackbar.show();
            } else {
                Uri imageUri = null;
                // The first gallery image's small URL becomes the social preview image. Without
                // images, Uri.EMPTY is passed instead.
                if (loadedProduct.getImages() != null && !loadedProduct.getImages().isEmpty()) {
                    imageUri = ShopUtils2.toUri(loadedProduct.getImages().get(0).getImgUrlSmall(), true);
                }

                DynamicLink.Builder linkBuilder = FirebaseDynamicLinks.getInstance().createDynamicLink();
                linkBuilder.setLink(uri);
                linkBuilder.setDomainUriPrefix(dynamicLinkDomain);

                DynamicLink.AndroidParameters androidParameters = new DynamicLink.AndroidParameters.Builder().build();
                linkBuilder.setAndroidParameters(androidParameters);

                // The iOS parameters are filled from the configured bundle id and App Store id.
                // The Android parameters use the builder defaults.
                DynamicLink.IosParameters iosParameters = new DynamicLink.IosParameters.Builder(AppSettings.getDynamicLinkIosIbi())
                        .setAppStoreId(AppSettings.getDynamicLinkIosIsi())
                        .build();
                linkBuilder.setIosParameters(iosParameters);

                DynamicLink.SocialMetaTagParameters socialMetaTagParameters = new DynamicLink.SocialMetaTagParameters.Builder()
                        .setTitle(loadedProduct.getFullTitle())
                        .setDescription(loadedProduct.getShortDescription())
                        .setImageUrl(imageUri != null ? imageUri : Uri.EMPTY)
                        .build();
                linkBuilder.setSocialMetaTagParameters(socialMetaTagParameters);

                final DynamicLink dynamicLink = linkBuilder.buildDynamicLink();
                String mTitle = ShopUtils.getText(R.string.please_wait);
                String mMessage = ShopUtils.getText(R.string.creating_short_link);

                // The dialog title and message are set only when it is not already showing, so a
                // second tap does not restart it.
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.setTitle(mTitle);
                    progressDialog.setMessage(mMessage);
                    progressDialog.show();
                }

                // Builds a second builder from the long link's URI to request a shortened form.
                // The listener also receives the long link.
                Task<ShortDynamicLink> task = FirebaseDynamicLinks.getInstance().createDynamicLink()
                        .setLongLink(dynamicLink.getUri())
                        .buildShortDynamicLink();
                task.addOnCompleteListener(new ShortLinkCompleteListener(this, context, dynamicLink));
            }
        } else {
            shareProduct(context, uri.toString());
        }
    }

    /**
     * Logs a share event only when a product is loaded, then always opens the system chooser with
     * the text as plain text.
     */
    public final void shareProduct(Context context, String text) {
        if (loadedProduct != null) {
            Bundle bundle = CommonUtils.createBundle("content_type", "product");
            CommonUtils.putProductId(loadedProduct, bundle, "item_id");
            bundle.putString("item_name", loadedProduct.getName());
            ShopUtils2.logAnalyticsEvent(context, "share", bundle);
        }

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(sharingIntent, ShopUtils.getText(R.string.share_with)));
    }

    public final void setStockTitleVisible(boolean visible) {
        stockTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the stock text in the given color.
     */
    public final void setStockMessage(String message, int color, boolean show) {
        stockTitle.setText(message);
        stockTitle.setTextColor(color);
        setStockTitleVisible(show);
    }

    /**
     * Despite its name, this toggles the express checkout container. It first restores the button
     * from any progress state so a hidden button is not left disabled.
     */
    public final void setAddToCartVisible(boolean visible) {
        hideExpressCheckoutProgress();
        expressCheckoutContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Clears the label and blocks clicks while an order request runs, so repeated taps cannot
     * start more orders. It does nothing if the spinner is already visible.
     */
    public final void showExpressCheckoutProgress() {
        if (expressCheckoutProgressBar != null && expressCheckoutProgressBar.getVisibility() != View.VISIBLE) {
            expressCheckout.setText("");
            expressCheckout.setClickable(false);
            expressCheckoutProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the label and clickability only if the spinner is currently shown, so repeated
     * calls are harmless.
     */
    public final void hideExpressCheckoutProgress() {
        if (expressCheckoutProgressBar != null && expressCheckoutProgressBar.getVisibility() != View.GONE) {
            expressCheckoutProgressBar.setVisibility(View.GONE);
            expressCheckout.setText(ShopUtils.getText(R.string.product_express_checkout_button));
            expressCheckout.setClickable(true);
        }
    }

    /**
     * Posts an order with one product line and, when the user has a stored customer identity, a
     * customer block with address ids. Offline it only shows a short snackbar. On success the
     * presenter opens checkout with the returned total and checkout URL. Errors are shown as
     * joined messages, a toast or a dialog.
     */
    public final void createOrder(final Context context, long productId, int quantity, String variantId, ArrayList<CustomerProfile.Address> addresses) {

        if (ObdenorApplication.connectivity.isConnected()) {
            showExpressCheckoutProgress();
        } else {
            hideExpressCheckoutProgress();
            snackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), BaseTransientBottomBar.LENGTH_SHORT);
            snackbar.show();
            return;
        }

        JSONObject jsonObject = new JSONObject();

        try {
            if (CheckoutPreferences.getInstance().hasCustomerIdentity(context)) {
                // The anonymous JSONObject subclass fills itself in an instance initializer. A
                // JSONException thrown there propagates to the surrounding catch.
                JSONObject rootObject2 = new JSONObject() {{
                    put("customerid", CheckoutPreferences.getInstance().getString(context, "customer_id", null));
                    put("customeridentifier", CheckoutPreferences.getInstance().getString(context, "customer_identifier", null));
                }};
                jsonObject.put("customer", rootObject2);

                // One shop type sends fixed id strings. The other sends the ids of the billing and
                // delivery addresses chosen from the list. When an address is missing, put with a
                // null value removes that key, so the field is left out of the body.
                if (AppSettings.getShopType() == ShopType.LIGHTSPEED) {
                    jsonObject.put("billingaddressid", "billingaddress");
                    jsonObject.put("deliveryaddressid", "deliveryaddress");
                } else if (AppSettings.getShopType() == ShopType.SHOPIFY) {
                    CustomerProfile.Address billingAddress = AddressUtils.getBillingAddress(addresses);
                    CustomerProfile.Address deliveryAddress = AddressUtils.getDeliveryAddress(addresses);
                    jsonObject.put("billingaddressid", billingAddress == null ? null : billingAddress.getId());
                    jsonObject.put("deliveryaddressid", deliveryAddress == null ? null : deliveryAddress.getId());
                }
            }

            JSONArray jsonArray = new JSONArray();
            JSONObject rootObject = new JSONObject() {{
                put("id", productId);
                put("numberofitems", quantity);

                // The variant id is sent only when it is not blank. A product without variants
                // sends just the id and the number of items.
                if (variantId != null && !variantId.trim().isEmpty()) {
                    put("variantid", variantId);
                }
            }};
            jsonArray.put(rootObject);
            jsonObject.put("products", jsonArray);
        } catch (JSONException e) {
            CommonUtils.logException(e);
        }

        RequestBody body = RequestBody.create(CommonUtils.parseMediaType(jsonObject, "application/json; charset=utf-8"), jsonObject.toString());
        orderCall = ShopUtils.createDefaultApi().createPurchaseOrder(body);
        orderCall.enqueue(new Callback<PurchaseOrder>() {
            @Override
            public void onResponse(Call<PurchaseOrder> call, Response<PurchaseOrder> response) {
                if (call.isCanceled()) {
                    return;
                }

                SharedInstance.getInstance().log(TAG, "ExpressCchkout on-resp.: " + response.isSuccessful());
                // The button is restored before the response is handled, so it is usable again for
                // every outcome.
                hideExpressCheckoutProgress();

                if (!response.isSuccessful()) {
                    CommonUtils.showErrors(ShopUtils.parseResponse(response), ",\n", context);
                } else if (response.body() != null) {
                    productPresenter.openCheckout(response.body().getTotalAmountInclVat(), response.body().getCheckoutUrl());
                } else {
                    CommonUtils.showToast(R.string.creating_order_failed, context);
                }
            }

            @Override
            public void onFailure(Call<PurchaseOrder> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }

                SharedInstance.getInstance().log(TAG, "ExpressCchkout on-fail: " + t.getMessage());
                hideExpressCheckoutProgress();
                ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.creating_order_failed)).show();
            }
        });
    }

    // region [ MenuListener implementation ]
    @Override
    public void onMenuItemClicked(Product2.RelatedProduct product, final RecommendationAdapter.ListType listType) {
        if (cartHelper.hasWishlistProduct(product.getId())) {
            cartHelper.removeFromWishlist(product.getId());
        } else {
            cartHelper.addRefToWishlist(product);
        }

        pageController.setBadgeCounts(cartHelper.getWishlistCount(), cartHelper.getCartQuantity());
        productPresenter.showBadgeCounts(cartHelper.getWishlistCount(), cartHelper.getCartQuantity());
    }

    @Override
    public boolean isMenuVisible(long productId) {
        return cartHelper.hasWishlistProduct(productId);
    }
    // endregion

    @Override
    public void onWishlistClick() {
        productPresenter.openWishlist();
    }

    @Override
    public void onCartClick() {
        productPresenter.openCart();
    }

    @Override
    public void onShareClick() {
        productPresenter.openSearch();
    }

    @Override
    public void onMenuClick() {
        productPresenter.openMenu();
    }

    @Override
    public void onBackClick() {
        productPresenter.navigateBack();
    }

    @Override
    public void onMenuIdClicked(long clicks, RecommendationAdapter.ListType type) {
        productPresenter.openProduct(clicks);
    }

    @Override
    public void onVariantChanged(Product2.ProductVariant selectedProduct, boolean isAttrOptionsSet) {
        if (selectedProduct == null) {
            updatePrices(0d, 0d);
            updateStockMessage(null, false);

            if (!isAttrOptionsSet) {
                ArrayList<String> images = getImageUrls(loadedProduct.getImages());
                imageAdapter.setImageUrls(images);
                viewPager.setCurrentItem(0, false);
            }

            setStockState(addToCart, false);
            setAddToCartVisible(false);
            setStockTitleVisible(false);
        } else {
            updatePrices(selectedProduct.getOriginalPriceRespectVat(), selectedProduct.getPriceRespectVat());
            updateStockMessage(loadedProduct.getDeliveryTimeFrame(), selectedProduct.getInStock() > 0);

            if (!isAttrOptionsSet) {
                Uri variantImage;

                // The variant's image replaces the gallery only when it exists and converts to a
                // Uri. Otherwise the full product gallery is restored.
                if (selectedProduct.getImage() != null && (variantImage = CommonUtils.getVariantImageUri(selectedProduct, true)) != null) {
                    ArrayList<String> imageUrls = new ArrayList<>(Collections.singletonList(variantImage.toString()));
                    imageAdapter.setImageUrls(imageUrls);
                    viewPager.setCurrentItem(0, false);
                } else {
                    ArrayList<String> images = getImageUrls(loadedProduct.getImages());
                    imageAdapter.setImageUrls(images);
                    viewPager.setCurrentItem(0, false);
                }
            }

            // A variant with no stock that cannot be backordered hides express checkout. The
            // button state depends on whether back-in-stock notifications are enabled, and only
            // then is the not-in-stock text shown.
            if (selectedProduct.getInStock() <= 0 && !selectedProduct.isBackorder()) {
                setStockState(addToCart, AppSettings.isBackInStockNotifications());
                setAddToCartVisible(false);

                if (AppSettings.isBackInStockNotifications()) {
                    setStockMessage(ShopUtils.getText(R.string.not_in_stock), getResources().getColor(R.color.colorRedStock), true);
                } else {
                    setStockTitleVisible(false);
                }
            } else {
                if (selectedProduct.getInStock() > 0) {
                    setAddToCartState(addToCart);
                    setAddToCartVisible(AppSettings.isExpressCheckoutEnabled());
                    int inStockCount = selectedProduct.getInStock();
                    int inStockColor = getResources().getColor(R.color.colorGreenStock);
                    boolean isStockShown = AppSettings.isStockShown();

                    // With the PRODUCT_STOCK_5 layout, the text comes from a format built from "%s
                    // " and the product_stock_value string, filled with the in-stock text and the
                    // count. The count check repeats the outer condition, so it always holds here.
                    if (AppSettings.getProductStockLayout() == ProductStockLayout.PRODUCT_STOCK_5 && inStockCount > 0) {
                        String formatted = CommonUtils.appendString(R.string.product_stock_value, CommonUtils.newBuilder("%s "));
                        String stockText = ShopUtils.getText(R.string.in_stock);
                        String stockCountText = String.format(formatted, stockText, inStockCount);
                        setStockMessage(stockCountText, inStockColor, isStockShown);
                    } else {
                        setStockMessage(ShopUtils.getText(R.string.in_stock), inStockColor, isStockShown);
                    }
                } else if (selectedProduct.isBackorder()) {
                    setAddToCartState(addToCart);
                    setAddToCartVisible(AppSettings.isExpressCheckoutEnabled());
                    setStockMessage(ShopUtils.getText(R.string.backorder), getResources().getColor(R.color.colorGreenStock), AppSettings.isStockShown());
                }
            }
        }
    }

    @Override
    public void onOptionsSelected(ArrayList<String> images, int pos) {
        ImageViewerDialog imageViewerDialog = ImageViewerDialog.newInstance(images, pos);
        imageViewerDialog.listener = new TabSelectListener(this);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(imageViewerDialog, ImageViewerDialog.class.getSimpleName());
        transaction.commit();
    }

    @Override
    public void onFiltersCleared(String relType, String direction, ArrayList<String> ids, ArrayList<String> groupedOptions, ArrayList<String> groupedCatIds) {
        updatePrices(loadedProduct.getOriginalPriceRespectVat(), loadedProduct.getPriceRespectVat());
        updateDeliveryTimeFrame(loadedProduct.getDeliveryTimeFrame(), loadedProduct.getVariants());

        ArrayList<String> images = getImageUrls(loadedProduct.getImages());
        imageAdapter.setImageUrls(images);
        viewPager.setCurrentItem(0, false);

        updateButtonState(addToCart, loadedProduct);
        setAddToCartVisible(!ShopUtils2.isOutOfStock(loadedProduct.getVariants(), true) && AppSettings.isExpressCheckoutEnabled());
        updateStockStatus(loadedProduct.getVariants());
    }

    @Override
    public void onSearchRequested(String catId, String sortOrder, ArrayList<String> ids, ArrayList<String> selectedOptionValues, ArrayList<String> relType, boolean isAttrOptionsSet) {
        // Works only when attribute options are not set and the options adapter is not in single
        // mode. The adapter's variants are filtered by the selected values, and the first match's
        // image is shown if it has one.
        if (!isAttrOptionsSet && !optionsAdapter.isSingleMode) {
            ArrayList<Product2.ProductVariant> variants = ShopUtils2.filterVariantsByOptions(optionsAdapter.products, selectedOptionValues);

            if (variants != null) {
                Uri variantImage;
                // A non-null result is assumed to contain at least one variant, because element 0
                // is read without a size check.
                if (variants.get(0).getImage() != null && (variantImage = CommonUtils.getVariantImageUri(variants.get(0), true)) != null) {
                    ArrayList<String> imageUrls = new ArrayList<>(Collections.singletonList(variantImage.toString()));
                    imageAdapter.setImageUrls(imageUrls);
                    viewPager.setCurrentItem(0, false);
                } else {
                    ArrayList<String> images = getImageUrls(loadedProduct.getImages());
                    imageAdapter.setImageUrls(images);
                    viewPager.setCurrentItem(0, false);
                }
            }

            // The stock title stays hidden here until a variant change sets it again.
            setStockTitleVisible(false);

        }
    }
}
