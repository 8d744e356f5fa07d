/*
 * Shows a single shop product. It fetches the product by id, URL or EAN, fills the page from the
 * response, and lets the user pick variant options, add to cart, start an express checkout, share
 * a link and toggle the wishlist. onCreateView builds the views and listeners, and onResume starts
 * loadProduct. The loadProduct callback passes the product to loadData, which fills every section
 * and may preselect a variant through selectVariant and updateForVariant. Chosen option value ids
 * live in selectedOptions and are matched against productVariants by ShopUtils2 helpers; the first
 * matching variant supplies price, stock, image and variant id. Express checkout reads the stored
 * customer, may fetch the account's addresses, and ends in createOrder, which posts a purchase
 * order and hands the checkout URL to the presenter. Each Retrofit call is kept in a field so
 * onPause can cancel it, and each Retrofit callback here returns early once its call is canceled.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.shop.ui.SpinnerItemsDialog;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;
import com.obdenor.shop.app.widget.HackScrollView;
import com.obdenor.shop.app.widget.ViewPagerVertical;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.filter.listeners.FilterView;
import app.filter.listeners.MenuListener;
import app.filter.listeners.SelectionCallback;
import app.shop.productoption.ProductImagePagerAdapter;
import app.shop.productoption.RecommendationAdapter;
import app.shop.ui.AddAddressFragment;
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
import app.catalog.model.ApiError;
import app.catalog.model2.Product2;
import app.purchase.model.PurchaseOrder;
import app.config.model.AppConfig.HeaderStyles.HeaderStyle;
import app.config.model.AppConfig.NavigationStyle.NavigationTopBarOption;
import app.config.model.AppConfig.ProductPage.ProductRecommendation;
import app.config.model.AppConfig.ProductPage.ProductStockLayout;
import app.config.model.AppConfig.HomepageConfig.RecentlyViewedStyle;
import app.config.model.AppConfig.GeneralSettings.ShopType;
import app.config.model.CustomContent;
import app.order.model.CustomerProfile;
import app.model.VariantOption;
import app.model.Product;
import app.ui.dialog.TintedProgressDialog;
import app.ui.recycler.DividerStyle;
import app.ui.recycler.ItemOffsetDecoration;
import app.common.CommonUtils;
import app.address.AddressUtils;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.FirebaseApp;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentActivity;
import androidx.constraintlayout.widget.ConstraintSet;
import okhttp3.RequestBody;
import androidx.fragment.app.FragmentTransaction;

/**
 * productPresenter is the host activity seen as a FilterView. It is set in onAttach and cleared in
 * onDetach, and every navigation request from this page (product, cart, wishlist, checkout,
 * address, dialogs) goes through it, so none of these handlers may run while the fragment is
 * detached.
 */
public class ProductPageFragment11 extends AbstractProductFragment implements SelectionCallback, MenuListener, ToolbarController.ToolbarActions {

    public static final String TAG = ProductPageFragment11.class.getSimpleName();

    /**
     * The lookup keys are written to saved state in onSaveInstanceState and read back in onCreate.
     */
    public long productId;
    /**
     * Used as the lookup key only when productId is not positive. The keys are tried in this
     * order: id, then URL, then EAN.
     */
    public String productUrl;
    /**
     * Last lookup key. When it is non-null, loadData also uses it with getOptionIdsByEan to
     * preselect the variant that carries this EAN.
     */
    public String productEan;
    /**
     * Null until the first successful response, unless it was restored from saved state. Most
     * action methods dereference it without a check, so they must only be reachable after loadData
     * has run.
     */
    public Product2 loadedProduct;
    /**
     * Copies of the loaded product's options. They are filled by loadData only when the product
     * has both options and variants, so an empty list means the product has no selectable
     * variants.
     */
    public ArrayList<Product2.ProductOption> productOptions;
    /**
     * Copies of the loaded product's variants, searched by ShopUtils2.filterVariantsByOptions. A
     * null result from that helper means no match; a non-null result is read at index 0.
     */
    public ArrayList<Product2.ProductVariant> productVariants;
    /**
     * Ids of the currently chosen option values, one per option. selectVariant sorts this list so
     * it can be compared with a new selection regardless of order.
     */
    public ArrayList<String> selectedOptions;
    /**
     * A new instance is created on each onCreateView. Wishlist, cart and recently-viewed state all
     * go through it, and the badge counts are read back from it after each change.
     */
    public CartAdapter cart;

    /**
     * Built in onCreateView. Every time the cart or the wishlist changes, its badge counts must be
     * updated along with the presenter's counts, or the two displays drift apart.
     */
    public ToolbarController toolbarController;
    /**
     * Captured in onAttach and used as the Context for the load started in onResume.
     */
    public FragmentActivity hostActivity;

    public ProgressBar progressBar;
    public TextView errorMessage;
    /**
     * Shared spinner dialog, shown only while a dynamic short link is being created. onPause
     * dismisses it.
     */
    public TintedProgressDialog progressDialog;
    /**
     * Holds the latest product request. Each new load overwrites the field, so only the most
     * recent call can be canceled in onPause.
     */
    public Call<Product2> productCall;
    /**
     * Account request made during express checkout; it is canceled in onPause.
     */
    public Call<CustomerProfile> customerCall;
    /**
     * Purchase order request made by createOrder; it is canceled in onPause.
     */
    public Call<PurchaseOrder> orderCall;
    /**
     * Offline notice. Each offline path reassigns this field, so onPause dismisses only the most
     * recent one.
     */
    public Snackbar connectionSnackbar;
    /**
     * Confirmation shown by addToCart; it is dismissed in onPause.
     */
    public Snackbar cartSnackbar;
    /**
     * Retry bar shown by showLoadError with an indefinite duration, so it stays until an action, a
     * dismiss, or onPause.
     */
    public Snackbar errorSnackbar;

    // Firebase Analytics flag
    public boolean analyticsViewItemSent = false;

    // -----------------------------------------------------------------
    // Lifecycle
    // -----------------------------------------------------------------

    @Override
    public void onAttach(Context context) {
        // The activity reference is stored before the cast so that hostActivity is set even when
        // the cast fails.
        super.onAttach(context);
        hostActivity = getActivity();
        try {
            // The host activity must implement FilterView. A host that does not is recorded to
            // Crashlytics and then rethrown with a message naming the required interface, so the
            // failure shows up at attach time rather than at the first callback.
            productPresenter = (FilterView) getActivity();
        } catch (ClassCastException ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            throw new ClassCastException(getActivity().toString()
                    + " must implement "
                    + FilterView.class.getSimpleName());
        }
    }

