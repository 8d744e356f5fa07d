/*
 * Shows one product page: on every resume it fetches the product by id, web URL or EAN through
 * Retrofit and fills the views with title, prices, image pager, stock and delivery texts, option
 * pickers, an HTML description, a specifications row, review count and recommendations. Option
 * changes come back through onVariantChanged, onSearchRequested and onFiltersCleared, which redraw
 * prices, stock labels, images and the express checkout button for the chosen variant or for the
 * whole product. Express checkout posts a JSON order and hands the total and checkout URL to the
 * host, while sharing sends either the plain product URL or a Firebase short dynamic link. The
 * host activity must implement FilterView (productPresenter), and loadedProduct,
 * descriptionExpanded and firebaseViewItemSent are kept across recreation. onPause cancels every
 * request, dialog, snackbar and pending handler post that a load started, and onResume starts a
 * fresh load.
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
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
import app.network.ApiService;
import app.font.TypefaceRegistry;
import app.ui.dialog.TintedProgressDialog;
import app.ui.recycler.DividerStyle;
import app.ui.recycler.ItemOffsetDecoration;
import app.common.CommonUtils;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.address.AddressUtils;

public class ProductPageFragment15 extends AbstractProductFragment implements SelectionCallback, MenuListener,
        FilterListener, ToolbarController.ToolbarActions {

    /**
     * Bundle keys used both for the fragment arguments read in onCreate and for the saved instance
     * state.
     */
    private static final String ID = "productId";
    private static final String URL = "productUrl";
    private static final String EAN = "productEAN";
    private static final String PRODUCT = "loadedProduct";
    private static final String IS_DESCRIPTION_EXPANDED = "isDescriptionExpanded";
    private static final String IS_FIREBASE_ANALYTICS_VIEW_ITEM_SENT = "isFirebaseAnalyticsViewItemSent";
    public static final String TAG = ProductPageFragment15.class.getSimpleName();

    /**
     * The three lookup keys. loadProduct tries productId first when it is greater than zero, then
     * productUrl, then productEan.
     */
    public long productId;
    public String productUrl;
    public String productEan;

    /**
     * The product request in flight. It is kept so onPause can cancel it, and its callbacks return
     * early once it is cancelled.
     */
    public Call<Product2> productCall;

    /**
     * Built in onCreateView. The product response sets its title, subtitle and heart state, and
     * wishlist toggles from recommendations update its badge counts.
     */
    public ToolbarController toolbarController;

    /**
     * Returns null until a product response has arrived or a product has been restored from saved
     * state.
     */
    @Override
    public Product2 getProduct() {
        return loadedProduct;
    }

    /**
     * Set by each successful product response or restored in onCreate. The variant, filter, share
     * and image callbacks read it once a load has finished.
     */
    public Product2 loadedProduct;

    /**
     * Text view that showLoadError fills and shows in place of the scroll view. It is also handed
     * to createProgressDialog.
     */
    public TextView errorMessage;

    public CoordinatorLayout coordinatorLayout;
    public RelativeLayout parentLayout;
    public ScrollView scrollView;
    public ConstraintLayout viewPagerContainer;
    public ViewPager viewPager;
    public PageIndicatorView pageIndicator;
    public TextView saleBadge;
    public ImageView productImage;
    public TextView productTitle;
    public TextView stockTitle;
    public TextView priceFromTitle;
    public TextView originalPrice;
    public TextView price;
    public RecyclerView optionsRecyclerView;
    public Button addToCartButton;
    public FrameLayout expressCheckoutContainer;
    public Button expressCheckoutButton;
    public ProgressBar expressCheckoutProgressBar;
    public TextView stockInfo;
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

    public ProgressBar progressBar;

    /**
     * Local store used here for wishlist membership, wishlist and cart counts, and the recently
     * viewed list.
     */
    public CartAdapter favouritesManager;

    public ProductImagePagerAdapter imageAdapter;
    public ProductOptionAdapter optionsAdapter;
    public RecommendationAdapter recommendationsAdapter;
    /**
     * Each snackbar is kept in a field so onPause can dismiss it. connectionSnackbar holds
     * no-network messages, and requestErrorSnackbar holds the retry prompt shown by showLoadError.
     */
    public Snackbar connectionSnackbar;
    public Snackbar secondarySnackbar;
    public Snackbar requestErrorSnackbar;
    /**
     * Spinner dialog shown while a short dynamic link is built; onPause dismisses it.
     */
    public TintedProgressDialog loadingDialog;

    /**
     * Both calls are cancelled in onPause; addToCart assigns orderCall.
     */
    public Call<CustomerProfile> customerCall;
    public Call<PurchaseOrder> orderCall;

    /**
     * Reset to false on every product response and kept in saved state.
     */
    public boolean descriptionExpanded = false;

    public FragmentActivity activity;

    /**
     * loadStartTime is stamped just before ContentHeightPoller2 is posted. The Handler is created
     * lazily on the first description load and reused, and onPause clears all of its pending
     * posts.
     */
    public long loadStartTime;
    public Handler handler;

    /**
     * Makes view_item analytics fire once per page, even though loadProduct runs on every resume.
     * The flag is saved with the instance state, so recreating the fragment does not send the
     * event again.
     */
    public boolean firebaseViewItemSent = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Cached so onResume can pass it as the context for loadProduct.
        this.activity = getActivity();

        // The host activity must implement FilterView. Otherwise the cast failure is recorded in
        // Crashlytics and rethrown with a message naming the activity.
        try {
            productPresenter = (FilterView) getActivity();
        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(getActivity().toString() + " must implement " + FilterView.class.getSimpleName());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves the lookup keys together with the whole parcelable product, so onCreate can
        // restore the page without reading the arguments again.
        savedInstanceState.putLong(ID, productId);
        savedInstanceState.putString(URL, productUrl);
        savedInstanceState.putString(EAN, productEan);

        savedInstanceState.putParcelable(PRODUCT, loadedProduct);

        savedInstanceState.putBoolean(IS_DESCRIPTION_EXPANDED, descriptionExpanded);

        savedInstanceState.putBoolean(IS_FIREBASE_ANALYTICS_VIEW_ITEM_SENT, firebaseViewItemSent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over arguments. Arguments are only read on first creation, and there
        // they are mandatory.
        if (savedInstanceState != null) {
            productId = savedInstanceState.getLong(ID);
            productUrl = savedInstanceState.getString(URL);
            productEan = savedInstanceState.getString(EAN);

            loadedProduct = (Product2) savedInstanceState.getParcelable(PRODUCT);

            descriptionExpanded = savedInstanceState.getBoolean(IS_DESCRIPTION_EXPANDED);

            firebaseViewItemSent = savedInstanceState.getBoolean(IS_FIREBASE_ANALYTICS_VIEW_ITEM_SENT);

        } else {
            Bundle args = getArguments();

            if (args == null) {
                // A fragment created without arguments has no way to find a product, so creation
                // fails right away.
                throw new IllegalArgumentException("getArguments() == null");
            }

            productId = args.getLong(ID);
            productUrl = getArguments().getString(URL);
            productEan = getArguments().getString(EAN);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so the fragment holds no reference to the activity after detaching.
        productPresenter = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Tells the host to show its empty state before the product layout is inflated.
        productPresenter.showEmptyState();

        final View view = inflater.inflate(R.layout.fragment_productpage_15, container, false);

        favouritesManager = new CartAdapter(inflater.getContext());

        ToolbarController.Builder toolbarBuilder = new ToolbarController.Builder();
        toolbarBuilder.toolbarContainer = (ViewGroup) view.findViewById(R.id.toolbar_container);
        toolbarBuilder.scrollView = (ViewGroup) view.findViewById(R.id.productpage_scroll_view);
        toolbarBuilder.inflater = inflater;
        toolbarBuilder.context = inflater.getContext();
        // The toolbar takes its style from configuration and its starting wishlist and cart counts
        // from the local store. This fragment receives the back, cart, share and wishlist actions.
        toolbarBuilder.style = AppSettings.getNavigationTopBarProductPage();
        toolbarBuilder.mode = 6;
        toolbarBuilder.wishlistCount = favouritesManager.getWishlistCount();
        toolbarBuilder.cartCount = favouritesManager.getCartQuantity();
        toolbarBuilder.actions = this;
        toolbarBuilder.actionListener = new InflaterBinder(this, inflater);
        toolbarBuilder.favoriteListener = new WishlistToggleCallback3(this);
        toolbarController = new ToolbarController(toolbarBuilder);

        // The header is built only when a product page header style is configured; its items open
        // banners through the presenter.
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
                public void onImageLoaded(AppConfig.HeaderStyles.HeaderStyle headerStyle, long delay) {
                    // For HEADER_IMAGE_1 the page jumps to the top when the product is still
                    // loading (progress bar present and not gone) or when the image arrived in
                    // under 1000 ms. Because && binds tighter than ||, a delay of 400 always
                    // scrolls, and a delay of 1500 scrolls only while the progress bar is still
                    // showing.
                    if (headerStyle == AppConfig.HeaderStyles.HeaderStyle.HEADER_IMAGE_1) {
                        if (progressBar != null && progressBar.getVisibility() != View.GONE || delay < 1000L) {
                            scrollView.scrollTo(0, 0);
                        }
                    }
                }
            };
            headerBuilder.item = ShopUtils.getStartupData().getCustomContent().getHeaderStyleProductPageHeader();

            new ShopHeaderView(headerBuilder);
        }

        // Looked up in the activity, not in the fragment view; every snackbar on this page is
        // anchored to it.
        coordinatorLayout = getActivity().findViewById(R.id.fragment_coordinator_layout);
        parentLayout = view.findViewById(R.id.parent_layout);
        scrollView = view.findViewById(R.id.productpage_scroll_view);
        viewPagerContainer = view.findViewById(R.id.view_pager_container);
        viewPager = view.findViewById(R.id.view_pager);
        pageIndicator = view.findViewById(R.id.view_pager_dots_indicator);
        saleBadge = view.findViewById(R.id.sale_badge);
        productImage = view.findViewById(R.id.data01_image);
        productTitle = view.findViewById(R.id.product_title);
        stockTitle = view.findViewById(R.id.stock_title);
        priceFromTitle = view.findViewById(R.id.price_from_title);
        originalPrice = view.findViewById(R.id.original_price);
        price = view.findViewById(R.id.price);
        optionsRecyclerView = view.findViewById(R.id.product_options_recyclerview);
        addToCartButton = view.findViewById(R.id.add_to_cart);
        expressCheckoutContainer = view.findViewById(R.id.express_checkout_container);
        expressCheckoutButton = view.findViewById(R.id.express_checkout);
        expressCheckoutProgressBar = view.findViewById(R.id.express_checkout_progress_bar);
        stockInfo = view.findViewById(R.id.items_in_stock_info);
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

        final Context context = inflater.getContext();

        // Colours and icons come from app settings, so they are applied in code instead of in the
        // layout.
        parentLayout.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
        specificationsNextIcon.setImageResource(ShopUtils2.getTriangularRightIcon());
        customerReviewsNextIcon.setImageResource(ShopUtils2.getTriangularRightIcon());
        likeIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());

        // A constraint set built from the share icon is connected to the pager container and
        // applied before the views are styled.
        ConstraintSet set = CommonUtils.newConstraintSet(shareIcon);
        CommonUtils.connectConstraints(set, viewPagerContainer, R.id.view_pager);

        set.applyTo(viewPagerContainer);

        saleBadge.setBackgroundColor(AppSettings.getSaleLabelColorInt2(context));
        pageIndicator.setSelectedColor(AppSettings.getMainColorInt2(context));
        expressCheckoutButton.setTextColor(AppSettings.getCartButtonColorInt2(context));

        Context uiContext = inflater.getContext();

        priceFromTitle.setText(ShopUtils.getText(R.string.price_from));

        // Recommendation labels depend on the configured recommendation type; any other type keeps
        // the layout's own text. For SAME_BRAND the product response may later rewrite the title
        // to include the brand.
        if (AppSettings.getProductRecommendations() == AppConfig.ProductPage.ProductRecommendation.RELATED_PRODUCTS) {
            recommendationsTitle.setText(ShopUtils.getText(R.string.also_something_for_you));
            recommendationsButton.setText(ShopUtils.getText(R.string.see_also));
        } else if (AppSettings.getProductRecommendations() == AppConfig.ProductPage.ProductRecommendation.SAME_BRAND) {

            recommendationsTitle.setText(ShopUtils.getText(R.string.more_from));
            recommendationsButton.setText(ShopUtils.getText(R.string.show_all));
        }

        readMoreTitle.setText(ShopUtils.getText(R.string.read_more));
        customerReviewsTitle.setText(ShopUtils.getText(R.string.customer_reviews));
        specificationsTitle.setText(ShopUtils.getText(R.string.specifications));
        expressCheckoutButton.setText(ShopUtils.getText(R.string.product_express_checkout_button));

        // Starting state before any data arrives: add-to-cart enabled, express checkout set by
        // configuration, and the stock title, "only x left" hint and delivery time frame hidden.
        setAddToCartState(addToCartButton);
        setExpressCheckoutVisible(AppSettings.isExpressCheckoutEnabled());
        setStockTitleVisible(false);
        updateOnlyLeftText(null);
        updateDeliveryTimeFrame(null, false);

        saleBadge.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, uiContext));
        productTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.MEDIUM, uiContext));
        stockTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, uiContext));

        priceFromTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, uiContext));

        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, uiContext, originalPrice);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, uiContext, price);
        CommonUtils.applyButtonTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, uiContext, addToCartButton);
        CommonUtils.applyButtonTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, uiContext, expressCheckoutButton);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, uiContext, stockInfo);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, uiContext, deliveryTimeFrameTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, uiContext, readMoreTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, uiContext, specificationsTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, uiContext, customerReviewsTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, uiContext, recommendationsTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, uiContext, recommendationsButton);

        // Reused for the short-link wait. It is cancelable, so the user can close it while the
        // link task runs.
        loadingDialog = CommonUtils.createProgressDialog(TypefaceRegistry.FontWeight.REGULAR, uiContext, errorMessage, uiContext);

        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setCancelable(true);

        // The pager starts with no images and is filled by the product response and the variant
        // callbacks. Each of those also resets it to page 0.
        imageAdapter = new ProductImagePagerAdapter(uiContext, new ArrayList<>(), this);
        viewPager.setAdapter(imageAdapter);
        viewPager.setCurrentItem(0, false);
        viewPager.setOffscreenPageLimit(1);
        pageIndicator.setViewPager(viewPager);

        // Display product options
        optionsAdapter = new ProductOptionAdapter(activity.getSupportFragmentManager(), new ArrayList<>(),
                new ArrayList<>(), 1, this);
        // The options adapter starts with empty lists and reports selections back to this
        // fragment. Item animation is off, and nested scrolling is off so the list moves with the
        // outer ScrollView.
        optionsRecyclerView.setAdapter(optionsAdapter);
        optionsRecyclerView.setItemAnimator(null);
        CommonUtils.setLinearLayoutManager(1, false, optionsRecyclerView);
        optionsRecyclerView.setNestedScrollingEnabled(false);

        optionsRecyclerView.addItemDecoration(new ItemOffsetDecoration(uiContext, DividerStyle.DIVIDER_3.color,
                DividerStyle.DIVIDER_3.size, DividerStyle.DIVIDER_3.size));

        // The recommendations adapter starts empty and sends wishlist toggles, product taps and
        // wishlist lookups back through this fragment's menu callbacks.
        recommendationsAdapter = new RecommendationAdapter(uiContext, new ArrayList<>(),
                RecommendationAdapter.ListType.RECOMMENDATION, false, false, AppSettings.getRecentlyViewedImageResizing(),
                AppSettings.getRecentlyViewedImageRatioFormatted(), this);
        recommendationsRecyclerView.setAdapter(recommendationsAdapter);
        recommendationsRecyclerView.setItemAnimator(null);
        CommonUtils.setLinearLayoutManager(0, false, recommendationsRecyclerView);
        recommendationsRecyclerView.addItemDecoration(new ItemOffsetDecoration(uiContext, DividerStyle.DIVIDER_2.color,
                DividerStyle.DIVIDER_2.size, DividerStyle.DIVIDER_2.size));

        // Product screen events action binding
        addToCartButton.setOnClickListener(new AddToCartClickListener2(this, uiContext));

        // Each click listener is given this fragment and acts through its fields and methods.
        expressCheckoutButton.setOnClickListener(new ProductAddToCartClickListener(this, uiContext));

        readMoreTitle.setOnClickListener(new DescriptionToggleClick2(this, uiContext));

        shareIconContainer.setOnClickListener(new VariantPickerClick(this, uiContext));

        likeIconContainer.setOnClickListener(new WishlistToggleClickListener(this));

        specificationsContainer.setOnClickListener(new SpecificationsClickListener(this));

        recommendationsButton.setOnClickListener(new RelatedProductsClickListener5(this));

        // Pushes the current wishlist and cart counts to the host as soon as the view exists.
        productPresenter.showBadgeCounts(favouritesManager.getWishlistCount(), favouritesManager.getCartQuantity());

        return view;
    }

    public final void createDynamicLink(Context context) {
        // Converts the product's website URL. When it cannot be turned into a Uri, nothing is
        // shared and no message is shown.
        final Uri baseUrl = ShopUtils2.toUri(loadedProduct.getWebsiteUrl(), true);

        if (baseUrl == null) {
            return;
        }

        // The branches run in order: a plain URL share when that option is set, then a toast if no
        // link domain is configured, then a snackbar when offline, and only then is a dynamic link
        // built.
        if (AppSettings.isShareLinkAsUrlShown()) {
            shareProduct(context, baseUrl.toString());
        } else if (AppSettings.getDynamicLinkDomain().isEmpty()) {
            CommonUtils.showToast(R.string.error_fdl_domain_missing, context);
        } else if (!ObdenorApplication.connectivity.isConnected()) {
            connectionSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout,
                    ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_SHORT);

            connectionSnackbar.show();
        } else {
            Uri imageUrl = null;

            // The first product image's small URL becomes the social preview image. Uri.EMPTY is
            // passed when the product has no images.
            if ((loadedProduct.getImages() != null) && !loadedProduct.getImages().isEmpty()) {
                Product2.ProductImage image = (Product2.ProductImage) loadedProduct.getImages().get(0);

                // Create image uri
                imageUrl = ShopUtils2.toUri(image.getImgUrlSmall(), true);
            }

            // Link parameters
            DynamicLink.Builder linkBuilder = FirebaseDynamicLinks.getInstance().createDynamicLink().setLink(baseUrl);
            linkBuilder.setDomainUriPrefix(AppSettings.getDynamicLinkDomain());

            // Android parameters use the builder defaults; iOS bundle and store ids come from
            // settings.
            DynamicLink.AndroidParameters androidPm = new DynamicLink.AndroidParameters.Builder().build();

            linkBuilder = linkBuilder.setAndroidParameters(androidPm);

            DynamicLink.IosParameters iosPm = new DynamicLink.IosParameters
                    .Builder(AppSettings.getDynamicLinkIosIbi())
                    .setAppStoreId(AppSettings.getDynamicLinkIosIsi())
                    .build();

            linkBuilder = linkBuilder.setIosParameters(iosPm);

            DynamicLink.SocialMetaTagParameters smtPm = new DynamicLink.SocialMetaTagParameters
                    .Builder()
                    .setTitle(loadedProduct.getFullTitle())
                    .setDescription(loadedProduct.getShortDescription())
                    .setImageUrl(imageUrl == null ? Uri.EMPTY : imageUrl)
                    .build();

            linkBuilder = linkBuilder.setSocialMetaTagParameters(smtPm);

            DynamicLink dynamicLink = linkBuilder.buildDynamicLink();

            // The wait dialog is shown only if it exists and is not already up, so a second tap
            // does not show it again.
            String progressDialogTitle = ShopUtils.getText(R.string.please_wait);
            String progressDialogMsg = ShopUtils.getText(R.string.creating_short_link);

            // Show loading dialog
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.setTitle(progressDialogTitle);
                loadingDialog.setMessage(progressDialogMsg);
                loadingDialog.show();
            }

            // Finalize short link generation
            Task<ShortDynamicLink> shortLinkTask = CommonUtils.buildShortLink(dynamicLink,
                    FirebaseDynamicLinks.getInstance().createDynamicLink());

            // Completion runs on the main thread, where ShareLinkCompleteHandler gets the context
            // and the long link it may need.
            shortLinkTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD,
                    new ShareLinkCompleteHandler(this, context, dynamicLink));
        }
    }

    public final void shareProduct(Context context, String link) {
        // Trigger analytics event
        if (loadedProduct != null) {

            // The share analytics event carries the product id and name, and is skipped when no
            // product has loaded.
            Bundle params = CommonUtils.createBundle("content_type", "product");
            CommonUtils.putProductId(loadedProduct, params, "item_id");
            params.putString("item_name", loadedProduct.getName());

            ShopUtils2.logAnalyticsEvent(context, "share", params);
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, link);
        // The chooser is started with FLAG_ACTIVITY_NEW_TASK set on the send intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(Intent.createChooser(intent, ShopUtils.getText(R.string.share_with)));
    }

    @Override
    public void onMenuClick() {
        productPresenter.openMenu();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases Glide's memory cache whenever the product view is torn down.
        Glide.get(getActivity()).clearMemory();
    }

    @Override
    public void onPause() {
        // Undoes whatever loadProduct, addToCart or the share flow left running. Each request
        // callback checks isCanceled, so cancelled calls never touch the views after the page is
        // paused.
        super.onPause();

        // Dismiss loading dialog
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        // Cancel current operation
        Call<Product2> productCallLocal = productCall;
        if (productCallLocal != null) {
            productCallLocal.cancel();
        }

        Call<CustomerProfile> customerLocal = customerCall;
        if (customerLocal != null) {
            customerLocal.cancel();
        }

        Call<PurchaseOrder> orderLocal = orderCall;
        if (orderLocal != null) {
            orderLocal.cancel();
        }

        // Dismiss connection snackbar
        Snackbar connectionSnackbarLocal = connectionSnackbar;
        if (connectionSnackbarLocal != null) {
            connectionSnackbarLocal.dismiss();
        }

        Snackbar secondarySnackbarLocal = secondarySnackbar;
        if (secondarySnackbarLocal != null) {
            secondarySnackbarLocal.dismiss();
        }

        // Dismiss request fail snackbar
        Snackbar requestErrorSnackbarLocal = requestErrorSnackbar;
        if (requestErrorSnackbarLocal != null) {
            requestErrorSnackbarLocal.dismiss();
        }

        Handler handlerLocal = handler;
        if (handlerLocal != null) {
            // Passing null removes every pending callback and message, including the posted
            // ContentHeightPoller2.
            handlerLocal.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The original price is shown only when it is non-zero, the current price is always written,
     * and the "from" label shows only for products with many prices. For example,
     * updatePrices(0.0, 0.0, false) hides the original price and the "from" label and shows a
     * formatted zero.
     */
    public final void updatePrices(double originalPriceValue, double priceValue, boolean isManyPrices) {
        // Update product prices
        if (originalPriceValue != 0.0) {
            originalPrice.setVisibility(View.VISIBLE);
            originalPrice.setText(ShopUtils.formatPrice(originalPriceValue));
        } else {
            originalPrice.setVisibility(View.GONE);
        }

        price.setText(ShopUtils.formatPrice(priceValue));
        priceFromTitle.setVisibility(isManyPrices ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onVariantChanged(Product2.ProductVariant productVariant, boolean isOnlyOneVariant) {
        // A null variant means the current choices match no single variant. Prices, hints and
        // delivery text are cleared, images go back to the product's, and add-to-cart falls back
        // to the out-of-stock state.
        if (productVariant == null) {
            // Clear prices
            updatePrices(0.0, 0.0, false);
            updateOnlyLeftText(null);
            updateDeliveryTimeFrame(null, false);

            // When the product has only one variant the image set is left alone, so the gallery is
            // not reloaded with the same pictures.
            if (!isOnlyOneVariant) {
                // Reset picture
                ArrayList<String> productImageUrls = toImageUrls(loadedProduct.getImages());
                imageAdapter.setImageUrls(productImageUrls);
                viewPager.setCurrentItem(0, false);
            }

            setStockState(addToCartButton, false);
            setExpressCheckoutVisible(false);
            setStockTitleVisible(false);
        } else {
            // A variant has one price, so the "from" label is always off here.
            updatePrices(productVariant.getOriginalPriceRespectVat(), productVariant.getPriceRespectVat(), false);
            // The "only x left" hint is shown only for products whose options resolve to a single
            // value.
            if (ShopUtils2.isSingleValueOnly(loadedProduct.getOptions(), loadedProduct.getVariants())) {
                updateOnlyLeftText(productVariant);
            } else {
                updateOnlyLeftText(null);
            }
            // Delivery text follows this variant's own stock. A backorder variant with zero stock
            // therefore gets the out-of-stock delivery message.
            updateDeliveryTimeFrame(loadedProduct.getDeliveryTimeFrame(), productVariant.getInStock() > 0);

            if (!isOnlyOneVariant) {
                // Prefer the variant image, fall back to the product images
                Uri imgUrl;
                // The variant's image becomes the only pager page when it resolves to a Uri;
                // otherwise the full product gallery is restored.
                if (productVariant.getImage() != null
                        && (imgUrl = CommonUtils.getVariantImageUri(productVariant, true)) != null) {
                    ArrayList<String> imageUrls = new ArrayList<>(Collections.singletonList(imgUrl.toString()));
                    imageAdapter.setImageUrls(imageUrls);
                    viewPager.setCurrentItem(0, false);
                } else {
                    ArrayList<String> productImageUrls = toImageUrls(loadedProduct.getImages());
                    imageAdapter.setImageUrls(productImageUrls);
                    viewPager.setCurrentItem(0, false);
                }
            }

            // Three cases: no stock and no backorder is out of stock, positive stock is in stock,
            // and zero stock with backorder allowed is backorder. For example, inStock 0 with
            // isBackorder true takes the backorder branch. Out of stock passes the back-in-stock
            // setting to setStockState and shows the red label only when that setting is on.
            if (productVariant.getInStock() <= 0 && !productVariant.isBackorder()) {
                // Out of stock
                setStockState(addToCartButton, AppSettings.isBackInStockNotifications());
                setExpressCheckoutVisible(false);

                if (AppSettings.isBackInStockNotifications()) {
                    showStockMessage(ShopUtils.getText(R.string.not_in_stock),
                            getResources().getColor(R.color.colorRedStock), true);
                } else {
                    setStockTitleVisible(false);
                }
            } else {
                if (productVariant.getInStock() > 0) {
                    setAddToCartState(addToCartButton);
                    setExpressCheckoutVisible(AppSettings.isExpressCheckoutEnabled());
                    // Show product quantity
                    int variantStockNumber = productVariant.getInStock();

                    // The name reads like a resource id, but it holds the resolved green colour
                    // value.
                    int colorResId = getResources().getColor(R.color.colorGreenStock);

                    boolean isProductStockVisible = AppSettings.isStockShown();

                    // Stock layout PRODUCT_STOCK_5 adds the count. The format is "%s " followed by
                    // the product_stock_value string, filled with the in-stock text and the count,
                    // so a stock of 7 gives the in-stock text then 7 in that pattern.
                    if (AppSettings.getProductStockLayout() == AppConfig.ProductPage.ProductStockLayout.PRODUCT_STOCK_5
                            && variantStockNumber > 0) {
                        String stockFormat = CommonUtils.appendString(R.string.product_stock_value,
                                CommonUtils.newBuilder("%s "));

                        String message = String.format(stockFormat,
                                ShopUtils.getText(R.string.in_stock), Integer.valueOf(variantStockNumber));
                        showStockMessage(message, colorResId, isProductStockVisible);
                    } else {
                        showStockMessage(ShopUtils.getText(R.string.in_stock),
                                colorResId, isProductStockVisible);
                    }
                } else if (productVariant.isBackorder()) {
                    setAddToCartState(addToCartButton);
                    setExpressCheckoutVisible(AppSettings.isExpressCheckoutEnabled());

                    // Backorder uses the green colour, but its visibility depends on the
                    // stock-shown setting.
                    boolean isLabelVisible = AppSettings.isStockShown();
                    showStockMessage(ShopUtils.getText(R.string.backorder),
                            getResources().getColor(R.color.colorGreenStock), isLabelVisible);
                }
            }
        }
    }

    /**
     * A product counts as in stock for delivery text if any variant has positive stock. The loop
     * stops at the first one, so stocks [0, 0, 2] select the in-stock message on the third
     * variant. A null time frame or null variant list hides the row.
     */
    public final void updateStockStatus(Product2.DeliveryTimeFrame deliveryTimeFrame,
                                        ArrayList<Product2.ProductVariant> variants) {
        if (deliveryTimeFrame != null && variants != null) {
            for (Product2.ProductVariant variant : variants) {
                if (variant.getInStock() > 0) {
                    updateDeliveryTimeFrame(deliveryTimeFrame, true);
                    return;
                }
            }
            updateDeliveryTimeFrame(deliveryTimeFrame, false);
        } else {
            updateDeliveryTimeFrame(null, false);
        }
    }

    public final void updateDeliveryTimeFrame(Product2.DeliveryTimeFrame deliveryTimeFrame, boolean productHasStock) {
        // Messages that are blank after trimming count as missing. So an in-stock product whose
        // in-stock message is "  " hides the row instead of showing the out-of-stock text.
        if (productHasStock && deliveryTimeFrame != null && deliveryTimeFrame.getInStockMessage() != null
                && !deliveryTimeFrame.getInStockMessage().trim().isEmpty()) {

            deliveryTimeFrameTitle.setText(deliveryTimeFrame.getInStockMessage());
            deliveryTimeFrameContainer.setVisibility(View.VISIBLE);
        } else if (!productHasStock && deliveryTimeFrame != null
                && deliveryTimeFrame.getOutOfStockMessage() != null
                && !deliveryTimeFrame.getOutOfStockMessage().trim().isEmpty()) {

            deliveryTimeFrameTitle.setText(deliveryTimeFrame.getOutOfStockMessage());
            deliveryTimeFrameContainer.setVisibility(View.VISIBLE);
        } else {
            deliveryTimeFrameContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Checks connectivity, picks the lookup endpoint, shows the spinner and sends the request. The
     * callback then fills the whole page, or it shows the error view with a retry snackbar that
     * calls this method again with the same arguments.
     */
    public final void loadProduct(final Context context, final Long productId, final String productUrl, final String productEan) {
        // Check internet connection
        if (!ObdenorApplication.connectivity.isConnected()) {
            // When offline no request is made. An indefinite snackbar offers retry and is stored
            // so onPause can dismiss it.
            Snackbar snackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout,
                    ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_INDEFINITE);

            snackbar.setAction(ShopUtils.getText(R.string.snackbar_retry),
                    view -> ProductPageFragment15.this.loadProduct(context, productId, productUrl, productEan));

            connectionSnackbar = snackbar;

            snackbar.show();

            return;
        }

        // Hide scrollview and show progress bar
        if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
            scrollView.setVisibility(View.INVISIBLE);
            errorMessage.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        final ApiService apiService = ShopUtils.createDefaultApi();

        // An id of zero or less falls through to the other keys. For example, id 0, a null URL and
        // EAN "x" request by EAN.
        if (productId != null && productId > 0L) {
            productCall = apiService.getProduct(productId);
        } else if (productUrl != null) {
            productCall = apiService.getProductByUrl(productUrl);
        } else if (productEan != null) {
            productCall = apiService.getProductByEan(productEan);
        } else {
            // With no usable key, the error view and retry snackbar appear at once. A retry would
            // reach this same branch.
            hideProgressBar();
            showLoadError(context, productId, productUrl, productEan, null);
            return;
        }

        productCall.enqueue(new Callback<Product2>() {
            @Override
            public void onResponse(Call<Product2> call, Response<Product2> response) {
                // Cancelled calls are ignored so views are not touched after onPause.
                if (call.isCanceled()) {
                    return;
                }

                SharedInstance logger = SharedInstance.getInstance();

                // Check response success
                if (CommonUtils.isResponseSuccessful(response, logger)) {

                    // A successful response with an empty body is treated the same as a failed
                    // load.
                    if (response.body() != null) {
                        loadedProduct = response.body();
                    } else {
                        hideProgressBar();

                        showLoadError(context, productId, productUrl, productEan, null);

                        return;
                    }

                    // Brand, brand name and one product category are added when present, and the
                    // flag is set only after logging.
                    if (!firebaseViewItemSent) {
                        Bundle params = CommonUtils.createBundle("content_type", "product");
                        CommonUtils.putProductId(loadedProduct, params, "item_id");
                        params.putString("item_name", loadedProduct.getName());
                        params.putString("item_brand", String.valueOf(loadedProduct.getBrandId()));
                        params.putString("item_brand_name", loadedProduct.getBrand());

                        Product2.ProductCategory category = loadedProduct.getRandomProductCategory();
                        if (category != null) {
                            params.putString("item_category_name", category.getName());
                        }

                        ShopUtils2.logAnalyticsEvent(context, "view_item", params);

                        firebaseViewItemSent = true;
                    }

                    // Every style other than RECENTLY_VIEWED_1 records the product in the recently
                    // viewed list.
                    if (AppSettings.getRecentlyViewedStyle() != AppConfig.HomepageConfig.RecentlyViewedStyle.RECENTLY_VIEWED_1) {
                        favouritesManager.addRecentlyViewed(loadedProduct);
                    }

                    final Product2 product = loadedProduct;
                    final Context uictx = context;
                    // Captured now so option preselection below can tell that the page was opened
                    // from an EAN.
                    final boolean loadedByEan = productEan != null;

                    AppConfig.NavigationStyle.NavigationTopBarOption topBarStyle = AppSettings.getNavigationTopBarProductPage();
                    // For top bars TOPBAR_20, TOPBAR_21 and TOPBAR_28_DUPLICATE_OF_TOPBAR_21 the
                    // toolbar title is the brand. All other styles use the full title, with the
                    // name given as the alternate.
                    if (AppSettings.getNavigationTopBarProductPage() != AppConfig.NavigationStyle.NavigationTopBarOption.TOPBAR_20
                            && AppSettings.getNavigationTopBarProductPage() != AppConfig.NavigationStyle.NavigationTopBarOption.TOPBAR_21
                            && AppSettings.getNavigationTopBarProductPage() != AppConfig.NavigationStyle.NavigationTopBarOption.TOPBAR_28_DUPLICATE_OF_TOPBAR_21) {
                        toolbarController.setTitleWithAlternate(product.getFullTitle(), product.getName());
                    } else {
                        toolbarController.setTitle(product.getBrand());
                    }

                    toolbarController.setSubtitle(product.getBrand());

                    // The badge is visible only when the sale label setting is on and isSale(15.0)
                    // is true; setSaleBadge then fills it.
                    saleBadge.setVisibility(
                            AppSettings.isProductShowSaleLabel() && product.isSale(15.0)
                                    ? View.VISIBLE : View.GONE);

                    CommonUtils.setSaleBadge(product, saleBadge);

                    // A null full title is shown as an empty string.
                    productTitle.setText((product.getFullTitle() == null) ? "" : product.getFullTitle());

                    updatePrices(product.getOriginalPriceRespectVat(), product.getPriceRespectVat(), product.isManyPrices());
                    // Initial delivery text is for the whole product, based on whether any variant
                    // is in stock.
                    updateStockStatus(product.getDeliveryTimeFrame(), product.getVariants());

                    // The pager shows the full-size product gallery from the first page.
                    ArrayList<String> productImageUrls = toImageUrls(product.getImages());

                    imageAdapter.setImageUrls(productImageUrls);
                    viewPager.setCurrentItem(0, false);

                    final float averageRating = product.getAverageRating();

                    ratingBar.setRating(averageRating);

                    // The same product-level state is rebuilt by onFiltersCleared when the user
                    // clears the option choices.
                    updateButtonState(addToCartButton, product);

                    // Set express checkout availability
                    setExpressCheckoutVisible(!ShopUtils2.isOutOfStock(product.getVariants(), true)
                            && AppSettings.isExpressCheckoutEnabled());

                    updateStockLabel(product.getVariants());

                    // Set variants
                    if (product.getOptions() != null && !product.getOptions().isEmpty()
                            && product.getVariants() != null && !product.getVariants().isEmpty()) {

                        // This branch runs when the selected option values leave a single value
                        // and dropdowns for a single variant are turned off. The options list is
                        // hidden only when the product's own options resolve to a single value.
                        if (ShopUtils2.isSingleValueOnly(CommonUtils.getSelectedOptionValues(product, optionsAdapter,
                                product.getOptions()), product.getVariants())
                                && !AppSettings.isShowDropdownForSingleVariant2()) {

                            optionsRecyclerView.setVisibility(
                                    ShopUtils2.isSingleValueOnly(product.getOptions(), product.getVariants())
                                            ? View.GONE : View.VISIBLE);

                            // From an EAN, the variant's option ids are preselected when the EAN
                            // matches. Otherwise setupOptions chooses the initial selection.
                            if (loadedByEan) {
                                ArrayList<String> eanChoices = ShopUtils2.getOptionIdsByEan(product.getVariants(),
                                        ProductPageFragment15.this.productEan);

                                if (eanChoices != null) {
                                    optionsAdapter.updateSelection(eanChoices);
                                } else {
                                    CommonUtils.setupOptions(product,
                                            product.getOptions(), optionsAdapter);
                                }
                            } else {
                                CommonUtils.setupOptions(product, product.getOptions(),
                                        optionsAdapter);
                            }
                        } else {
                            // Here the options list is always visible. An EAN match is preselected
                            // first; failing that, a single-value product shows its first
                            // variant's "only x left" hint.
                            optionsRecyclerView.setVisibility(View.VISIBLE);

                            ArrayList<String> eanChoices;
                            if (loadedByEan && (eanChoices = ShopUtils2.getOptionIdsByEan(product.getVariants(),
                                    ProductPageFragment15.this.productEan)) != null) {
                                optionsAdapter.updateSelection(eanChoices);
                            } else if (ShopUtils2.isSingleValueOnly(product.getOptions(), product.getVariants())) {
                                // Single variant: show its stock info directly
                                updateOnlyLeftText((Product2.ProductVariant) product.getVariants().get(0));
                            }
                        }
                    } else {
                        // Clear options
                        optionsAdapter.setData(null, null);
                        // Runs when the product has no options or no variants: the adapter is
                        // emptied and the list hidden.
                        optionsRecyclerView.setVisibility(View.GONE);
                    }

                    // Set description
                    descriptionExpanded = false;

                    // setupReadMore returns the description length, and zero means there is no
                    // description to show.
                    int descriptionLength = CommonUtils.setupReadMore(R.string.read_more, readMoreTitle, product, true);

                    if (descriptionLength != 0) {

                        // This branch does not hide the progress bar directly; only the
                        // empty-description branch below calls hideProgressBar.
                        // ContentHeightPoller2 is posted 100 ms later on the shared handler.
                        loadStartTime = System.currentTimeMillis();

                        if (handler == null) {
                            handler = new Handler();
                        }

                        handler.postDelayed(new ContentHeightPoller2(ProductPageFragment15.this), 100L);

                        // Long descriptions are shortened until "read more" is tapped
                        if (product.getDescriptionLength(true) > 300) {
                            descriptionWebView.loadDataWithBaseURL(null,
                                    product.getDescriptionFormatted(context,
                                            300, true),
                                    "text/html", "UTF-8", null);
                            descriptionWebView.setVisibility(View.VISIBLE);
                            readMoreTitle.setVisibility(View.VISIBLE);
                        } else {
                            descriptionWebView.loadDataWithBaseURL(null,
                                    product.getDescriptionFormatted(context, 0,
                                            true),
                                    "text/html", "UTF-8", null);
                            descriptionWebView.setVisibility(View.VISIBLE);
                            readMoreTitle.setVisibility(View.GONE);
                        }

                    } else {
                        hideProgressBar();

                        descriptionWebView.setVisibility(View.GONE);
                        readMoreTitle.setVisibility(View.GONE);
                    }

                    // The heart on the page and the toolbar heart both follow the product's
                    // wishlist membership.
                    if (favouritesManager.hasWishlistProduct(product.getId())) {
                        likeIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
                        toolbarController.setHeartSelected(true);
                    } else {
                        likeIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
                        toolbarController.setHeartSelected(false);
                    }

                    // The extra image shows only when extra data item 1 exists and is not marked
                    // hidden. Glide loads it without animation and caches the decoded resource on
                    // disk.
                    if (product.getExtraData() != null && product.getExtraData().getData1() != null
                            && !CommonUtils.isExtraImageHidden(product)) {
                        productImage.setVisibility(View.VISIBLE);
                        // Load the image using Glide
                        CommonUtils.loadExtraImage(product, Glide.with(uictx))
                                .apply(((RequestOptions) ((RequestOptions) CommonUtils.getRequestOptions()).dontAnimate())
                                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                .into(productImage);
                    } else {
                        productImage.setVisibility(View.GONE);
                    }

                    // The specifications row is shown only for a non-empty specification list.
                    if (product.getSpecifications() != null && !product.getSpecifications().isEmpty()) {
                        specificationsContainer.setVisibility(View.VISIBLE);
                    } else {
                        specificationsContainer.setVisibility(View.GONE);
                    }

                    // setReviewsTitle fills the reviews title with the review count and returns a
                    // recommendation type. When that is SAME_BRAND, the recommendations title
                    // becomes the "more from" text, a line break, and the brand.
                    if (CommonUtils.setReviewsTitle(ShopUtils.getText(R.string.reviews), new Object[]{
                            product.getNumberOfReviews()}, customerReviewsTitle)
                            == AppConfig.ProductPage.ProductRecommendation.SAME_BRAND) {
                        recommendationsTitle.setText(String.format("%s\n%s", ShopUtils.getText(R.string.more_from),
                                loadedProduct.getBrand()));
                    }

                    // Recommendations show only when the type is not NONE and the list is
                    // non-empty. Otherwise the adapter gets null and the section is hidden.
                    if (AppSettings.getProductRecommendations() != AppConfig.ProductPage.ProductRecommendation.NONE
                            && product.getRecommendations() != null
                            && !product.getRecommendations().isEmpty()) {
                        recommendationsAdapter.updateItems(product.getRecommendations());
                        recommendationsContainer.setVisibility(View.VISIBLE);
                    } else {
                        recommendationsAdapter.updateItems(null);
                        recommendationsContainer.setVisibility(View.GONE);
                    }
                } else {
                    // For an unsuccessful response the parsed ApiError messages are shown in the
                    // error view.
                    hideProgressBar();

                    final ApiError error = ShopUtils.parseResponse(response);

                    showLoadError(context, productId, productUrl, productEan, error.getErrorMessage());
                }
            }

            @Override
            public void onFailure(Call<Product2> call, Throwable t) {
                // Network failures show the generic error text, except for calls cancelled by
                // onPause.
                if (call.isCanceled()) {
                    return;
                }

                SharedInstance logger = SharedInstance.getInstance();
                t.getMessage();
                Objects.requireNonNull(logger);

                hideProgressBar();

                showLoadError(context, productId, productUrl, productEan, null);
            }
        });
    }

    public final void hideProgressBar() {
        // Acts only while the spinner is not GONE, so calling it twice is harmless; it also makes
        // the content visible again.
        if (progressBar != null && progressBar.getVisibility() != View.GONE) {
            progressBar.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    public final void showLoadError(Context context, Long productId, String productUrl, String productEan,
                                    String[] errorMessages) {

        // Null messages fall back to the generic loading error. Several messages are joined with a
        // comma and newline, so ["A", "B"] shows as "A," then "B" on the next line.
        String errorMessageText = errorMessages == null ? ShopUtils.getText(R.string.error_loading_data_text)
                : TextUtils.join(",\n", errorMessages);

        errorMessage.setText(errorMessageText);
        // The content is hidden in favour of the message. The indefinite retry snackbar is stored
        // so onPause can dismiss it.
        scrollView.setVisibility(View.INVISIBLE);
        errorMessage.setVisibility(View.VISIBLE);

        // Show retry snackbar
        Snackbar snackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout,
                ShopUtils.getText(R.string.snackbar_request_cannot_be_processed), Snackbar.LENGTH_INDEFINITE);

        snackbar.setAction(ShopUtils.getText(R.string.snackbar_retry),
                view -> ProductPageFragment15.this.loadProduct(context, productId, productUrl, productEan));

        requestErrorSnackbar = snackbar;

        snackbar.show();
    }

    /**
     * Never returns null: null or empty input gives an empty list. These are full-size URLs, while
     * sharing uses the small ones.
     */
    public final ArrayList<String> toImageUrls(ArrayList<Product2.ProductImage> productImages) {
        ArrayList<String> productImageUrls = new ArrayList<>();

        if (productImages != null && !productImages.isEmpty()) {
            for (Product2.ProductImage image : productImages) {
                productImageUrls.add(image.getImgUrl());
            }
        }
        return productImageUrls;
    }

    /**
     * Tries, in order, in stock, then backorder, then out of stock. Out of stock is shown in red
     * and only when back-in-stock notifications are on; otherwise the label is hidden.
     */
    public final void updateStockLabel(ArrayList<Product2.ProductVariant> variants) {
        if (!ShopUtils2.isOutOfStock(variants, false)) {
            showStockMessage(ShopUtils.getText(R.string.in_stock),
                    getResources().getColor(R.color.colorGreenStock), AppSettings.isStockShown());
        } else if (!ShopUtils2.isOutOfStock(variants, true)) {
            showStockMessage(ShopUtils.getText(R.string.backorder),
                    getResources().getColor(R.color.colorGreenStock), AppSettings.isStockShown());
        } else if (AppSettings.isBackInStockNotifications()) {
            showStockMessage(ShopUtils.getText(R.string.not_in_stock),
                    getResources().getColor(R.color.colorRedStock), true);
        } else {
            setStockTitleVisible(false);
        }
    }

    /**
     * Writes text and colour even when the label ends up hidden, so a later visibility change
     * shows the current text.
     */
    public final void showStockMessage(String message, int color, boolean isVisible) {
        stockTitle.setText(message);
        stockTitle.setTextColor(color);
        stockTitle.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public final void hideExpressCheckoutProgress() {
        // Checks visibility first, so repeated calls do nothing. It puts back the button text and
        // clickability that showExpressCheckoutProgress removed.
        if (expressCheckoutProgressBar != null && expressCheckoutProgressBar.getVisibility() != View.GONE) {
            expressCheckoutProgressBar.setVisibility(View.GONE);
            expressCheckoutButton.setText(ShopUtils.getText(R.string.product_express_checkout_button));
            expressCheckoutButton.setClickable(true);
        }
    }

    public final void showExpressCheckoutProgress() {
        // Clears the label and blocks taps while the order request runs, so one tap cannot send
        // two orders.
        if (expressCheckoutProgressBar != null && expressCheckoutProgressBar.getVisibility() != View.VISIBLE) {
            expressCheckoutButton.setText("");
            expressCheckoutButton.setClickable(false);
            expressCheckoutProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the order body from customer identity, address ids and one product line, posts it,
     * and opens checkout through the host. The body looks like
     * {"customer":{...},"billingaddressid":...,"products":[{"id":12,"numberofitems":1,"variantid":"v"}]}.
     */
    public final void addToCart(final Context context, final long productId, final int quantity, final String variantId,
                                final ArrayList<CustomerProfile.Address> addresses) {
        // Check internet connection
        if (!ObdenorApplication.connectivity.isConnected()) {
            // When offline any spinner is reset, a short snackbar is shown, and no order is sent.
            hideExpressCheckoutProgress();

            connectionSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout,
                    ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_SHORT);

            connectionSnackbar.show();

            return;
        }

        showExpressCheckoutProgress();

        // Create json object
        JSONObject variantsObj = new JSONObject();

        try {
            // Set customer profile identifiers
            if (CheckoutPreferences.getInstance().hasCustomerIdentity(context)) {
                // The anonymous JSONObject's initializer runs put, and a JSONException thrown
                // there reaches the catch below.
                variantsObj.put("customer", new JSONObject() {
                    {
                        put("customerid", CheckoutPreferences.getInstance().getString(context,
                                "customer_id", null));
                        put("customeridentifier", CheckoutPreferences.getInstance().getString(context,
                                "customer_identifier", null));
                    }
                });

                // Add customer address data
                if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
                    variantsObj.put("billingaddressid", "billingaddress");
                    variantsObj.put("deliveryaddressid", "deliveryaddress");
                } else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
                    CustomerProfile.Address billingAddress = AddressUtils.getBillingAddress(addresses);
                    CustomerProfile.Address deliveryAddress = AddressUtils.getDeliveryAddress(addresses);

                    variantsObj.put("billingaddressid", billingAddress == null ? null : billingAddress.getId());
                    variantsObj.put("deliveryaddressid", deliveryAddress != null ? deliveryAddress.getId() : null);
                }
            }

            // Set products data
            JSONArray productsArray = new JSONArray();

            productsArray.put(new JSONObject() {
                {
                    put("id", productId);
                    put("numberofitems", quantity);

                    // A null or blank variant id leaves variantid out of the product line.
                    if (variantId != null && !variantId.trim().isEmpty()) {
                        put("variantid", variantId);
                    }
                }
            });

            variantsObj.put("products", productsArray);
        } catch (JSONException e) {
            CommonUtils.logException(e);
        }

        // Create request body object
        RequestBody requestBody = RequestBody.create(
                CommonUtils.parseMediaType(variantsObj, "application/json; charset=utf-8"),
                variantsObj.toString());

        // Perform the create-order network call
        orderCall = ShopUtils.createDefaultApi().createPurchaseOrder(requestBody);

        // The spinner is cleared first on every outcome that is not cancelled. A failed response
        // shows its errors, a body opens checkout with the total and checkout URL, and an empty
        // body shows a toast.
        orderCall.enqueue(new Callback<PurchaseOrder>() {
            @Override
            public void onResponse(Call<PurchaseOrder> call, Response<PurchaseOrder> response) {
                if (call.isCanceled()) {
                    return;
                }

                SharedInstance logger = SharedInstance.getInstance();
                response.isSuccessful();
                Objects.requireNonNull(logger);

                hideExpressCheckoutProgress();

                // Check response success
                if (!response.isSuccessful()) {
                    ApiError error = ShopUtils.parseResponse(response);

                    CommonUtils.showErrors(error, ",\n", context);
                    return;
                }

                if (response.body() != null) {
                    PurchaseOrder purchaseOrder = response.body();

                    ProductPageFragment15.this.productPresenter.openCheckout(purchaseOrder.getTotalAmountInclVat(),
                            response.body().getCheckoutUrl());

                } else {
                    CommonUtils.showToast(R.string.creating_order_failed, context);
                }
            }

            @Override
            public void onFailure(Call<PurchaseOrder> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }

                SharedInstance logger = SharedInstance.getInstance();
                t.getMessage();
                Objects.requireNonNull(logger);

                // A transport failure is reported in a dialog, with the button already usable
                // again.
                hideExpressCheckoutProgress();

                ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.creating_order_failed)).show();
            }
        });
    }

    @Override
    public void onSearchRequested(String query, String optionId, ArrayList<String> choices,
                                  ArrayList<String> selectedChoices, ArrayList<String> removedChoices, boolean onLoad) {
        // Reacts only to user changes after the initial load, and never in single-select mode. The
        // first variant matching the selected choices decides which image the pager shows.
        if (!onLoad && !optionsAdapter.isSingleMode) {
            // Find the variants that match the current selection
            ArrayList<Product2.ProductVariant> foundVariants = ShopUtils2.filterVariantsByOptions(optionsAdapter.products,
                    selectedChoices);

            if (foundVariants != null) {
                // Prefer the variant image, fall back to the product images
                Uri imgUrl;
                // The first match's image becomes the only page when it resolves; otherwise the
                // product gallery comes back. The stock title is hidden either way until a variant
                // is chosen.
                if (foundVariants.get(0).getImage() != null && (imgUrl =
                        CommonUtils.getVariantImageUri(foundVariants.get(0), true)) != null) {
                    ArrayList<String> imageUrls = new ArrayList<>(Collections.singletonList(imgUrl.toString()));
                    imageAdapter.setImageUrls(imageUrls);
                    viewPager.setCurrentItem(0, false);
                } else {
                    ArrayList<String> productImageUrls = toImageUrls(loadedProduct.getImages());
                    imageAdapter.setImageUrls(productImageUrls);
                    viewPager.setCurrentItem(0, false);
                }
            }

            setStockTitleVisible(false);
        }
    }

    @Override
    public void onFiltersCleared(String query, String optionId, ArrayList<String> choices,
                               ArrayList<String> selectedChoices, ArrayList<String> removedChoices) {
        // Clearing the choices restores the product-level display built by the product response:
        // prices with the "from" label, delivery text for the whole product, the gallery,
        // add-to-cart state, express checkout and the stock label.
        updatePrices(loadedProduct.getOriginalPriceRespectVat(), loadedProduct.getPriceRespectVat(),
                loadedProduct.isManyPrices());
        updateOnlyLeftText(null);
        updateStockStatus(loadedProduct.getDeliveryTimeFrame(), loadedProduct.getVariants());
        ArrayList<String> productImageUrls = toImageUrls(loadedProduct.getImages());
        imageAdapter.setImageUrls(productImageUrls);
        viewPager.setCurrentItem(0, false);
        updateButtonState(addToCartButton, loadedProduct);
        setExpressCheckoutVisible(!ShopUtils2.isOutOfStock(loadedProduct.getVariants(), true)
                && AppSettings.isExpressCheckoutEnabled());
        updateStockLabel(loadedProduct.getVariants());
    }

    public final void updateOnlyLeftText(Product2.ProductVariant activeVariant) {
        // Only some stock layouts show the "only x left" hint
        int ordinal = AppSettings.getProductStockLayout().ordinal();
        if (ordinal != 1 && ordinal != 2 && ordinal != 4) {
            stockInfo.setVisibility(View.GONE);
        } else if (activeVariant != null && activeVariant.getInStock() == 1) {
            stockInfo.setText(ShopUtils.getText(R.string.only_1_item_in_stock));
            stockInfo.setVisibility(View.VISIBLE);
        } else if (activeVariant != null && activeVariant.getInStock() >= 2 && activeVariant.getInStock() <= 3) {
            stockInfo.setText(String.format(ShopUtils.getText(R.string.only_items_in_stock_formatted),
                    Integer.valueOf(activeVariant.getInStock())));

            stockInfo.setVisibility(View.VISIBLE);
        } else {
            stockInfo.setVisibility(View.GONE);
        }
    }

    public final void setExpressCheckoutVisible(boolean isVisible) {
        // Resetting the progress first keeps a hidden button from coming back later in its loading
        // look.
        hideExpressCheckoutProgress();
        expressCheckoutContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Only changes visibility; the text and colour from the last showStockMessage are kept.
     */
    public final void setStockTitleVisible(boolean isShown) {
        stockTitle.setVisibility(isShown ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackClick() {
        productPresenter.navigateBack();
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
    public void onWishlistClick() {
        productPresenter.openWishlist();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including after a restore, so a saved product is replaced by the
        // new response. Any existing ids, URL or EAN stay the lookup keys.
        loadProduct(activity, productId, productUrl, productEan);
    }

    @Override
    public void onMenuItemClicked(Product2.RelatedProduct product, RecommendationAdapter.ListType type) {
        // Toggles the recommended product in the wishlist, then refreshes the counts both in the
        // toolbar and in the host.
        if (favouritesManager.hasWishlistProduct(product.getId())) {
            favouritesManager.removeFromWishlist(product.getId());
        } else {
            favouritesManager.addRefToWishlist(product);
        }

        toolbarController.setBadgeCounts(favouritesManager.getWishlistCount(),
                favouritesManager.getCartQuantity());

        productPresenter.showBadgeCounts(favouritesManager.getWishlistCount(),
                favouritesManager.getCartQuantity());
    }

    @Override
    public void onMenuIdClicked(long id, RecommendationAdapter.ListType type) {
        // Opening a recommended product goes through the host, which receives only its id.
        productPresenter.openProduct(id);
    }

    @Override
    public boolean isMenuVisible(long id) {
        // Lets the recommendations adapter draw each item's heart from local wishlist state.
        return favouritesManager.hasWishlistProduct(id);
    }

    @Override
    public void onOptionsSelected(ArrayList<String> imageUrls, int pos) {
        // Opens the image viewer at the tapped position, with a page listener bound to this
        // fragment. It is added through a transaction on the parent fragment manager, tagged with
        // the dialog's class name.
        ImageViewerDialog viewerDialog = ImageViewerDialog.newInstance(imageUrls, pos);

        viewerDialog.listener = new PageSelectedListener2(this);

        // The image viewer is added through the manager returned by getParentFragmentManager().
        FragmentManager fragmentManager = getParentFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(viewerDialog, ImageViewerDialog.class.getSimpleName());
        fragmentTransaction.commit();
    }
}
