/*
 * Shows one product: it takes the product id, URL or EAN from saved state or from the fragment
 * arguments, fetches the product over the network on every resume, and fills the layout with
 * title, prices, image gallery, stock and delivery text, description, options and recommendations.
 * The options adapter reports selection changes through the SelectionCallback and FilterListener
 * methods here, which reprice, swap gallery images and recompute the stock label and the quantity
 * buttons. The hosting activity, cast to FilterView in onAttach and kept as productPresenter,
 * receives navigation requests such as cart, wishlist, other products and checkout. Express
 * checkout posts a JSON order for the chosen variant and quantity, and sharing sends either the
 * product URL or a short dynamic link built first. Pending calls, snackbars, the progress dialog
 * and delayed handler tasks are released in onDestroy.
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.catalog.model.ApiError;
import app.catalog.model2.Product2;
import app.common.CommonUtils;
import app.config.model.AppConfig;
import app.config.model.CustomContent;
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
import app.shop.util.CartAdapter;
import app.shop.util.ShopHeaderView;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.shop.util.SharedInstance;
import app.shop.util.ToolbarController;
import app.ui.dialog.TintedProgressDialog;
import app.ui.recycler.DividerStyle;
import app.ui.recycler.ItemOffsetDecoration;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.address.AddressUtils;

public class ProductPageFragment2 extends AbstractProductFragment
        implements SelectionCallback, MenuListener, FilterListener, ToolbarController.ToolbarActions {

    public static final String TAG2 = ProductPageFragment2.class.getSimpleName();

    /**
     * The id, URL and EAN keys are read from both the arguments and the saved state; the remaining
     * keys appear only in the saved-state bundle.
     */
    private static final String PRODUCT_ID_KEY = "productId";
    private static final String PRODUCT_URL_KEY = "productUrl";
    private static final String PRODUCT_EAN_KEY = "productEAN";
    private static final String SELECTED_QUANTITY_KEY = "selectedQuantity";
    private static final String PRODUCT_KEY = "loadedProduct";
    private static final String FIREBASE_ANALYTICS_VIEW_ITEM_SENT_KEY = "isFirebaseAnalyticsViewItemSent";
    private static final String IS_DESCRIPTION_EXPANDED_KEY = "isDescriptionExpanded";

    /**
     * The three lookup keys. loadProduct uses the first usable one in the order id (only when
     * above zero), URL, EAN.
     */
    public long productId;
    public String productUrl;
    public String productEan;

    public FragmentActivity supportActivity;
    /**
     * Each call is kept so that onDestroy can cancel it; the callbacks check isCanceled and return
     * at once, so a cancelled response never touches views.
     */
    public Call<Product2> productCall;
    public Call<CustomerProfile> reviewsCall;
    public Call<PurchaseOrder> orderCall;

    public CoordinatorLayout coordinatorLayout2;
    /**
     * Built in onCreateView and shown only while a short share link is being created; it is
     * dismissed in onDestroy if still showing.
     */
    public TintedProgressDialog progressDialog;
    public Snackbar snackbarRequestError;
    public Snackbar snackbarNoConnection;
    public Snackbar snackbarRetry;

    public ToolbarController productPageHelper;

    public RelativeLayout parentLayout2;
    public ScrollView scrollView;

    public ConstraintLayout viewPagerContainer;
    public ViewPager viewPager;
    public PageIndicatorView pageIndicator;
    public WebView descriptionWebView;

    public TextView readMoreTitle;
    public ImageView readMoreArrow;
    public TextView customerReviewsTitle;
    public ImageView customerReviewsNextIcon;
    public LinearLayout recommendationsContainer;
    public TextView recommendationsTitle;
    public TextView recommendationsButton;
    public RecyclerView recommendationsRecyclerView;

    public TextView minusIconView;
    public TextView quantityValueView;
    public TextView plusIconView;

    public FrameLayout shareContainer;
    public ImageView shareIcon;
    public ImageView likeIcon;
    public FrameLayout likeIconContainer;

    public TextView saleBadge;
    public ImageView dataImage;
    public TextView brandView;
    public TextView titleView;

    public TextView stockTitle;
    public TextView priceFromTitle;
    public TextView originalPriceView;
    public TextView priceView;

    public LinearLayout deliveryInfoContainer;
    public TextView deliveryInfoTitle;

    public RecyclerView optionsRecyclerView;
    public LinearLayout addToCartContainer;
    public View addToCartShadow;
    public Button addToCartButton;
    public FrameLayout expressCheckoutContainer;
    public Button expressCheckoutButton;
    public ProgressBar expressCheckoutProgressBar;

    public ProgressBar progressBar2;
    public TextView errorMessageView;

    /**
     * Stays null until the first successful response, unless onCreate restored it from saved
     * state. onFiltersCleared and shareProductLink read it without a null check, so they require
     * that a product has already loaded.
     */
    public Product2 loadedProduct;

    public ProductImagePagerAdapter imageAdapter;
    public ProductOptionAdapter optionsAdapter;
    public RecommendationAdapter recommendationsAdapter;

    /**
     * Saved and restored across recreation, but initProduct sets it back to false each time a
     * product response is shown.
     */
    public boolean isDescriptionExpanded = false;
    /**
     * Set to the current time when a description is laid out, just before the height-polling task
     * is posted.
     */
    public long lastExpandTime;
    /**
     * Created lazily on the first description layout; onDestroy removes every pending callback
     * from it.
     */
    public Handler handler;

    /**
     * Starts at 1 and is reset to 1 by initProduct, by every variant change and by
     * onFiltersCleared. The minus button is enabled only while it is above 1.
     */
    public int selectedQuantity = 1;
    /**
     * Saved with the instance state so the view_item event is logged once per page, even though
     * onResume fetches the product again on every resume and after recreation.
     */
    public boolean isAnalyticsViewItemSent = false;
    /**
     * Created in onCreateView; it supplies the wishlist and cart counts for the badges, wishlist
     * membership and toggling, and the recently viewed list.
     */
    public CartAdapter wishlist;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the arguments, so a recreated page keeps its loaded
        // product, quantity and analytics flag instead of starting fresh.
        if (savedInstanceState != null) {
            this.productId = savedInstanceState.getLong(PRODUCT_ID_KEY);
            this.productUrl = savedInstanceState.getString(PRODUCT_URL_KEY);
            this.productEan = savedInstanceState.getString(PRODUCT_EAN_KEY);
            this.loadedProduct = savedInstanceState.getParcelable(PRODUCT_KEY);
            this.selectedQuantity = savedInstanceState.getInt(SELECTED_QUANTITY_KEY);
            this.isDescriptionExpanded = savedInstanceState.getBoolean(IS_DESCRIPTION_EXPANDED_KEY);
            this.isAnalyticsViewItemSent = savedInstanceState.getBoolean(FIREBASE_ANALYTICS_VIEW_ITEM_SENT_KEY);
        } else {
            Bundle args = getArguments();
            if (args != null) {
                this.productId = args.getLong(PRODUCT_ID_KEY);
                this.productUrl = args.getString(PRODUCT_URL_KEY);
                this.productEan = args.getString(PRODUCT_EAN_KEY);
            } else {
                // When there is no saved state the arguments are required; without them the page
                // has nothing to look up.
                throw new IllegalArgumentException("getArguments() == null");
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.supportActivity = getActivity();
        try {
            // The host must implement FilterView; every navigation action goes through this
            // reference.
            this.productPresenter = (FilterView) getActivity();
        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // The cast failure is recorded to Crashlytics and then rethrown with a message that
            // names the required interface.
            throw new ClassCastException(getActivity().toString() +
                    " must implement " + FilterView.class.getSimpleName());
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        // Runs before the layout is inflated, on each view creation.
        this.productPresenter.showEmptyState();

        View view = inflater.inflate(R.layout.fragment_productpage_16, container, false);
        this.wishlist = new CartAdapter(inflater.getContext());
        // The toolbar gets the scroll view, the configured style and the current wishlist and cart
        // counts; this fragment receives its button actions, and separate listener objects handle
        // action and favourite events.
        ToolbarController.Builder toolbarBuilder = new ToolbarController.Builder();
        toolbarBuilder.toolbarContainer = view.findViewById(R.id.toolbar_container);
        toolbarBuilder.scrollView = view.findViewById(R.id.productpage_scroll_view);
        toolbarBuilder.inflater = inflater;
        toolbarBuilder.context = inflater.getContext();
        toolbarBuilder.style = AppSettings.getNavigationTopBarProductPage();
        toolbarBuilder.mode = 6;
        toolbarBuilder.wishlistCount = this.wishlist.getWishlistCount();
        toolbarBuilder.cartCount = this.wishlist.getCartQuantity();
        toolbarBuilder.actions = this;
        toolbarBuilder.actionListener = new ViewCreatedCallback(this, inflater);
        toolbarBuilder.favoriteListener = new VariantWishlistToggleListener(this);
        this.productPageHelper = new ToolbarController(toolbarBuilder);

        // The page header is built only when a header style is configured; otherwise the header
        // container stays empty.
        if (AppSettings.getProductPageHeaderStyle() != null) {
            ShopHeaderView.HeaderBuilder headerBuilder = new ShopHeaderView.HeaderBuilder();
            headerBuilder.container = (ViewGroup) view.findViewById(R.id.page_header_container);
            headerBuilder.inflater = inflater;
            headerBuilder.context = inflater.getContext();
            headerBuilder.headerType = AppSettings.getProductPageHeaderStyle();
            headerBuilder.position = 3;
            headerBuilder.listener = new ShopHeaderView.HeaderListener() {
                @Override
                public void onItemSelected(CustomContent.ContentBlock item) {
                    ProductPageFragment2.this.productPresenter.openBanner(item);
                }

                @Override
                public void onImageLoaded(AppConfig.HeaderStyles.HeaderStyle style, long customId) {
                    // Scrolls back to the top when the first header-image style finishes loading
                    // and either the product spinner is still showing or customId is below 1000.
                    // For example, a customId of 500 scrolls even after the product has loaded,
                    // while 2000 scrolls only during loading.
                    if (style == AppConfig.HeaderStyles.HeaderStyle.HEADER_IMAGE_1 &&
                            ((ProductPageFragment2.this.progressBar2 != null &&
                                    ProductPageFragment2.this.progressBar2.getVisibility() != ViewGroup.GONE) || customId < 1000L)) {
                        ProductPageFragment2.this.scrollView.scrollTo(0, 0);
                    }
                }
            };
            headerBuilder.item = ShopUtils.getStartupData().getCustomContent().getHeaderStyleProductPageHeader();
            new ShopHeaderView(headerBuilder);
        }
        // Taken from the activity, not from the inflated view; every snackbar on this page is
        // attached to this coordinator layout.
        this.coordinatorLayout2 = getActivity().findViewById(R.id.fragment_coordinator_layout);
        this.parentLayout2 = view.findViewById(R.id.parent_layout);
        this.scrollView = view.findViewById(R.id.productpage_scroll_view);

        this.viewPagerContainer = view.findViewById(R.id.view_pager_container);
        this.viewPager = view.findViewById(R.id.view_pager);
        this.pageIndicator = view.findViewById(R.id.view_pager_dots_indicator);

        this.descriptionWebView = view.findViewById(R.id.description_web_view);
        this.readMoreTitle = view.findViewById(R.id.read_more_title);
        this.readMoreArrow = view.findViewById(R.id.read_more_arrow);

        this.minusIconView = view.findViewById(R.id.minus_icon);
        this.quantityValueView = view.findViewById(R.id.quantity_value);
        this.plusIconView = view.findViewById(R.id.plus_icon);

        this.shareIcon = view.findViewById(R.id.share_icon);
        this.shareContainer = view.findViewById(R.id.share_container);
        this.likeIcon = view.findViewById(R.id.like_icon);
        this.likeIconContainer = view.findViewById(R.id.like_icon_container);

        this.saleBadge = view.findViewById(R.id.sale_badge);
        this.dataImage = view.findViewById(R.id.data01_image);
        this.brandView = view.findViewById(R.id.product_brand);
        this.titleView = view.findViewById(R.id.product_title);

        this.stockTitle = view.findViewById(R.id.stock_title);
        this.priceFromTitle = view.findViewById(R.id.price_from_title);
        this.originalPriceView = view.findViewById(R.id.original_price);
        this.priceView = view.findViewById(R.id.price);

        this.deliveryInfoContainer = view.findViewById(R.id.deliverytimeframe_info_container);
        this.deliveryInfoTitle = view.findViewById(R.id.deliverytimeframe_info_title);
        this.optionsRecyclerView = view.findViewById(R.id.product_options_recyclerview);

        this.addToCartContainer = view.findViewById(R.id.add_to_cart_container);
        this.addToCartShadow = view.findViewById(R.id.add_to_cart_shadow);
        this.addToCartButton = view.findViewById(R.id.add_to_cart);
        this.expressCheckoutContainer = view.findViewById(R.id.express_checkout_container);
        this.expressCheckoutButton = view.findViewById(R.id.express_checkout);
        this.expressCheckoutProgressBar = view.findViewById(R.id.express_checkout_progress_bar);

        this.customerReviewsTitle = view.findViewById(R.id.customer_reviews_title);
        this.customerReviewsNextIcon = view.findViewById(R.id.customer_reviews_next_icon);

        this.recommendationsContainer = view.findViewById(R.id.recommendations_container);
        this.recommendationsTitle = view.findViewById(R.id.recommendations_title);
        this.recommendationsButton = view.findViewById(R.id.recommendations_button);
        this.recommendationsRecyclerView = view.findViewById(R.id.recommendations_recyclerview);

        this.errorMessageView = view.findViewById(R.id.error_message);
        this.progressBar2 = view.findViewById(R.id.progress_bar);

        Context context = inflater.getContext();
        // The page and the bottom add-to-cart bar share the configured background colour, so the
        // bar blends with the page.
        this.parentLayout2.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
        this.addToCartContainer.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));

        this.readMoreArrow.setImageResource(ShopUtils2.getTriangularDownIcon());
        this.customerReviewsNextIcon.setImageResource(ShopUtils2.getTriangularRightIcon());
        this.likeIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());

        // Builds a constraint set for the share icon and connects it within the view pager
        // container before applying it.
        ConstraintSet constraintSet = CommonUtils.newConstraintSet(this.shareIcon);
        CommonUtils.connectConstraints(constraintSet, this.viewPagerContainer, R.id.view_pager);
        constraintSet.applyTo(this.viewPagerContainer);

        this.saleBadge.setBackgroundColor(AppSettings.getSaleLabelColorInt2(context));
        this.pageIndicator.setSelectedColor(AppSettings.getMainColorInt2(context));
        this.expressCheckoutButton.setTextColor(AppSettings.getCartButtonColorInt2(context));

        final Context context2 = inflater.getContext();

        // The recommendation title and button texts depend on the configured mode; for any other
        // mode the layout's own texts are kept.
        if (AppSettings.getProductRecommendations() == AppConfig.ProductPage.ProductRecommendation.RELATED_PRODUCTS) {
            this.recommendationsTitle.setText(ShopUtils.getText(R.string.also_something_for_you));
            this.recommendationsButton.setText(ShopUtils.getText(R.string.see_also));
        } else if (AppSettings.getProductRecommendations() == AppConfig.ProductPage.ProductRecommendation.SAME_BRAND) {
            this.recommendationsTitle.setText(ShopUtils.getText(R.string.more_from));
            this.recommendationsButton.setText(ShopUtils.getText(R.string.show_all));
        }

        this.priceFromTitle.setText(ShopUtils.getText(R.string.price_from));
        this.readMoreTitle.setText(ShopUtils.getText(R.string.read_more));
        this.customerReviewsTitle.setText(ShopUtils.getText(R.string.customer_reviews));
        this.expressCheckoutButton.setText(ShopUtils.getText(R.string.product_express_checkout_button));

        // Initial state before data arrives: the add-to-cart button in its normal state, the
        // express checkout bar shown only when that feature is enabled, and both the stock label
        // and the delivery line hidden.
        setAddToCartState(this.addToCartButton);
        setAddToCartVisible(AppSettings.isExpressCheckoutEnabled());
        setStockTitleVisible(false);
        setStockMessage(null, false);

        // Font weights are set per view from the shared typeface registry.
        this.saleBadge.setTypeface(TypefaceRegistry.getInstance().getTypeface(
                TypefaceRegistry.FontWeight.REGULAR, context2));
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, context2, this.brandView);
        this.titleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(
                TypefaceRegistry.FontWeight.MEDIUM, context2));
        this.stockTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(
                TypefaceRegistry.FontWeight.BOLD, context2));
        this.priceFromTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(
                TypefaceRegistry.FontWeight.SEMI_BOLD, context2));
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context2, this.originalPriceView);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context2, this.priceView);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, context2, this.deliveryInfoTitle);
        CommonUtils.applyButtonTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context2, this.addToCartButton);
        CommonUtils.applyButtonTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context2, this.expressCheckoutButton);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, context2, this.quantityValueView);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, context2, this.readMoreTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context2, this.customerReviewsTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context2, this.recommendationsTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, context2, this.recommendationsButton);

        // The dialog is cancelable, so the user can back out of a short-link creation that takes
        // too long.
        this.progressDialog = CommonUtils.createProgressDialog(
                TypefaceRegistry.FontWeight.REGULAR, context2, this.errorMessageView, context2);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setCancelable(true);

        // The gallery starts with an empty list and gets real URLs in initProduct; page 0 is
        // selected without animation and one page on each side is kept offscreen.
        this.imageAdapter = new ProductImagePagerAdapter(context2, new ArrayList<>(), this);
        this.viewPager.setAdapter(this.imageAdapter);
        this.viewPager.setCurrentItem(0, false);
        this.viewPager.setOffscreenPageLimit(1);
        this.pageIndicator.setViewPager(this.viewPager);

        // The options list starts empty and is filled from the product in initProduct. Nested
        // scrolling is turned off because the list sits inside the page ScrollView.
        this.optionsAdapter = new ProductOptionAdapter(
                this.supportActivity.getSupportFragmentManager(), new ArrayList(), new ArrayList(), 1, this);
        this.optionsRecyclerView.setAdapter(this.optionsAdapter);
        this.optionsRecyclerView.setItemAnimator(null);
        CommonUtils.setLinearLayoutManager(1, false, this.optionsRecyclerView);
        this.optionsRecyclerView.setNestedScrollingEnabled(false);
        this.optionsRecyclerView.addItemDecoration(
                new ItemOffsetDecoration(context2, DividerStyle.DIVIDER_3.color,
                        DividerStyle.DIVIDER_3.size, DividerStyle.DIVIDER_3.size));

        // Recommendation cards use the recently viewed image resizing and ratio settings, and this
        // fragment handles their clicks and heart toggles.
        this.recommendationsAdapter = new RecommendationAdapter(context2, new ArrayList<>(),
                RecommendationAdapter.ListType.RECOMMENDATION, false, false,
                AppSettings.getRecentlyViewedImageResizing(), AppSettings.getRecentlyViewedImageRatioFormatted(), this);
        this.recommendationsRecyclerView.setAdapter(this.recommendationsAdapter);
        this.recommendationsRecyclerView.setItemAnimator(null);
        CommonUtils.setLinearLayoutManager(0, false, this.recommendationsRecyclerView);
        this.recommendationsRecyclerView.addItemDecoration(
                new ItemOffsetDecoration(context2, DividerStyle.DIVIDER_2.color,
                        DividerStyle.DIVIDER_2.size, DividerStyle.DIVIDER_2.size));

        // The minus control is dimmed and disabled at quantity 1; after recreation a restored
        // quantity above 1 enables it.
        setQuantityColor(context2, this.minusIconView, this.selectedQuantity > 1);
        this.minusIconView.setEnabled(this.selectedQuantity > 1);

        // The plus control is active when a loaded product has no options or no variants.
        // Otherwise it is inactive when the adapter has no option groups, and else active only if
        // the first selected variant has more stock than the current quantity or allows backorder.
        // For example, stock 3 at quantity 1 is active; stock 1 at quantity 1 is inactive unless
        // backorder is allowed.
        if (this.loadedProduct != null && (this.loadedProduct.getOptions() == null ||
                this.loadedProduct.getOptions().isEmpty() || this.loadedProduct.getVariants() == null ||
                this.loadedProduct.getVariants().isEmpty())) {
            setQuantityColor(context2, this.plusIconView, true);
        } else if (!this.optionsAdapter.hasOptionGroups()) {
            setQuantityColor(context2, this.plusIconView, false);
        } else {
            ArrayList<Product2.ProductVariant> selectedProducts = this.optionsAdapter
                    .getProductsForIds(this.optionsAdapter.selectedIds);
            if (selectedProducts != null) {
                setQuantityColor(context2, this.plusIconView,
                        (selectedProducts.get(0).getInStock() > this.selectedQuantity) ||
                                selectedProducts.get(0).isBackorder());
            } else {
                setQuantityColor(context2, this.plusIconView, false);
            }
        }

        // Each control gets its own listener object that calls back into this fragment; the
        // quantity and cart listeners also get the context for colours and messages.
        this.minusIconView.setOnClickListener(new QuantityDecrementListener3(this, context2));
        this.plusIconView.setOnClickListener(new QuantityIncrementClickListener2(this, context2));
        this.brandView.setOnClickListener(new BrandClick2(this));
        this.addToCartButton.setOnClickListener(new AddToCartClickListener6(this, context2));
        this.expressCheckoutButton.setOnClickListener(new CartCheckoutClick(this, context2));
        this.shareContainer.setOnClickListener(new CartRefreshClickListener(this, context2));

        this.likeIconContainer.setOnClickListener(new FavoriteToggleListener(this));
        this.readMoreTitle.setOnClickListener(new ToggleDescriptionClickListener2(this, context2));
        this.recommendationsButton.setOnClickListener(new RecommendationClickListener(this));

        // Pushes the current counts to the host so its badges match the toolbar built above.
        this.productPresenter.showBadgeCounts(this.wishlist.getWishlistCount(), this.wishlist.getCartQuantity());
        return view;
    }

    /**
     * The toolbar actions only forward to the host activity and keep no state here.
     */
    @Override
    public void onWishlistClick() {
        this.productPresenter.openWishlist();
    }

    @Override
    public void onCartClick() {
        this.productPresenter.openCart();
    }

    @Override
    public void onShareClick() {
        this.productPresenter.openSearch();
    }

    @Override
    public void onBackClick() {
        this.productPresenter.navigateBack();
    }

    @Override
    public void onMenuClick() {
        this.productPresenter.openMenu();
    }

    /**
     * Answers with wishlist membership for the given id.
     */
    @Override
    public boolean isMenuVisible(long productId) {
        return this.wishlist.hasWishlistProduct(productId);
    }

    /**
     * Toggles the recommended item in the wishlist, then refreshes both the toolbar badges and the
     * host badges so the two counts stay equal.
     */
    @Override
    public void onMenuItemClicked(Product2.RelatedProduct item, RecommendationAdapter.ListType listType) {
        if (this.wishlist.hasWishlistProduct(item.getId())) {
            this.wishlist.removeFromWishlist(item.getId());
        } else {
            this.wishlist.addRefToWishlist(item);
        }
        this.productPageHelper.setBadgeCounts(this.wishlist.getWishlistCount(), this.wishlist.getCartQuantity());
        this.productPresenter.showBadgeCounts(this.wishlist.getWishlistCount(), this.wishlist.getCartQuantity());
    }

    /**
     * A tap on a recommendation opens that product through the host instead of reloading this
     * page.
     */
    @Override
    public void onMenuIdClicked(long productId, RecommendationAdapter.ListType listType) {
        this.productPresenter.openProduct(productId);
    }

    @Override
    public void onSearchRequested(String keyword, String orderedCategoryId, ArrayList<String> selectedBrands,
            ArrayList<String> optionOrderIds, ArrayList<String> selectedTags, boolean showRecentProducts) {
        // The block below runs only when the adapter has no option groups and recent products were
        // not requested.
        boolean noOptionQualifies = this.optionsAdapter.hasOptionGroups() || showRecentProducts;
        if (!noOptionQualifies) {
            // Filters the adapter's variants by the given option ids; when there is a match, the
            // first matching variant's own image replaces the gallery, otherwise the full product
            // gallery is shown again.
            ArrayList<Product2.ProductVariant> matching = ShopUtils2.filterVariantsByOptions(this.optionsAdapter.products,
                    optionOrderIds);
            if (matching != null) {
                Uri imageUri = null;
                if (matching.get(0).getImage() != null) {
                    imageUri = CommonUtils.getVariantImageUri(matching.get(0), true);
                }
                if (imageUri != null) {
                    this.imageAdapter.setImageUrls(new ArrayList<>(
                            Collections.singletonList(imageUri.toString())));
                    this.viewPager.setCurrentItem(0, false);
                } else {
                    this.imageAdapter.setImageUrls(extractImageUrls(this.loadedProduct.getImages()));
                    this.viewPager.setCurrentItem(0, false);
                }
            }
            // The stock label is hidden whenever this block runs, whether or not a variant
            // matched.
            setStockTitleVisible(false);
        }
    }

    @Override
    public void onVariantChanged(Product2.ProductVariant variant, boolean fromImage) {
        // A null variant means no complete selection: both prices become 0, which hides the
        // strike-through price, the delivery line and stock label are hidden, and the button is
        // put in its out-of-stock state.
        if (variant == null) {
            setPrices(0.0d, 0.0d, false);
            setStockMessage(null, false);
            // When the change came from the image pager, the gallery is left as is so the user's
            // current image stays in place.
            if (!fromImage) {
                this.imageAdapter.setImageUrls(extractImageUrls(this.loadedProduct.getImages()));
                this.viewPager.setCurrentItem(0, false);
            }
            setStockState(this.addToCartButton, false);
            setAddToCartVisible(false);
            setStockTitleVisible(false);
        } else {
            // The delivery message follows this variant's own stock: the in-stock text when stock
            // is above 0, else the out-of-stock text.
            setPrices(variant.getOriginalPriceRespectVat(), variant.getPriceRespectVat(), false);
            setStockMessage(this.loadedProduct.getDeliveryTimeFrame(), variant.getInStock() > 0);
            // A variant with its own image gets a one-image gallery; without one, the product's
            // full gallery is restored. In both cases page 0 is selected.
            if (!fromImage) {
                Uri imageUri = null;
                if (variant.getImage() != null) {
                    imageUri = CommonUtils.getVariantImageUri(variant, true);
                }
                if (imageUri != null) {
                    this.imageAdapter.setImageUrls(new ArrayList<>(
                            Collections.singletonList(imageUri.toString())));
                    this.viewPager.setCurrentItem(0, false);
                } else {
                    this.imageAdapter.setImageUrls(extractImageUrls(this.loadedProduct.getImages()));
                    this.viewPager.setCurrentItem(0, false);
                }
            }
            // The three stock cases are checked in this order, so positive stock wins over a
            // backorder flag. With no stock and no backorder, express checkout is hidden, and the
            // red label is shown only when back-in-stock notifications are enabled, ignoring the
            // stock display setting.
            if (variant.getInStock() <= 0 && !variant.isBackorder()) {
                setStockState(this.addToCartButton, AppSettings.isBackInStockNotifications());
                setAddToCartVisible(false);
                if (AppSettings.isBackInStockNotifications()) {
                    setStockLabel(ShopUtils.getText(R.string.not_in_stock),
                            getResources().getColor(R.color.colorRedStock), true);
                } else {
                    setStockTitleVisible(false);
                }
            } else if (variant.getInStock() > 0) {
                setAddToCartState(this.addToCartButton);
                setAddToCartVisible(AppSettings.isExpressCheckoutEnabled());
                // For an in-stock variant the label is green and follows the stock display
                // setting; with stock layout PRODUCT_STOCK_5 the count is added to the text.
                int inStock = variant.getInStock();
                int color = getResources().getColor(R.color.colorGreenStock);
                boolean visible = AppSettings.isStockShown();
                if (AppSettings.getProductStockLayout() == AppConfig.ProductPage.ProductStockLayout.PRODUCT_STOCK_5 &&
                        inStock > 0) {
                    // The format string is built by CommonUtils from the "%s " prefix and a string
                    // resource, then filled with the in-stock text and the count, for example the
                    // in-stock text with 7.
                    setStockLabel(String.format(CommonUtils.appendString(R.string.product_stock_value,
                            CommonUtils.newBuilder("%s ")), ShopUtils.getText(R.string.in_stock),
                            inStock), color, visible);
                } else {
                    setStockLabel(ShopUtils.getText(R.string.in_stock), color, visible);
                }
            } else if (variant.isBackorder()) {
                setAddToCartState(this.addToCartButton);
                setAddToCartVisible(AppSettings.isExpressCheckoutEnabled());
                setStockLabel(ShopUtils.getText(R.string.backorder),
                        getResources().getColor(R.color.colorGreenStock), AppSettings.isStockShown());
            }
        }
        // Every variant change resets the quantity to 1, so a quantity picked for one variant
        // never carries over to another with less stock.
        this.selectedQuantity = 1;
        this.quantityValueView.setText(String.valueOf(this.selectedQuantity));
        setQuantityColor(this.supportActivity, this.minusIconView, this.selectedQuantity > 1);
        this.minusIconView.setEnabled(this.selectedQuantity > 1);

        // Same plus-button rule as in onCreateView, evaluated after the reset to quantity 1.
        if (this.loadedProduct != null && (this.loadedProduct.getOptions() == null ||
                this.loadedProduct.getOptions().isEmpty() || this.loadedProduct.getVariants() == null ||
                this.loadedProduct.getVariants().isEmpty())) {
            setQuantityColor(this.supportActivity, this.plusIconView, true);
        } else if (!this.optionsAdapter.hasOptionGroups()) {
            setQuantityColor(this.supportActivity, this.plusIconView, false);
        } else {
            ArrayList<Product2.ProductVariant> selectedProducts = this.optionsAdapter
                    .getProductsForIds(this.optionsAdapter.selectedIds);
            if (selectedProducts != null) {
                setQuantityColor(this.supportActivity, this.plusIconView,
                        (selectedProducts.get(0).getInStock() > this.selectedQuantity) ||
                                selectedProducts.get(0).isBackorder());
            } else {
                setQuantityColor(this.supportActivity, this.plusIconView, false);
            }
        }
    }

    /**
     * Restores the product-level view: the product's prices and price range flag, delivery info
     * from all variants, the full gallery, the button and stock label from all variants, and
     * express checkout unless everything is out of stock.
     */
    @Override
    public void onFiltersCleared(String keyword, String orderedCategoryId, ArrayList<String> selectedBrands,
            ArrayList<String> optionOrderIds, ArrayList<String> selectedTags) {
        setPrices(this.loadedProduct.getOriginalPriceRespectVat(), this.loadedProduct.getPriceRespectVat(),
                this.loadedProduct.isManyPrices());
        setDeliveryInfo(this.loadedProduct.getDeliveryTimeFrame(), this.loadedProduct.getVariants());
        this.imageAdapter.setImageUrls(extractImageUrls(this.loadedProduct.getImages()));
        this.viewPager.setCurrentItem(0, false);
        updateButtonState(this.addToCartButton, this.loadedProduct);
        setAddToCartVisible(!ShopUtils2.isOutOfStock(this.loadedProduct.getVariants(), true) &&
                AppSettings.isExpressCheckoutEnabled());
        updateStockLabel(this.loadedProduct.getVariants());
        // The quantity reset and the minus and plus recalculation match onVariantChanged.
        this.selectedQuantity = 1;
        this.quantityValueView.setText(String.valueOf(this.selectedQuantity));
        setQuantityColor(this.supportActivity, this.minusIconView, this.selectedQuantity > 1);
        this.minusIconView.setEnabled(this.selectedQuantity > 1);

        if (this.loadedProduct != null && (this.loadedProduct.getOptions() == null ||
                this.loadedProduct.getOptions().isEmpty() || this.loadedProduct.getVariants() == null ||
                this.loadedProduct.getVariants().isEmpty())) {
            setQuantityColor(this.supportActivity, this.plusIconView, true);
        } else if (!this.optionsAdapter.hasOptionGroups()) {
            setQuantityColor(this.supportActivity, this.plusIconView, false);
        } else {
            ArrayList<Product2.ProductVariant> selectedProducts = this.optionsAdapter
                    .getProductsForIds(this.optionsAdapter.selectedIds);
            if (selectedProducts != null) {
                setQuantityColor(this.supportActivity, this.plusIconView,
                        (selectedProducts.get(0).getInStock() > this.selectedQuantity) ||
                                selectedProducts.get(0).isBackorder());
            } else {
                setQuantityColor(this.supportActivity, this.plusIconView, false);
            }
        }
    }

    /**
     * The share analytics event is logged only when a product is loaded, but the share sheet opens
     * either way with the given text.
     */
    public final void shareProduct(Context context, String shareText) {
        if (this.loadedProduct != null) {
            Bundle params = CommonUtils.createBundle("content_type", "product");
            CommonUtils.putProductId(this.loadedProduct, params, "item_id");
            params.putString("item_name", this.loadedProduct.getName());
            ShopUtils2.logAnalyticsEvent(context, "share", params);
        }
        // A plain-text SEND intent wrapped in a chooser, so the user picks the target app.
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", shareText);
        intent.addFlags(268435456);
        startActivity(Intent.createChooser(intent, ShopUtils.getText(R.string.share_with)));
    }

    public final void showLoadError(Context context, Long productId, String productUrl, String productEan,
            String[] errorMessages) {
        // Server messages are joined with a comma and a line break, for example ["A", "B"] gives
        // "A,\nB"; a null array shows the generic loading-error text.
        this.errorMessageView.setText(errorMessages == null ?
                ShopUtils.getText(R.string.error_loading_data_text) :
                TextUtils.join(",\n", errorMessages));
        // Hides the content and the bottom bar and shows only the error text, even right after
        // hideProductProgress has made the content visible.
        this.scrollView.setVisibility(View.INVISIBLE);
        this.addToCartContainer.setVisibility(View.GONE);
        this.addToCartShadow.setVisibility(View.GONE);
        this.errorMessageView.setVisibility(View.VISIBLE);
        // The retry snackbar stays until dismissed, and its action is bound to the same lookup
        // keys so a retry repeats the same request.
        this.snackbarRetry = ShopUtils.makeStyledSnackbar(
                this.coordinatorLayout2,
                ShopUtils.getText(R.string.snackbar_request_cannot_be_processed),
                Snackbar.LENGTH_INDEFINITE);
        this.snackbarRetry.setAction(
                ShopUtils.getText(R.string.snackbar_retry),
                new AddToListClickListener(this, context, productId, productUrl, productEan));
        this.snackbarRetry.show();
    }

    public final void loadProduct(Context context, Long productId, String productUrl, String productEan) {
        // When offline no request is made; an indefinite snackbar offers a retry bound to the same
        // keys, and the current views stay as they were.
        if (!ObdenorApplication.networkState.isConnected()) {
            this.snackbarNoConnection = ShopUtils.makeStyledSnackbar(this.coordinatorLayout2,
                    ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_INDEFINITE);
            this.snackbarNoConnection.setAction(ShopUtils.getText(R.string.snackbar_retry),
                    new ProductAddClickListener(this, context, productId, productUrl, productEan));
            this.snackbarNoConnection.show();
            return;
        }

        // The loading state is applied only when the spinner is not already visible, so a repeated
        // load does not reset views that are already hidden.
        if (this.progressBar2 != null && this.progressBar2.getVisibility() != View.VISIBLE) {
            this.scrollView.setVisibility(View.INVISIBLE);
            this.addToCartContainer.setVisibility(View.GONE);
            this.addToCartShadow.setVisibility(View.GONE);
            this.errorMessageView.setVisibility(View.GONE);
            this.progressBar2.setVisibility(View.VISIBLE);
        }

        ApiService apiService = ShopUtils.createDefaultApi();
        // Lookup priority is id above zero, then URL, then EAN. For example, id 0 with a URL
        // present fetches by URL, and the EAN is ignored whenever an id or URL is usable.
        if (productId != null && productId > 0L) {
            this.productCall = apiService.getProduct(productId);
        } else if (productUrl != null) {
            this.productCall = apiService.getProductByUrl(productUrl);
        } else if (productEan != null) {
            this.productCall = apiService.getProductByEan(productEan);
        } else {
            // With no usable key, no request is sent; the spinner is hidden first and the error
            // then hides the content again.
            hideProductProgress();
            showLoadError(context, productId, productUrl, productEan, null);
            return;
        }

        this.productCall.enqueue(new Callback<Product2>() {
            @Override
            public void onResponse(Call<Product2> call, Response<Product2> response) {
                // onDestroy cancels this call, so a late response for a destroyed page is dropped
                // here.
                if (call.isCanceled()) {
                    return;
                }
                SharedInstance logger = SharedInstance.getInstance();
                if (!CommonUtils.isResponseSuccessful(response, logger)) {
                    ProductPageFragment2.this.hideProductProgress();
                    // Error messages are parsed from the failed response body and shown with a
                    // retry.
                    String[] errorMessages = ShopUtils.parseResponse(response).getErrorMessage();
                    ProductPageFragment2.this.showLoadError(context, productId, productUrl, productEan, errorMessages);
                    return;
                }

                // A successful status with an empty body is treated like a failure and shows the
                // generic text.
                if (response.body() == null) {
                    ProductPageFragment2.this.hideProductProgress();
                    ProductPageFragment2.this.showLoadError(context, productId, productUrl, productEan, null);
                    return;
                }

                ProductPageFragment2.this.loadedProduct = response.body();
                // An EAN lookup means a specific variant was requested; initProduct uses it to
                // preselect that variant's options.
                boolean hasVariant = productEan != null;

                // The view_item event includes category data only when getRandomProductCategory
                // returns a category; the flag set afterwards stops repeats on later resumes.
                if (!ProductPageFragment2.this.isAnalyticsViewItemSent) {
                    Bundle params = CommonUtils.createBundle("content_type", "product");
                    CommonUtils.putProductId(ProductPageFragment2.this.loadedProduct, params, "item_id");
                    params.putString("item_name", ProductPageFragment2.this.loadedProduct.getName());
                    params.putString("item_brand", String.valueOf(ProductPageFragment2.this.loadedProduct.getBrandId()));
                    params.putString("item_brand_name", ProductPageFragment2.this.loadedProduct.getBrand());
                    Product2.ProductCategory randomCategory = ProductPageFragment2.this.loadedProduct.getRandomProductCategory();
                    if (randomCategory != null) {
                        params.putString("item_category_name", randomCategory.getName());
                    }
                    ShopUtils2.logAnalyticsEvent(context, "view_item", params);
                    ProductPageFragment2.this.isAnalyticsViewItemSent = true;
                }

                // The product is added to recently viewed unless the configured style is
                // RECENTLY_VIEWED_1.
                if (AppSettings.getRecentlyViewedStyle() != AppConfig.HomepageConfig.RecentlyViewedStyle.RECENTLY_VIEWED_1) {
                    ProductPageFragment2.this.wishlist.addRecentlyViewed(ProductPageFragment2.this.loadedProduct);
                }

                ProductPageFragment2.this.initProduct(context, ProductPageFragment2.this.loadedProduct, hasVariant);
            }

            @Override
            public void onFailure(Call<Product2> call, Throwable throwable) {
                if (call.isCanceled()) {
                    return;
                }
                // Network failures show the generic error with a retry; no error detail is read
                // from the throwable.
                SharedInstance.getInstance();
                ProductPageFragment2.this.hideProductProgress();
                ProductPageFragment2.this.showLoadError(context, productId, productUrl, productEan, null);
            }
        });
    }

    @Override
    public Product2 getProduct() {
        return this.loadedProduct;
    }

    /**
     * Shares the product's website URL. A URL that cannot be converted stops here without any
     * message.
     */
    public final void shareProductLink(Context context) {
        Uri landingPageUrl = ShopUtils2.toUri(this.loadedProduct.getWebsiteUrl(), true);
        if (landingPageUrl == null) {
            return;
        }

        // The order of checks matters: sharing the plain URL needs no link domain or network, a
        // missing link domain only shows a toast, and being offline shows a short snackbar.
        if (AppSettings.isShareLinkAsUrlShown()) {
            shareProduct(context, landingPageUrl.toString());
        } else if (AppSettings.getDynamicLinkDomain().isEmpty()) {
            CommonUtils.showToast(R.string.error_fdl_domain_missing, context);
        } else if (!ObdenorApplication.networkState.isConnected()) {
            this.snackbarNoConnection = ShopUtils.makeStyledSnackbar(this.coordinatorLayout2,
                    ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_SHORT);
            this.snackbarNoConnection.show();
        } else {
            // The link preview image is the first product image in its small size; with no images
            // Uri.EMPTY is passed.
            Uri productImage = null;
            if (this.loadedProduct.getImages() != null && !this.loadedProduct.getImages().isEmpty()) {
                productImage = ShopUtils2.toUri(this.loadedProduct.getImages().get(0).getImgUrlSmall(), true);
            }

            // The dynamic link points at the product URL under the configured domain prefix, with
            // default Android parameters, configured iOS parameters, and the title, short
            // description and image as social tags.
            DynamicLink.Builder linkBuilder = FirebaseDynamicLinks.getInstance().createDynamicLink();
            linkBuilder.setLink(landingPageUrl);
            linkBuilder.setDomainUriPrefix(AppSettings.getDynamicLinkDomain());
            linkBuilder.setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build());
            linkBuilder.setIosParameters(new DynamicLink.IosParameters.Builder(AppSettings.getDynamicLinkIosIbi())
                    .setAppStoreId(AppSettings.getDynamicLinkIosIsi())
                    .build());
            linkBuilder.setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder()
                    .setTitle(this.loadedProduct.getFullTitle())
                    .setDescription(this.loadedProduct.getShortDescription())
                    .setImageUrl(productImage == null ? Uri.EMPTY : productImage)
                    .build());
            DynamicLink fdlDynamicLink = linkBuilder.buildDynamicLink();

            String dialogTitle = ShopUtils.getText(R.string.please_wait);
            String dialogMessage = ShopUtils.getText(R.string.creating_short_link);
            // The waiting dialog is shown only if it is not already up; the dialog itself is built
            // in onCreateView.
            if (this.progressDialog != null && !this.progressDialog.isShowing()) {
                this.progressDialog.setTitle(dialogTitle);
                this.progressDialog.setMessage(dialogMessage);
                this.progressDialog.show();
            }

            // The completion listener runs on the main thread, so ShortLinkCallback can touch the
            // dialog and views directly.
            Task<ShortDynamicLink> shortLinkTask = CommonUtils.buildShortLink(fdlDynamicLink,
                    FirebaseDynamicLinks.getInstance().createDynamicLink());
            shortLinkTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD,
                    new ShortLinkCallback(this, context, fdlDynamicLink));
        }
    }

    /**
     * Fills the whole page from one product response; hasEan tells it to preselect options
     * matching the requested EAN.
     */
    private void initProduct(Context context, Product2 product, boolean hasEan) {
        // These three top bar styles show the brand as the toolbar title; the others use the full
        // title with the name as alternate. The brand is set as subtitle in every case.
        if (AppSettings.getNavigationTopBarProductPage() == AppConfig.NavigationStyle.NavigationTopBarOption.TOPBAR_20 ||
                AppSettings.getNavigationTopBarProductPage() == AppConfig.NavigationStyle.NavigationTopBarOption.TOPBAR_21 ||
                AppSettings.getNavigationTopBarProductPage() == AppConfig.NavigationStyle.NavigationTopBarOption.TOPBAR_28_DUPLICATE_OF_TOPBAR_21) {
            this.productPageHelper.setTitle(product.getBrand());
        } else {
            this.productPageHelper.setTitleWithAlternate(product.getFullTitle(), product.getName());
        }
        this.productPageHelper.setSubtitle(product.getBrand());

        // The sale badge needs both the setting and product.isSale(15.0); its text is set from the
        // discount percentage even when the badge is hidden.
        this.saleBadge.setVisibility(AppSettings.isProductShowSaleLabel() && product.isSale(15.0) ?
                View.VISIBLE : View.GONE);
        this.saleBadge.setText(ShopUtils.formatDiscount(product.getDiscountPercentage()));

        // A null or blank brand hides the brand line, so an empty clickable brand is never shown.
        if (product.getBrand() != null && !product.getBrand().trim().isEmpty()) {
            this.brandView.setText(product.getBrand());
            this.brandView.setVisibility(View.VISIBLE);
        } else {
            this.brandView.setVisibility(View.GONE);
        }

        // A null full title shows as empty text rather than the string "null".
        this.titleView.setText(product.getFullTitle() == null ? "" : product.getFullTitle());
        setPrices(product.getOriginalPriceRespectVat(), product.getPriceRespectVat(), product.isManyPrices());

        setDeliveryInfo(product.getDeliveryTimeFrame(), product.getVariants());
        ArrayList<String> imageUrls = extractImageUrls(product.getImages());
        this.imageAdapter.setImageUrls(imageUrls);
        this.viewPager.setCurrentItem(0, false);

        float avgRating = product.getAverageRating();
        this.ratingBar.setRating(avgRating);
        updateButtonState(this.addToCartButton, product);

        // Express checkout is shown only when the variants are not all out of stock and the
        // feature is enabled; the stock label is then derived from all variants.
        setAddToCartVisible(!ShopUtils2.isOutOfStock(product.getVariants(), true) &&
                AppSettings.isExpressCheckoutEnabled());
        updateStockLabel(product.getVariants());

        // Options appear only when the product has both options and variants; otherwise the
        // adapter is emptied and the list is hidden.
        if (product.getOptions() != null && !product.getOptions().isEmpty() && product.getVariants() != null &&
                !product.getVariants().isEmpty()) {
            // hasSingleValueAttribute decides between the two layouts below. When it is false, or
            // the single-variant dropdown setting is on, the list is always shown and only an EAN
            // match changes the selection.
            boolean showRecievedOptionsOnly = ShopUtils2.hasSingleValueAttribute(
                    CommonUtils.getSelectedOptionValues(product, this.optionsAdapter, product.getOptions()),
                    product.getVariants());
            if (!showRecievedOptionsOnly || AppSettings.isShowDropdownForSingleVariant2()) {
                this.optionsRecyclerView.setVisibility(View.VISIBLE);
                if (hasEan) {
                    ArrayList<String> eanOptionIds = ShopUtils2.getOptionIdsByEan(product.getVariants(),
                            this.productEan);
                    if (eanOptionIds != null) {
                        this.optionsAdapter.updateSelection(eanOptionIds);
                    }
                }
            } else {
                // In the other layout the list is hidden when isSingleValueOnly holds; an EAN
                // match selects its options, and otherwise setupOptions prepares the adapter from
                // the product options.
                this.optionsRecyclerView.setVisibility(
                        ShopUtils2.isSingleValueOnly(product.getOptions(), product.getVariants()) ? View.GONE : View.VISIBLE);
                if (hasEan) {
                    ArrayList<String> eanOptionIds = ShopUtils2.getOptionIdsByEan(product.getVariants(),
                            this.productEan);
                    if (eanOptionIds != null) {
                        this.optionsAdapter.updateSelection(eanOptionIds);
                    } else {
                        CommonUtils.setupOptions(product, product.getOptions(), this.optionsAdapter);
                    }
                } else {
                    CommonUtils.setupOptions(product, product.getOptions(), this.optionsAdapter);
                }
            }
        } else {
            this.optionsAdapter.setData(null, null);
            this.optionsRecyclerView.setVisibility(View.GONE);
        }

        // A newly loaded product always starts at quantity 1.
        this.selectedQuantity = 1;
        this.quantityValueView.setText(String.valueOf(this.selectedQuantity));
        setQuantityColor(context, this.minusIconView, this.selectedQuantity > 1);
        this.minusIconView.setEnabled(this.selectedQuantity > 1);

        // The same plus-button rule as elsewhere, but written inverted: a null product or one with
        // options and variants uses the adapter's selection, and only a product without options or
        // variants gets an active plus.
        if (this.loadedProduct == null ||
                (this.loadedProduct.getOptions() != null && !this.loadedProduct.getOptions().isEmpty() &&
                        this.loadedProduct.getVariants() != null && !this.loadedProduct.getVariants().isEmpty())) {
            if (!this.optionsAdapter.hasOptionGroups()) {
                setQuantityColor(context, this.plusIconView, false);
            } else {
                ArrayList<Product2.ProductVariant> selectedProducts = this.optionsAdapter
                        .getProductsForIds(this.optionsAdapter.selectedIds);
                if (selectedProducts != null) {
                    setQuantityColor(context, this.plusIconView,
                            (selectedProducts.get(0).getInStock() > this.selectedQuantity) ||
                                    selectedProducts.get(0).isBackorder());
                } else {
                    setQuantityColor(context, this.plusIconView, false);
                }
            }
        } else {
            setQuantityColor(context, this.plusIconView, true);
        }

        this.isDescriptionExpanded = false;
        // When setupReadMore returns non-zero a description is shown. A 100 ms delayed task is
        // posted on the handler, and descriptions over 300 characters are cut to 300 with the
        // read-more controls shown; for example 450 characters gives a shortened preview, while
        // 120 characters is shown in full with the controls hidden.
        if (CommonUtils.setupReadMore(R.string.read_more, this.readMoreTitle, product, false) != 0) {
            this.lastExpandTime = System.currentTimeMillis();
            if (this.handler == null) {
                this.handler = new Handler();
            }
            this.handler.postDelayed(new ContentHeightPoller3(this), 100L);
            String htmlDescription;
            if (product.getDescriptionLength(false) > 300) {
                htmlDescription = product.getDescriptionFormatted(context, 300, false);
                // The HTML is loaded with a null base URL, as UTF-8 text/html.
                this.descriptionWebView.loadDataWithBaseURL(null, htmlDescription, "text/html", "UTF-8", null);
                this.descriptionWebView.setVisibility(View.VISIBLE);
                this.readMoreTitle.setVisibility(View.VISIBLE);
                this.readMoreArrow.setVisibility(View.VISIBLE);
                this.readMoreArrow.setImageResource(ShopUtils2.getTriangularDownIcon());
            } else {
                htmlDescription = product.getDescriptionFormatted(context, 0, false);
                this.descriptionWebView.loadDataWithBaseURL(null, htmlDescription, "text/html", "UTF-8", null);
                this.descriptionWebView.setVisibility(View.VISIBLE);
                this.readMoreTitle.setVisibility(View.GONE);
                this.readMoreArrow.setVisibility(View.GONE);
            }
        } else {
            // Without a description the loading spinner is hidden directly here; this is the only
            // place in initProduct that hides it.
            hideProductProgress();
            this.descriptionWebView.setVisibility(View.GONE);
            this.readMoreTitle.setVisibility(View.GONE);
            this.readMoreArrow.setVisibility(View.GONE);
        }

        // The in-page heart and the toolbar heart are set together from wishlist membership so
        // they never disagree.
        if (this.wishlist.hasWishlistProduct(product.getId())) {
            this.likeIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
            this.productPageHelper.setHeartSelected(true);
        } else {
            this.likeIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
            this.productPageHelper.setHeartSelected(false);
        }

        // The extra image is shown only when the extra data exists and CommonUtils does not mark
        // it as hidden; Glide loads it without animation and caches the decoded resource on disk.
        if (product.getExtraData() != null && product.getExtraData().getData1() != null &&
                !CommonUtils.isExtraImageHidden(product)) {
            this.dataImage.setVisibility(View.VISIBLE);
            CommonUtils.loadExtraImage(product, Glide.with(context))
                    .apply(((RequestOptions) ((RequestOptions) CommonUtils.getRequestOptions()).dontAnimate())
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(this.dataImage);
        } else {
            this.dataImage.setVisibility(View.GONE);
        }

        // setReviewsTitle writes the reviews title with the review count and returns a
        // recommendation type; for SAME_BRAND the recommendations title becomes the "more from"
        // text and the brand on two lines.
        if (CommonUtils.setReviewsTitle(ShopUtils.getText(R.string.reviews),
                new Object[]{product.getNumberOfReviews()}, this.customerReviewsTitle)
                == AppConfig.ProductPage.ProductRecommendation.SAME_BRAND) {
            this.recommendationsTitle.setText(String.format("%s\n%s",
                    ShopUtils.getText(R.string.more_from), this.loadedProduct.getBrand()));
        }

        // Recommendations appear only when configured and the list is not empty; otherwise the
        // adapter is cleared so no old items stay from a previous load.
        if (AppSettings.getProductRecommendations() != AppConfig.ProductPage.ProductRecommendation.NONE &&
                product.getRecommendations() != null && !product.getRecommendations().isEmpty()) {
            this.recommendationsAdapter.updateItems(product.getRecommendations());
            this.recommendationsContainer.setVisibility(View.VISIBLE);
        } else {
            this.recommendationsAdapter.updateItems(null);
            this.recommendationsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the label and makes the button unclickable while the spinner shows, so a second tap
     * cannot post another order; the visibility guard makes repeated calls do nothing.
     */
    public final void showExpressCheckoutProgress() {
        if (this.expressCheckoutProgressBar != null && this.expressCheckoutProgressBar.getVisibility() != View.VISIBLE) {
            this.expressCheckoutButton.setText("");
            this.expressCheckoutButton.setClickable(false);
            this.expressCheckoutProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the label and clickability only when the spinner was showing, so calling it when
     * idle changes nothing.
     */
    public final void hideExpressCheckoutProgress() {
        if (this.expressCheckoutProgressBar != null &&
                this.expressCheckoutProgressBar.getVisibility() != ViewGroup.GONE) {
            this.expressCheckoutProgressBar.setVisibility(ViewGroup.GONE);
            this.expressCheckoutButton.setText(ShopUtils.getText(R.string.product_express_checkout_button));
            this.expressCheckoutButton.setClickable(true);
        }
    }

    public final void addToCartOrder(Context context, final long productVariantId, final int quantity,
            String productEan, ArrayList<CustomerProfile.Address> addresses) {
        // When offline the order is not built; any running spinner is stopped and a short snackbar
        // is shown.
        if (!ObdenorApplication.networkState.isConnected()) {
            hideExpressCheckoutProgress();
            this.snackbarNoConnection = ShopUtils.makeStyledSnackbar(
                    this.coordinatorLayout2, ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_SHORT);
            this.snackbarNoConnection.show();
            return;
        }

        showExpressCheckoutProgress();
        JSONObject orderJson = new JSONObject();
        try {
            // The customer block is added only when a customer identity is stored. Address ids are
            // then set by shop type: one type sends fixed placeholder ids, the other looks up
            // billing and delivery ids from the given addresses.
            if (CheckoutPreferences.getInstance().hasCustomerIdentity(context)) {
                orderJson.put("customer", new JSONObject() {
                    {
                        put("customerid", CheckoutPreferences.getInstance().getString(context,
                                "customer_id", null));
                        put("customeridentifier", CheckoutPreferences.getInstance().getString(context,
                                "customer_identifier", null));
                    }
                });
                if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
                    orderJson.put("billingaddressid", "billingaddress");
                    orderJson.put("deliveryaddressid", "deliveryaddress");
                } else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
                    CustomerProfile.Address billingAddr = AddressUtils.getBillingAddress(addresses);
                    CustomerProfile.Address deliveryAddr = AddressUtils.getDeliveryAddress(addresses);
                    // A missing address puts null, and org.json removes the key when put receives
                    // null, so that field is left out of the order.
                    orderJson.put("billingaddressid", billingAddr == null ? null : billingAddr.getId());
                    orderJson.put("deliveryaddressid", deliveryAddr == null ? null : deliveryAddr.getId());
                }
            }
            // The body sent is {"customer":{...},"products":[{"id":...,"numberofitems":...}]}; for
            // example variant 123 with quantity 2 gives {"id":123,"numberofitems":2}, plus
            // "variantid" only when the EAN is not blank.
            JSONArray productsJson = new JSONArray();
            JSONObject product = new JSONObject() {
                {
                    put("id", productVariantId);
                    put("numberofitems", quantity);
                    if (productEan != null && !productEan.trim().isEmpty()) {
                        put("variantid", productEan);
                    }
                }
            };
            productsJson.put(product);
            orderJson.put("products", productsJson);
        } catch (JSONException e) {
            CommonUtils.logException(e);
        }

        // The JSON text becomes an OkHttp request body with the media type that parseMediaType
        // returns.
        okhttp3.RequestBody jsonBody = okhttp3.RequestBody.create(
                CommonUtils.parseMediaType(orderJson, "application/json; charset=utf-8"), orderJson.toString());
        this.orderCall = ShopUtils.createDefaultApi().createPurchaseOrder(jsonBody);
        this.orderCall.enqueue(new Callback<PurchaseOrder>() {
            @Override
            public void onResponse(Call<PurchaseOrder> call, Response<PurchaseOrder> response) {
                if (call.isCanceled()) {
                    return;
                }
                SharedInstance.getInstance();
                ProductPageFragment2.this.hideExpressCheckoutProgress();
                // An error response shows the parsed messages joined with comma and line break; a
                // success with a body hands the total and the checkout URL to the host; a success
                // with no body shows a toast.
                if (!response.isSuccessful()) {
                    ApiError parsedError = ShopUtils.parseResponse(response);
                    CommonUtils.showErrors(parsedError, ",\n", context);
                } else if (response.body() != null) {
                    ProductPageFragment2.this.productPresenter.openCheckout(
                            response.body().getTotalAmountInclVat(), response.body().getCheckoutUrl());
                } else {
                    CommonUtils.showToast(R.string.creating_order_failed, context);
                }
            }

            @Override
            public void onFailure(Call<PurchaseOrder> call, Throwable throwable) {
                if (call.isCanceled()) {
                    return;
                }
                SharedInstance.getInstance();
                ProductPageFragment2.this.hideExpressCheckoutProgress();
                ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.creating_order_failed)).show();
            }
        });
    }

    /**
     * Checks the variants twice: if the first check passes, stock is shown as in stock; if only
     * the second passes, it is shown as backorder. Both labels are green and follow the stock
     * display setting. If both fail, a red label is shown only when back-in-stock notifications
     * are enabled.
     */
    public final void updateStockLabel(ArrayList<Product2.ProductVariant> variants) {
        if (!ShopUtils2.isOutOfStock(variants, false)) {
            setStockLabel(ShopUtils.getText(R.string.in_stock),
                    getResources().getColor(R.color.colorGreenStock), AppSettings.isStockShown());
            return;
        }
        if (!ShopUtils2.isOutOfStock(variants, true)) {
            setStockLabel(ShopUtils.getText(R.string.backorder),
                    getResources().getColor(R.color.colorGreenStock), AppSettings.isStockShown());
        } else if (AppSettings.isBackInStockNotifications()) {
            setStockLabel(ShopUtils.getText(R.string.not_in_stock),
                    getResources().getColor(R.color.colorRedStock), true);
        } else {
            setStockTitleVisible(false);
        }
    }

    /**
     * A null time frame or variant list hides the delivery line. Otherwise one variant with stock
     * above 0 selects the in-stock message; for example stocks [0, 0, 4] stop at the third. An
     * empty list gives the out-of-stock message.
     */
    public final void setDeliveryInfo(Product2.DeliveryTimeFrame deliveryTimeFrame, ArrayList<Product2.ProductVariant> variants) {
        if (deliveryTimeFrame == null || variants == null) {
            setStockMessage(null, false);
            return;
        }

        for (Product2.ProductVariant variant : variants) {
            if (variant.getInStock() > 0) {
                setStockMessage(deliveryTimeFrame, true);
                return;
            }
        }

        setStockMessage(deliveryTimeFrame, false);
    }

    /**
     * Shows the message matching the stock flag; a null, empty or blank message hides the whole
     * container instead of showing an empty line.
     */
    public final void setStockMessage(Product2.DeliveryTimeFrame deliveryTimeFrame, boolean inStock) {
        if (inStock && deliveryTimeFrame != null && deliveryTimeFrame.getInStockMessage() != null &&
                !deliveryTimeFrame.getInStockMessage().trim().isEmpty()) {
            this.deliveryInfoTitle.setText(deliveryTimeFrame.getInStockMessage());
            this.deliveryInfoContainer.setVisibility(View.VISIBLE);
        } else if (!inStock && deliveryTimeFrame != null && deliveryTimeFrame.getOutOfStockMessage() != null &&
                !deliveryTimeFrame.getOutOfStockMessage().trim().isEmpty()) {
            this.deliveryInfoTitle.setText(deliveryTimeFrame.getOutOfStockMessage());
            this.deliveryInfoContainer.setVisibility(View.VISIBLE);
        } else {
            this.deliveryInfoContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Text, colour and visibility are set together, so a hidden label still holds the latest text.
     */
    public final void setStockLabel(String text, int color, boolean visible) {
        this.stockTitle.setText(text);
        this.stockTitle.setTextColor(color);
        this.stockTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Changes only the colour; enabling the control is done separately by the callers.
     */
    public final void setQuantityColor(Context context, TextView quantityView, boolean enabled) {
        quantityView.setTextColor(enabled ?
                AppSettings.getRegularIconsColorInt2(context) :
                ContextCompat.getColor(context, R.color.iconTintNotActive));
    }

    /**
     * Controls only the express checkout container. It first stops any express spinner, so a bar
     * shown again has its label and is clickable.
     */
    public final void setAddToCartVisible(boolean visible) {
        hideExpressCheckoutProgress();
        this.expressCheckoutContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setStockTitleVisible(boolean visible) {
        this.stockTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the image viewer dialog at the tapped image index, with the image list taken from
     * optionIds, through a fragment transaction; its listener reports page changes back through
     * CarouselPageListener.
     */
    @Override
    public void onOptionsSelected(ArrayList<String> optionIds, int selectedIndex) {
        ImageViewerDialog imageViewer = ImageViewerDialog.newInstance(optionIds, selectedIndex);
        imageViewer.listener = new CarouselPageListener(this);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(imageViewer, ImageViewerDialog.class.getSimpleName());
        transaction.commit();
    }

    public final void setPrices(double originalPriceRespectVat, double priceRespectVat, boolean isManyPrices) {
        // An original price of exactly 0 hides the strike-through line; for example (0, 19.99,
        // false) shows only 19.99 with no "from" prefix, while isManyPrices true shows the prefix.
        if (originalPriceRespectVat != 0.0d) {
            this.originalPriceView.setVisibility(View.VISIBLE);
            this.originalPriceView.setText(ShopUtils.formatPrice(originalPriceRespectVat));
        } else {
            this.originalPriceView.setVisibility(View.GONE);
        }

        this.priceView.setText(ShopUtils.formatPrice(priceRespectVat));
        this.priceFromTitle.setVisibility(isManyPrices ? View.VISIBLE : View.GONE);
    }

    /**
     * Never returns null: a null or empty image list gives an empty list, which leaves the gallery
     * empty. Each entry is the full-size image URL, in list order.
     */
    public final ArrayList<String> extractImageUrls(ArrayList<Product2.ProductImage> images) {
        ArrayList<String> imageUrls = new ArrayList<>();
        if (images != null && !images.isEmpty()) {
            for (Product2.ProductImage image : images) {
                imageUrls.add(image.getImgUrl());
            }
        }
        return imageUrls;
    }

    @Override
    public void onDestroy() {
        // Cancels every pending call so their callbacks return early, dismisses all snackbars and
        // the dialog, and drops pending handler tasks so none touch views after destruction.
        super.onDestroy();
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        if (this.productCall != null) {
            this.productCall.cancel();
        }
        if (this.reviewsCall != null) {
            this.reviewsCall.cancel();
        }
        if (this.orderCall != null) {
            this.orderCall.cancel();
        }
        if (this.snackbarNoConnection != null) {
            this.snackbarNoConnection.dismiss();
        }
        if (this.snackbarRequestError != null) {
            this.snackbarRequestError.dismiss();
        }
        if (this.snackbarRetry != null) {
            this.snackbarRetry.dismiss();
        }
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The product is fetched on every resume, including the first, so returning to the page
        // always shows fresh data; the analytics flag stops a repeated view_item event.
        loadProduct(this.supportActivity, this.productId, this.productUrl, this.productEan);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The loaded product and the UI state are saved with the lookup keys, and onCreate reads
        // them back.
        outState.putLong(PRODUCT_ID_KEY, this.productId);
        outState.putString(PRODUCT_URL_KEY, this.productUrl);
        outState.putString(PRODUCT_EAN_KEY, this.productEan);
        outState.putParcelable(PRODUCT_KEY, this.loadedProduct);
        outState.putInt(SELECTED_QUANTITY_KEY, this.selectedQuantity);
        outState.putBoolean(IS_DESCRIPTION_EXPANDED_KEY, this.isDescriptionExpanded);
        outState.putBoolean(FIREBASE_ANALYTICS_VIEW_ITEM_SENT_KEY, this.isAnalyticsViewItemSent);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Frees Glide's memory cache; disk caches are not touched.
        Glide.get(getActivity()).clearMemory();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the detached activity is not kept by this fragment.
        this.productPresenter = null;
    }

    /**
     * Undoes the loading state set in loadProduct: hides the spinner and shows the content and the
     * bottom bar. The guard makes a second call do nothing.
     */
    public final void hideProductProgress() {
        if (this.progressBar2 != null && this.progressBar2.getVisibility() != ViewGroup.GONE) {
            this.progressBar2.setVisibility(ViewGroup.GONE);
            this.addToCartContainer.setVisibility(View.VISIBLE);
            this.addToCartShadow.setVisibility(View.VISIBLE);
            this.scrollView.setVisibility(View.VISIBLE);
        }
    }
}