    /**
     * Saved state takes priority over the arguments. Without saved state the arguments are
     * required and their absence throws. The keys must match those written in onSaveInstanceState,
     * including "productEAN".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The view-item analytics flag is restored together with the keys. Combined with
        // onSaveInstanceState, this stops view_item from being logged again after a configuration
        // change.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // getLong returns 0 for a missing key, and 0 makes loadProduct skip the id and fall
            // back to the URL or the EAN.
            productId = savedInstanceState.getLong("productId");
            productUrl = savedInstanceState.getString("productUrl");
            productEan = savedInstanceState.getString("productEAN");
            loadedProduct = savedInstanceState.getParcelable("loadedProduct");
            productOptions = savedInstanceState.getParcelableArrayList("productOptions");
            productVariants = savedInstanceState.getParcelableArrayList("productVariants");
            analyticsViewItemSent = savedInstanceState.getBoolean("isFirebaseAnalyticsViewItemSent");
        } else {
            // This path runs on first creation only; a restored fragment never reads its arguments
            // again.
            Bundle arguments = this.getArguments();
            if (arguments == null) {
                throw new IllegalArgumentException(
                        "getArguments() == null");
            }
            productId = arguments.getLong("productId");
            productUrl = arguments.getString("productUrl");
            productEan = arguments.getString("productEAN");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Asks the presenter to clear any empty-state display before this page's view is returned.
        productPresenter.showEmptyState();
        // Every view lookup below expects the ids of this layout. A missing id gives a null field
        // and a crash on first use.
        final View view = inflater.inflate(R.layout.fragment_productpage_13, container, false);
        final Context context = inflater.getContext();
        // The cart is created before the toolbar builder because the builder needs its wishlist
        // and cart counts for the initial badges.
        cart = new CartAdapter(inflater.getContext());

        // Toolbar
        ToolbarController.Builder builder = new ToolbarController.Builder();
        // The toolbar is given the scroll view as well as its container, presumably so it can
        // react to scrolling of the page.
        builder.toolbarContainer = ((ViewGroup) view.findViewById(R.id.toolbar_container));
        builder.scrollView = ((ViewGroup) view.findViewById(R.id.productpage_scroll_view));
        builder.inflater = inflater;
        builder.context = inflater.getContext();
        builder.style = AppSettings.getNavigationTopBarProductPage();
        builder.mode = 6;
        // Badge counts are taken once here. Later changes are pushed through
        // toolbarController.setBadgeCounts.
        builder.wishlistCount = cart.getWishlistCount();
        builder.cartCount = cart.getCartQuantity();
        builder.actions = this;
        // The action and favorite listeners take this fragment, so toolbar taps reach the
        // fragment's own methods.
        builder.actionListener = new LayoutInflaterCallback(this, inflater);
        builder.favoriteListener = new WishlistToggleListener3(this);
        toolbarController = new ToolbarController(builder);

        // Header Image
        if (AppSettings.getProductPageHeaderStyle() != null) {
            // The header is built only when a header style is configured; otherwise
            // page_header_container stays as the layout inflated it.
            final ShopHeaderView.HeaderBuilder headerBuilder = new ShopHeaderView.HeaderBuilder();
            headerBuilder.container = ((ViewGroup) view.findViewById(R.id.page_header_container));
            headerBuilder.inflater = inflater;
            headerBuilder.context = inflater.getContext();
            headerBuilder.headerType = AppSettings.getProductPageHeaderStyle();
            headerBuilder.position = 3;
            headerBuilder.listener = new ShopHeaderView.HeaderListener() {

                @Override
                public void onItemSelected(CustomContent.ContentBlock action) {
                    productPresenter.openBanner(action);
                }

                @Override
                public void onImageLoaded(HeaderStyle headerStyle, long duration) {
                    // Only HEADER_IMAGE_1 resets the scroll. This runs when the product is still
                    // loading (the progress bar is present and not GONE) or when the image took
                    // under 1000 ms; for example, an image ready in 400 ms scrolls to the top,
                    // while one taking 1500 ms after the page has loaded leaves the user's scroll
                    // position alone.
                    if (headerStyle == HeaderStyle.HEADER_IMAGE_1) {
                        final boolean loading = progressBar != null && progressBar.getVisibility() != View.GONE;
                        if (loading || duration < 1000L) {
                            scrollView.scrollTo(0, 0);
                        }
                    }
                }
            };
            // Header content comes from the startup data's custom content and not from the
            // product, so it does not change between products.
            headerBuilder.item = ShopUtils.getStartupData().getCustomContent().getHeaderStyleProductPageHeader();
            // The header object is not stored; building it is enough to fill the container.
            new ShopHeaderView(headerBuilder);
        }

        // Coordinator Layout
        coordinatorLayout = ((CoordinatorLayout) getActivity().findViewById(R.id.fragment_coordinator_layout));

        // Parent Layout
        parentLayout = view.findViewById(R.id.parent_layout);
        // The scroll view is found in the fragment's layout and is used by loadProduct,
        // hideProgressBar and showLoadError to hide or reveal the whole page.
        scrollView = view.findViewById(R.id.productpage_scroll_view);

        // Views
        viewPagerContainer = view.findViewById(R.id.view_pager_container);
        imagePager = view.findViewById(R.id.view_pager);
        pagerIndicator = view.findViewById(R.id.view_pager_dots_indicator);
        shareButton = view.findViewById(R.id.share_fab);
        infoButton = view.findViewById(R.id.info_fab);
        likeButton = view.findViewById(R.id.like_fab);
        saleBadge = view.findViewById(R.id.sale_badge);
        dataImage = view.findViewById(R.id.data01_image);
        productTitle = view.findViewById(R.id.product_title);
        stockTitle = view.findViewById(R.id.stock_title);
        originalPrice = view.findViewById(R.id.original_price);
        price = view.findViewById(R.id.price);
        addToCartButton = view.findViewById(R.id.add_to_cart);
        expressCheckoutContainer = view.findViewById(R.id.express_checkout_container);
        expressCheckoutButton = view.findViewById(R.id.express_checkout);
        expressCheckoutProgress = view.findViewById(R.id.express_checkout_progress_bar);
        deliveryInfoContainer = view.findViewById(R.id.deliverytimeframe_info_container);
        deliveryInfoTitle = view.findViewById(R.id.deliverytimeframe_info_title);
        specificationsContainer = view.findViewById(R.id.specifications_container);
        specificationsTitle = view.findViewById(R.id.specifications_title);
        specificationsIcon = view.findViewById(R.id.specifications_next_icon);
        reviewsTitle = view.findViewById(R.id.customer_reviews_title);
        reviewsNextIcon = view.findViewById(R.id.customer_reviews_next_icon);
        recommendationsContainer = view.findViewById(R.id.recommendations_container);
        recommendationsTitle = view.findViewById(R.id.recommendations_title);
        recommendationsButton = view.findViewById(R.id.recommendations_button);
        recommendationsRecycler = view.findViewById(R.id.recommendations_recyclerview);
        errorMessage = view.findViewById(R.id.error_message);
        progressBar = view.findViewById(R.id.progress_bar);

        // Colors
        parentLayout.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
        // Both "next" arrows use the same triangular icon, which marks the specifications and
        // reviews rows as tappable.
        specificationsIcon.setImageResource(ShopUtils2.getTriangularRightIcon());
        reviewsNextIcon.setImageResource(ShopUtils2.getTriangularRightIcon());

        // FAB
        likeButton.setImageResource(ShopUtils2.getEmptyHeartIcon());
        infoButton.setImageResource(ShopUtils2.getInfoIcon());
        shareButton.setImageResource(ShopUtils2.getShareIcon());
        // Constraints for the pager are rebuilt in code and applied to its container after the
        // layout has been inflated.
        final ConstraintSet constraintSet = new ConstraintSet();
        CommonUtils.connectConstraints(constraintSet, viewPagerContainer, R.id.view_pager);
        constraintSet.applyTo(viewPagerContainer);

        // Colors
        saleBadge.setBackgroundColor(AppSettings.getSaleLabelColorInt2(context));
        // Sale badge, page dots and express checkout text take their colors from the app settings,
        // not from the layout.
        pagerIndicator.setSelectedColor(AppSettings.getMainColorInt2(context));
        expressCheckoutButton.setTextColor(AppSettings.getCartButtonColorInt2(context));
        final Context context2 = inflater.getContext();

        // Labels
        if (AppSettings.getProductRecommendations() == ProductRecommendation.RELATED_PRODUCTS) {
            // Only RELATED_PRODUCTS and SAME_BRAND set these labels. For any other value the
            // layout's own text stays; loadData hides the section anyway when recommendations are
            // NONE or empty.
            recommendationsTitle.setText(ShopUtils.getText(R.string.also_something_for_you));
            recommendationsButton.setText(ShopUtils.getText(R.string.see_also));
        } else if (AppSettings.getProductRecommendations() == ProductRecommendation.SAME_BRAND) {
            recommendationsTitle.setText(ShopUtils.getText(R.string.more_from));
            recommendationsButton.setText(ShopUtils.getText(R.string.show_all));
        }
        // Section titles are fetched through ShopUtils.getText rather than set from resources in
        // the layout.
        reviewsTitle.setText(ShopUtils.getText(R.string.customer_reviews));
        specificationsTitle.setText(ShopUtils.getText(R.string.specifications));
        expressCheckoutButton.setText(ShopUtils.getText(R.string.product_express_checkout_button));

        // Defaults
        setAddToCartState(addToCartButton);
        // Before any product has loaded, express checkout is visible exactly when the setting is
        // on, and stock and delivery info are hidden. loadData then recomputes all three from the
        // product.
        setExpressCheckoutVisible(AppSettings.isExpressCheckoutEnabled());
        setStockVisible(false);
        updateDeliveryInfo(null, false);

        // Fonts
        saleBadge.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context2));
        // Each text view gets its weight from TypefaceRegistry. Views styled through the
        // CommonUtils helpers get the same fonts using the same context.
        productTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context2));
        stockTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, context2));
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context2, originalPrice);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context2, price);
        CommonUtils.applyButtonTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context2, addToCartButton);
        CommonUtils.applyButtonTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context2, expressCheckoutButton);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, context2, deliveryInfoTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context2, specificationsTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context2, reviewsTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context2, recommendationsTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, context2, recommendationsButton);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, context2, errorMessage);

        // ScrollView
        scrollView.setViewpagerId(R.id.view_pager);

        // Dialogs
        progressDialog = new TintedProgressDialog(context2);
        // The dialog is cancelable, so the user can dismiss the short-link wait. The completion
        // listener still runs when the task finishes.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);

        // ImagePager
        imageAdapter = new ProductImagePagerAdapter(context2, new ArrayList<>(), this);
        // The adapter starts with no URLs; loadData and the variant methods replace its list, and
        // each replacement jumps back to page 0 without animation.
        imagePager.setAdapter(imageAdapter);
        imagePager.setCurrentItem(0, false);
        // Only one neighbouring image page is kept loaded on each side.
        imagePager.setOffscreenPageLimit(1);

        // PageIndicator
        pagerIndicator.setViewPager(imagePager);

        // Variants
        productOptions = new ArrayList<>();
        // These lists are replaced with new empty ones on every view creation, including after a
        // restore in onCreate. loadData refills them from each fetched product.
        productVariants = new ArrayList<>();
        selectedOptions = new ArrayList<>();

        // Recommendations
        recommendationsAdapter = new RecommendationAdapter(context2, new ArrayList<>(), RecommendationAdapter.ListType.RECOMMENDATION, false, false, AppSettings.getRecentlyViewedImageResizing(), AppSettings.getRecentlyViewedImageRatioFormatted(), this);
        // The adapter receives this fragment as its listener, so recommendation taps arrive at
        // isMenuVisible, onMenuItemClicked and onMenuIdClicked.
        recommendationsRecycler.setAdapter(recommendationsAdapter);
        // Disable change animations
        recommendationsRecycler.setItemAnimator(null);
        // The arguments passed here are 0 and false.
        CommonUtils.setLinearLayoutManager(0, false, recommendationsRecycler);
        // Divider color and size come from DIVIDER_2 and are used for both offsets of the
        // decoration.
        DividerStyle x3dp = DividerStyle.DIVIDER_2;
        // The decoration is added once per view creation. The recycler is new on each inflate, so
        // offsets do not stack up.
        final ItemOffsetDecoration recommendationsDecoration = new ItemOffsetDecoration(context2, x3dp.color, x3dp.size, x3dp.size);
        recommendationsRecycler.addItemDecoration(recommendationsDecoration);

        // ClickListeners
        addToCartButton.setOnClickListener(new AddToCartOrNotifyClickListener(this, context2));
        // Each button gets a small listener object that holds this fragment and, where needed, a
        // context. The listener code then calls back into methods such as addToCart,
        // startExpressCheckout or shareProduct.
        expressCheckoutButton.setOnClickListener(new SelectedItemsCheckoutClickListener(this, context2));
        shareButton.setOnClickListener(new OpenActionClickListener(this, context2));
        infoButton.setOnClickListener(new ShowDescriptionClickListener2(this, context2));
        likeButton.setOnClickListener(new WishlistClickListener(this));
        specificationsContainer.setOnClickListener(new ShowSpecsClick(this));
        // The specifications and recommendations rows take only the fragment, because their
        // handlers need no context.
        recommendationsButton.setOnClickListener(new RecommendationsClick(this));

        // The presenter's badges are synced with the freshly created cart, as the toolbar was
        // earlier.
        productPresenter.showBadgeCounts(cart.getWishlistCount(), cart.getCartQuantity());
        return view;
    }

    /**
     * Returns null until a product has loaded or been restored.
     */
    @Override
    public Product2 getProduct() {
        return loadedProduct;
    }

