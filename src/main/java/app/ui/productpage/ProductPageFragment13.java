/*
 * Shows one shop product in an Android fragment. It loads the product by ID, URL or EAN code from
 * the shop API and fills the gallery, prices, stock, delivery, description, reviews and
 * recommendation views. It also lets the user pick variant options, set a quantity, add to cart or
 * wishlist, share, or start an express checkout. onCreate restores state, onCreateView builds and
 * wires the views, and onResume calls loadProduct, whose callback passes the product to
 * updateProductViews; option choices then flow through selectOptionValues into updateVariant.
 * onPause cancels every pending request, and each response callback returns early for a cancelled
 * call.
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.common.CommonUtils;
import app.shop.ui.SpinnerItemsDialog;
import app.shop.ui.ImageViewerDialog;
import app.shop.ui.AddAddressFragment;
import app.shop.productoption.ProductImagePagerAdapter;
import app.shop.productoption.RecommendationAdapter;
import app.filter.listeners.FilterView;
import app.filter.listeners.SelectionCallback;
import app.filter.listeners.MenuListener;
import app.model.Product;
import app.model.VariantOption;
import app.catalog.model.ApiError;
import app.catalog.model2.Product2;
import app.purchase.model.PurchaseOrder;
import app.config.model.CustomContent;
import app.config.model.AppConfig;
import app.order.model.CustomerProfile;
import app.shop.util.AppSettings;
import app.shop.util.CheckoutPreferences;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.shop.util.CartAdapter;
import app.shop.util.ShopHeaderView;
import app.shop.util.ToolbarController;
import app.shop.util.SharedInstance;
import app.font.TypefaceRegistry;
import app.network.ApiService;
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
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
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
import app.address.AddressUtils;

/**
 * The image pager adapter, the recommendation adapter and the toolbar each receive this fragment
 * as their listener, which is why it implements the three interfaces. productPresenter is not
 * declared here, so it comes from AbstractProductFragment. onAttach sets it to the host activity
 * cast to FilterView, and every navigation request (cart, checkout, other products, dialogs) goes
 * through it.
 */
