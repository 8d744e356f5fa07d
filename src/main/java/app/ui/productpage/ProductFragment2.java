/*
 * Shows one product page. onCreateView binds and themes the layout with empty adapters, onResume
 * fetches the product through the API by id, URL or EAN, and the Retrofit callback fills in the
 * title, prices, stock, images, options, description, wishlist state and recommendations. The host
 * activity, cast to FilterView in onAttach and held as productPresenter, receives navigation,
 * badge counts and checkout requests, while the adapters call back through the SelectionCallback,
 * MenuListener and FilterListener methods to swap prices, images and stock text for the chosen
 * variant. The loaded product, the identifiers, the quantity and two flags survive recreation
 * through onSaveInstanceState and onCreate, and onPause cancels the three network calls, the
 * snackbars and any posted runnables. Express checkout posts a JSON order and hands the returned
 * checkout URL to the presenter, and sharing sends either the plain website URL or a short dynamic
 * link.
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
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.shop.productoption.ProductImagePagerAdapter;
import app.shop.productoption.ProductOptionAdapter;
import app.shop.productoption.RecommendationAdapter;
import app.common.CommonUtils;
import app.catalog.model.ApiError;
import app.config.model.AppConfig;
import app.config.model.CustomContent;
import app.order.model.CustomerProfile;
import app.purchase.model.PurchaseOrder;
import app.catalog.model2.Product2;
import app.filter.listeners.MenuListener;
import app.filter.listeners.FilterView;
import app.filter.listeners.FilterListener;
import app.filter.listeners.SelectionCallback;
import app.shop.ui.ImageViewerDialog;
import app.shop.util.AppSettings;
import app.shop.util.SharedInstance;
import app.shop.util.CartAdapter;
import app.shop.util.ShopHeaderView;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.shop.util.ToolbarController;
import app.shop.util.CheckoutPreferences;
import app.font.TypefaceRegistry;
import app.network.ApiService;
import app.ui.dialog.TintedProgressDialog;
import app.ui.recycler.DividerStyle;
import app.ui.recycler.ItemOffsetDecoration;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.address.AddressUtils;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.FirebaseApp;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import androidx.fragment.app.FragmentTransaction;

/**
 * Implements the toolbar actions and the selection, menu and filter callbacks itself, so the
 * toolbar, the image pager adapter, the options adapter and the recommendation adapter are all
 * handed this instance and report their events straight back here.
 */