    /**
     * A reload is started on every resume, not only the first. Returning to the page therefore
     * refreshes the product and re-runs loadData, which clears and rebuilds the variant selection.
     */
    @Override
    public void onResume() {
        super.onResume();
        // All three keys are passed. The long id is boxed to Long, so in this path the id is never
        // null, only possibly 0.
        loadProduct(hostActivity, productId, productUrl, productEan);
    }

    /**
     * The key names must match the ones read in onCreate exactly, including the mixed-case
     * "productEAN" and the analytics flag key.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putLong("productId", productId);
        savedInstanceState.putString("productUrl", productUrl);
        savedInstanceState.putString("productEAN", productEan);
        savedInstanceState.putParcelable("loadedProduct", loadedProduct);
        savedInstanceState.putParcelableArrayList("productOptions", productOptions);
        savedInstanceState.putParcelableArrayList("productVariants", productVariants);
        savedInstanceState.putBoolean("isFirebaseAnalyticsViewItemSent", analyticsViewItemSent);
    }

    /**
     * Calls are canceled because their callbacks touch views. Each callback checks isCanceled
     * first, so a response that arrives after pause does nothing, and onResume starts a fresh
     * load.
     */
    @Override
    public void onPause() {
        super.onPause();
        // The short-link dialog is dismissed here so it is not left showing over a paused page.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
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
        if (errorSnackbar != null) {
            errorSnackbar.dismiss();
        }
    }

    /**
     * Drops only Glide's in-memory image cache; disk-cached images stay available.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(getActivity()).clearMemory();
    }

    /**
     * filterView is cleared here, and onAttach sets it again.
     */
    @Override
    public void onDetach() {
        // After this point any callback that reaches productPresenter would fail, which is one
        // reason onPause cancels the pending calls first.
        super.onDetach();
        productPresenter = null;
    }

    // -----------------------------------------------------------------
    // Actions
    // -----------------------------------------------------------------

    @Override
    public boolean isMenuVisible(long itemId) {
        // Used by the recommendation list to decide, per item id, whether its wishlist marker
        // shows as selected.
        return cart.hasWishlistProduct(itemId);
    }

    /**
     * Toggles the recommended product in the wishlist: it is removed if present and added
     * otherwise. Both badge displays are then refreshed with the new counts.
     */
    @Override
    public void onMenuItemClicked(Product2.RelatedProduct product, RecommendationAdapter.ListType listType) {
        if (cart.hasWishlistProduct(product.getId())) {
            cart.removeFromWishlist(product.getId());
        } else {
            cart.addRefToWishlist(product);
        }
        toolbarController.setBadgeCounts(cart.getWishlistCount(), cart.getCartQuantity());
        productPresenter.showBadgeCounts(cart.getWishlistCount(), cart.getCartQuantity());
    }

    /**
     * The tap opens the tapped recommendation in a new product page through the presenter.
     */
    @Override
    public void onMenuIdClicked(long productId, RecommendationAdapter.ListType listType) {
        productPresenter.openProduct(productId);
    }