public class ProductPageFragment13 extends AbstractProductFragment
        implements SelectionCallback, MenuListener, ToolbarController.ToolbarActions {

    public static final String TAG = ProductPageFragment13.class.getSimpleName();

    // Variables for making network calls
    public Call<Product2> productCall;
    /**
     * Holds the customer account request started by expressCheckout. It is kept in a field only so
     * that onPause can cancel it.
     */
    public Call<CustomerProfile> customerCall;
    /**
     * Holds the purchase order request started by startExpressCheckout, so that onPause can cancel
     * it.
     */
    public Call<PurchaseOrder> orderCall;
    /**
     * Only the most recent snackbar of each kind is kept. connectionSnackbar is reassigned by
     * loadProduct, expressCheckout, startExpressCheckout and shareProduct, and onPause dismisses
     * whichever three are stored at that moment.
     */
    public Snackbar connectionSnackbar;
    public Snackbar cartSnackbar;
    public Snackbar retrySnackbar;

    /**
     * Created in onCreateView from the inflater's context. The wishlist toggle, addToCart, the
     * recommendation menu and the recently viewed step in loadProduct all read or change entries
     * through it. Its wishlist count and cart quantity feed both the toolbar badges and the
     * presenter badges.
     */
    public CartAdapter cartManager;
    /**
     * Built in onCreateView from a ToolbarController.Builder. Later changes to the title, heart
     * state and badge counts are pushed into it by the methods below.
     */
    public ToolbarController toolbarView;
    public FragmentActivity hostActivity; // The activity to which the fragment is attached

    /**
     * Set to true right after the first view_item analytics event and written to the saved state.
     * As a result, neither the reload in each onResume nor a recreation logs the event again for
     * the same fragment.
     */
    public boolean isFirebaseAnalyticsViewItemSent;

    // Variables for loading the product
    public long productId;
    /**
     * loadProduct tries these identifiers in a fixed order: a positive productId first, then
     * productUrl, then productEan. A load by EAN also makes updateProductViews preselect the
     * variant with that EAN, using this productEan field.
     */
    public String productUrl;
    public String productEan;

    public CoordinatorLayout coordinatorLayout;
    public RelativeLayout parentLayout;
    public RecommendationAdapter recommendationsAdapter;

    // The data of the product itself (title, SKU, price), not the product variant!
    public Product2 loadedProduct;
    /**
     * Created in onCreateView and made cancelable. Within this class only shareProduct shows it,
     * while a short link is built, and onPause dismisses it when it is showing.
     */
    public TintedProgressDialog loadingDialog;
    /**
     * Its visibility acts as the loading flag. loadProduct switches to the loading look only when
     * the bar is not already visible, and hideLoadingProgress only acts when it is not GONE.
     * Repeated calls therefore do not flip the views back and forth.
     */
    public ProgressBar progressBar;
    public TextView errorMessage;
    public ScrollView scrollView;
    public View addToCartShadow;

    // Product attributes
    public ArrayList<Product2.ProductOption> productOptions;
    /**
     * Filled by updateProductViews only when the product has both options and variants; otherwise
     * it stays empty. The variant lookups in addToCart, expressCheckout and the option dialog all
     * filter this list.
     */
    public ArrayList<Product2.ProductVariant> productVariants;
    public ArrayList<String> selectedOptionValues; // Selected filter option values
    public Product2.ProductVariant manuallySelectedVariant; // Variant selected through the chosen option values
    // Product views
    public ConstraintLayout viewPagerContainer;
    public ViewPager viewPager;
    public PageIndicatorView viewPagerDotsIndicator;
    /**
     * Starts empty in onCreateView and is refilled with either the product's image URLs or a
     * single variant image URL. Every refill in this class is followed by a jump to page 0, so the
     * first image is shown.
     */
    public ProductImagePagerAdapter imageAdapter;

    /**
     * Starts at 1 and goes back to 1 after each product load, each variant change with
     * quantityReset, resetProductViews and each addToCart. Because the minus button is disabled at
     * 1, the quantity buttons alone never take it below 1.
     */
    public int selectedQuantity = 1;

    // Handle the description WebView
    public WebView descriptionWebView;
    public TextView readMoreTitle;
    public ImageView readMoreArrow;
    /**
     * Written to the saved state and set back to false on every product load. The read-more
     * listener receives this fragment together with the context.
     */
    public boolean isDescriptionExpanded = false;
    /**
     * Stamped with the current time in updateProductViews just before DescriptionLoadWaiter is
     * posted to the handler.
     */
    public long viewStartTime;
    /**
     * Created lazily in updateProductViews and bound to the looper of the thread that creates it.
     * The same instance is reused for later loads, and onPause removes all of its pending
     * callbacks and messages.
     */
    public Handler handler;

    public TextView minusIcon;
    public TextView quantityValue;
    public TextView plusIcon;
    public ImageView shareIcon;
    public FrameLayout shareContainer;
    public ImageView likeIcon;
    public FrameLayout likeIconContainer;
    public TextView saleBadge;
    public ImageView dataImage;
    public TextView productBrand;
    public TextView productTitle;
    public TextView stockTitle;
    public TextView priceFromTitle;
    public TextView originalPrice;
    public TextView price;
    public LinearLayout deliveryTimeFrameContainer;
    public TextView deliveryTimeFrameTitle;
    public LinearLayout addToCartContainer;
    public Button addToCartButton;
    public FrameLayout expressCheckoutContainer;
    public Button expressCheckoutButton;
    public ProgressBar expressCheckoutProgressBar;
    public TextView customerReviewsTitle;
    public ImageView customerReviewsNextIcon;
    public LinearLayout recommendationsContainer;
    public TextView recommendationsTitle;
    public TextView recommendationsButton;
    public RecyclerView recommendationsRecyclerView;

    @Override
    public Product2 getProduct() { return loadedProduct; }

    /**
     * Keeps the host activity, which later serves as the context for loadProduct and for the
     * quantity button colours. It also casts that activity to FilterView. A host that does not
     * implement FilterView is reported to Crashlytics, and the attach then fails with a new
     * ClassCastException whose message names the missing interface.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = getActivity();
        try {
            productPresenter = (FilterView) getActivity();
        } catch (ClassCastException exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            throw new ClassCastException(getActivity().toString() + " must implement " + FilterView.class.getSimpleName());
        }
    }

    /**
     * State comes from one of two sources. On recreation, every value written by
     * onSaveInstanceState is read back under the same keys, so the keys in both methods must stay
     * in step. On first creation, only the three identifiers come from the arguments, and missing
     * arguments throw an IllegalArgumentException.
     */
    @Override
    public void onCreate(final Bundle savedInstance) {
        super.onCreate(savedInstance);
        if (savedInstance != null) {
            productId = savedInstance.getLong("productId");
            productUrl = savedInstance.getString("productUrl");
            productEan = savedInstance.getString("productEAN");

            loadedProduct = savedInstance.getParcelable("loadedProduct");

            productOptions = savedInstance.getParcelableArrayList("productOptions");
            productVariants = savedInstance.getParcelableArrayList("productVariants");

            selectedQuantity = savedInstance.getInt("selectedQuantity");

            manuallySelectedVariant = savedInstance.getParcelable("manuallySelectedVariant");

            isDescriptionExpanded = savedInstance.getBoolean("isDescriptionExpanded");
            isFirebaseAnalyticsViewItemSent = savedInstance.getBoolean("isFirebaseAnalyticsViewItemSent");
        } else {
            final Bundle arguments = getArguments();
            if (arguments == null) {
                throw new IllegalArgumentException("getArguments() == null");
            }

            productId = arguments.getLong("productId");
            productUrl = arguments.getString("productUrl");
            productEan = arguments.getString("productEAN");
        }
    }

    /**
     * The product, its options and variants and the chosen variant are stored as whole
     * parcelables, so the size of the saved state grows with the product data. The two flags and
     * the quantity go in beside the three identifiers.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        outState.putLong("productId", productId);
        outState.putString("productUrl", productUrl);
        outState.putString("productEAN", productEan);

        outState.putParcelable("loadedProduct", loadedProduct);

        outState.putParcelableArrayList("productOptions", productOptions);
        outState.putParcelableArrayList("productVariants", productVariants);

        outState.putInt("selectedQuantity", selectedQuantity);

        outState.putParcelable("manuallySelectedVariant", manuallySelectedVariant);

        outState.putBoolean("isDescriptionExpanded", isDescriptionExpanded);
        outState.putBoolean("isFirebaseAnalyticsViewItemSent", isFirebaseAnalyticsViewItemSent);
    }

    /**
     * Builds the toolbar and the optional header, looks up, styles and labels every view, and
     * installs the click listeners. It does not load any data; that happens in onResume.
     * productOptions, productVariants and selectedOptionValues are replaced here by new empty
     * lists, so any lists restored in onCreate are dropped until the next load fills them again.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        productPresenter.showEmptyState();

        final View view = inflater.inflate(R.layout.fragment_productpage_14, container, false);
        // Must be created before the toolbar builder below, which reads the cart quantity and
        // wishlist count from it.
        this.cartManager = new CartAdapter(inflater.getContext());

        final ToolbarController.Builder builder = new ToolbarController.Builder();
        builder.toolbarContainer = view.findViewById(R.id.toolbar_container);
        builder.scrollView = view.findViewById(R.id.productpage_scroll_view);
        builder.inflater = inflater;
        builder.context = inflater.getContext();
        builder.style = AppSettings.getNavigationTopBarProductPage();
        builder.mode = 6;
        // The two badge counts are read only once, when the toolbar is built. Later changes reach
        // the toolbar through setBadgeCounts.
        builder.cartCount = cartManager.getCartQuantity();
        builder.wishlistCount = cartManager.getWishlistCount();
        builder.actions = this;
        builder.actionListener = new InflaterCallback(this, inflater);
        builder.favoriteListener = new WishlistCallback(this);
        toolbarView = new ToolbarController(builder);

        // Add the shop page header
        if (AppSettings.getProductPageHeaderStyle() != null) {
            final ShopHeaderView.HeaderBuilder headerBuilder = new ShopHeaderView.HeaderBuilder();
            headerBuilder.container = view.findViewById(R.id.page_header_container);
            headerBuilder.inflater = inflater;
            headerBuilder.context = inflater.getContext();
            headerBuilder.headerType = AppSettings.getProductPageHeaderStyle();
            headerBuilder.position = 3;
            headerBuilder.listener = new ShopHeaderView.HeaderListener() {
                @Override
                public void onItemSelected(CustomContent.ContentBlock block) {
                    // Tapping a header content block opens it as a banner through the presenter.
                    productPresenter.openBanner(block);
                }

                @Override
                public void onImageLoaded(final AppConfig.HeaderStyles.HeaderStyle headerStyle, final long contentBlocksLoadTime) {
                    // Scroll up if the progress bar is visible or the header loaded quickly
                    if (headerStyle == AppConfig.HeaderStyles.HeaderStyle.HEADER_IMAGE_1) {
                        // && binds tighter than ||, so the page scrolls to the top in two cases:
                        // when the progress bar exists and is not GONE, or when the blocks loaded
                        // in under 1000 ms. For example, a load time of 800 scrolls even after the
                        // content is shown, while 1500 scrolls only while the loading bar is still
                        // up. Only the HEADER_IMAGE_1 style reacts at all.
                        if (progressBar != null && progressBar.getVisibility() != View.GONE ||
                                contentBlocksLoadTime < 1000L) {
                            scrollView.scrollTo(0, 0);
                        }
                    }
                }
            };
            headerBuilder.item = ShopUtils.getStartupData().getCustomContent().getHeaderStyleProductPageHeader();
            new ShopHeaderView(headerBuilder);
        }

        // Looked up in the activity, not in this fragment's view. Every snackbar of this page is
        // therefore anchored to the host's coordinator layout.
        coordinatorLayout = getActivity().findViewById(R.id.fragment_coordinator_layout);
        parentLayout = view.findViewById(R.id.parent_layout);
        scrollView = view.findViewById(R.id.productpage_scroll_view);
        viewPagerContainer = view.findViewById(R.id.view_pager_container);
        viewPager = view.findViewById(R.id.view_pager);
        viewPagerDotsIndicator = view.findViewById(R.id.view_pager_dots_indicator);
        descriptionWebView = view.findViewById(R.id.description_web_view);
        readMoreTitle = view.findViewById(R.id.read_more_title);
        readMoreArrow = view.findViewById(R.id.read_more_arrow);
        minusIcon = view.findViewById(R.id.minus_icon);
        quantityValue = view.findViewById(R.id.quantity_value);
        plusIcon = view.findViewById(R.id.plus_icon);
        shareIcon = view.findViewById(R.id.share_icon);
        shareContainer = view.findViewById(R.id.share_container);
        likeIcon = view.findViewById(R.id.like_icon);
        likeIconContainer = view.findViewById(R.id.like_icon_container);
        saleBadge = view.findViewById(R.id.sale_badge);
        dataImage = view.findViewById(R.id.data01_image);
        productBrand = view.findViewById(R.id.product_brand);
        productTitle = view.findViewById(R.id.product_title);
        stockTitle = view.findViewById(R.id.stock_title);
        priceFromTitle = view.findViewById(R.id.price_from_title);
        originalPrice = view.findViewById(R.id.original_price);
        price = view.findViewById(R.id.price);
        deliveryTimeFrameContainer = view.findViewById(R.id.deliverytimeframe_info_container);
        deliveryTimeFrameTitle = view.findViewById(R.id.deliverytimeframe_info_title);
        addToCartContainer = view.findViewById(R.id.add_to_cart_container);
        addToCartShadow = view.findViewById(R.id.add_to_cart_shadow);
        addToCartButton = view.findViewById(R.id.add_to_cart);
        expressCheckoutContainer = view.findViewById(R.id.express_checkout_container);
        expressCheckoutButton = view.findViewById(R.id.express_checkout);
        expressCheckoutProgressBar = view.findViewById(R.id.express_checkout_progress_bar);
        customerReviewsTitle = view.findViewById(R.id.customer_reviews_title);
        customerReviewsNextIcon = view.findViewById(R.id.customer_reviews_next_icon);
        recommendationsContainer = view.findViewById(R.id.recommendations_container);
        recommendationsTitle = view.findViewById(R.id.recommendations_title);
        recommendationsButton = view.findViewById(R.id.recommendations_button);
        recommendationsRecyclerView = view.findViewById(R.id.recommendations_recyclerview);
        errorMessage = view.findViewById(R.id.error_message);
        progressBar = view.findViewById(R.id.progress_bar);

        final Context context = inflater.getContext();
        // The page and the sticky add-to-cart bar share the configured background colour, so the
        // bar blends into the page behind it.
        parentLayout.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
        addToCartContainer.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
        readMoreArrow.setImageResource(ShopUtils2.getTriangularDownIcon());
        customerReviewsNextIcon.setImageResource(ShopUtils2.getTriangularRightIcon());

        likeIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
        // Constrain the view pager container relative to the share icon
        final ConstraintSet set = CommonUtils.newConstraintSet(shareIcon);
        CommonUtils.connectConstraints(set, viewPagerContainer, R.id.view_pager);
        set.applyTo(viewPagerContainer);

        saleBadge.setBackgroundColor(AppSettings.getSaleLabelColorInt2(context));
        viewPagerDotsIndicator.setSelectedColor(AppSettings.getMainColorInt2(context));
        expressCheckoutButton.setTextColor(AppSettings.getCartButtonColorInt2(context));

        final Context viewContext = inflater.getContext();

        // Only the RELATED_PRODUCTS and SAME_BRAND settings change these two labels. Any other
        // setting leaves whatever text the layout defines.
        if (AppSettings.getProductRecommendations() == AppConfig.ProductPage.ProductRecommendation.RELATED_PRODUCTS) {
            recommendationsTitle.setText(ShopUtils.getText(R.string.also_something_for_you));
            recommendationsButton.setText(ShopUtils.getText(R.string.see_also));
        } else if (AppSettings.getProductRecommendations() == AppConfig.ProductPage.ProductRecommendation.SAME_BRAND) {
            recommendationsTitle.setText(ShopUtils.getText(R.string.more_from));
            recommendationsButton.setText(ShopUtils.getText(R.string.show_all));
        }
        priceFromTitle.setText(ShopUtils.getText(R.string.price_from));
        readMoreTitle.setText(ShopUtils.getText(R.string.read_more));
        customerReviewsTitle.setText(ShopUtils.getText(R.string.customer_reviews));
        expressCheckoutButton.setText(ShopUtils.getText(R.string.product_express_checkout_button));

        // Sets the initial states before any data arrives: the add-to-cart button in its normal
        // state, express checkout as the setting allows, and the stock title and delivery info
        // hidden.
        setAddToCartState(addToCartButton);
        setExpressCheckoutVisible(AppSettings.isExpressCheckoutEnabled());
        setStockTitleVisible(false);
        showDeliveryTimeFrame(null, false);

        saleBadge.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, viewContext));
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, viewContext, productBrand);
        productTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.MEDIUM, viewContext));
        stockTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, viewContext));
        priceFromTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, viewContext));
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, viewContext, originalPrice);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, viewContext, price);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, viewContext, deliveryTimeFrameTitle);
        CommonUtils.applyButtonTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, viewContext, addToCartButton);
        CommonUtils.applyButtonTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, viewContext, expressCheckoutButton);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, viewContext, quantityValue);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, viewContext, readMoreTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, viewContext, customerReviewsTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, viewContext, recommendationsTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, viewContext, recommendationsButton);

        // The progress dialog is built once here and reused by shareProduct. The spinner style and
        // cancelable flag are set directly on it.
        loadingDialog = CommonUtils.createProgressDialog(TypefaceRegistry.FontWeight.REGULAR, viewContext, errorMessage, viewContext);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setCancelable(true);

        // The adapter starts with no URLs and gets this fragment as its listener. An offscreen
        // page limit of 1 keeps one page on each side of the current page alive.
        imageAdapter = new ProductImagePagerAdapter(viewContext, new ArrayList<>(), this);
        viewPager.setAdapter(imageAdapter);
        viewPager.setCurrentItem(0, false);
        viewPager.setOffscreenPageLimit(1);
        viewPagerDotsIndicator.setViewPager(viewPager);
        productOptions = new ArrayList<>();
        productVariants = new ArrayList<>();
        selectedOptionValues = new ArrayList<>();
        // The horizontal recommendation list has no item animator, so updateItems changes its
        // contents without animation. Its offset decoration takes the DIVIDER_2 colour and size.
        recommendationsAdapter = new RecommendationAdapter(viewContext, new ArrayList<>(), RecommendationAdapter.ListType.RECOMMENDATION,
                false, false, AppSettings.getRecentlyViewedImageResizing(), AppSettings.getRecentlyViewedImageRatioFormatted(), this);
        recommendationsRecyclerView.setAdapter(recommendationsAdapter);
        recommendationsRecyclerView.setItemAnimator(null);
        CommonUtils.setLinearLayoutManager(RecyclerView.HORIZONTAL, false, recommendationsRecyclerView);
        recommendationsRecyclerView.addItemDecoration(new ItemOffsetDecoration(viewContext, DividerStyle.DIVIDER_2.color,
                DividerStyle.DIVIDER_2.size, DividerStyle.DIVIDER_2.size));

        // The minus button starts enabled only when the restored quantity is above 1; a fresh
        // fragment starts at 1, so it is disabled.
        setQuantityButtonEnabled(viewContext, minusIcon, selectedQuantity > 1);
        // The button is disabled whenever the quantity is 1, so a click always starts from 2 or
        // more. For example, 2 becomes 1, and the button is disabled again right away.
        minusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedQuantity -= 1;
                quantityValue.setText(String.valueOf(selectedQuantity));
                setQuantityButtonEnabled(viewContext, minusIcon, selectedQuantity > 1);
            }
        });
        // No upper limit is applied here. addToCart later lowers the quantity to the variant's
        // stock unless the variant allows backorder. Going from 1 to 2 re-enables the minus
        // button.
        plusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedQuantity += 1;
                quantityValue.setText(String.valueOf(selectedQuantity));
                setQuantityButtonEnabled(viewContext, minusIcon, selectedQuantity > 1);
            }
        });
        productBrand.setOnClickListener(new BrandClickListener2(this));

        addToCartButton.setOnClickListener(new NotifyStockClickListener(this, viewContext));

        expressCheckoutButton.setOnClickListener(new OptionsApplyClickListener(this, viewContext));

        shareContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareProduct(viewContext);
            }
        });

        // Toggles the loaded product in the wishlist and mirrors the result in the page heart, the
        // toolbar heart and both badge displays. It reads loadedProduct, so it needs a product to
        // have been loaded or restored before it is clicked.
        likeIconContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cartManager.hasWishlistProduct(loadedProduct.getId())) {
                    cartManager.removeFromWishlist(loadedProduct.getId());
                    likeIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
                    toolbarView.setHeartSelected(false);
                } else {
                    cartManager.add(loadedProduct);
                    likeIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
                    toolbarView.setHeartSelected(true);
                }
                toolbarView.setBadgeCounts(cartManager.getWishlistCount(), cartManager.getCartQuantity());
                productPresenter.showBadgeCounts(cartManager.getWishlistCount(), cartManager.getCartQuantity());
            }
        });

        readMoreTitle.setOnClickListener(new ReadMoreClickListener(this, viewContext));

        recommendationsButton.setOnClickListener(new RecommendationsClickListener(this));

        // Pushes the current counts to the host when the view is built, before any product has
        // loaded.
        productPresenter.showBadgeCounts(cartManager.getWishlistCount(), cartManager.getCartQuantity());

        return view;
    }

    /**
     * Reloads the product on every resume, not only the first one, using the identifiers set in
     * onCreate. Because onPause cancels the request, this also restarts any load that a pause
     * interrupted. hostActivity is passed as the context.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadProduct(hostActivity, productId, productUrl, productEan);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Clears Glide's in-memory cache of decoded images. Images on disk stay cached.
        Glide.get(getActivity()).clearMemory();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference taken in onAttach, so the presenter is usable only while the
        // fragment is attached.
        productPresenter = null;
    }

    /**
     * Tears down everything tied to the visible page. Cancelled calls make their callbacks return
     * early through isCanceled. Removing all handler messages also drops a DescriptionLoadWaiter
     * that has not run yet.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        // Cancel outstanding network calls
        if (productCall != null) {
            productCall.cancel();
        }
        if (customerCall != null) {
            customerCall.cancel();
        }
        if (orderCall != null) {
            orderCall.cancel();
        }

        if (connectionSnackbar != null) {
            connectionSnackbar.dismiss();
        }
        if (cartSnackbar != null) {
            cartSnackbar.dismiss();
        }
        if (retrySnackbar != null) {
            retrySnackbar.dismiss();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Picks one lookup, sends it asynchronously and routes the outcome. A successful response with
     * a body stores loadedProduct, logs the view once, saves a recently viewed entry and renders
     * the product. An empty body, an error response or a failure hides the progress bar and shows
     * the error view with a retry snackbar. When offline, no request is made and an indefinite
     * snackbar offers a retry with the same identifiers.
     */
    public final void loadProduct(final Context context, final Long productId, final String url, final String productEan) {
        if (ObdenorApplication.connectivity.isConnected()) {
            // Device is connected to the network
            if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
                scrollView.setVisibility(View.INVISIBLE);
                addToCartContainer.setVisibility(View.GONE);
                addToCartShadow.setVisibility(View.GONE);
                errorMessage.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
            final ApiService apiService = ShopUtils.createDefaultApi();

            // The null check comes first, so a null productId never gets unboxed. For example,
            // with productId 0 and a URL set, the URL request is used; with productId 42 the ID
            // request is used even if a URL and an EAN are also present.
            if (productId != null && productId > 0) {
                productCall = apiService.getProduct(productId);
            } else if (url != null) {
                productCall = apiService.getProductByUrl(url);
            } else if (productEan != null) {
                productCall = apiService.getProductByEan(productEan);
            } else {
                // The intent has no product ID, URL or EAN, so show a load error
                hideLoadingProgress();
                showLoadError(context, productId, url, productEan, null);
                return;
            }
            productCall.enqueue(new Callback<Product2>() {
                @Override
                public void onResponse(final Call<Product2> call, final Response<Product2> response) {
                    // Every call is cancelled in onPause. Returning here keeps a late response from
                    // touching the views after that.
                    if (call.isCanceled()) {
                        return;
                    }

                    // A successful response can still have an empty body, and that case is handled
                    // in the inner else.
                    if (CommonUtils.isResponseSuccessful(response, SharedInstance.getInstance())) {
                        if (response.body() != null) {
                            loadedProduct = response.body();

                            // Report Firebase Analytics
                            if (!isFirebaseAnalyticsViewItemSent) {
                                final Bundle bundle = CommonUtils.createBundle("content_type", "product");
                                CommonUtils.putProductId(loadedProduct, bundle, "item_id");
                                bundle.putString("item_name", loadedProduct.getName());
                                bundle.putString("item_brand", String.valueOf(loadedProduct.getBrandId()));
                                bundle.putString("item_brand_name", loadedProduct.getBrand());
                                // getRandomProductCategory may return null; in that case the
                                // item_category_name key is simply left out of the bundle.
                                final Product2.ProductCategory category = loadedProduct.getRandomProductCategory();
                                if (category != null) {
                                    bundle.putString("item_category_name", category.getName());
                                }
                                ShopUtils2.logAnalyticsEvent(context, "view_item", bundle);

                                isFirebaseAnalyticsViewItemSent = true;
                            }

                            // Store the product as recently viewed
                            if (AppSettings.getRecentlyViewedStyle() != AppConfig.HomepageConfig.RecentlyViewedStyle.RECENTLY_VIEWED_1) {
                                // Only skipped when the recently viewed style is
                                // RECENTLY_VIEWED_1.
                                cartManager.addRecentlyViewed(loadedProduct);
                            }
                            // productEan here is the method parameter, not the field. A non-null
                            // value marks the load as an EAN load, and updateProductViews then
                            // reads the productEan field to find the matching variant.
                            updateProductViews(context, loadedProduct, productEan != null);
                        } else {
                            // There is no product object
                            hideLoadingProgress();
                            showLoadError(context, productId, url, productEan, null);
                        }
                    } else {
                        hideLoadingProgress();
                        // The parsed error yields a String array, which showLoadError joins into
                        // the error text.
                        final ApiError apiError = ShopUtils.parseResponse(response);
                        showLoadError(context, productId, url, productEan, apiError.getErrorMessage());
                    }
                }

                @Override
                public void onFailure(final Call<Product2> call, final Throwable throwable) {
                    // Failures also return early for cancelled calls, so a pause never leaves an
                    // error view behind.
                    if (call.isCanceled()) {
                        return;
                    }

                    SharedInstance.getInstance().getClass();
                    hideLoadingProgress();
                    showLoadError(context, productId, url, productEan, null);
                }
            });
        } else {
            // LENGTH_INDEFINITE keeps this snackbar up until it is acted on or dismissed. Storing
            // it in connectionSnackbar lets onPause dismiss it.
            final Snackbar snackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout,
                    ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new WishlistClickListener7(this, context, productId, url, productEan));
            connectionSnackbar = snackbar;
            connectionSnackbar.show();
        }
    }

    /**
     * Renders a freshly loaded product from scratch: toolbar texts, sale badge, brand, title,
     * product-level prices and delivery, gallery, rating, add-to-cart and stock state. It then
     * clears and refills the option lists, resets the quantity and description, and finally sets
     * the wishlist heart, the extra image, the reviews title and the recommendations.
     * usingEANProductUrl is true when the load used an EAN.
     */
    private void updateProductViews(final Context context, final Product2 product, final boolean usingEANProductUrl) {
        // These three top bar options show the brand as the toolbar title. All other options show
        // the full title, with the name as the alternate.
        if (AppSettings.getNavigationTopBarProductPage() == AppConfig.NavigationStyle.NavigationTopBarOption.TOPBAR_20 ||
                AppSettings.getNavigationTopBarProductPage() == AppConfig.NavigationStyle.NavigationTopBarOption.TOPBAR_21 ||
                AppSettings.getNavigationTopBarProductPage() == AppConfig.NavigationStyle.NavigationTopBarOption.TOPBAR_28_DUPLICATE_OF_TOPBAR_21) {
            // Show the brand instead of the title
            toolbarView.setTitle(product.getBrand());
        } else {
            toolbarView.setTitleWithAlternate(product.getFullTitle(), product.getName());
        }
        toolbarView.setSubtitle(product.getBrand());

        // The badge is visible only when both the setting and isSale(15.0) are true. Its text is
        // set from the discount percentage either way.
        saleBadge.setVisibility(AppSettings.isProductShowSaleLabel() && product.isSale(15.0) ? View.VISIBLE : View.GONE);
        saleBadge.setText(ShopUtils.formatDiscount(product.getDiscountPercentage()));

        // A brand made only of spaces counts as missing and hides the brand view; for example, "
        // " is hidden and "Acme" is shown.
        if (product.getBrand() != null && !product.getBrand().trim().isEmpty()) {
            productBrand.setText(product.getBrand());
            productBrand.setVisibility(View.VISIBLE);
        } else {
            productBrand.setVisibility(View.GONE);
        }

        productTitle.setText(product.getFullTitle() == null ? "" : product.getFullTitle());

        // Shows product-level prices; isManyPrices decides whether the "price from" label appears.
        updatePrices(product.getOriginalPriceRespectVat(), product.getPriceRespectVat(), product.isManyPrices());
        updateDeliveryTimeFrame(product.getDeliveryTimeFrame(), product.getVariants());

        final ArrayList<String> imageUrls = getImageUrls(product.getImages());
        imageAdapter.setImageUrls(imageUrls);
        viewPager.setCurrentItem(0, false);

        final float rating = product.getAverageRating();
        // ratingBar is not declared in this class, so it comes from the base class.
        ratingBar.setRating(rating);

        updateButtonState(addToCartButton, product);
        // Express checkout is shown only when the setting is on and isOutOfStock(variants, true)
        // is false.
        setExpressCheckoutVisible(!ShopUtils2.isOutOfStock(product.getVariants(), true) && AppSettings.isExpressCheckoutEnabled());
        updateStockTitle(product.getVariants());

        // The three lists are cleared first, so a later load does not append to the previous
        // product's options, variants or selection.
        productOptions.clear();
        productVariants.clear();
        selectedOptionValues.clear();

        // Options and variants are copied only when both lists are non-empty. Otherwise all three
        // lists stay empty and nothing is preselected.
        if (product.getOptions() != null && !product.getOptions().isEmpty() &&
                product.getVariants() != null && !product.getVariants().isEmpty()) {
            productOptions.addAll(product.getOptions());
            productVariants.addAll(product.getVariants());

            // If isSingleValueOnly holds and the setting does not force a dropdown, a value is
            // preselected for the options. An EAN load uses the EAN variant's option IDs when one
            // is found and falls back to the single value IDs. Without that condition, only an EAN
            // load with a matching variant preselects anything.
            if (ShopUtils2.isSingleValueOnly(product.getOptions(), product.getVariants()) && !AppSettings.isShowDropdownForSingleVariant2()) {
                if (usingEANProductUrl) {
                    // Show the variant selected via the EAN code
                    final ArrayList<String> eanVariantOptions = ShopUtils2.getOptionIdsByEan(product.getVariants(), productEan);
                    if (eanVariantOptions != null) {
                        selectOptionValues(eanVariantOptions);
                    } else {
                        selectOptionValues(ShopUtils2.getSingleValueIds(product.getOptions(), product.getVariants()));
                    }
                } else {
                    selectOptionValues(ShopUtils2.getSingleValueIds(product.getOptions(), product.getVariants()));
                }
            } else if (usingEANProductUrl) {
                // Show the variant selected via the EAN code
                final ArrayList<String> eanVariantOptions = ShopUtils2.getOptionIdsByEan(product.getVariants(), productEan);
                if (eanVariantOptions != null) {
                    selectOptionValues(eanVariantOptions);
                }
            }
        }

        // Every new product starts at quantity 1 with the minus button disabled.
        selectedQuantity = 1;
        quantityValue.setText(String.valueOf(1));
        setQuantityButtonEnabled(context, minusIcon, selectedQuantity > 1);

        isDescriptionExpanded = false;

        // A non-zero result from setupReadMore shows the description section; zero takes the else
        // branch. In this branch the loading bar is not hidden directly. DescriptionLoadWaiter is
        // posted 100 ms later with this fragment, and viewStartTime records when that wait began.
        if (CommonUtils.setupReadMore(R.string.read_more, readMoreTitle, product, false) != 0) {
            viewStartTime = System.currentTimeMillis();
            // The Handler is created once and reused. onPause removes all of its pending callbacks.
            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(new DescriptionLoadWaiter(this), 100L);

            // Descriptions whose getDescriptionLength is above 300 are formatted with 300 and get
            // the read-more title and a down arrow. Shorter ones are formatted with 0 and shown
            // without them. For example, a length of 450 takes the first branch and a length of
            // 120 the second. The HTML is loaded with a null base URL as UTF-8 text/html.
            if (product.getDescriptionLength(false) > 300) {
                descriptionWebView.loadDataWithBaseURL(null, product.getDescriptionFormatted(context,
                        300, false), "text/html", "UTF-8", null);
                descriptionWebView.setVisibility(View.VISIBLE);
                readMoreTitle.setVisibility(View.VISIBLE);
                readMoreArrow.setVisibility(View.VISIBLE);
                readMoreArrow.setImageResource(ShopUtils2.getTriangularDownIcon());
            } else {
                descriptionWebView.loadDataWithBaseURL(null, product.getDescriptionFormatted(context,
                        0, false), "text/html", "UTF-8", null);
                descriptionWebView.setVisibility(View.VISIBLE);
                readMoreTitle.setVisibility(View.GONE);
                readMoreArrow.setVisibility(View.GONE);
            }
        } else {
            // The product description is hidden, so stop showing the loading progress
            hideLoadingProgress();
            descriptionWebView.setVisibility(View.GONE);
            readMoreTitle.setVisibility(View.GONE);
            readMoreArrow.setVisibility(View.GONE);
        }

        // The page heart and the toolbar heart both follow the wishlist state, matching the like
        // toggle in onCreateView.
        if (cartManager.hasWishlistProduct(product.getId())) {
            likeIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
            toolbarView.setHeartSelected(true);
        } else {
            likeIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
            toolbarView.setHeartSelected(false);
        }

        // The extra image appears only when the product has extra data with a non-null data1 and
        // isExtraImageHidden is false.
        if (product.getExtraData() != null && product.getExtraData().getData1() != null
                && !CommonUtils.isExtraImageHidden(product)) {
            dataImage.setVisibility(View.VISIBLE);
            // Glide loads the image without a crossfade and caches the decoded resource on disk.
            // The request is tied to the given context's lifecycle.
            CommonUtils.loadExtraImage(product, Glide.with(context))
                    .apply(((RequestOptions) ((RequestOptions) CommonUtils.getRequestOptions()).dontAnimate())
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(dataImage);
        } else {
            dataImage.setVisibility(View.GONE);
        }

        // Update the content of the customer reviews and recommendations section
        if (CommonUtils.setReviewsTitle(ShopUtils.getText(R.string.reviews), new Object[] { product.getNumberOfReviews() }, customerReviewsTitle) ==
                AppConfig.ProductPage.ProductRecommendation.SAME_BRAND) {
            recommendationsTitle.setText(String.format("%s\n%s", ShopUtils.getText(R.string.more_from), loadedProduct.getBrand()));
        }
        // The section is shown only when the setting is not NONE and the list is non-empty.
        // Otherwise the adapter gets null and the section is hidden.
        if (AppSettings.getProductRecommendations() != AppConfig.ProductPage.ProductRecommendation.NONE &&
                product.getRecommendations() != null && !product.getRecommendations().isEmpty()) {
            recommendationsAdapter.updateItems(product.getRecommendations());
            recommendationsContainer.setVisibility(View.VISIBLE);
        } else {
            recommendationsAdapter.updateItems(null);
            recommendationsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a picker for the first option, in productOptions order, for which hasMatchingValue is
     * false against the given values; the break stops after that option. If every option matches,
     * no dialog opens. The dialog's callback receives the selection, the option's current value
     * ID, the addToCart flag, the context, the option and the dialog itself.
     */
    public final void showOptionDialog(final Context context, final ArrayList<String> selectedOptionValues, final boolean addToCart) {
        for (final Product2.ProductOption option : productOptions) {
            if (!ShopUtils2.hasMatchingValue(option, selectedOptionValues)) {
                final Product2.ProductOption.OptionValue selectedOptionValue = ShopUtils2.getSelectedValue(option, selectedOptionValues);
                // The current value ID is null when the option has no selected value yet.
                final String selectedOptionValueId = selectedOptionValue == null ? null : selectedOptionValue.getId();

                ArrayList<VariantOption> variantOptions =
                        ShopUtils2.buildVariantOptions(option, selectedOptionValueId, productVariants);

                // Mark the option values against the other selected option values
                final ArrayList<String> optionValuesInCombination = new ArrayList<>(selectedOptionValues);
                // Removing this option's own value leaves the values of the other options to judge
                // availability against. For example, with selections [a, b] and b as the current
                // value, only [a] is used. When the current value is null, remove(null) leaves the
                // copy unchanged.
                optionValuesInCombination.remove(selectedOptionValueId);
                ShopUtils2.updateActiveStates(optionValuesInCombination, variantOptions, productVariants,
                        ShopUtils2.filterVariantsByOptions(productVariants, optionValuesInCombination), 1);

                final SpinnerItemsDialog spinnerItemsDialog = SpinnerItemsDialog.newInstance(variantOptions, option.getName(), true);

                // Catch the selection of a filter item
                spinnerItemsDialog.listener = new ItemSelectionCallback(this, selectedOptionValues, selectedOptionValueId,
                        addToCart, context, option, spinnerItemsDialog);
                // Show the dialog
                final FragmentManager fragmentManager = getParentFragmentManager();
                final FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(spinnerItemsDialog, SpinnerItemsDialog.class.getSimpleName());
                transaction.commit();
                break;
            }
        }
    }

    /**
     * Never returns null. A null or empty input gives an empty list; otherwise there is one URL
     * per image, in the same order.
     */
    public final ArrayList<String> getImageUrls(final ArrayList<Product2.ProductImage> productImages) {
        final ArrayList<String> imageUrls = new ArrayList<>();
        if (productImages != null && !productImages.isEmpty()) {
            for (final Product2.ProductImage productImage : productImages) {
                imageUrls.add(productImage.getImgUrl());
            }
        }
        return imageUrls;
    }

    /**
     * Returns prices, delivery, gallery, add-to-cart, express checkout, stock and quantity to the
     * product-level values of loadedProduct. Options, description and recommendations are left
     * untouched. It requires loadedProduct to be set.
     */
    public final void resetProductViews() {
        updatePrices(loadedProduct.getOriginalPriceRespectVat(), loadedProduct.getPriceRespectVat(), loadedProduct.isManyPrices());
        updateDeliveryTimeFrame(loadedProduct.getDeliveryTimeFrame(), loadedProduct.getVariants());

        final ArrayList<String> imageUrls = getImageUrls(loadedProduct.getImages());
        imageAdapter.setImageUrls(imageUrls);
        viewPager.setCurrentItem(0, false);

        updateButtonState(addToCartButton, loadedProduct);
        setExpressCheckoutVisible(!ShopUtils2.isOutOfStock(loadedProduct.getVariants(), true) && AppSettings.isExpressCheckoutEnabled());
        updateStockTitle(loadedProduct.getVariants());

        selectedQuantity = 1;
        quantityValue.setText(String.valueOf(1));
        setQuantityButtonEnabled(hostActivity, minusIcon, selectedQuantity > 1);
    }

    // Applies the given option values and selects the matching variant once all options are chosen
    public void selectOptionValues(final ArrayList<String> selectedOptionValues) {
        // The copy keeps the selection from before this call; the next lines sort both lists in
        // place.
        final ArrayList<String> previouslySelectedOptionValues = new ArrayList<>(this.selectedOptionValues);

        // Sorting lets equals ignore order: [red, M] and [M, red] compare as equal, and then the
        // call does nothing. The caller's list is reordered as a side effect.
        Collections.sort(selectedOptionValues);
        Collections.sort(this.selectedOptionValues);

        if (!selectedOptionValues.equals(this.selectedOptionValues)) {
            this.selectedOptionValues.clear();
            this.selectedOptionValues.addAll(selectedOptionValues);

            // A variant is looked up only when allAttributesMatch accepts the full selection. The
            // first variant of the filter result, or null when the filter returns null, becomes
            // manuallySelectedVariant. updateVariant then runs with quantityReset set, which
            // resets the quantity and leaves the gallery as it is.
            if (ShopUtils2.allAttributesMatch(productOptions, this.selectedOptionValues)) {
                final ArrayList<Product2.ProductVariant> variants = ShopUtils2.filterVariantsByOptions(productVariants, this.selectedOptionValues);
                final Product2.ProductVariant variant = variants == null ? null : variants.get(0);
                manuallySelectedVariant = variant;
                updateVariant(variant, true);
            }

            final ArrayList<Product2.ProductVariant> previousVariants = ShopUtils2.filterVariantsByOptions(productVariants, previouslySelectedOptionValues);
            if (previousVariants != null) {
                previousVariants.get(0).getId();
            }
            final ArrayList<Product2.ProductVariant> newVariants = ShopUtils2.filterVariantsByOptions(productVariants, this.selectedOptionValues);
            if (newVariants != null) {
                newVariants.get(0).getId();
            }

            ArrayList<String> currentOptionValues = this.selectedOptionValues;
            ShopUtils2.getMatchingValueNames(productOptions, currentOptionValues);
            updateVariantImages(currentOptionValues, true);
        }
    }

    // Shows the images of the variant that matches the option values; does nothing when 'updateOnly' is true
    public final void updateVariantImages(ArrayList<String> selectedOptionValues, boolean updateOnly) {
        // Runs only when updateOnly is false and allAttributesMatch rejects the stored selection,
        // while the filter itself uses the argument. The first matching variant's image URI
        // replaces the gallery. It falls back to the product images when the variant has no image
        // or no URI, and a null filter result leaves the gallery unchanged. In that case the stock
        // title is hidden.
        if (!updateOnly && !ShopUtils2.allAttributesMatch(productOptions, this.selectedOptionValues)) {
            final ArrayList<Product2.ProductVariant> variants = ShopUtils2.filterVariantsByOptions(productVariants, selectedOptionValues);

            if (variants != null) {
                if (variants.get(0).getImage() != null) {
                    Uri imageUrl = CommonUtils.getVariantImageUri(variants.get(0), true);
                    if (imageUrl != null) {
                        ArrayList<String> imageUrls = new ArrayList<>(Collections.singletonList(imageUrl.toString()));
                        imageAdapter.setImageUrls(imageUrls);
                        viewPager.setCurrentItem(0, false);
                    }
                    else {
                        // Show the product images
                        ArrayList<String> imageUrls = getImageUrls(loadedProduct.getImages());
                        imageAdapter.setImageUrls(imageUrls);
                        viewPager.setCurrentItem(0, false);
                    }
                } else {
                    // Show the product images
                    ArrayList<String> imageUrls = getImageUrls(loadedProduct.getImages());
                    imageAdapter.setImageUrls(imageUrls);
                    viewPager.setCurrentItem(0, false);
                }
            }
            setStockTitleVisible(false);
        }
    }

    @Override
    public void onOptionsSelected(final ArrayList<String> urls, final int index) {
        final ImageViewerDialog imageViewerDialog = ImageViewerDialog.newInstance(urls, index);
        imageViewerDialog.listener = new QuantityChangeListener(this);
        final FragmentManager fragmentManager = getParentFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(imageViewerDialog, ImageViewerDialog.class.getSimpleName());
        transaction.commit();
    }

    @Override
    public void onMenuItemClicked(final Product2.RelatedProduct relatedProduct, final RecommendationAdapter.ListType listType) {
        final boolean addedToWishlist = cartManager.hasWishlistProduct(relatedProduct.getId());

        if (addedToWishlist) {
            cartManager.removeFromWishlist(relatedProduct.getId());
        } else {
            cartManager.addRefToWishlist(relatedProduct);
        }
        toolbarView.setBadgeCounts(cartManager.getWishlistCount(), cartManager.getCartQuantity());
        productPresenter.showBadgeCounts(cartManager.getWishlistCount(), cartManager.getCartQuantity());
    }

    @Override
    public void onMenuIdClicked(final long productId, final RecommendationAdapter.ListType listType) {
        productPresenter.openProduct(productId);
    }

    @Override
    public boolean isMenuVisible(final long productId) {
        return cartManager.hasWishlistProduct(productId);
    }

    /**
     * The toolbar actions below each forward straight to the presenter; onShareClick calls
     * openSearch.
     */
    @Override
    public void onShareClick() {
        productPresenter.openSearch();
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
    public void onWishlistClick() {
        productPresenter.openWishlist();
    }

    @Override
    public void onMenuClick() {
        productPresenter.openMenu();
    }

    /**
     * Uses three tiers. If isOutOfStock with false is false, the title reads in stock. Otherwise,
     * if isOutOfStock with true is false, it reads backorder. Otherwise it reads not in stock in
     * red, but only when back-in-stock notifications are on. The first two tiers show only when
     * the stock setting allows.
     */
    public final void updateStockTitle(ArrayList<Product2.ProductVariant> productVariants) {
        if (!ShopUtils2.isOutOfStock(productVariants, false)) {
            showStockTitle(ShopUtils.getText(R.string.in_stock),
                    getResources().getColor(R.color.colorGreenStock), AppSettings.isStockShown());
        } else if (!ShopUtils2.isOutOfStock(productVariants, true)) {
            showStockTitle(ShopUtils.getText(R.string.backorder),
                    getResources().getColor(R.color.colorGreenStock), AppSettings.isStockShown());
        } else {
            if (AppSettings.isBackInStockNotifications()) {
                // Here visibility is forced to true, so the title shows even when the stock
                // setting is off.
                showStockTitle(ShopUtils.getText(R.string.not_in_stock),
                        getResources().getColor(R.color.colorRedStock), true);
            } else {
                setStockTitleVisible(false);
            }
        }
    }

    /**
     * Sets text, colour and visibility together, so a hidden title still carries the latest text.
     */
    public final void showStockTitle(final String text, final int color, final boolean isVisible) {
        stockTitle.setText(text);
        stockTitle.setTextColor(color);
        stockTitle.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    // Updates the product UI components, according to the product options and product variant
    public final void updateVariant(final Product2.ProductVariant variant, final boolean quantityReset) {
        // A null variant means no variant matched the selection. The prices are zeroed, which
        // hides the original price and shows a formatted 0. Delivery, stock title and express
        // checkout are hidden, and setStockState gets false.
        if (variant == null) {
            // No matching product variant has been found
            updatePrices(0.0, 0.0, false);
            showDeliveryTimeFrame(null, false);

            // The gallery changes only when quantityReset is false. selectOptionValues passes
            // true, so its selections keep the current gallery.
            if (!quantityReset) {
                // Show the product images
                ArrayList<String> imageUrls = getImageUrls(loadedProduct.getImages());
                imageAdapter.setImageUrls(imageUrls);
                viewPager.setCurrentItem(0, false);
            }
            setStockState(addToCartButton, false);
            setExpressCheckoutVisible(false);
            setStockTitleVisible(false);
        } else {
            updatePrices(variant.getOriginalPriceRespectVat(), variant.getPriceRespectVat(), false);
            // The delivery message depends on this variant's stock: the in-stock message when it
            // is above 0, otherwise the out-of-stock message.
            showDeliveryTimeFrame(loadedProduct.getDeliveryTimeFrame(), variant.getInStock() > 0);

            if (!quantityReset) {
                // Show the variant image
                if (variant.getImage() != null) {
                    Uri imageUrl = CommonUtils.getVariantImageUri(variant, true);
                    if (imageUrl != null) {
                        ArrayList<String> imageUrls = new ArrayList<>(Collections.singletonList(imageUrl.toString()));
                        imageAdapter.setImageUrls(imageUrls);
                        viewPager.setCurrentItem(0, false);
                    }
                    else {
                        // Show the product images
                        ArrayList<String> imageUrls = getImageUrls(loadedProduct.getImages());
                        imageAdapter.setImageUrls(imageUrls);
                        viewPager.setCurrentItem(0, false);
                    }
                } else {
                    // Show the product images
                    ArrayList<String> imageUrls = getImageUrls(loadedProduct.getImages());
                    imageAdapter.setImageUrls(imageUrls);
                    viewPager.setCurrentItem(0, false);
                }
            }

            // There are three stock cases: no stock and no backorder; stock above 0, where
            // backorder is ignored; and zero stock with backorder. For example, a variant with
            // inStock 0 and isBackorder true ends up in the last case.
            if (variant.getInStock() <= 0 && !variant.isBackorder()) {
                // Not in stock
                setStockState(addToCartButton, AppSettings.isBackInStockNotifications());
                setExpressCheckoutVisible(false);
                if (AppSettings.isBackInStockNotifications()) {
                    showStockTitle(ShopUtils.getText(R.string.not_in_stock),
                            getResources().getColor(R.color.colorRedStock), true);
                } else {
                    setStockTitleVisible(false);
                }
            } else {
                if (variant.getInStock() > 0) {
                    // In stock
                    setAddToCartState(addToCartButton);
                    setExpressCheckoutVisible(AppSettings.isExpressCheckoutEnabled());
                    final int inStock = variant.getInStock();
                    final int color = getResources().getColor(R.color.colorGreenStock);
                    final boolean isVisible = AppSettings.isStockShown();
                    // For the PRODUCT_STOCK_5 layout, the format is "%s " followed by the
                    // product_stock_value string, filled with the in-stock label and the count.
                    // Other layouts show only the label.
                    if (AppSettings.getProductStockLayout() == AppConfig.ProductPage.ProductStockLayout.PRODUCT_STOCK_5 && inStock > 0) {
                        final String stockFormat = CommonUtils.appendString(R.string.product_stock_value,
                                CommonUtils.newBuilder("%s "));
                        showStockTitle(String.format(stockFormat, ShopUtils.getText(R.string.in_stock), inStock), color, isVisible);
                    } else {
                        showStockTitle(ShopUtils.getText(R.string.in_stock), color, isVisible);
                    }
                } else if (variant.isBackorder()) {
                    // Backorder
                    setAddToCartState(addToCartButton);
                    setExpressCheckoutVisible(AppSettings.isExpressCheckoutEnabled());
                    showStockTitle(ShopUtils.getText(R.string.backorder),
                            getResources().getColor(R.color.colorGreenStock), AppSettings.isStockShown());
                }
            }
        }

        // Quantity reset goes together with the variant change coming from selectOptionValues.
        if (quantityReset) {
            selectedQuantity = 1;
            quantityValue.setText(String.valueOf(1));
            setQuantityButtonEnabled(hostActivity, minusIcon, selectedQuantity > 1);
        }
    }

    /**
     * The in-stock message appears if any variant has stock above 0. For example, stock counts [0,
     * 0, 3] return at the third variant with true, while [0, 0] fall through to false. If either
     * argument is null, the delivery info is hidden.
     */
    public final void updateDeliveryTimeFrame(Product2.DeliveryTimeFrame deliveryTimeFrame, ArrayList<Product2.ProductVariant> productVariants) {
        if (deliveryTimeFrame != null && productVariants != null) {
            for (Product2.ProductVariant variant : productVariants) {
                if (variant.getInStock() > 0) {
                    showDeliveryTimeFrame(deliveryTimeFrame, true);
                    return;
                }
            }
            showDeliveryTimeFrame(deliveryTimeFrame, false);
        } else {
            showDeliveryTimeFrame(null, false);
        }
    }

    // Sets the color and the enabled state of a quantity button
    public final void setQuantityButtonEnabled(final Context context, TextView icon, boolean enabled) {
        // Enabled buttons use the configured icon colour and disabled ones use the inactive tint.
        // setEnabled(false) also stops clicks, which is what keeps the quantity at 1 or more.
        icon.setTextColor(enabled ? AppSettings.getRegularIconsColorInt2(context) :
                ContextCompat.getColor(context, R.color.iconTintNotActive));
        icon.setEnabled(enabled);
    }

    public final void setExpressCheckoutVisible(final boolean visible) {
        // The progress is always cleared first, so the button text and clickability come back even
        // when the container is being hidden.
        hideExpressCheckoutProgress();
        expressCheckoutContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setStockTitleVisible(final boolean visible) {
        stockTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void showDeliveryTimeFrame(Product2.DeliveryTimeFrame deliveryTimeFrame, boolean inStock) {
        // Text made only of blanks counts as missing. For example, inStock true with an in-stock
        // message of " " hides the container rather than showing an empty row.
        if (inStock && deliveryTimeFrame != null && deliveryTimeFrame.getInStockMessage() != null &&
                !deliveryTimeFrame.getInStockMessage().trim().isEmpty()) {
            deliveryTimeFrameTitle.setText(deliveryTimeFrame.getInStockMessage());
            deliveryTimeFrameContainer.setVisibility(View.VISIBLE);
        } else if (!inStock && deliveryTimeFrame != null && deliveryTimeFrame.getOutOfStockMessage() != null &&
                !deliveryTimeFrame.getOutOfStockMessage().trim().isEmpty()) {
            deliveryTimeFrameTitle.setText(deliveryTimeFrame.getOutOfStockMessage());
            deliveryTimeFrameContainer.setVisibility(View.VISIBLE);
        } else {
            deliveryTimeFrameContainer.setVisibility(View.GONE);
        }
    }

    public final void updatePrices(final double originalPriceValue, final double priceValue, final boolean manyPrices) {
        // Only an exact 0.0 hides the original price. For example, (0.0, 19.95, true) hides it,
        // shows 19.95 formatted and shows the "price from" label.
        if (originalPriceValue != 0.0) {
            originalPrice.setVisibility(View.VISIBLE);
            originalPrice.setText(ShopUtils.formatPrice(originalPriceValue));
        } else {
            originalPrice.setVisibility(View.GONE);
        }
        price.setText(ShopUtils.formatPrice(priceValue));
        priceFromTitle.setVisibility(manyPrices ? View.VISIBLE : View.GONE);
    }

    public final void showExpressCheckoutProgress() {
        // The visibility guard makes repeated calls do nothing. Blanking the text and turning off
        // clicks keeps the button from starting a second request while the bar spins.
        if (expressCheckoutProgressBar != null && expressCheckoutProgressBar.getVisibility() != View.VISIBLE) {
            expressCheckoutButton.setText("");
            expressCheckoutButton.setClickable(false);
            expressCheckoutProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public final void hideExpressCheckoutProgress() {
        // Restores the button label and clickability only when the bar was actually showing.
        if (expressCheckoutProgressBar != null && expressCheckoutProgressBar.getVisibility() != View.GONE) {
            expressCheckoutProgressBar.setVisibility(View.GONE);
            expressCheckoutButton.setText(ShopUtils.getText(R.string.product_express_checkout_button));
            expressCheckoutButton.setClickable(true);
        }
    }

    public final void hideLoadingProgress() {
        // Acts only when the bar is not already GONE. It reveals the content and the sticky
        // add-to-cart bar that loadProduct hid.
        if (progressBar != null && progressBar.getVisibility() != View.GONE) {
            progressBar.setVisibility(View.GONE);
            addToCartContainer.setVisibility(View.VISIBLE);
            addToCartShadow.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    public final void showLoadError(final Context context, final Long productId, final String url, final String productEan, final String[] errorMessages) {
        // A null array shows the generic error text. Otherwise the messages are joined, so ["A",
        // "B"] becomes "A,\nB".
        errorMessage.setText(errorMessages == null ? ShopUtils.getText(R.string.error_loading_data_text) :
                TextUtils.join(",\n", errorMessages));
        scrollView.setVisibility(View.INVISIBLE);
        addToCartContainer.setVisibility(View.GONE);
        addToCartShadow.setVisibility(View.GONE);
        errorMessage.setVisibility(View.VISIBLE);

        final Snackbar snackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout,
                ShopUtils.getText(R.string.snackbar_request_cannot_be_processed), Snackbar.LENGTH_INDEFINITE);
        // The retry action receives the same identifiers that failed, so the retry repeats the
        // same lookup.
        snackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new SaveForLaterClickListener(this, context, productId, url, productEan));
        // Kept in a field so onPause can act on it.
        retrySnackbar = snackbar;
        retrySnackbar.show();
    }

    /**
     * Without a stored customer identity, it goes straight to startExpressCheckout with no
     * addresses. With an identity, it first fetches the account. Depending on the addresses, it
     * then opens the province dialog, opens the add-address screen, shows an error or starts the
     * checkout. An offline device only gets a short snackbar.
     */
    public final void expressCheckout(final Context context, final ArrayList<String> selectedOptionValues) {
        if (!CheckoutPreferences.getInstance().hasCustomerIdentity(context)) {
            // User is not logged in, so proceed without customer addresses
            final ArrayList<Product2.ProductVariant> variants = ShopUtils2.filterVariantsByOptions(productVariants, selectedOptionValues);
            // With no matching variant the ID is empty, and startExpressCheckout then leaves
            // variantid out of the payload.
            final String variantId = variants == null ? "" : variants.get(0).getId();
            startExpressCheckout(context, loadedProduct.getId(), selectedQuantity, variantId, null);
        } else {
            if (!ObdenorApplication.connectivity.isConnected()) {
                // Device is not connected to the network
                connectionSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout,
                        ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_SHORT);
                connectionSnackbar.show();
            } else {
                showExpressCheckoutProgress();
                // The account request uses the stored customer_id and customer_identifier values,
                // with null as the default for each.
                customerCall = ShopUtils.createDefaultApi().getAccount(CheckoutPreferences.getInstance().getString(context, "customer_id", null),
                        CheckoutPreferences.getInstance().getString(context, "customer_identifier", null));
                customerCall.enqueue(new Callback<CustomerProfile>() {
                    @Override
                    public void onResponse(final Call<CustomerProfile> call, final Response<CustomerProfile> response) {
                        if (call.isCanceled()) {
                            return;
                        }

                        if (CommonUtils.isResponseSuccessful(response, SharedInstance.getInstance())) {
                            // The profile counts only with both a body and a customer; otherwise a
                            // toast reports that the profile could not be loaded.
                            if (response.body() != null && response.body().getCustomer() != null) {
                                final CustomerProfile.Address billingAddress =
                                        AddressUtils.getBillingAddress(response.body().getAddresses());
                                final CustomerProfile.Address deliveryAddress =
                                        AddressUtils.getDeliveryAddress(response.body().getAddresses());
                                // Both a billing and a delivery address must be resolved from the
                                // address list. Otherwise the add-address screen opens with
                                // AfterAddAction.NONE.
                                if (response.body().getAddresses() != null && billingAddress != null &&
                                        deliveryAddress != null) {
                                    // For the SHOPIFY shop type, the billing address is checked
                                    // first and then the delivery address. When isAddressComplete
                                    // is true and the region code is null or isRegionValid is
                                    // true, the province dialog opens for that address and no
                                    // order is created. Other shop types, and addresses that fail
                                    // both checks, go on to startExpressCheckout with the fetched
                                    // addresses.
                                    if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY &&
                                            CommonUtils.isAddressComplete(billingAddress) && (billingAddress.getRegionCode() == null ||
                                            CommonUtils.isRegionValid(billingAddress))) {
                                        hideExpressCheckoutProgress();
                                        productPresenter.showProvinceMissingDialog(response.body().getCustomer(),
                                                billingAddress, response.body().getAddresses());
                                    } else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY &&
                                            CommonUtils.isAddressComplete(deliveryAddress) && (deliveryAddress.getRegionCode() == null ||
                                            CommonUtils.isRegionValid(deliveryAddress))) {
                                        hideExpressCheckoutProgress();
                                        productPresenter.showProvinceMissingDialog(response.body().getCustomer(),
                                                deliveryAddress, response.body().getAddresses());
                                    } else {
                                        final ArrayList<Product2.ProductVariant> variants = ShopUtils2.filterVariantsByOptions(productVariants, selectedOptionValues);
                                        final String variantId = variants == null ? "" : variants.get(0).getId();
                                        startExpressCheckout(context, loadedProduct.getId(), selectedQuantity, variantId, response.body().getAddresses());
                                    }
                                } else {
                                    // There is no previous shipping address, so add one
                                    hideExpressCheckoutProgress();
                                    productPresenter.openAddAddress(response.body().getCustomer(), AddAddressFragment.AfterAddAction.NONE);
                                }
                            } else {
                                // There is no userprofile available
                                hideExpressCheckoutProgress();
                                CommonUtils.showToast(R.string.userprofile_load_failed, context);
                            }
                        } else {
                            hideExpressCheckoutProgress();
                            final ApiError apiError = ShopUtils.parseResponse(response);
                            // Error messages from the response are shown joined with ",\n".
                            CommonUtils.showErrors(apiError, ",\n", context);
                        }
                    }

                    @Override
                    public void onFailure(final Call<CustomerProfile> call, final Throwable throwable) {
                        if (call.isCanceled()) {
                            return;
                        }

                        SharedInstance.getInstance().getClass();
                        hideExpressCheckoutProgress();
                        // A network failure shows a closable dialog instead of a toast.
                        ShopUtils.buildCloseDialog(context,
                                ShopUtils.getText(R.string.userprofile_load_failed)).show();
                    }
                });
            }
        }
    }

    /**
     * Builds a JSON order with an optional customer block and one product line, posts it as a
     * purchase order, and opens checkout with the returned total and URL. The progress is shown
     * before the request and hidden in each callback that is not cancelled. An offline device gets
     * a short snackbar with the progress cleared.
     */
    public final void startExpressCheckout(final Context context, final long productId, final int quantity,
            final String productVariantId, final ArrayList<CustomerProfile.Address> addresses) {
        if (!ObdenorApplication.connectivity.isConnected()) {
            // Device is not connected to the network
            hideExpressCheckoutProgress();
            connectionSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout,
                    ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_SHORT);
            connectionSnackbar.show();
        } else {
            showExpressCheckoutProgress();
            final JSONObject payload = new JSONObject();
            try {
                // The customer block is added only when an identity is stored; the not-logged-in
                // path passes null addresses and skips it. LIGHTSPEED sends fixed address IDs,
                // while SHOPIFY sends the IDs of the resolved addresses. org.json's put with a
                // null value removes the key, so an address that was not found leaves its key out.
                if (CheckoutPreferences.getInstance().hasCustomerIdentity(context)) {
                    // Double-brace initialisation creates an anonymous JSONObject subclass whose
                    // initialiser does the puts. A JSONException thrown there reaches the catch
                    // below.
                    payload.put("customer", new JSONObject() {{
                        put("customerid", CheckoutPreferences.getInstance().getString(context, "customer_id", null));
                        put("customeridentifier", CheckoutPreferences.getInstance().getString(context, "customer_identifier", null));
                    }});
                    if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
                        payload.put("billingaddressid", "billingaddress");
                        payload.put("deliveryaddressid", "deliveryaddress");
                    } else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
                        final CustomerProfile.Address billingAddress = AddressUtils.getBillingAddress(addresses);
                        final CustomerProfile.Address deliveryAddress = AddressUtils.getDeliveryAddress(addresses);
                        payload.put("billingaddressid", billingAddress == null ? null : billingAddress.getId());
                        payload.put("deliveryaddressid", deliveryAddress == null ? null : deliveryAddress.getId());
                    }
                }
                JSONArray productsArray = new JSONArray();
                // For product 42, quantity 2 and an empty variant ID, the array is
                // [{"id":42,"numberofitems":2}]. A variant ID made only of blanks is left out as
                // well.
                productsArray.put(new JSONObject() {{
                    put("id", productId);
                    put("numberofitems", quantity);
                    if (productVariantId != null && !productVariantId.trim().isEmpty()) {
                        put("variantid", productVariantId);
                    }
                }});
                payload.put("products", productsArray);
            } catch (JSONException e) {
                // After a JSONException the error is logged and the request is still sent with
                // whatever fields were added before it.
                CommonUtils.logException(e);
            }

            // The body is the payload's JSON text; parseMediaType receives both the payload and
            // the JSON media type string.
            final RequestBody requestBody = RequestBody.create(CommonUtils.parseMediaType(payload, "application/json; charset=utf-8"), payload.toString());
            orderCall = ShopUtils.createDefaultApi().createPurchaseOrder(requestBody);
            orderCall.enqueue(new Callback<PurchaseOrder>() {
                @Override
                public void onResponse(final Call<PurchaseOrder> call, final Response<PurchaseOrder> response) {
                    if (call.isCanceled()) {
                        return;
                    }

                    SharedInstance.getInstance().getClass();
                    hideExpressCheckoutProgress();
                    // Checks response.isSuccessful directly, unlike the other two requests in this
                    // class. A success without a body shows the creating-order-failed toast.
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            productPresenter.openCheckout(response.body().getTotalAmountInclVat(), response.body().getCheckoutUrl());
                        } else {
                            CommonUtils.showToast(R.string.creating_order_failed, context);
                        }
                    } else {
                        final ApiError apiError = ShopUtils.parseResponse(response);
                        CommonUtils.showErrors(apiError, ",\n", context);
                    }
                }

                @Override
                public void onFailure(final Call<PurchaseOrder> call, final Throwable throwable) {
                    if (call.isCanceled()) {
                        return;
                    }

                    SharedInstance.getInstance().getClass();
                    hideExpressCheckoutProgress();
                    ShopUtils.buildCloseDialog(context,
                            ShopUtils.getText(R.string.creating_order_failed)).show();
                }
            });
        }
    }

    /**
     * Resolves the variant from the given selection, limits the quantity to the variant's stock,
     * then either merges the quantity into an existing cart entry or adds a new one. Afterwards it
     * resets the quantity, refreshes both badge displays and shows a snackbar. With no matching
     * variant, the variant ID is empty and the tax rate is 0.0.
     */
    public final void addToCart(final ArrayList<String> selectedOptionValues) {
        final ArrayList<Product2.ProductVariant> variants = ShopUtils2.filterVariantsByOptions(productVariants, selectedOptionValues);
        final String variantId = variants == null ? "" : variants.get(0).getId();
        final double taxRate = variants == null ? 0.0 : variants.get(0).getTaxRate();
        // Restrict the maximum quantity to the product's stock
        if (variants != null && !variants.get(0).isBackorder() && variants.get(0).getInStock() < selectedQuantity) {
            selectedQuantity = variants.get(0).getInStock();
        }

        // Look up an existing cart entry for this product variant
        Product cartProduct = cartManager.getCartItem(loadedProduct.getId(), variantId, selectedOptionValues);

        // An existing entry gets the sum of both quantities: 2 already in the cart plus 3 selected
        // updates it to 5.
        if (cartProduct != null) {
            cartManager.updateCartQuantity(loadedProduct.getId(), variantId, selectedOptionValues,
                    cartProduct.getQuantity() + selectedQuantity, true);
        } else {
            // If there is no product in the cart with a matching variant ID,
            // add a new entry to the database.
            cartManager.addItem(loadedProduct, variantId, selectedOptionValues,
                    ShopUtils2.getMatchingValueNames(productOptions, selectedOptionValues), taxRate, selectedQuantity);
        }

        // Resetting after each add means the next add starts again from 1.
        selectedQuantity = 1;
        quantityValue.setText(String.valueOf(1));
        setQuantityButtonEnabled(hostActivity, minusIcon, selectedQuantity > 1);

        toolbarView.setBadgeCounts(cartManager.getWishlistCount(), cartManager.getCartQuantity());
        productPresenter.showBadgeCounts(cartManager.getWishlistCount(), cartManager.getCartQuantity());

        // Show a Snackbar when the product has been added to the cart
        final Snackbar snackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout,
                ShopUtils.getText(R.string.snackbar_item_added_to_cart), Snackbar.LENGTH_SHORT);
        // The snackbar's action listener receives this fragment. Keeping the snackbar in
        // cartSnackbar lets onPause dismiss it.
        snackbar.setAction(ShopUtils.getText(R.string.snackbar_open), new ReviewsClickListener3(this));
        cartSnackbar = snackbar;
        cartSnackbar.show();
    }

    /**
     * Shares the product's website URL either as a plain link or as a short dynamic link,
     * depending on the setting. If toUri returns null for the website URL, the method returns
     * without any feedback. Dynamic links need a configured domain and a connection; otherwise a
     * toast or a snackbar is shown.
     */
    public final void shareProduct(final Context context) {
        final Uri firebaseLink = ShopUtils2.toUri(loadedProduct.getWebsiteUrl(), true);
        if (firebaseLink == null) {
            return;
        }

        if (!AppSettings.isShareLinkAsUrlShown()) {
            if (AppSettings.getDynamicLinkDomain().isEmpty()) {
                CommonUtils.showToast(R.string.error_fdl_domain_missing, context);
            } else {
                if (ObdenorApplication.connectivity.isConnected()) {
                    Uri productImageUri = null;
                    // The first image's small URL becomes the preview image. Without images,
                    // Uri.EMPTY is passed to the social meta tags.
                    if (loadedProduct.getImages() != null && !loadedProduct.getImages().isEmpty()) {
                        productImageUri = ShopUtils2.toUri(loadedProduct.getImages().get(0).getImgUrlSmall(), true);
                    }
                    final DynamicLink.Builder builder = FirebaseDynamicLinks.getInstance().createDynamicLink();
                    builder.setLink(firebaseLink);
                    builder.setDomainUriPrefix(AppSettings.getDynamicLinkDomain());
                    builder.setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build());
                    builder.setIosParameters(new DynamicLink.IosParameters.Builder(AppSettings.getDynamicLinkIosIbi())
                            .setAppStoreId(AppSettings.getDynamicLinkIosIsi()).build());
                    builder.setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder()
                            .setTitle(loadedProduct.getFullTitle())
                            .setDescription(loadedProduct.getShortDescription())
                            .setImageUrl(productImageUri == null ? Uri.EMPTY : productImageUri).build());
                    final DynamicLink dynamicLink = builder.buildDynamicLink();

                    final String title = ShopUtils.getText(R.string.please_wait);
                    final String body = ShopUtils.getText(R.string.creating_short_link);
                    // The dialog's title and message are updated only when it is not already
                    // showing.
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.setTitle(title);
                        loadingDialog.setMessage(body);
                        loadingDialog.show();
                    }

                    // buildShortLink receives the built link and a second, fresh builder. Its
                    // completion listener runs on the main thread and receives this fragment, the
                    // context and the full dynamic link.
                    final Task<?> task = CommonUtils.buildShortLink(dynamicLink, FirebaseDynamicLinks.getInstance().createDynamicLink());
                    task.addOnCompleteListener(TaskExecutors.MAIN_THREAD, new ShortLinkCallback2(this, context, dynamicLink));
                } else {
                    connectionSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout,
                            ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_SHORT);
                    connectionSnackbar.show();
                }
            }
        } else {
            // With this setting on, the website URL is shared unchanged, with no dynamic link and
            // no progress dialog.
            shareLink(context, firebaseLink.toString());
        }
    }

    public final void shareLink(final Context context, final String sharedLink) {
        // The share analytics event is logged only when a product is loaded; the share sheet opens
        // either way.
        if (loadedProduct != null) {
            // Report Firebase Analytics
            final Bundle bundle = CommonUtils.createBundle("content_type", "product");
            CommonUtils.putProductId(loadedProduct, bundle, "item_id");
            bundle.putString("item_name", loadedProduct.getName());
            ShopUtils2.logAnalyticsEvent(context, "share", bundle);
        }

        final Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, sharedLink);
        // FLAG_ACTIVITY_NEW_TASK is added to the send intent, which is then wrapped in a chooser
        // titled with the share_with text.
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final Intent shareIntent = Intent.createChooser(sendIntent, ShopUtils.getText(R.string.share_with));
        startActivity(shareIntent);
    }
}