public class ProductFragment2 extends AbstractProductFragment
        implements SelectionCallback, MenuListener, FilterListener,
        ToolbarController.ToolbarActions {

    // region Fields
    public static final String TAG = ProductFragment2.class.getSimpleName();

    /**
     * Looked up in the activity in onCreateView, not in this fragment's own view, and every
     * snackbar built here is attached to it.
     */
    public CoordinatorLayout coordinatorLayout; // Parent view for snackbar
    public RelativeLayout parentLayout;
    public ScrollView scrollView;

    /**
     * These are the three identifiers loadProduct tries in order: first an id above zero, then the
     * URL, then the EAN. They come either from the arguments or from the saved state.
     */
    public long productId;
    public String productUrl;
    public String productEan;
    /**
     * Null until a load succeeds or saved state restores it. shareProduct, onFiltersCleared and
     * the image fallbacks in the variant callbacks read it directly, so they expect a loaded
     * product.
     */
    public Product2 product;
    /**
     * Mirrors quantityView. Every successful load, every variant change and every filter reset
     * sets it back to 1, and it is kept across recreation.
     */
    public int selectedQuantity = 1;
    /**
     * The host activity, captured in onAttach. It is used as the Context for the reload in
     * onResume and in the variant and filter callbacks, which receive no context of their own.
     */
    public FragmentActivity activity;
    /**
     * Pending requests are kept in these fields so that onPause can cancel them. Each callback
     * returns early when its call was cancelled.
     */
    public Call<Product2> productCall;
    public Call<CustomerProfile> addressCall;
    public Call<PurchaseOrder> orderCall;

    /**
     * Created in onCreateView and shown while a short share link is being built. onPause dismisses
     * it.
     */
    public TintedProgressDialog progressDialog;
    /**
     * Kept in fields so that onPause can dismiss whichever snackbar is still on screen.
     */
    public Snackbar noConnectionSnackbar;
    public Snackbar pendingSnackbar;
    public Snackbar errorSnackbar;

    public ConstraintLayout viewPagerContainer;
    public ViewPager viewPager;
    public PageIndicatorView viewPagerDotsIndicator;
    public WebView descriptionWebView;
    public TextView readMoreTitle;
    public ImageView readMoreArrow;

    public TextView minusIcon;
    public TextView quantityView;
    public TextView plusIcon;
    public ImageView shareIcon;
    public FrameLayout shareContainer;
    public ImageView likeIcon;
    public FrameLayout likeIconContainer;

    public TextView saleBadge;
    public ImageView extraImage;
    public TextView productBrand;
    public TextView productTitle;
    public TextView stockTitle;
    public TextView exclVatTitle;
    public TextView priceFromTitle;
    public TextView originalPrice;
    public TextView price;
    public LinearLayout deliveryTimeFrameContainer;
    public TextView deliveryTimeFrameTitle;
    public RecyclerView productOptionsRecyclerView;
    public LinearLayout addToCartContainer;
    public View addToCartShadow;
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
    public TextView errorMessage;
    public ProgressBar progressBar;

    /**
     * Each adapter starts empty in onCreateView and is refilled by every product load and by every
     * variant or filter change.
     */
    public ProductImagePagerAdapter imageAdapter;
    public ProductOptionAdapter optionsAdapter;
    public RecommendationAdapter recommendationAdapter;

    /**
     * This CartAdapter supplies wishlist membership, the wishlist and cart counts for the badges,
     * and the recently viewed list.
     */
    public CartAdapter wishlist;

    /**
     * Created on the first description load that needs it and reused after that. onPause clears
     * everything posted to it.
     */
    public Handler handler;

    /**
     * Built in onCreateView. The load callback sets its title, subtitle and heart state, and the
     * wishlist toggle in onMenuItemClicked refreshes its badge counts.
     */
    public ToolbarController toolbarHelper;

    /**
     * Reset to false on every successful load and saved across recreation.
     */
    public boolean isDescriptionExpanded = false;

    /**
     * Set to the current time just before the description poller is posted.
     */
    public long lastExpandTime;
    /**
     * Makes the view_item analytics event fire once per fragment. The flag is saved with the state
     * and is never reset by a reload, so neither recreation nor the reload in every onResume sends
     * the event again.
     */
    public boolean isAnalyticsViewItemSent = false;
    // endregion Fields

    @Override
    public Product2 getProduct() {
        // Returns null until a product has been loaded or restored.
        return product;
    }

    // region Lifecycle Methods
    @Override
    public void onAttach(Context context) {
        // The host must implement FilterView. onDetach clears productPresenter again.
        super.onAttach(context);
        activity = getActivity();
        try {
            // If the host is of the wrong type, the error is recorded in Crashlytics and a
            // ClassCastException naming the required interface is rethrown, so the fragment never
            // attaches to such a host.
            productPresenter = (FilterView) getActivity();
        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(getActivity().toString() + " must implement " +
                    FilterView.class.getSimpleName());
        }
    }

    /**
     * Saved state takes priority over the arguments, so a recreated fragment keeps its parcelled
     * product, its quantity and its flags. The keys read here must match the ones written in
     * onSaveInstanceState. If productId is absent, getLong returns 0, and loadProduct then falls
     * back to the URL or the EAN.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restore state
        if (savedInstanceState != null) {
            productId = savedInstanceState.getLong("productId");
            productUrl = savedInstanceState.getString("productUrl");
            productEan = savedInstanceState.getString("productEAN");
            // Until onResume's reload replaces it, the restored product is only used by getProduct
            // and by the plus-button check in onCreateView.
            product = savedInstanceState.getParcelable("loadedProduct");
            selectedQuantity = savedInstanceState.getInt("selectedQuantity");
            isDescriptionExpanded = savedInstanceState.getBoolean("isDescriptionExpanded");
            isAnalyticsViewItemSent = savedInstanceState.getBoolean("isFirebaseAnalyticsViewItemSent");
        } else {
            // Initialize from the arguments
            final Bundle _args = getArguments();
            if (_args == null) {
                // A first creation without arguments has no identifiers to load, so it fails here
                // immediately.
                throw new IllegalArgumentException("getArguments() == null");
            }
            productId = _args.getLong("productId");
            productUrl = _args.getString("productUrl");
            productEan = _args.getString("productEAN");
        }
    }

    /**
     * Builds the whole static page before any data arrives: toolbar, optional header, view
     * lookups, theme colors, texts, fonts, the three adapters, the quantity buttons and the click
     * listeners. Everything that depends on data is filled in later by loadProduct, which runs
     * from onResume after this.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This uses productPresenter, so onAttach must already have set it.
        productPresenter.showEmptyState();

        // Inflated without attaching to the container, because the fragment manager attaches the
        // returned view itself.
        View view = inflater.inflate(R.layout.fragment_productpage_12, container, false);

        // Created here and read straight away for the counts handed to the toolbar builder and, at
        // the end of this method, to the presenter.
        wishlist = new CartAdapter(inflater.getContext());

        // region Toolbar initialization
        ToolbarController.Builder _toolbar = new ToolbarController.Builder();
        // The toolbar is given the same scroll view as the page, this fragment for its actions,
        // and two listener objects that are each built around this fragment.
        _toolbar.toolbarContainer = view.findViewById(R.id.toolbar_container);
        _toolbar.scrollView = view.findViewById(R.id.productpage_scroll_view);
        _toolbar.inflater = inflater;
        _toolbar.context = inflater.getContext();
        _toolbar.style = AppSettings.getNavigationTopBarProductPage();
        _toolbar.mode = 6;
        _toolbar.wishlistCount = wishlist.getWishlistCount();
        _toolbar.cartCount = wishlist.getCartQuantity();
        _toolbar.actions = this;
        _toolbar.actionListener = new ReviewsCallback(this, inflater);
        _toolbar.favoriteListener = new WishlistToggleCallback2(this);
        toolbarHelper = new ToolbarController(_toolbar);
        // endregion Toolbar initialization

        // region Header initialization
        if (AppSettings.getProductPageHeaderStyle() != null) {
            // The header is only built when a header style is configured. Its content comes from
            // the custom content in the startup data, and the ShopHeaderView instance is not kept
            // in any field.
            final ShopHeaderView.HeaderBuilder _header = new ShopHeaderView.HeaderBuilder();
            _header.container = view.findViewById(R.id.page_header_container);
            _header.inflater = inflater;
            _header.context = inflater.getContext();
            _header.headerType = AppSettings.getProductPageHeaderStyle();
            _header.position = 3;
            _header.listener = new ShopHeaderView.HeaderListener() {
                @Override
                public void onItemSelected(CustomContent.ContentBlock block) {
                    productPresenter.openBanner(block);
                }

                @Override
                public void onImageLoaded(AppConfig.HeaderStyles.HeaderStyle header, long elapsedTime) {
                    // For the HEADER_IMAGE_1 style, the page is scrolled back to the top if the
                    // product is still loading or if elapsedTime is below 1000. For example, an
                    // image that arrives at 1500 after the product has loaded leaves the user's
                    // scroll position alone.
                    if (header == AppConfig.HeaderStyles.HeaderStyle.HEADER_IMAGE_1) {
                        final ProgressBar _progressBar = progressBar;
                        if ((_progressBar != null && _progressBar.getVisibility() != View.GONE) ||
                                elapsedTime < 1000L) {
                            scrollView.scrollTo(0, 0);
                        }
                    }
                }
            };
            _header.item = ShopUtils.getStartupData().getCustomContent().getHeaderStyleProductPageHeader();
            new ShopHeaderView(_header);
        }
        // endregion Header initialization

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
        quantityView = view.findViewById(R.id.quantity_value);
        plusIcon = view.findViewById(R.id.plus_icon);
        shareIcon = view.findViewById(R.id.share_icon);
        shareContainer = view.findViewById(R.id.share_container);
        likeIcon = view.findViewById(R.id.like_icon);
        likeIconContainer = view.findViewById(R.id.like_icon_container);
        saleBadge = view.findViewById(R.id.sale_badge);
        extraImage = view.findViewById(R.id.data01_image);
        productBrand = view.findViewById(R.id.product_brand);
        productTitle = view.findViewById(R.id.product_title);
        stockTitle = view.findViewById(R.id.stock_title);
        exclVatTitle = view.findViewById(R.id.excl_vat_title);
        priceFromTitle = view.findViewById(R.id.price_from_title);
        originalPrice = view.findViewById(R.id.original_price);
        price = view.findViewById(R.id.price);
        deliveryTimeFrameContainer = view.findViewById(R.id.deliverytimeframe_info_container);
        deliveryTimeFrameTitle = view.findViewById(R.id.deliverytimeframe_info_title);
        productOptionsRecyclerView = view.findViewById(R.id.product_options_recyclerview);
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

        // Apply theme on layout
        parentLayout.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
        // The page background and the cart bar use the same configured background color.
        addToCartContainer.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
        // The icons come from ShopUtils2. The heart starts out empty, and each load then sets the
        // real wishlist state.
        readMoreArrow.setImageResource(ShopUtils2.getTriangularDownIcon());
        customerReviewsNextIcon.setImageResource(ShopUtils2.getTriangularRightIcon());
        likeIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
        ConstraintSet constraintSet = CommonUtils.newConstraintSet(shareIcon);
        CommonUtils.connectConstraints(constraintSet, viewPagerContainer, R.id.view_pager);
        constraintSet.applyTo(viewPagerContainer);
        saleBadge.setBackgroundColor(AppSettings.getSaleLabelColorInt2(context));
        viewPagerDotsIndicator.setSelectedColor(AppSettings.getMainColorInt2(context));
        expressCheckoutButton.setTextColor(AppSettings.getCartButtonColorInt2(context));

        // Apply text with string resources
        if (AppSettings.getProductRecommendations() == AppConfig.ProductPage.ProductRecommendation.RELATED_PRODUCTS) {
            // Only the RELATED_PRODUCTS and SAME_BRAND settings change the recommendation texts
            // here; any other value keeps the layout's own texts. For SAME_BRAND, the load
            // callback may later replace the title with the same text followed by the brand.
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
        // Set cart button state
        setAddToCartState(addToCartButton);
        // Set cart visibility
        setAddToCartVisible(AppSettings.isExpressCheckoutEnabled());
        // Hide stock message
        setStockTitleVisible(false);
        // Passing null makes showStockMessage hide the delivery time frame container, which stays
        // hidden until a product with a time frame has loaded.
        showStockMessage(null, false);

        // Apply font styles
        TypefaceRegistry.FontWeight regular = TypefaceRegistry.FontWeight.REGULAR;
        // All fonts come from the shared TypefaceRegistry: regular for body text, medium for the
        // title, bold for the stock text, and semi-bold for prices, headings and buttons.
        saleBadge.setTypeface(TypefaceRegistry.getInstance().getTypeface(regular, context));
        CommonUtils.applyTypeface(regular, context, productBrand);
        productTitle.setTypeface(TypefaceRegistry.getInstance()
                .getTypeface(TypefaceRegistry.FontWeight.MEDIUM, context));
        stockTitle.setTypeface(TypefaceRegistry.getInstance()
                .getTypeface(TypefaceRegistry.FontWeight.BOLD, context));
        TypefaceRegistry.FontWeight semiBold = TypefaceRegistry.FontWeight.SEMI_BOLD;
        exclVatTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(semiBold, context));
        CommonUtils.applyTypeface(semiBold, context, priceFromTitle);
        CommonUtils.applyTypeface(semiBold, context, originalPrice);
        CommonUtils.applyTypeface(semiBold, context, price);
        CommonUtils.applyTypeface(regular, context, deliveryTimeFrameTitle);
        CommonUtils.applyButtonTypeface(semiBold, context, addToCartButton);
        CommonUtils.applyButtonTypeface(semiBold, context, expressCheckoutButton);
        CommonUtils.applyTypeface(regular, context, quantityView);
        CommonUtils.applyTypeface(regular, context, readMoreTitle);
        CommonUtils.applyTypeface(semiBold, context, customerReviewsTitle);
        CommonUtils.applyTypeface(semiBold, context, recommendationsTitle);
        CommonUtils.applyTypeface(regular, context, recommendationsButton);
        // One dialog is shared by every share attempt. It is cancelable, so the user can close it
        // while the short-link task is still running.
        progressDialog = CommonUtils.createProgressDialog(regular, context, errorMessage, context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);

        // Initialize the image pager adapter
        imageAdapter = new ProductImagePagerAdapter(context, new ArrayList<>(), this);
        // The pager and its dot indicator are wired up now with no images, and they receive URLs
        // after the load. setCurrentItem is called without smooth scrolling, and the offscreen
        // limit keeps one page on each side of the current one.
        viewPager.setAdapter(imageAdapter);
        viewPager.setCurrentItem(0, false);
        viewPager.setOffscreenPageLimit(1);
        viewPagerDotsIndicator.setViewPager(viewPager);

        // Initialize the product options adapter
        optionsAdapter = new ProductOptionAdapter(
                activity.getSupportFragmentManager(), new ArrayList<>(),
                new ArrayList<>(), 1, this);
        // The options adapter starts with empty option and variant lists, and loadProduct later
        // fills or clears it.
        productOptionsRecyclerView.setAdapter(optionsAdapter);
        // With no item animator, selection changes redraw immediately instead of animating.
        productOptionsRecyclerView.setItemAnimator(null);
        CommonUtils.setLinearLayoutManager(1, false, productOptionsRecyclerView);
        productOptionsRecyclerView.setNestedScrollingEnabled(false);
        DividerStyle optionsDivider = DividerStyle.DIVIDER_3;
        productOptionsRecyclerView.addItemDecoration(new ItemOffsetDecoration(context, optionsDivider.color,
                optionsDivider.size, optionsDivider.size));

        // Initialize the recommendation adapter
        recommendationAdapter = new RecommendationAdapter(
                context, new ArrayList<>(), RecommendationAdapter.ListType.RECOMMENDATION, false,
                false, AppSettings.getRecentlyViewedImageResizing(), AppSettings.getRecentlyViewedImageRatioFormatted(), this);
        recommendationsRecyclerView.setAdapter(recommendationAdapter);
        recommendationsRecyclerView.setItemAnimator(null);
        CommonUtils.setLinearLayoutManager(0, false, recommendationsRecyclerView);
        DividerStyle recommendationsDivider = DividerStyle.DIVIDER_2;
        recommendationsRecyclerView.addItemDecoration(new ItemOffsetDecoration(context,
                recommendationsDivider.color, recommendationsDivider.size, recommendationsDivider.size));

        // The minus button is only enabled when more than one item is selected
        boolean minusEnabled = selectedQuantity > 1;
        setQuantityButtonColor(context, minusIcon, minusEnabled);
        minusIcon.setEnabled(minusEnabled);
        // The plus button only ever changes color here; its enabled state is never touched. It
        // looks enabled for a loaded product that has no options or no variants. When no product
        // is loaded yet, the check falls through to the options adapter, and the button then looks
        // enabled only if the first variant matching the selected ids has more stock than the
        // quantity or allows backorder. For example, stock 3 with quantity 1 looks enabled, while
        // stock 1 with quantity 1 and no backorder looks disabled.
        if (product != null && (product.getOptions() == null || product.getOptions().isEmpty() ||
                product.getVariants() == null || product.getVariants().isEmpty())) {
            setQuantityButtonColor(context, plusIcon, true);
        } else if (!optionsAdapter.hasOptionGroups()) {
            setQuantityButtonColor(context, plusIcon, false);
        } else {
            ArrayList<Product2.ProductVariant> selectedVariants =
                    optionsAdapter.getProductsForIds(optionsAdapter.selectedIds);
            if (selectedVariants != null) {
                setQuantityButtonColor(context, plusIcon,
                        selectedVariants.get(0).getInStock() > selectedQuantity ||
                                selectedVariants.get(0).isBackorder());
            } else {
                setQuantityButtonColor(context, plusIcon, false);
            }
        }

        // Each listener gets this fragment, so it can read and change the fields and call the
        // methods defined here.
        minusIcon.setOnClickListener(new QuantityDecrementListener2(this, context));
        plusIcon.setOnClickListener(new VariantQuantityClickListener(this, context));
        productBrand.setOnClickListener(new BrandClickListener(this));
        addToCartButton.setOnClickListener(new AddToCartClickListener7(this, context));
        expressCheckoutButton.setOnClickListener(new ProductCheckoutClickListener(this, context));
        shareContainer.setOnClickListener(new CheckoutClickListener(this, context));
        likeIconContainer.setOnClickListener(new WishlistClickListener6(this));
        readMoreTitle.setOnClickListener(new ReadMoreToggleListener(this, context));
        recommendationsButton.setOnClickListener(new RelatedProductsClickListener(this));

        // Sends the current wishlist and cart counts to the host, so its badges match the
        // toolbar's.
        productPresenter.showBadgeCounts(wishlist.getWishlistCount(), wishlist.getCartQuantity());

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears Glide's in-memory cache every time the view is torn down. The next view therefore
        // fetches its images from disk or the network again.
        Glide.get(getActivity()).clearMemory();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Anything that reaches productPresenter must run before this point. onPause cancels the
        // calls, so their callbacks return early instead.
        productPresenter = null;
    }

    /**
     * Stops everything that could still update the page while it is hidden: the dialog, all three
     * pending calls, all three snackbars, and every runnable or message on the handler. onResume
     * restarts the product request, but an express order that was in progress is not sent again.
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
        if (addressCall != null) {
            addressCall.cancel();
        }
        if (orderCall != null) {
            orderCall.cancel();
        }
        if (noConnectionSnackbar != null) {
            noConnectionSnackbar.dismiss();
        }
        if (pendingSnackbar != null) {
            pendingSnackbar.dismiss();
        }
        if (errorSnackbar != null) {
            errorSnackbar.dismiss();
        }
        // Passing null removes every callback and message at once, including the pending
        // description poller.
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload runs on every resume, not just the first. Returning to the page therefore
        // refreshes prices and stock and puts the quantity back to 1.
        loadProduct(activity, productId, productUrl, productEan);
    }

    /**
     * Writes exactly the keys that onCreate reads back. The EAN is stored under productEAN and the
     * analytics flag under isFirebaseAnalyticsViewItemSent, so renaming a key means changing both
     * methods.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong("productId", productId);
        outState.putString("productUrl", productUrl);
        outState.putString("productEAN", productEan);
        outState.putParcelable("loadedProduct", product);
        outState.putInt("selectedQuantity", selectedQuantity);
        outState.putBoolean("isDescriptionExpanded", isDescriptionExpanded);
        outState.putBoolean("isFirebaseAnalyticsViewItemSent", isAnalyticsViewItemSent);
    }
    // endregion Lifecycle Methods

    // region Presenter Methods
    public final void createExpressOrder(final Context context, final long productId, final int quantity,
                                         final String variantId,
                                         ArrayList<CustomerProfile.Address> addresses) {
        // When offline, any express checkout spinner is cleared and a short no-connection snackbar
        // is shown; no request is made.
        if (!ObdenorApplication.networkState.isConnected()) {
            hideExpressCheckoutProgress();
            noConnectionSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout,
                    ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_SHORT);
            noConnectionSnackbar.show();
        } else {
            // The button shows a spinner and stops accepting clicks until the response or failure
            // handler hides it again.
            showExpressCheckoutProgress();
            JSONObject requestJson = new JSONObject();
            try {
                // The customer block and the address ids are only added when a customer identity
                // is stored; otherwise the body holds only the products. Android's org.json
                // removes a key whose value is put as null, so a missing customer id or address
                // leaves that key out entirely.
                if (CheckoutPreferences.getInstance().hasCustomerIdentity(context)) {
                    requestJson.put("customer", new JSONObject() {
                        {
                            put("customerid", CheckoutPreferences.getInstance()
                                    .getString(context, "customer_id", null));
                            put("customeridentifier", CheckoutPreferences.getInstance()
                                    .getString(context, "customer_identifier", null));
                        }
                    });
                    // One shop type sends fixed address id strings, the other looks the ids up in
                    // the given addresses, and any other shop type sends no address ids.
                    if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
                        requestJson.put("billingaddressid", "billingaddress");
                        requestJson.put("deliveryaddressid", "deliveryaddress");
                    } else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
                        CustomerProfile.Address billingAddress = AddressUtils.getBillingAddress(addresses);
                        CustomerProfile.Address deliveryAddress = AddressUtils.getDeliveryAddress(addresses);
                        requestJson.put("billingaddressid", billingAddress == null ? null : billingAddress.getId());
                        requestJson.put("deliveryaddressid", deliveryAddress != null ? deliveryAddress.getId() : null);
                    }
                }
                // The body always carries exactly one product entry. For example, productId 42,
                // quantity 2 and variantId "7" give products
                // [{"id":42,"numberofitems":2,"variantid":"7"}], while a null or blank variantId
                // leaves variantid out.
                JSONArray products = new JSONArray();
                products.put(new JSONObject() {
                    {
                        put("id", productId);
                        put("numberofitems", quantity);
                        if (variantId != null && !variantId.trim().isEmpty()) {
                            put("variantid", variantId);
                        }
                    }
                });
                requestJson.put("products", products);
            } catch (JSONException e) {
                // A JSON error is only logged, and the request still goes out with whatever had
                // been built up to that point.
                CommonUtils.logException(e);
            }
            RequestBody body = RequestBody.create(
                    CommonUtils.parseMediaType(requestJson, "application/json; charset=utf-8"),
                    requestJson.toString());
            orderCall = ShopUtils.createDefaultApi().createPurchaseOrder(body);
            orderCall.enqueue(new Callback<PurchaseOrder>() {
                @Override
                public void onResponse(Call<PurchaseOrder> c, Response<PurchaseOrder> r) {
                    // A cancelled call returns without touching any view, including the spinner.
                    if (c.isCanceled()) {
                        return;
                    }
                    SharedInstance.getInstance();
                    r.isSuccessful();
                    hideExpressCheckoutProgress();
                    // For an unsuccessful response, the parsed errors are shown joined by a comma
                    // and a line break. A successful response with no body shows a toast. Only a
                    // body passes its total including VAT and its checkout URL to the presenter.
                    if (!r.isSuccessful()) {
                        CommonUtils.showErrors(ShopUtils.parseResponse(r), ",\n", context);
                    } else {
                        PurchaseOrder purchaseOrder = r.body();
                        if (purchaseOrder != null) {
                            productPresenter.openCheckout(purchaseOrder.getTotalAmountInclVat(),
                                    purchaseOrder.getCheckoutUrl());
                        } else {
                            CommonUtils.showToast(R.string.creating_order_failed, context);
                        }
                    }
                }

                @Override
                public void onFailure(Call<PurchaseOrder> c, Throwable t) {
                    if (c.isCanceled()) {
                        return;
                    }
                    SharedInstance.getInstance();
                    t.getMessage();
                    hideExpressCheckoutProgress();
                    // A network failure shows a closable dialog instead of the parsed error list.
                    ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.creating_order_failed)).show();
                }
            });
        }
    }

    /**
     * Fetches the product and fills in every data-driven part of the page. Problems are reported
     * through showError, whose retry action is given the same identifiers. The identifiers arrive
     * as parameters rather than being read from the fields, so the retry actions can pass back
     * exactly the values they captured.
     */
    public final void loadProduct(final Context context,
                                  final Long productId,
                                  final String productUrl,
                                  final String productEan) {
        // When offline, only an indefinite snackbar with a retry action is shown, built with the
        // same identifiers. The page keeps whatever it was showing before.
        if (!ObdenorApplication.networkState.isConnected()) {
            Snackbar snackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout,
                    ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(ShopUtils.getText(R.string.snackbar_retry),
                    new GalleryLinkClickListener4(this, context, productId, productUrl, productEan));
            noConnectionSnackbar = snackbar;
            snackbar.show();
        } else {
            // Show the loading state
            if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
                // The loading state is only entered if the progress bar is not already visible, so
                // a repeated call during loading does not hide the views a second time.
                scrollView.setVisibility(View.INVISIBLE);
                addToCartContainer.setVisibility(View.GONE);
                addToCartShadow.setVisibility(View.GONE);
                errorMessage.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            ApiService apiService = ShopUtils.createDefaultApi();

            // Handle product loading from the api
            if (productId != null && productId > 0L) {
                // Lookup priority is a positive id, then the URL, then the EAN. For example, id 0,
                // a null URL and a set EAN lead to getProductByEan. With none of the three, the
                // method ends in the generic error without sending any request.
                productCall = apiService.getProduct(productId);
            } else if (productUrl != null) {
                productCall = apiService.getProductByUrl(productUrl);
            } else if (productEan != null) {
                productCall = apiService.getProductByEan(productEan);
            } else {
                hideLoadingState();
                showError(context, productId, productUrl, productEan, null);
                return;
            }

            productCall.enqueue(new Callback<Product2>() {
                @Override
                public void onResponse(Call<Product2> c, Response<Product2> r) {
                    if (c.isCanceled()) {
                        return;
                    }
                    SharedInstance logger = SharedInstance.getInstance();
                    // For an unsuccessful response, the messages parsed from the error body are
                    // shown on the error screen.
                    if (!CommonUtils.isResponseSuccessful(r, logger)) {
                        hideLoadingState();
                        ApiError apiError = ShopUtils.parseResponse(r);
                        showError(context, productId, productUrl, productEan, apiError.getErrorMessage());
                    } else {
                        if (r.body() != null) {
                            // Get the loaded product
                            product = r.body();

                            // The category sent is whichever getRandomProductCategory returns, and
                            // it is left out when that call returns null.
                            if (!isAnalyticsViewItemSent) {
                                Bundle params = CommonUtils.createBundle("content_type", "product");
                                CommonUtils.putProductId(product, params, "item_id");
                                params.putString("item_name", product.getName());
                                params.putString("item_brand", String.valueOf(product.getBrandId()));
                                params.putString("item_brand_name", product.getBrand());
                                Product2.ProductCategory productCategory = product.getRandomProductCategory();
                                if (productCategory != null) {
                                    params.putString("item_category_name", productCategory.getName());
                                }
                                ShopUtils2.logAnalyticsEvent(context, "view_item", params);
                                isAnalyticsViewItemSent = true;
                            }

                            // Every style except RECENTLY_VIEWED_1 records the product as recently
                            // viewed, on each successful load.
                            if (AppSettings.getRecentlyViewedStyle() != AppConfig.HomepageConfig.RecentlyViewedStyle.RECENTLY_VIEWED_1) {
                                wishlist.addRecentlyViewed(product);
                            }

                            // This is the EAN the request was made with. It is later used to
                            // preselect the matching variant's options.
                            final boolean loadedWithEan = productEan != null;

                            // region Toolbar items
                            if (AppSettings.getNavigationTopBarProductPage() != AppConfig.NavigationStyle.NavigationTopBarOption.TOPBAR_20 &&
                                    AppSettings.getNavigationTopBarProductPage() != AppConfig.NavigationStyle.NavigationTopBarOption.TOPBAR_21 &&
                                    AppSettings.getNavigationTopBarProductPage() != AppConfig.NavigationStyle.NavigationTopBarOption.TOPBAR_28_DUPLICATE_OF_TOPBAR_21) {
                                // Every top bar style except TOPBAR_20, TOPBAR_21 and
                                // TOPBAR_28_DUPLICATE_OF_TOPBAR_21 uses the full title, with the
                                // name as the alternate. Those three styles show the brand as the
                                // title instead. The brand is the subtitle in every case.
                                toolbarHelper.setTitleWithAlternate(product.getFullTitle(), product.getName());
                            } else {
                                toolbarHelper.setTitle(product.getBrand());
                            }
                            toolbarHelper.setSubtitle(product.getBrand());
                            // endregion Toolbar items

                            // region Page items
                            saleBadge.setVisibility(AppSettings.isProductShowSaleLabel() && product.isSale(15.0) ?
                                    View.VISIBLE : View.GONE);
                            // The discount text is set even when the badge is hidden, because
                            // visibility depends on both the setting and isSale(15.0).
                            saleBadge.setText(ShopUtils.formatDiscount(product.getDiscountPercentage()));
                            // A null or blank brand hides the brand view and, with it, its click
                            // target.
                            if (product.getBrand() != null && !product.getBrand().trim().isEmpty()) {
                                productBrand.setText(product.getBrand());
                                productBrand.setVisibility(View.VISIBLE);
                            } else {
                                productBrand.setVisibility(View.GONE);
                            }
                            productTitle.setText(product.getFullTitle() == null ? "" :
                                    product.getFullTitle());
                            // These are product-level prices. onVariantChanged replaces them with
                            // the variant's prices once a variant is chosen.
                            updatePrices(product.getOriginalPriceRespectVat(),
                                    product.getPriceRespectVat(), product.isManyPrices());
                            updateStockMessage(product.getDeliveryTimeFrame(), product.getVariants());
                            // The pager is reset to the first page because the new image list may
                            // be shorter than the previous one.
                            ArrayList<String> imageUrls = extractImageUrls(product.getImages());
                            imageAdapter.setImageUrls(imageUrls);
                            viewPager.setCurrentItem(0, false);

                            float rating = product.getAverageRating();
                            ratingBar.setRating(rating);

                            updateButtonState(addToCartButton, product);
                            // Express checkout appears only when the setting is on and
                            // isOutOfStock with true does not report the product as out of stock.
                            // onFiltersCleared uses the same check.
                            setAddToCartVisible(!ShopUtils2.isOutOfStock(product.getVariants(), true) &&
                                    AppSettings.isExpressCheckoutEnabled());
                            updateStockStatus(product.getVariants());
                            // endregion Page items

                            if ((product.getOptions() != null && !product.getOptions().isEmpty()) &&
                                    (product.getVariants() != null && !product.getVariants().isEmpty())) {
                                // When options and variants are both present, the list is hidden
                                // if isSingleValueOnly holds for all options and the dropdown
                                // setting is off, and a preselection is then made: the loaded
                                // EAN's option ids if a match is found, otherwise setupOptions.
                                // When the list is shown instead, only an EAN match is
                                // preselected, and no default selection is made here.
                                if (ShopUtils2.isSingleValueOnly(CommonUtils.getSelectedOptionValues(product,
                                        optionsAdapter, product.getOptions()), product.getVariants())
                                        && !AppSettings.isShowDropdownForSingleVariant2()) {
                                    productOptionsRecyclerView.setVisibility(
                                            ShopUtils2.isSingleValueOnly(product.getOptions(), product.getVariants()) ?
                                                    View.GONE : View.VISIBLE);
                                    if (loadedWithEan) {
                                        // Preselect the options that belong to the loaded EAN
                                        final ArrayList<String> prefilledProductOptions =
                                                ShopUtils2.getOptionIdsByEan(product.getVariants(),
                                                        ProductFragment2.this.productEan);
                                        if (prefilledProductOptions != null) {
                                            optionsAdapter.updateSelection(prefilledProductOptions);
                                        } else {
                                            CommonUtils.setupOptions(product, product.getOptions(),
                                                    optionsAdapter);
                                        }
                                    } else {
                                        // Preselect the first set of options
                                        CommonUtils.setupOptions(product, product.getOptions(),
                                                optionsAdapter);
                                    }
                                } else {
                                    // Show the options
                                    productOptionsRecyclerView.setVisibility(View.VISIBLE);
                                    if (loadedWithEan) {
                                        // Preselect the options that belong to the loaded EAN
                                        final ArrayList<String> prefilledProductOptions =
                                                ShopUtils2.getOptionIdsByEan(product.getVariants(),
                                                        ProductFragment2.this.productEan);
                                        if (prefilledProductOptions != null) {
                                            optionsAdapter.updateSelection(prefilledProductOptions);
                                        }
                                    }
                                }
                            } else {
                                // The product has no options or variants
                                optionsAdapter.setData(null, null);
                                // Clearing with null data removes any options left over from a
                                // previous product.
                                productOptionsRecyclerView.setVisibility(View.GONE);
                            }

                            // Default quantity is 1
                            selectedQuantity = 1;
                            // The quantity and plus-button rule is the same one applied in
                            // onCreateView, in onVariantChanged and in onFiltersCleared, so a
                            // change to that rule has to be made in all four places. Here it uses
                            // the loaded product and the options that were set up above.
                            quantityView.setText(String.valueOf(selectedQuantity));
                            boolean minusEnabled = selectedQuantity > 1;
                            setQuantityButtonColor(context, minusIcon, minusEnabled);
                            minusIcon.setEnabled(minusEnabled);
                            if (product != null && (product.getOptions() == null || product.getOptions().isEmpty() ||
                                    product.getVariants() == null || product.getVariants().isEmpty())) {
                                setQuantityButtonColor(context, plusIcon, true);
                            } else if (!optionsAdapter.hasOptionGroups()) {
                                setQuantityButtonColor(context, plusIcon, false);
                            } else {
                                // Only enable the plus button when the selected variant
                                // is in stock or set to backorder
                                ArrayList<Product2.ProductVariant> selectedVariants =
                                        optionsAdapter.getProductsForIds(optionsAdapter.selectedIds);
                                if (selectedVariants != null) {
                                    setQuantityButtonColor(context, plusIcon,
                                            selectedVariants.get(0).getInStock() > selectedQuantity ||
                                                    selectedVariants.get(0).isBackorder());
                                } else {
                                    setQuantityButtonColor(context, plusIcon, false);
                                }
                            }

                            // region Description
                            isDescriptionExpanded = false; // By default, the description isn't expanded
                            // A non-zero result from setupReadMore means there is a description to
                            // show. If its length is over 300, it starts collapsed: the formatted
                            // HTML is cut to 300 and the read-more toggle is shown. Otherwise the
                            // text is loaded with 0 passed instead of 300 and the toggle is
                            // hidden. For example, length 450 shows the cut text with the toggle,
                            // and length 120 shows the text without it.
                            if (CommonUtils.setupReadMore(R.string.read_more, readMoreTitle, product, false) != 0) {
                                lastExpandTime = System.currentTimeMillis();
                                // The poller is posted 100 ms later on a Handler that is created
                                // the first time it is needed. Of the two description branches,
                                // only the empty one calls hideLoadingState in this callback.
                                if (handler == null) handler = new Handler();
                                handler.postDelayed(new CartWebViewPoller(ProductFragment2.this), 100L);
                                if (product.getDescriptionLength(false) > 300) {
                                    descriptionWebView.loadDataWithBaseURL(null,
                                            product.getDescriptionFormatted(context, 300, false),
                                            "text/html", "UTF-8", null);
                                    descriptionWebView.setVisibility(View.VISIBLE);
                                    readMoreTitle.setVisibility(View.VISIBLE);
                                    readMoreArrow.setVisibility(View.VISIBLE);
                                    // Set the arrow down image because the description is collapsed
                                    readMoreArrow.setImageResource(ShopUtils2.getTriangularDownIcon());
                                } else {
                                    descriptionWebView.loadDataWithBaseURL(null,
                                            product.getDescriptionFormatted(context, 0, false),
                                            "text/html", "UTF-8", null);
                                    descriptionWebView.setVisibility(View.VISIBLE);
                                    readMoreTitle.setVisibility(View.GONE);
                                    readMoreArrow.setVisibility(View.GONE);
                                }
                            } else {
                                // With no description, the loading state ends here and all
                                // description views are hidden.
                                hideLoadingState();
                                descriptionWebView.setVisibility(View.GONE);
                                readMoreTitle.setVisibility(View.GONE);
                                readMoreArrow.setVisibility(View.GONE);
                            }
                            // endregion Description

                            if (wishlist.hasWishlistProduct(product.getId())) {
                                // Mark product as favorite
                                likeIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
                                toolbarHelper.setHeartSelected(true);
                            } else {
                                // Mark product as not favorite
                                likeIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
                                toolbarHelper.setHeartSelected(false);
                            }

                            // The extra image needs extra data with data1 set, and
                            // isExtraImageHidden must not exclude it. Glide then loads it without
                            // animation and caches the decoded resource on disk.
                            if (product.getExtraData() != null && product.getExtraData().getData1() != null &&
                                    !CommonUtils.isExtraImageHidden(product)) {
                                extraImage.setVisibility(View.VISIBLE);
                                CommonUtils.loadExtraImage(product, Glide.with(context))
                                        .apply(((RequestOptions) ((RequestOptions) CommonUtils.getRequestOptions()).dontAnimate())
                                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                        .into(extraImage);
                            } else {
                                extraImage.setVisibility(View.GONE);
                            }

                            // Show the number of reviews in the customer reviews title
                            if (CommonUtils.setReviewsTitle(ShopUtils.getText(R.string.reviews),
                                    new Object[]{product.getNumberOfReviews()}, customerReviewsTitle)
                                    == AppConfig.ProductPage.ProductRecommendation.SAME_BRAND) {
                                // When setReviewsTitle returns SAME_BRAND, the recommendation
                                // title becomes the more_from text and the brand, on two lines.
                                String moreFromBrand = String.format("%s\n%s",
                                        ShopUtils.getText(R.string.more_from), product.getBrand());
                                recommendationsTitle.setText(moreFromBrand);
                            }

                            // Recommendations are shown only when the setting is not NONE and the
                            // product has some. Otherwise the adapter is cleared, so items from a
                            // previous product do not stay on screen.
                            if (AppSettings.getProductRecommendations() != AppConfig.ProductPage.ProductRecommendation.NONE &&
                                    product.getRecommendations() != null && !product.getRecommendations().isEmpty()) {
                                recommendationAdapter.updateItems(product.getRecommendations());
                                recommendationsContainer.setVisibility(View.VISIBLE);
                            } else {
                                recommendationAdapter.updateItems(null);
                                recommendationsContainer.setVisibility(View.GONE);
                            }
                        } else {
                            hideLoadingState();
                            showError(context, productId, productUrl, productEan, null);
                        }
                    }
                }

                @Override
                public void onFailure(Call<Product2> c, Throwable t) {
                    // Failures are ignored after a cancel, just like responses. Any other failure
                    // ends the loading state and shows the generic error with a retry action.
                    if (c.isCanceled()) {
                        return;
                    }
                    SharedInstance.getInstance();
                    t.getMessage();
                    hideLoadingState();
                    showError(context, productId, productUrl, productEan, null);
                }
            });
        }
    }
    // endregion Presenter Methods

    /**
     * Shares the product, directly with its website url or with a dynamic short link
     */
    public final void shareProduct(final Context context) {
        // Requires a loaded product. If toUri cannot turn the website URL into a Uri, the share
        // ends silently.
        final Uri shareUri = ShopUtils2.toUri(product.getWebsiteUrl(), true);
        if (shareUri == null) return;

        // The checks run in this order, so sharing a plain URL works offline and without any
        // dynamic link domain; only the short-link path needs both.
        if (AppSettings.isShareLinkAsUrlShown()) {
            // No need for a dynamic link, use the website url
            sendShareIntent(context, shareUri.toString());
        } else if (AppSettings.getDynamicLinkDomain().isEmpty()) {
            // Dynamic domain missing
            CommonUtils.showToast(R.string.error_fdl_domain_missing, context);
        } else if (!ObdenorApplication.networkState.isConnected()) {
            noConnectionSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout,
                    ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_SHORT);
            noConnectionSnackbar.show();
        } else {
            // Retrieve the first image
            final Uri imageUrl;
            // The first image's small URL becomes the preview image. With no images, Uri.EMPTY is
            // passed instead of null.
            if (product.getImages() != null && !product.getImages().isEmpty()) {
                imageUrl = ShopUtils2.toUri(product.getImages().get(0).getImgUrlSmall(), true);
            } else {
                imageUrl = null;
            }

            // Build the dynamic link parameters
            DynamicLink.Builder linkBuilder = FirebaseDynamicLinks.getInstance().createDynamicLink();
            linkBuilder.setLink(shareUri);
            linkBuilder.setDomainUriPrefix(AppSettings.getDynamicLinkDomain());
            linkBuilder.setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build());
            // The iOS parameters come from the app settings, while the Android parameters use the
            // builder's defaults.
            linkBuilder.setIosParameters(new DynamicLink.IosParameters.Builder(AppSettings.getDynamicLinkIosIbi())
                    .setAppStoreId(AppSettings.getDynamicLinkIosIsi()).build());
            linkBuilder.setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder()
                    .setTitle(product.getFullTitle())
                    .setDescription(product.getShortDescription())
                    .setImageUrl(imageUrl == null ? Uri.EMPTY : imageUrl).build());
            DynamicLink dynamicLink = linkBuilder.buildDynamicLink();

            // Parameter values
            final String title = ShopUtils.getText(R.string.please_wait);
            final String message = ShopUtils.getText(R.string.creating_short_link);

            // Show creation progress
            if (progressDialog != null && !progressDialog.isShowing()) {
                // The dialog is only given its title and message and shown if it is not already
                // showing.
                progressDialog.setTitle(title);
                progressDialog.setMessage(message);
                progressDialog.show();
            }

            // Create the short dynamic link
            Task shortLinkTask = CommonUtils.buildShortLink(dynamicLink, FirebaseDynamicLinks.getInstance().createDynamicLink());
            ShareLinkCallback2 listener = new ShareLinkCallback2(this, context, dynamicLink);
            // The completion listener is given this fragment, the context and the long link, and
            // it runs on the main thread, so it can update views.
            shortLinkTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, listener);
        }
    }

    // region View Methods
    public final void setQuantityButtonColor(Context context, TextView view, boolean enabled) {
        // Only the text color changes, and callers decide the click state separately: they set it
        // for minus but never for plus.
        view.setTextColor(enabled ? AppSettings.getRegularIconsColorInt2(context)
                : ContextCompat.getColor(context, R.color.iconTintNotActive));
    }

    public final void setAddToCartVisible(boolean visible) {
        // Only the express checkout container is shown or hidden here. Any running express
        // checkout spinner is cleared first, so the button is clickable again whenever it
        // reappears.
        hideExpressCheckoutProgress();
        expressCheckoutContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // Update stock title visibility
    public final void setStockTitleVisible(boolean visible) {
        // Only visibility changes here; the text and color stay as the last setStockStatus left
        // them.
        stockTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Extract all image urls of a product
     */
    public final ArrayList<String> extractImageUrls(ArrayList<Product2.ProductImage> images) {
        // Returns a new list, empty for null or empty input, holding each image's full-size URL in
        // the original order.
        ArrayList<String> imageUrls = new ArrayList<>();
        if (images != null && !images.isEmpty()) {
            for (Product2.ProductImage img : images)
                imageUrls.add(img.getImgUrl());
        }
        return imageUrls;
    }

    /**
     * Does nothing unless the spinner is showing. In that case it restores the button text and the
     * click state that showExpressCheckoutProgress changed. The null check allows calls before the
     * views are bound.
     */
    public final void hideExpressCheckoutProgress() {
        if (expressCheckoutProgressBar != null &&
                expressCheckoutProgressBar.getVisibility() != View.GONE) {
            expressCheckoutProgressBar.setVisibility(View.GONE);
            expressCheckoutButton.setText(ShopUtils.getText(R.string.product_express_checkout_button));
            expressCheckoutButton.setClickable(true);
        }
    }

    /**
     * Guarded by the progress bar, so a second call does nothing. It reveals the content and cart
     * bar that loadProduct hid while loading.
     */
    public final void hideLoadingState() {
        if (progressBar != null && progressBar.getVisibility() != View.GONE) {
            progressBar.setVisibility(View.GONE);
            addToCartContainer.setVisibility(View.VISIBLE);
            addToCartShadow.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the page content with the error text: the given messages joined by a comma and a
     * line break, or the generic text when messages is null. For example, ["a","b"] shows a, then
     * a line break, then b. The progress bar is not touched here, so callers end the loading state
     * first. The indefinite retry snackbar is stored so that onPause can dismiss it.
     */
    public final void showError(final Context context,
                                final Long productId,
                                final String productUrl,
                                final String productEan,
                                final String[] messages) {
        errorMessage.setText(messages == null ?
                ShopUtils.getText(R.string.error_loading_data_text) :
                TextUtils.join(",\n", messages));

        scrollView.setVisibility(View.INVISIBLE);
        addToCartContainer.setVisibility(View.GONE);
        addToCartShadow.setVisibility(View.GONE);
        errorMessage.setVisibility(View.VISIBLE);

        Snackbar snackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout,
                ShopUtils.getText(R.string.snackbar_request_cannot_be_processed), Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(ShopUtils.getText(R.string.snackbar_retry),
                new WishlistClickListener5(this, context, productId, productUrl, productEan));
        errorSnackbar = snackbar;
        snackbar.show();
    }

    public final void sendShareIntent(final Context context, final String shareUrl) {
        // When no product is loaded, the share analytics event is skipped, but the intent is still
        // sent.
        if (product != null) {
            Bundle params = CommonUtils.createBundle("content_type", "product");
            CommonUtils.putProductId(product, params, "item_id");
            params.putString("item_name", product.getName());
            ShopUtils2.logAnalyticsEvent(context, "share", params);
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, shareUrl);
        // The chooser is started from this fragment, and NEW_TASK is added to the inner send
        // intent.
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(share, ShopUtils.getText(R.string.share_with)));
    }

    /**
     * The counterpart of hideExpressCheckoutProgress. It blanks the text and disables clicks, so
     * the order cannot be submitted a second time while its request is running.
     */
    public final void showExpressCheckoutProgress() {
        if (expressCheckoutProgressBar != null &&
                expressCheckoutProgressBar.getVisibility() != View.VISIBLE) {
            expressCheckoutButton.setText("");
            expressCheckoutButton.setClickable(false);
            expressCheckoutProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Treats the product as in stock as soon as any variant has stock above zero; backorder is not
     * considered here. For example, stocks 0, 0, 2 count as in stock once the loop reaches the
     * third variant. A null time frame or a null variant list hides the message.
     */
    public final void updateStockMessage(final Product2.DeliveryTimeFrame deliveryTimeFrame,
                                         final ArrayList<Product2.ProductVariant> variants) {
        if (deliveryTimeFrame != null && variants != null) {
            boolean inStock = false;

            // Check if one of the variants is in stock
            for (Product2.ProductVariant variant : variants) {
                if (variant.getInStock() > 0) {
                    inStock = true;
                    break;
                }
            }

            // Show the correct stock message
            showStockMessage(deliveryTimeFrame, inStock);
        } else {
            showStockMessage(null, false);
        }
    }

    /**
     * Picks the in-stock text when stock is available and the out-of-stock text otherwise. If the
     * text for the current case is null or blank, the container is hidden, even when the other
     * text exists.
     */
    public final void showStockMessage(final Product2.DeliveryTimeFrame deliveryTimeFrame,
                                       final boolean showStockMessage) {
        if (showStockMessage && deliveryTimeFrame != null &&
                deliveryTimeFrame.getInStockMessage() != null &&
                !deliveryTimeFrame.getInStockMessage().trim().isEmpty()) {
            // Stock is available and the delivery time is available
            // => Show the message for available stock and delivery time
            deliveryTimeFrameTitle.setText(deliveryTimeFrame.getInStockMessage());
            deliveryTimeFrameContainer.setVisibility(View.VISIBLE);
        } else if (!showStockMessage && deliveryTimeFrame != null &&
                deliveryTimeFrame.getOutOfStockMessage() != null &&
                !deliveryTimeFrame.getOutOfStockMessage().trim().isEmpty()) {
            // No stock available, delivery time would still be available
            // => Show the message for the delivery time
            deliveryTimeFrameTitle.setText(deliveryTimeFrame.getOutOfStockMessage());
            deliveryTimeFrameContainer.setVisibility(View.VISIBLE);
        } else {
            // No delivery time available
            // => Hide the message for the delivery time
            deliveryTimeFrameContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The color must be an already resolved color int, not a resource id.
     */
    public final void setStockStatus(String stockMessage, int color, boolean isVisible) {
        stockTitle.setText(stockMessage);
        stockTitle.setTextColor(color);
        stockTitle.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Walks three levels by calling isOutOfStock first with false and then with true: in stock,
     * backorder, or out of stock. The first two follow isStockShown. Out of stock shows red text,
     * always visible, but only when back-in-stock notifications are on. Otherwise only the title
     * is hidden, and its old text and color stay.
     */
    public final void updateStockStatus(ArrayList<Product2.ProductVariant> variants) {
        if (!ShopUtils2.isOutOfStock(variants, false)) {
            // One variant is in stock
            // => Show the stock message as 'in stock'
            setStockStatus(ShopUtils.getText(R.string.in_stock),
                    getResources().getColor(R.color.colorGreenStock),
                    AppSettings.isStockShown());
        } else if (!ShopUtils2.isOutOfStock(variants, true)) {
            // None of the variants are in stock
            // => Show the stock as 'backorder'
            setStockStatus(ShopUtils.getText(R.string.backorder),
                    getResources().getColor(R.color.colorGreenStock),
                    AppSettings.isStockShown());
        } else if (AppSettings.isBackInStockNotifications()) {
            // No stock found,
            // => Show the stock message as 'out of stock'
            setStockStatus(ShopUtils.getText(R.string.not_in_stock),
                    getResources().getColor(R.color.colorRedStock),
                    true);
        } else {
            // No stock found,
            // => Only hide the message without adding a new message
            setStockTitleVisible(false);
        }
    }

    /**
     * An original price of exactly 0 hides the struck-through price. For example, 0.0 and 19.95
     * show only the formatted 19.95, while 24.95 and 19.95 show both. priceFromTitle is visible
     * only when isManyPrices is true.
     */
    public final void updatePrices(final double originalPrice, final double price, boolean isManyPrices) {
        if (originalPrice != 0) {
            this.originalPrice.setVisibility(View.VISIBLE);
            this.originalPrice.setText(ShopUtils.formatPrice(originalPrice));
        } else {
            this.originalPrice.setVisibility(View.GONE);
        }
        this.price.setText(ShopUtils.formatPrice(price));
        priceFromTitle.setVisibility(isManyPrices ? View.VISIBLE : View.GONE);
    }
    // endregion View Methods

    // region Implemented Methods
    @Override
    public boolean isMenuVisible(long productId) {
        // Looks the id up in the wishlist.
        return wishlist.hasWishlistProduct(productId);
    }

    /**
     * Toggles the related product in the wishlist, then refreshes the counts in both this toolbar
     * and the host's badges so the two stay equal.
     */
    @Override
    public void onMenuItemClicked(Product2.RelatedProduct relProduct, RecommendationAdapter.ListType listType) {
        if (wishlist.hasWishlistProduct(relProduct.getId())) {
            wishlist.removeFromWishlist(relProduct.getId());
        } else {
            wishlist.addRefToWishlist(relProduct);
        }

        toolbarHelper.setBadgeCounts(wishlist.getWishlistCount(), wishlist.getCartQuantity());

        productPresenter.showBadgeCounts(wishlist.getWishlistCount(), wishlist.getCartQuantity());
    }

    /**
     * Opens the other product through the host; the list type is ignored.
     */
    @Override
    public void onMenuIdClicked(long productId, RecommendationAdapter.ListType listType) {
        productPresenter.openProduct(productId);
    }

    /**
     * Opens the image viewer as a dialog fragment, added through the parent fragment manager with
     * the class name as its tag. commit schedules the transaction rather than running it
     * immediately.
     */
    @Override
    public void onOptionsSelected(ArrayList<String> images, int initialColorIndex) {
        ImageViewerDialog dialog = ImageViewerDialog.newInstance(images, initialColorIndex);
        dialog.listener = new PageSelectedListener4(this);
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(dialog, ImageViewerDialog.class.getSimpleName());
        ft.commit();
    }

    /**
     * Acts only when the change is not a shortcut and the options adapter reports no option
     * groups. The first variant returned by filterVariantsByOptions then drives the images: its
     * own image first, otherwise the product's images. Then the stock title is hidden. When the
     * filter returns null, the images stay as they are.
     */
    @Override
    public void onSearchRequested(String q, String b, ArrayList<String> bs,
                                  ArrayList<String> o, ArrayList<String> os,
                                  boolean isShortcut) {
        // Selected options changed
        if (!isShortcut && !optionsAdapter.hasOptionGroups()) {
            // Update the product images
            // (Variant images have priority over the product images)
            final ArrayList<Product2.ProductVariant> variants =
                    ShopUtils2.filterVariantsByOptions(optionsAdapter.products, o);
            if (variants != null) {
                Uri imageUrl;
                if (variants.get(0).getImage() != null &&
                        (imageUrl = CommonUtils.getVariantImageUri(variants.get(0), true)) != null) {
                    // The variant has got an image
                    // => Show the image of the variant
                    ArrayList<String> imageUrls = new ArrayList<>(Collections.singletonList(imageUrl.toString()));
                    imageAdapter.setImageUrls(imageUrls);
                    viewPager.setCurrentItem(0, false);
                } else {
                    // The variant has no image,
                    // => Show the image of the product
                    ArrayList<String> imageUrls = extractImageUrls(product.getImages());
                    imageAdapter.setImageUrls(imageUrls);
                    viewPager.setCurrentItem(0, false);
                }
            }
            setStockTitleVisible(false);
        }
    }

    /**
     * Updates the prices, delivery text, images, stock status and buttons for the given variant.
     * forRecommendation leaves the main images untouched. In every case the quantity then goes
     * back to 1.
     */
    @Override
    public void onVariantChanged(Product2.ProductVariant variant, final boolean forRecommendation) {
        final boolean isManyPrices = false;

        // With no variant, the prices drop to 0, so only a formatted 0 shows. The delivery text
        // and stock title are hidden, the cart button is put in its out-of-stock state with false
        // passed, and express checkout is hidden.
        if (variant == null) {
            updatePrices(0.0, 0.0, isManyPrices);
            showStockMessage(null, false);

            if (!forRecommendation) {
                ArrayList<String> imageUrls = extractImageUrls(product.getImages());
                imageAdapter.setImageUrls(imageUrls);
                viewPager.setCurrentItem(0, false);
            }
            setStockState(addToCartButton, false);
            setAddToCartVisible(false);
            setStockTitleVisible(false);
        } else {
            // Update prices
            updatePrices(variant.getOriginalPriceRespectVat(), variant.getPriceRespectVat(),
                    isManyPrices);
            // Update stock message
            showStockMessage(product.getDeliveryTimeFrame(), variant.getInStock() > 0);

            // The same image rule as in onSearchRequested: the variant's own image as a single
            // page, otherwise all product images, always starting from the first page.
            if (!forRecommendation) {
                // Get the image of the variant
                Uri imageUrl;
                if (variant.getImage() != null &&
                        (imageUrl = CommonUtils.getVariantImageUri(variant, true)) != null) {
                    // The variant has an image
                    ArrayList<String> imageUrls = new ArrayList<>(Collections.singletonList(imageUrl.toString()));
                    imageAdapter.setImageUrls(imageUrls);
                    viewPager.setCurrentItem(0, false);
                } else {
                    // The variant has no image,
                    // => Show the image of the product
                    ArrayList<String> imageUrls = extractImageUrls(product.getImages());
                    imageAdapter.setImageUrls(imageUrls);
                    viewPager.setCurrentItem(0, false);
                }
            }

            // Check if the stock quantity is satisfied
            if (variant.getInStock() <= 0 && !variant.isBackorder()) {
                // For a variant that is out of stock and has no backorder: the cart button state
                // depends on whether back-in-stock notifications are enabled, express checkout is
                // hidden, and the red message appears only when notifications are on.
                setStockState(addToCartButton, AppSettings.isBackInStockNotifications());
                setAddToCartVisible(false);
                if (AppSettings.isBackInStockNotifications()) {
                    setStockStatus(ShopUtils.getText(R.string.not_in_stock),
                            getResources().getColor(R.color.colorRedStock),
                            true);
                } else {
                    setStockTitleVisible(false);
                }
            } else if (variant.getInStock() > 0) {
                // Reset the state of the cart button
                setAddToCartState(addToCartButton);
                setAddToCartVisible(AppSettings.isExpressCheckoutEnabled());

                // With PRODUCT_STOCK_5, the message includes the count, formatted from a pattern
                // that CommonUtils builds from "%s " and product_stock_value, with the in-stock
                // text and the count as arguments; for example, 4 in stock passes 4. Other layouts
                // show only the in-stock text.
                int inStock = variant.getInStock();
                int color = getResources().getColor(R.color.colorGreenStock);
                boolean isVisible = AppSettings.isStockShown();
                if (AppSettings.getProductStockLayout() == AppConfig.ProductPage.ProductStockLayout.PRODUCT_STOCK_5 &&
                        inStock > 0) {
                    String stockMessage = String.format(CommonUtils.appendString(R.string.product_stock_value,
                            CommonUtils.newBuilder("%s ")),
                            ShopUtils.getText(R.string.in_stock), Integer.valueOf(inStock));
                    setStockStatus(stockMessage, color, isVisible);
                } else {
                    setStockStatus(ShopUtils.getText(R.string.in_stock), color, isVisible);
                }
            } else if (variant.isBackorder()) {
                // Reset the state of the cart button
                setAddToCartState(addToCartButton);
                // This branch is reached only with stock at or below zero and backorder allowed.
                // The buttons behave as for stock on hand, but the status shows the backorder
                // text.
                setAddToCartVisible(AppSettings.isExpressCheckoutEnabled());
                // Show the stock as 'backorder'
                setStockStatus(ShopUtils.getText(R.string.backorder),
                        getResources().getColor(R.color.colorGreenStock),
                        AppSettings.isStockShown());
            }
        }

        // The quantity is reset for the newly selected variant
        selectedQuantity = 1;
        quantityView.setText(String.valueOf(selectedQuantity));
        // The activity serves as the context here because this callback receives none of its own.
        final Context context = activity;
        boolean minusEnabled = selectedQuantity > 1;
        setQuantityButtonColor(context, minusIcon, minusEnabled);
        minusIcon.setEnabled(minusEnabled);
        // The plus-button rule is applied again, now reflecting the stock of whichever variant is
        // currently selected.
        if (product != null && (product.getOptions() == null || product.getOptions().isEmpty() ||
                product.getVariants() == null || product.getVariants().isEmpty())) {
            setQuantityButtonColor(context, plusIcon, true);
        } else if (!optionsAdapter.hasOptionGroups()) {
            setQuantityButtonColor(context, plusIcon, false);
        } else {
            // Only enable the plus button when the selected variant
            // is in stock or set to backorder
            ArrayList<Product2.ProductVariant> selectedVariants =
                    optionsAdapter.getProductsForIds(optionsAdapter.selectedIds);
            if (selectedVariants != null) {
                setQuantityButtonColor(context, plusIcon,
                        selectedVariants.get(0).getInStock() > selectedQuantity ||
                                selectedVariants.get(0).isBackorder());
            } else {
                setQuantityButtonColor(context, plusIcon, false);
            }
        }
    }

    /**
     * Restores the page to product-level values, following the same steps as the load callback:
     * prices, delivery text, all product images from the first page, cart button, express
     * checkout, stock status and quantity 1. Requires a loaded product.
     */
    @Override
    public void onFiltersCleared(String q, String b, ArrayList<String> bs,
                                 ArrayList<String> o, ArrayList<String> os) {
        // Show the min or fixed price for all the products
        updatePrices(product.getOriginalPriceRespectVat(), product.getPriceRespectVat(),
                product.isManyPrices());
        // Update stock message
        updateStockMessage(product.getDeliveryTimeFrame(), product.getVariants());
        // Show the images of the product
        ArrayList<String> imageUrls = extractImageUrls(product.getImages());
        imageAdapter.setImageUrls(imageUrls);
        viewPager.setCurrentItem(0, false);

        // Update the cart button state
        updateButtonState(addToCartButton, product);
        // Show or hide the express checkout container
        setAddToCartVisible(!ShopUtils2.isOutOfStock(product.getVariants(), true) &&
                AppSettings.isExpressCheckoutEnabled());
        // Update the stock status
        updateStockStatus(product.getVariants());

        // Default quantity is 1
        selectedQuantity = 1;
        quantityView.setText(String.valueOf(selectedQuantity));
        // The quantity reset and plus-button rule are identical to the ones in loadProduct and
        // onVariantChanged.
        Context context = activity;
        boolean minusEnabled = selectedQuantity > 1;
        setQuantityButtonColor(context, minusIcon, minusEnabled);
        minusIcon.setEnabled(minusEnabled);
        if (product != null && (product.getOptions() == null || product.getOptions().isEmpty() ||
                product.getVariants() == null || product.getVariants().isEmpty())) {
            setQuantityButtonColor(context, plusIcon, true);
        } else if (!optionsAdapter.hasOptionGroups()) {
            setQuantityButtonColor(context, plusIcon, false);
        } else {
            // Only enable the plus button when the selected variant
            // is in stock or set to backorder
            ArrayList<Product2.ProductVariant> selectedVariants =
                    optionsAdapter.getProductsForIds(optionsAdapter.selectedIds);
            if (selectedVariants != null) {
                setQuantityButtonColor(context, plusIcon,
                        selectedVariants.get(0).getInStock() > selectedQuantity ||
                                selectedVariants.get(0).isBackorder());
            } else {
                setQuantityButtonColor(context, plusIcon, false);
            }
        }
    }
    // endregion Implemented Methods

    // region ToolbarActions
    @Override
    public void onBackClick() {
        // Each of these toolbar actions only forwards to the host presenter.
        productPresenter.navigateBack();
    }

    @Override
    public void onMenuClick() {
        productPresenter.openMenu();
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
        // Redirect user to the cart
        productPresenter.openCart();
    }
    // endregion ToolbarActions

}