    @Override
    public void onBackClick() {
        productPresenter.navigateBack();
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
    public void onCartClick() {
        productPresenter.openCart();
    }

    @Override
    public void onMenuClick() {
        productPresenter.openMenu();
    }

    /**
     * Posts a single-product purchase order. With a completed checkout profile the body looks like
     * {"customer":{"customerid":..,"customeridentifier":..},"billingaddressid":..,"deliveryaddressid":..,"products":[{"id":42,"numberofitems":1,"variantid":"v7"}]};
     * without one it holds only "products". A successful response with a body opens the checkout
     * URL through the presenter.
     */
    public final void createOrder(final Context context, final long productId, final int quantity, final String variantId, final ArrayList<CustomerProfile.Address> addresses) {
        // Check if online
        if (!ObdenorApplication.networkMonitor.isOnline()) {
            // Load failed
            hideExpressCheckoutProgress();
            // When offline, the progress shown by startExpressCheckout is hidden before returning,
            // so the button becomes clickable again.
            connectionSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_SHORT);
            connectionSnackbar.show();
            return;
        }
        // Hides the button text and blocks clicks until a response or a failure arrives; every
        // exit below hides the progress again.
        showExpressCheckoutProgress();
        final JSONObject body = new JSONObject();
        try {
            // Customer fields are sent only when the stored checkout profile is complete. The
            // guest path from startExpressCheckout reaches this method with that check false and
            // null addresses.
            if (CheckoutPreferences.getInstance().isCheckoutComplete(context)) {
                // Double-brace initialisation: put runs inside an anonymous JSONObject subclass,
                // and its JSONException is caught by the enclosing try.
                body.put("customer", new JSONObject() {{
                    put("customerid", CheckoutPreferences.getInstance().getString(context, "customer_id", null));
                    put("customeridentifier", CheckoutPreferences.getInstance().getString(context, "customer_identifier", null));
                }});
                // For LIGHTSPEED the two address ids are fixed literal strings, not ids read from
                // the customer's addresses.
                if (AppSettings.getShopType() == ShopType.LIGHTSPEED) {
                    body.put("billingaddressid", "billingaddress");
                    body.put("deliveryaddressid", "deliveryaddress");
                } else if (AppSettings.getShopType() == ShopType.SHOPIFY) {
                    // For SHOPIFY the ids come from the account's address list. With org.json,
                    // putting a null value removes the key, so a missing address leaves its id out
                    // of the body.
                    final CustomerProfile.Address billingAddress = AddressUtils.getBillingAddress(addresses);
                    final CustomerProfile.Address deliveryAddress = AddressUtils.getDeliveryAddress(addresses);
                    body.put("billingaddressid", billingAddress == null ? null : billingAddress.getId());
                    body.put("deliveryaddressid", deliveryAddress == null ? null : deliveryAddress.getId());
                }
            }
            final JSONArray items = new JSONArray();
            // The order always holds exactly one line item.
            items.put(
                    new JSONObject() {{
                        put("id", productId);
                        put("numberofitems", quantity);
                        // The variant id is left out when it is null, empty or whitespace.
                        // addToCart and startExpressCheckout pass "" when no variant matches the
                        // selection, so products without variants send only id and quantity.
                        if (variantId != null && !variantId.trim().isEmpty()) {
                            put("variantid", variantId);
                        }
                    }});
            body.put("products", items);
        } catch (JSONException exc) {
            // A JSON error is logged and the request is still sent with whatever was added to the
            // body before the failure.
            CommonUtils.logException(exc);
        }
        // The media type is resolved by a CommonUtils helper from the body and the JSON
        // content-type string, and the body is sent as the object's string form.
        final RequestBody requestBody = RequestBody.create(CommonUtils.parseMediaType(body, "application/json; charset=utf-8"), body.toString());
        // The call is stored so onPause can cancel it.
        orderCall = ShopUtils.createDefaultApi().createPurchaseOrder(requestBody);
        orderCall.enqueue(new Callback<PurchaseOrder>() {

            @Override
            public void onResponse(Call<PurchaseOrder> call, Response<PurchaseOrder> response) {
                // A call canceled in onPause must not touch views or the presenter, which may
                // already be gone.
                if (call.isCanceled()) {
                    return;
                }
                final SharedInstance logger = SharedInstance.getInstance();
                Objects.requireNonNull(logger);
                // Progress is hidden on every non-canceled response before any branch, so the
                // button is usable again whether the order succeeded or failed.
                hideExpressCheckoutProgress();
                // Errors parsed from a failed response are shown joined with ",\n".
                if (!response.isSuccessful()) {
                    // Display error
                    CommonUtils.showErrors(ShopUtils.parseResponse(response), ",\n", context);
                } else if (response.body() != null) {
                    // Redirect to checkout url
                    productPresenter.openCheckout(response.body().getTotalAmountInclVat(), response.body().getCheckoutUrl());
                } else {
                    // A success with no body is treated as a failed order.
                    CommonUtils.showToast(R.string.creating_order_failed, context);
                }
            }

            @Override
            public void onFailure(Call<PurchaseOrder> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                final SharedInstance logger = SharedInstance.getInstance();
                Objects.requireNonNull(logger);
                hideExpressCheckoutProgress();
                // Transport failures get a dialog with a close action rather than a toast.
                ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.creating_order_failed)).show();
            }
        });
    }

    /**
     * Works on the first variant matching the selection. For example, with an existing cart line
     * of quantity 2 the line goes to 3; otherwise a new line is added with quantity 1 and the
     * option value names. With no match, the variant id is "" and the tax rate is 0.
     */
    public final void addToCart(ArrayList<String> selectedOptions) {
        final ArrayList<Product2.ProductVariant> options = ShopUtils2.filterVariantsByOptions(productVariants, selectedOptions);
        final String variantId = options == null ? "" : options.get(0).getId();
        final double taxRate = options == null ? 0 : options.get(0).getTaxRate();
        // An existing line is matched on product id, variant id and the selected options together,
        // so the same product with different options forms a separate line.
        final Product existingProduct = cart.getCartItem(loadedProduct.getId(), variantId, selectedOptions);
        if (existingProduct != null) {
            // Increases quantity of existing item by one
            cart.updateCartQuantity(loadedProduct.getId(), variantId, selectedOptions, existingProduct.getQuantity() + 1, true);
        } else {
            // Adds a new product item to the cart database
            cart.addItem(loadedProduct, variantId, selectedOptions, ShopUtils2.getMatchingValueNames(productOptions, selectedOptions), taxRate, 1);
        }
        // Both badge displays are refreshed from the cart after the change.
        toolbarController.setBadgeCounts(cart.getWishlistCount(), cart.getCartQuantity());
        productPresenter.showBadgeCounts(cart.getWishlistCount(), cart.getCartQuantity());
        // The confirmation offers an open action. The snackbar is kept in cartSnackbar so onPause
        // can dismiss it.
        cartSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_item_added_to_cart), Snackbar.LENGTH_SHORT);
        cartSnackbar.setAction(ShopUtils.getText(R.string.snackbar_open), new BackClick(this));
        cartSnackbar.show();
    }

    /**
     * Express checkout for one unit of the selected variant. Without a completed checkout profile
     * it goes straight to createOrder with no addresses. Otherwise it fetches the account and
     * either opens a dialog, asks for an address, or creates the order with the account's
     * addresses.
     */
    public final void startExpressCheckout(final Context context, final ArrayList<String> selectedOptions) {
        final boolean checkoutComplete = CheckoutPreferences.getInstance().isCheckoutComplete(context);
        // Guest path: no account request is made, and createOrder does its own online check.
        if (!checkoutComplete) {
            ArrayList<Product2.ProductVariant> options = ShopUtils2.filterVariantsByOptions(productVariants, selectedOptions);
            final String variantId = options == null ? "" : options.get(0).getId();
            createOrder(context, loadedProduct.getId(), 1, variantId, null);
            // The variant match repeats addToCart's rule: the first matching variant's id, or ""
            // when none match.
            return;
        }
        // Check if online
        if (!ObdenorApplication.networkMonitor.isOnline()) {
            // Load failed
            connectionSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_SHORT);
            // In this path progress has not been shown yet, so there is nothing to hide before
            // returning.
            connectionSnackbar.show();
            return;
        }
        // Progress stays visible across the account request and, when an order is created, through
        // createOrder as well, because showExpressCheckoutProgress does nothing while the progress
        // bar is already visible.
        showExpressCheckoutProgress();
        // The account is looked up with the same two stored customer values that createOrder sends
        // in its body.
        customerCall = ShopUtils.createDefaultApi().getAccount(CheckoutPreferences.getInstance().getString(context, "customer_id", null), CheckoutPreferences.getInstance().getString(context, "customer_identifier", null));
        customerCall.enqueue(new Callback<CustomerProfile>() {

            @Override
            public void onResponse(Call<CustomerProfile> call, Response<CustomerProfile> response) {
                if (call.isCanceled()) {
                    return;
                }
                final SharedInstance logger = SharedInstance.getInstance();
                // Success is decided by a CommonUtils helper that also receives the shared
                // instance, not by response.isSuccessful alone.
                if (!CommonUtils.isResponseSuccessful(response, logger)) {
                    hideExpressCheckoutProgress();
                    CommonUtils.showErrors(ShopUtils.parseResponse(response), ",\n", context);
                } else if (response.body() != null && response.body().getCustomer() != null) {
                    // Billing and delivery addresses are picked out of the account's list; both
                    // are needed to proceed to an order.
                    final CustomerProfile.Address billingAddress = AddressUtils.getBillingAddress(response.body().getAddresses());
                    final CustomerProfile.Address deliveryAddress = AddressUtils.getDeliveryAddress(response.body().getAddresses());
                    // If either address is missing, the user is sent to add an address instead,
                    // with the NONE after-add action.
                    if (response.body().getAddresses() != null && billingAddress != null && deliveryAddress != null) {
                        final ShopType shopType = AppSettings.getShopType();
                        final ShopType shopify = ShopType.SHOPIFY;
                        // For Shopify the billing address is checked first, then the delivery
                        // address. The first one matching the checks is passed to
                        // showProvinceMissingDialog together with the customer and all addresses,
                        // and no order is created.
                        if (shopType == shopify && CommonUtils.isAddressComplete(billingAddress)
                                && (billingAddress.getRegionCode() == null || CommonUtils.isRegionValid(billingAddress))) {
                            hideExpressCheckoutProgress();
                            productPresenter.showProvinceMissingDialog(response.body().getCustomer(), billingAddress, response.body().getAddresses());
                        } else if (AppSettings.getShopType() == shopify && CommonUtils.isAddressComplete(deliveryAddress)
                                && (deliveryAddress.getRegionCode() == null || CommonUtils.isRegionValid(deliveryAddress))) {
                            hideExpressCheckoutProgress();
                            productPresenter.showProvinceMissingDialog(response.body().getCustomer(), deliveryAddress, response.body().getAddresses());
                        } else {
                            // This is the branch that actually places the order, passing the
                            // fetched addresses so Shopify shops can send their ids.
                            final ArrayList<Product2.ProductVariant> options = ShopUtils2.filterVariantsByOptions(productVariants, selectedOptions);
                            final String variantId = options == null ? "" : options.get(0).getId();
                            createOrder(context, loadedProduct.getId(), 1, variantId, response.body().getAddresses());
                        }
                    } else {
                        // Progress is hidden before navigating away to the add-address screen.
                        hideExpressCheckoutProgress();
                        productPresenter.openAddAddress(response.body().getCustomer(), AddAddressFragment.AfterAddAction.NONE);
                    }
                } else {
                    // A success response without a body or without a customer counts as a failed
                    // profile load.
                    hideExpressCheckoutProgress();
                    CommonUtils.showToast(R.string.userprofile_load_failed, context);
                }
            }

            @Override
            public void onFailure(Call<CustomerProfile> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                final SharedInstance logger = SharedInstance.getInstance();
                Objects.requireNonNull(logger);
                hideExpressCheckoutProgress();
                // As in createOrder, transport failures show a close dialog while other failures
                // show a toast.
                ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.userprofile_load_failed)).show();
            }
        });
    }

    /**
     * Shares the product's website URL, either directly as text or as a short dynamic link. The
     * checks run in order: a URL that cannot be parsed stops silently, the plain-URL setting
     * shares at once, a missing link domain shows a toast, and being offline shows a snackbar.
     * Only after all of these is a link built.
     */
    public final void shareProduct(final Context context) {
        final Uri permalink = ShopUtils2.toUri(loadedProduct.getWebsiteUrl(), true);
        if (permalink == null) {
            return;
        }
        if (AppSettings.isShareLinkAsUrlShown()) {
            // Plain sharing needs no network, which is why it runs before the domain and
            // connection checks.
            shareProductText(context, permalink.toString());
            return;
        }
        // Checks
        if (AppSettings.getDynamicLinkDomain().isEmpty()) {
            CommonUtils.showToast(R.string.error_fdl_domain_missing, context);
            return;
        }
        // Verify internet connection for creating short link
        if (!ObdenorApplication.networkMonitor.isOnline()) {
            connectionSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_SHORT);
            connectionSnackbar.show();
            return;
        }
        // Content
        Uri imageLink = null;
        // The preview image is the small URL of the first product image. Without images the
        // preview falls back to Uri.EMPTY below.
        if (loadedProduct.getImages() != null && !loadedProduct.getImages().isEmpty()) {
            final Product2.ProductImage imageLargeObject = loadedProduct.getImages().get(0);
            imageLink = ShopUtils2.toUri(imageLargeObject.getImgUrlSmall(), true);
        }

        // The long link combines the product permalink, the configured domain, default Android
        // parameters and the iOS bundle and store ids from settings.
        final DynamicLink.Builder builder = FirebaseDynamicLinks.getInstance().createDynamicLink();
        builder.setLink(permalink);
        builder.setDomainUriPrefix(AppSettings.getDynamicLinkDomain());
        builder.setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build());
        builder.setIosParameters(new DynamicLink.IosParameters.Builder(AppSettings.getDynamicLinkIosIbi())
                .setAppStoreId(AppSettings.getDynamicLinkIosIsi()).build());
        // [START social_meta_tag_params]
        // [END social_meta_tag_params]
        builder.setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder()
                .setTitle(loadedProduct.getFullTitle())
                .setDescription(loadedProduct.getShortDescription())
                .setImageUrl(imageLink == null ? Uri.EMPTY : imageLink).build());
        final DynamicLink dynamicLink = builder.buildDynamicLink();

        // The wait dialog is shown only if it is not already showing, so repeated taps do not
        // stack dialogs.
        final String title = ShopUtils.getText(R.string.please_wait);
        final String message = ShopUtils.getText(R.string.creating_short_link);
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
            progressDialog.show();
        }
        // The short-link task is built by a CommonUtils helper from the long link and a fresh
        // builder.
        final Task createDynamicLink = CommonUtils.buildShortLink(dynamicLink, FirebaseDynamicLinks.getInstance().createDynamicLink());
        // The listener receives the long link too. It runs on the main thread, so it can update
        // views and dismiss the dialog.
        final ShortLinkListenerAlt shareLinkListener = new ShortLinkListenerAlt(this, context, dynamicLink);
        final Task task = createDynamicLink;
        Objects.requireNonNull(task);
        task.addOnCompleteListener(TaskExecutors.MAIN_THREAD, shareLinkListener);
    }

    public final void shareProductText(final Context context, String websiteUrl) {
        // Firebase Analytics – share
        if (loadedProduct != null) {
            // A share analytics event with the product id and name is logged only when a product
            // has loaded.
            final Bundle analyticsBundle = CommonUtils.createBundle("content_type", "product");
            CommonUtils.putProductId(loadedProduct, analyticsBundle, "item_id");
            analyticsBundle.putString("item_name", loadedProduct.getName());
            ShopUtils2.logAnalyticsEvent(context, "share", analyticsBundle);
        }
        // A plain-text SEND intent carrying only the URL, wrapped in a chooser titled from
        // share_with.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, websiteUrl);
        // NEW_TASK is added to the inner intent; the chooser itself is started from this fragment.
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final Intent chooser = Intent.createChooser(sharingIntent, ShopUtils.getText(R.string.share_with));
        startActivity(chooser);
    }

    /**
     * Fetches the product by the first usable key and hands it to loadData. For example, id 0 with
     * url null and ean "123" requests by EAN. When no key is usable, an error with a retry is
     * shown without any request.
     */
    public final void loadProduct(final Context context, final Long id, final String url, final String ean) {
        // Check if online
        if (!ObdenorApplication.networkMonitor.isOnline()) {
            // Load failed
            connectionSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_INDEFINITE);
            // The offline snackbar stays until acted on and retries with the same three keys.
            connectionSnackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new ActionClickListener(this, context, id, url, ean));
            connectionSnackbar.show();
            return;
        }
        // The page is hidden and the spinner shown only if the spinner is not already visible, so
        // a reload during a load does not flicker.
        if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
            scrollView.setVisibility(View.INVISIBLE);
            errorMessage.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
        final ApiService api = ShopUtils.createDefaultApi();
        // An id counts only when it is non-null and positive, so a 0 from missing arguments falls
        // through to the URL.
        if (id != null && id > 0) {
            productCall = api.getProduct(id);
        } else if (url != null) {
            productCall = api.getProductByUrl(url);
        } else if (ean != null) {
            productCall = api.getProductByEan(ean);
        } else {
            // With no key at all, the spinner is hidden and the generic error text is shown.
            hideProgressBar(this);
            showLoadError(context, id, url, ean, null);
            return;
        }
        // The callbacks capture the keys so that any retry offered by showLoadError repeats the
        // same lookup.
        productCall.enqueue(new Callback<Product2>() {

            @Override
            public void onResponse(Call<Product2> call, Response<Product2> response) {
                if (call.isCanceled()) {
                    return;
                }
                final SharedInstance logger = SharedInstance.getInstance();
                Objects.requireNonNull(logger);
                // The spinner is hidden before every branch, so error and success paths both leave
                // the page out of the loading state.
                hideProgressBar(ProductPageFragment11.this);
                if (!response.isSuccessful()) {
                    final ApiError error = ShopUtils.parseResponse(response);
                    // Server errors show their parsed messages instead of the generic text.
                    showLoadError(context, id, url, ean, error.getErrorMessage());
                }
                else if (response.body() != null) {
                    // The product is stored before analytics and loadData, which both read the
                    // field.
                    loadedProduct = response.body();

                    // Firebase Analytics – view_item
                    if (!analyticsViewItemSent) {
                        final Bundle analyticsBundle = CommonUtils.createBundle("content_type", "product");
                        CommonUtils.putProductId(loadedProduct, analyticsBundle, "item_id");
                        analyticsBundle.putString("item_name", loadedProduct.getName());
                        // The brand id is sent as its string form, alongside the brand name.
                        analyticsBundle.putString("item_brand", String.valueOf(loadedProduct.getBrandId()));
                        analyticsBundle.putString("item_brand_name", loadedProduct.getBrand());
                        // The category comes from getRandomProductCategory and is added only when
                        // one is returned.
                        final Product2.ProductCategory category = loadedProduct.getRandomProductCategory();
                        if (category != null) {
                            analyticsBundle.putString("item_category_name", category.getName());
                        }
                        ShopUtils2.logAnalyticsEvent(context, "view_item", analyticsBundle);
                        analyticsViewItemSent = true;
                    }

                    // Recently viewed products
                    if (AppSettings.getRecentlyViewedStyle() != RecentlyViewedStyle.RECENTLY_VIEWED_1) {
                        cart.addRecentlyViewed(loadedProduct);
                    }
                    // selectEan is true whenever an EAN argument exists, even if the product was
                    // found by id or URL.
                    loadData(context, loadedProduct, ean != null);
                } else {
                    // A success with no body shows the generic load error.
                    showLoadError(context, id, url, ean, null);
                }
            }

            @Override
            public void onFailure(Call<Product2> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                final SharedInstance logger = SharedInstance.getInstance();
                Objects.requireNonNull(logger);
                hideProgressBar(ProductPageFragment11.this);
                showLoadError(context, id, url, ean, null);
            }
        });
    }

    /**
     * Static and taking the fragment so the anonymous callbacks can call it. It reveals the scroll
     * view only when the spinner was showing, so it leaves an error state alone.
     */
    public static void hideProgressBar(ProductPageFragment11 fragment) {
        if (fragment.progressBar != null && fragment.progressBar.getVisibility() != View.GONE) {
            fragment.progressBar.setVisibility(View.GONE);
            fragment.scrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any running checkout progress is reset before the visibility changes, so the button text and
     * clickability are restored.
     */
    public final void setExpressCheckoutVisible(boolean visible) {
        hideExpressCheckoutProgress();
        expressCheckoutContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void updateStockLabel(ArrayList<Product2.ProductVariant> variants) {
        // isOutOfStock is asked first with false and then with true. In stock when the first call
        // returns false; backorder when only the second returns false; otherwise "not in stock"
        // shows only if back-in-stock notifications are on, and the label is hidden if not.
        if (!ShopUtils2.isOutOfStock(variants, false)) {
            showStockMessage(ShopUtils.getText(R.string.in_stock), getResources().getColor(R.color.colorGreenStock), AppSettings.isStockShown());
        } else if (!ShopUtils2.isOutOfStock(variants, true)) {
            showStockMessage(ShopUtils.getText(R.string.backorder), getResources().getColor(R.color.colorGreenStock), AppSettings.isStockShown());
        } else if (AppSettings.isBackInStockNotifications()) {
            showStockMessage(ShopUtils.getText(R.string.not_in_stock), getResources().getColor(R.color.colorRedStock), true);
        } else {
            setStockVisible(false);
        }
    }

    // -----------------------------------------------------------------
    // View Pager
    // -----------------------------------------------------------------

    public final ArrayList<String> getImageUrls(ArrayList<Product2.ProductImage> productImages) {
        // Collects the full image URL of each image in order. A null or empty list gives an empty
        // list, which leaves the pager with no pages.
        final ArrayList<String> imageUrls = new ArrayList<>();
        if (productImages != null && !productImages.isEmpty()) {
            for (Product2.ProductImage image : productImages) {
                imageUrls.add(image.getImgUrl());
            }
        }
        return imageUrls;
    }

    // -----------------------------------------------------------------
    // Variants & Options
    // -----------------------------------------------------------------

    public final void updateImagesForVariant(ArrayList<String> newOptions, boolean draggingViewPager) {
        // Nothing changes while the pager is being dragged or once every option has a value; note
        // that the second check reads selectedOptions, not newOptions. Otherwise the first
        // matching variant's image is shown alone, or the product images when it has none. The
        // stock label is hidden either way.
        if (draggingViewPager || ShopUtils2.allAttributesMatch(productOptions, selectedOptions)) {
            return;
        }
        // Update images
        final ArrayList<Product2.ProductVariant> variants = ShopUtils2.filterVariantsByOptions(productVariants, newOptions);
        if (variants != null) {
            final Product2.ProductVariant variant = variants.get(0);
            if (variant.getImage() != null) {
                // Load variant image
                final Uri variantImage = CommonUtils.getVariantImageUri(variants.get(0), true);
                if (variantImage != null) {
                    ArrayList<String> imageUrls = new ArrayList<>();
                    imageUrls.add(Collections.singletonList(variantImage.toString()).get(0));
                    imageAdapter.setImageUrls(imageUrls);
                    imagePager.setCurrentItem(0, false);
                } else {
                    // Load default images
                    ArrayList<String> imageUrls = getImageUrls(loadedProduct.getImages());
                    imageAdapter.setImageUrls(imageUrls);
                    imagePager.setCurrentItem(0, false);
                }
            } else {
                // Load default images
                ArrayList<String> imageUrls = getImageUrls(loadedProduct.getImages());
                imageAdapter.setImageUrls(imageUrls);
                imagePager.setCurrentItem(0, false);
            }
        }
        setStockVisible(false);
    }

    /**
     * Restores the product-level view for when no complete variant is selected: product prices,
     * delivery info, all images from page 0, the button state, and the express checkout and stock
     * label from all variants.
     */
    public final void resetVariantViews() {
        updatePrices(loadedProduct.getOriginalPriceRespectVat(), loadedProduct.getPriceRespectVat());
        updateStockStatus(loadedProduct.getDeliveryTimeFrame(), loadedProduct.getVariants());
        final ArrayList<String> imageUrls = getImageUrls(loadedProduct.getImages());
        imageAdapter.setImageUrls(imageUrls);
        imagePager.setCurrentItem(0, false);
        updateButtonState(addToCartButton, loadedProduct);
        setExpressCheckoutVisible(!ShopUtils2.isOutOfStock(loadedProduct.getVariants(), true) && AppSettings.isExpressCheckoutEnabled());
        updateStockLabel(loadedProduct.getVariants());
    }

    /**
     * Opens a choice dialog for at most one option, the first one for which hasMatchingValue
     * returns false, then stops. The dialog's entries are marked active or inactive by checking
     * which variants remain once that option's current value is removed from the selection.
     */
    public final void showOptionDialog(final Context context, final ArrayList<String> selectedOptions, final boolean clickAddToCart) {
        for (Product2.ProductOption option : productOptions) {
            if (ShopUtils2.hasMatchingValue(option, selectedOptions)) {
                continue;
            }
            final Product2.ProductOption.OptionValue selectedValue = ShopUtils2.getSelectedValue(option, selectedOptions);
            // selectedValueId may be null. Removing null from the copied list below then changes
            // nothing.
            final String selectedValueId = selectedValue == null ? null : selectedValue.getId();
            ArrayList<VariantOption> activeOptions = ShopUtils2.buildVariantOptions(option, selectedValueId, productVariants);

            final ArrayList<String> newSelectedOptions = new ArrayList<>(selectedOptions);
            newSelectedOptions.remove(selectedValueId);

            // Check if variants still exist when selected option value
            final ArrayList<Product2.ProductVariant> variantsLeft = ShopUtils2.filterVariantsByOptions(productVariants, newSelectedOptions);
            // The final argument is 1.
            ShopUtils2.updateActiveStates(newSelectedOptions, activeOptions, productVariants, variantsLeft, 1);

            // Show dialog
            final SpinnerItemsDialog dialog = SpinnerItemsDialog.newInstance(activeOptions, option.getName(), true);
            // The dialog listener gets the original selection, the removed value id and whether to
            // add to cart afterwards, so the chosen value can be applied and the cart action can
            // follow.
            dialog.listener = new CartSyncTask(this, selectedOptions, selectedValueId, clickAddToCart, context, option, dialog);
            final FragmentManager fm = getParentFragmentManager();
            final FragmentTransaction ft = fm.beginTransaction();
            // The dialog is added through a transaction on the parent fragment manager, tagged
            // with its class name.
            ft.add(dialog, SpinnerItemsDialog.class.getSimpleName());
            ft.commit();
            break;
        }
    }

    /**
     * Replaces the selection when it differs from the current one. Both lists are sorted in place
     * before the comparison, so [b, a] and [a, b] count as equal, and the caller's list is left
     * sorted. Price, stock and images follow the variant only once every option has a value.
     */
    public void selectVariant(ArrayList<String> newOptions) {
        // The old selection is copied before sorting and clearing, because selectedOptions is
        // about to be overwritten.
        final ArrayList<String> oldOptions = new ArrayList<>(selectedOptions);
        Collections.sort(newOptions);
        Collections.sort(selectedOptions);
        if (newOptions.equals(selectedOptions)) {
            return;
        }
        selectedOptions.clear();
        selectedOptions.addAll(newOptions);

        if (ShopUtils2.allAttributesMatch(this.productOptions, selectedOptions)) {
            final ArrayList<Product2.ProductVariant> variants = ShopUtils2.filterVariantsByOptions(productVariants, selectedOptions);
            // A complete selection with no matching variant passes null, which zeroes the prices
            // and disables buying.
            updateForVariant(variants == null ? null : variants.get(0), true);
        }
        final ArrayList<Product2.ProductVariant> oldVariants = ShopUtils2.filterVariantsByOptions(productVariants, oldOptions);
        final String oldVariantId = oldVariants == null ? null : oldVariants.get(0).getId();
        final ArrayList<Product2.ProductVariant> newVariants = ShopUtils2.filterVariantsByOptions(productVariants, selectedOptions);
        final String newVariantId = newVariants == null ? null : newVariants.get(0).getId();
        final ArrayList<String> newValueName = ShopUtils2.getMatchingValueNames(productOptions, selectedOptions);
        updateImagesForVariant(selectedOptions, true);
    }

    /**
     * Opens a full-screen image viewer on the given list at the given position; the viewer reports
     * back through an ImageSelectC listener.
     */
    @Override
    public void onOptionsSelected(ArrayList<String> optionIds, int position) {
        final ImageViewerDialog dialog = ImageViewerDialog.newInstance(optionIds, position);
        dialog.listener = new ImageSelectC(this);
        final FragmentManager fm = getParentFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        ft.add(dialog, ImageViewerDialog.class.getSimpleName());
        ft.commit();
    }

    // -----------------------------------------------------------------
    // Display
    // -----------------------------------------------------------------

    private void loadData(Context context, Product2 product, boolean selectEan) {
        // Toolbar
        if (AppSettings.getNavigationTopBarProductPage() == NavigationTopBarOption.TOPBAR_20 || AppSettings.getNavigationTopBarProductPage() == NavigationTopBarOption.TOPBAR_21 || AppSettings.getNavigationTopBarProductPage() == NavigationTopBarOption.TOPBAR_28_DUPLICATE_OF_TOPBAR_21) {
            // loadData runs after every successful load and both shows and hides each section, so
            // reloading a product leaves no stale state. For the three listed top bar styles the
            // toolbar shows only the brand; other styles show the full title, with the name as the
            // alternate.
            toolbarController.setTitle(product.getBrand());
        } else {
            toolbarController.setTitleWithAlternate(product.getFullTitle(), product.getName());
        }
        // The subtitle is always the brand, whichever title form was chosen.
        toolbarController.setSubtitle(product.getBrand());

        // Sale badge
        saleBadge.setVisibility(AppSettings.isProductShowSaleLabel() && product.isSale(15) ? View.VISIBLE : View.GONE);
        // The badge is visible only when the setting is on and product.isSale(15) is true; the
        // helper then sets its content.
        CommonUtils.setSaleBadge(product, saleBadge);

        // A null full title is shown as an empty string rather than "null".
        productTitle.setText(product.getFullTitle() == null ? "" : product.getFullTitle());
        // Product-level prices come first. A later selectVariant call in this method overwrites
        // them for a preselected variant.
        updatePrices(product.getOriginalPriceRespectVat(), product.getPriceRespectVat());
        // Delivery info is in-stock when any variant has stock above zero.
        updateStockStatus(product.getDeliveryTimeFrame(), product.getVariants());

        // Load ImagePager
        final ArrayList<String> imageUrls = getImageUrls(product.getImages());
        // The pager is reset to the product images and to page 0.
        imageAdapter.setImageUrls(imageUrls);
        imagePager.setCurrentItem(0, false);

        final float rating = product.getAverageRating();
        ratingBar.setRating(rating);
        // The add-to-cart button state is set from the whole product before any variant
        // preselection.
        updateButtonState(addToCartButton, product);

        // Express Checkout
        final boolean hasStock = ShopUtils2.isOutOfStock(product.getVariants(), true);
        // The local flag holds isOutOfStock with true. Express checkout shows only when that is
        // false and the feature is enabled.
        setExpressCheckoutVisible(!hasStock && AppSettings.isExpressCheckoutEnabled());

        // Stock status
        updateStockLabel(product.getVariants());

        // Variants
        productOptions.clear();
        // The selection is cleared together with the lists, so a reload always starts without a
        // selection before any preselection below.
        productVariants.clear();
        selectedOptions.clear();
        // Variants are used only when the product has at least one option and at least one
        // variant; otherwise the lists stay empty and the product is bought without a variant.
        if (product.getOptions() != null && !product.getOptions().isEmpty()
                && product.getVariants() != null && !product.getVariants().isEmpty()) {
            // Both lists are filled before selectVariant runs, because the matching helpers read
            // them.
            productOptions.addAll(product.getOptions());
            productVariants.addAll(product.getVariants());
            // Auto-selection applies when every option has a single value and the dropdown for
            // single variants is not forced.
            if (ShopUtils2.isSingleValueOnly(product.getOptions(), product.getVariants()) && !AppSettings.isShowDropdownForSingleVariant2()) {
                // Select single option
                if (selectEan) {
                    // Open product directly by EAN
                    final ArrayList<String> optionIds = ShopUtils2.getOptionIdsByEan(product.getVariants(), productEan);
                    // An EAN that matches a variant selects that variant. When it does not match,
                    // the single values are selected instead.
                    if (optionIds != null) {
                        selectVariant(optionIds);
                    } else {
                        final ArrayList<String> singleOptions = ShopUtils2.getSingleValueIds(product.getOptions(), product.getVariants());
                        selectVariant(singleOptions);
                    }
                } else {
                    // Open product and select single option
                    final ArrayList<String> singleOptions = ShopUtils2.getSingleValueIds(product.getOptions(), product.getVariants());
                    // Without an EAN the only possible values are selected, so the user never has
                    // to open a dropdown.
                    selectVariant(singleOptions);
                }
            } else if (selectEan) {
                    // Open product directly by EAN
                    final ArrayList<String> optionIds = ShopUtils2.getOptionIdsByEan(product.getVariants(), productEan);
                    // With several values per option, only a matching EAN preselects; otherwise
                    // the selection stays empty until the user picks.
                    if (optionIds != null) {
                        selectVariant(optionIds);
                    }
            }
        }

        // Info button
        if (!product.getDescriptionFormatted(context, 0, true).isEmpty()) {
            // The info button shows only when the formatted description is non-empty.
            infoButton.setVisibility(View.VISIBLE);
        } else {
            infoButton.setVisibility(View.GONE);
        }

        // Like button
        if (cart.hasWishlistProduct(product.getId())) {
            // The page's like button and the toolbar heart both reflect the cart's wishlist state
            // for this product.
            likeButton.setImageResource(ShopUtils2.getLikedHeartIcon());
            toolbarController.setHeartSelected(true);
        } else {
            likeButton.setImageResource(ShopUtils2.getEmptyHeartIcon());
            toolbarController.setHeartSelected(false);
        }

        // Load data image
        if (product.getExtraData() != null && product.getExtraData().getData1() != null
                && !CommonUtils.isExtraImageHidden(product)) {
            // The extra image is shown only when the product has data1 in its extra data and the
            // helper does not hide it; it loads without animation and is cached on disk as a
            // resource.
            dataImage.setVisibility(View.VISIBLE);
            CommonUtils.loadExtraImage(product, Glide.with(context))
                    .apply(((RequestOptions) ((RequestOptions) CommonUtils.getRequestOptions()).dontAnimate())
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(dataImage);
        } else {
            dataImage.setVisibility(View.GONE);
        }

        // Specifications
        if (product.getSpecifications() != null && !product.getSpecifications().isEmpty()) {
            specificationsContainer.setVisibility(View.VISIBLE);
        } else {
            specificationsContainer.setVisibility(View.GONE);
        }

        // Customer Reviews
        if (CommonUtils.setReviewsTitle(ShopUtils.getText(R.string.reviews), new Object[]{product.getNumberOfReviews()}, reviewsTitle) == ProductRecommendation.SAME_BRAND) {
            // When the reviews helper returns SAME_BRAND, the recommendations title becomes "more
            // from" with the brand on a second line.
            recommendationsTitle.setText(String.format("%s\n%s", ShopUtils.getText(R.string.more_from), loadedProduct.getBrand()));
        }

        // Recommendations
        if (AppSettings.getProductRecommendations() != ProductRecommendation.NONE && product.getRecommendations() != null && !product.getRecommendations().isEmpty()) {
            // Recommendations show only when enabled and non-empty. Otherwise the adapter is given
            // null and the section is hidden.
            recommendationsAdapter.updateItems(product.getRecommendations());
            recommendationsContainer.setVisibility(View.VISIBLE);
        } else {
            recommendationsAdapter.updateItems(null);
            recommendationsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the in-stock or out-of-stock delivery message. For example, variants with stock 0, 0
     * and 3 give the in-stock message. A null time frame or null variants hides the section.
     */
    public final void updateStockStatus(Product2.DeliveryTimeFrame deliveryTimeFrame, ArrayList<Product2.ProductVariant> variants) {
        if (deliveryTimeFrame == null || variants == null) {
            updateDeliveryInfo(null, false);
            return;
        }
        for (Product2.ProductVariant variant : variants) {
            if (variant.getInStock() > 0) {
                updateDeliveryInfo(deliveryTimeFrame, true);
                return;
            }
        }
        updateDeliveryInfo(deliveryTimeFrame, false);
    }

    /**
     * Updates the page for one variant. Null zeroes the prices, shows the product images unless
     * dragging, disables buying and hides checkout and stock. Otherwise the three stock branches
     * cover every case: no stock and no backorder, stock above zero, and no stock with backorder.
     */
    public final void updateForVariant(Product2.ProductVariant variant, boolean draggingViewPager) {
        if (variant == null) {
            // With both prices 0, the strike price is hidden and the price shows the formatted
            // zero.
            updatePrices(0, 0);
            updateDeliveryInfo(null, false);
            if (!draggingViewPager) {
                // Load default images
                final ArrayList<String> imageUrls = getImageUrls(loadedProduct.getImages());
                imageAdapter.setImageUrls(imageUrls);
                imagePager.setCurrentItem(0, false);
            }
            setStockState(addToCartButton, false);
            setExpressCheckoutVisible(false);
            setStockVisible(false);
            return;
        }
        updatePrices(variant.getOriginalPriceRespectVat(), variant.getPriceRespectVat());
        final boolean inStock = variant.getInStock() > 0;
        // Delivery text uses the product's time frame, chosen by this variant's stock.
        updateDeliveryInfo(loadedProduct.getDeliveryTimeFrame(), inStock);
        if (!draggingViewPager) {
            if (variant.getImage() != null) {
                // Load variant image
                final Uri variantImage = CommonUtils.getVariantImageUri(variant, true);
                if (variantImage != null) {
                    ArrayList<String> imageUrls = new ArrayList<>();
                    imageUrls.add(Collections.singletonList(variantImage.toString()).get(0));
                    imageAdapter.setImageUrls(imageUrls);
                    imagePager.setCurrentItem(0, false);
                } else {
                    // Load default images
                    ArrayList<String> imageUrls = getImageUrls(loadedProduct.getImages());
                    imageAdapter.setImageUrls(imageUrls);
                    imagePager.setCurrentItem(0, false);
                }
            } else {
                // Load default images
                ArrayList<String> imageUrls = getImageUrls(loadedProduct.getImages());
                imageAdapter.setImageUrls(imageUrls);
                imagePager.setCurrentItem(0, false);
            }
        }
        // Out of stock without backorder: the button switches to its notify state only when
        // back-in-stock notifications are on, and express checkout is hidden.
        if (variant.getInStock() <= 0 && !variant.isBackorder()) {
            // Show not in stock
            setStockState(addToCartButton, AppSettings.isBackInStockNotifications());
            setExpressCheckoutVisible(false);
            final boolean showInStockText = AppSettings.isBackInStockNotifications();
            if (showInStockText) {
                showStockMessage(ShopUtils.getText(R.string.not_in_stock), getResources().getColor(R.color.colorRedStock), true);
            } else {
                setStockVisible(false);
            }
        } else if (variant.getInStock() > 0) {
            // Show in stock
            setAddToCartState(addToCartButton);
            setExpressCheckoutVisible(AppSettings.isExpressCheckoutEnabled());
            final int stockLeft = variant.getInStock();
            final int green = getResources().getColor(R.color.colorGreenStock);
            final boolean showInStockText = AppSettings.isStockShown();
            // With PRODUCT_STOCK_5 the label also carries the count, formatted from the in-stock
            // text and stockLeft (for example 3) through a pattern built from "%s " and
            // product_stock_value.
            if (AppSettings.getProductStockLayout() == ProductStockLayout.PRODUCT_STOCK_5 && stockLeft > 0) {
                final String stockText = String.format(CommonUtils.appendString(R.string.product_stock_value, CommonUtils.newBuilder("%s ")), ShopUtils.getText(R.string.in_stock), Integer.valueOf(stockLeft));
                showStockMessage(stockText, green, showInStockText);
            } else {
                showStockMessage(ShopUtils.getText(R.string.in_stock), green, showInStockText);
            }
        } else if (variant.isBackorder()) {
            // Show backorder
            setAddToCartState(addToCartButton);
            setExpressCheckoutVisible(AppSettings.isExpressCheckoutEnabled());
            final String inStockText = ShopUtils.getText(R.string.backorder);
            final int green = getResources().getColor(R.color.colorGreenStock);
            final boolean showInStockText = AppSettings.isStockShown();
            showStockMessage(inStockText, green, showInStockText);
        }
    }

    // -----------------------------------------------------------------
    // Button
    // -----------------------------------------------------------------

    public final void showExpressCheckoutProgress() {
        // Does nothing when the progress bar is absent or already visible, so overlapping steps
        // such as account fetch then order creation show one continuous progress.
        if (expressCheckoutProgress != null && expressCheckoutProgress.getVisibility() != View.VISIBLE) {
            expressCheckoutButton.setText("");
            expressCheckoutButton.setClickable(false);
            expressCheckoutProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the button text and clickability only when progress was showing, so calling it from
     * setExpressCheckoutVisible during setup is harmless.
     */
    public final void hideExpressCheckoutProgress() {
        if (expressCheckoutProgress != null && expressCheckoutProgress.getVisibility() != View.GONE) {
            expressCheckoutProgress.setVisibility(View.GONE);
            expressCheckoutButton.setText(ShopUtils.getText(R.string.product_express_checkout_button));
            expressCheckoutButton.setClickable(true);
        }
    }

    // -----------------------------------------------------------------
    // Delivery info, prices and stock
    // -----------------------------------------------------------------

    public final void updateDeliveryInfo(final Product2.DeliveryTimeFrame deliveryTimeFrame, boolean inStock) {
        // Messages that are null, empty or only whitespace count as absent, and the section is
        // hidden instead of showing a blank line.
        if (inStock && deliveryTimeFrame != null && deliveryTimeFrame.getInStockMessage() != null
                && !deliveryTimeFrame.getInStockMessage().trim().isEmpty()) {
            deliveryInfoTitle.setText(deliveryTimeFrame.getInStockMessage());
            deliveryInfoContainer.setVisibility(View.VISIBLE);
        } else if (!inStock && deliveryTimeFrame != null && deliveryTimeFrame.getOutOfStockMessage() != null
                && !deliveryTimeFrame.getOutOfStockMessage().trim().isEmpty()) {
            deliveryInfoTitle.setText(deliveryTimeFrame.getOutOfStockMessage());
            deliveryInfoContainer.setVisibility(View.VISIBLE);
        } else {
            deliveryInfoContainer.setVisibility(View.GONE);
        }
    }

    /**
     * An original price of exactly 0 hides the strike-through price. For example, (0, 19.99) shows
     * only the price and (29.99, 19.99) shows both.
     */
    public final void updatePrices(double originalPriceValue, double priceValue) {
        if (originalPriceValue != 0) {
            originalPrice.setVisibility(View.VISIBLE);
            originalPrice.setText(ShopUtils.formatPrice(originalPriceValue));
        } else {
            originalPrice.setVisibility(View.GONE);
        }
        price.setText(ShopUtils.formatPrice(priceValue));
    }

    /**
     * Hides the label without clearing its text or color.
     */
    public final void setStockVisible(boolean visible) {
        stockTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Despite its name, colorRes receives a resolved color int, which is passed straight to
     * setTextColor.
     */
    public final void showStockMessage(String text, int colorRes, boolean isVisible) {
        stockTitle.setText(text);
        stockTitle.setTextColor(colorRes);
        stockTitle.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    // -----------------------------------------------------------------
    // Errors
    // -----------------------------------------------------------------

    public final void showLoadError(final Context context, final Long id, final String url, final String ean, final String[] errorMessages) {
        // Server messages are joined with ",\n", so ["A", "B"] shows as two lines, "A," and "B";
        // null falls back to the generic error text.
        final String text = errorMessages == null ? ShopUtils.getText(R.string.error_loading_data_text) : TextUtils.join(",\n", errorMessages);
        errorMessage.setText(text);
        // The page content is hidden and the error text shown, while the spinner state is left to
        // the caller.
        scrollView.setVisibility(View.INVISIBLE);
        errorMessage.setVisibility(View.VISIBLE);
        errorSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_request_cannot_be_processed), Snackbar.LENGTH_INDEFINITE);
        // The retry action repeats the load with the same keys.
        errorSnackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new ItemClickListener(ProductPageFragment11.this, context, id, url, ean));
        errorSnackbar.show();
    }

    // -----------------------------------------------------------------
    // Views
    // -----------------------------------------------------------------

    public FloatingActionButton shareButton;
    /**
     * All views below are assigned in onCreateView from the inflated layout.
     */
    public FloatingActionButton infoButton;
    /**
     * Reflects the wishlist state; loadData swaps it between the liked and empty heart icons.
     */
    public FloatingActionButton likeButton;
    /**
     * A vertical pager whose id is also given to the scroll view in onCreateView.
     */
    public ViewPagerVertical imagePager;
    /**
     * Its URL list is replaced by loadData and the variant methods; each replacement is followed
     * by a jump to page 0.
     */
    public ProductImagePagerAdapter imageAdapter;
    public PageIndicatorView pagerIndicator;
    /**
     * Found in the activity rather than in this fragment's layout; every snackbar on this page is
     * attached to it.
     */
    public CoordinatorLayout coordinatorLayout;
    public RelativeLayout parentLayout;
    public ImageView dataImage;
    /**
     * Hidden while loading or on error and revealed by hideProgressBar.
     */
    public HackScrollView scrollView;
    public ConstraintLayout viewPagerContainer;
    /**
     * Shown only when updateDeliveryInfo has a non-blank message for the current stock state.
     */
    public LinearLayout deliveryInfoContainer;
    public TextView deliveryInfoTitle;
    public RelativeLayout specificationsContainer;
    public TextView specificationsTitle;
    public ImageView specificationsIcon;
    public TextView recommendationsTitle;
    public TextView recommendationsButton;
    public RecyclerView recommendationsRecycler;
    /**
     * Receives the product's recommendations, or null when the section is hidden.
     */
    public RecommendationAdapter recommendationsAdapter;
    public LinearLayout recommendationsContainer;
    public TextView reviewsTitle;
    public ImageView reviewsNextIcon;
    public TextView saleBadge;
    public TextView productTitle;
    /**
     * Text, color and visibility are all set through showStockMessage and setStockVisible.
     */
    public TextView stockTitle;
    public TextView originalPrice;
    public TextView price;
    public Button addToCartButton;
    /**
     * Hidden when the feature is off or the current product or variant cannot be bought.
     */
    public FrameLayout expressCheckoutContainer;
    public Button expressCheckoutButton;
    /**
     * While it is visible, the express checkout button has no text and cannot be clicked.
     */
    public ProgressBar expressCheckoutProgress;
}
