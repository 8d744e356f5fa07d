/*
 * Shows one product page. On every resume it requests the product from the API by id, URL or EAN.
 * When the response arrives it fills the toolbar, images, price, stock, delivery, options,
 * description, reviews and recommendations. The host activity, cast to FilterView in onAttach,
 * handles navigation, badge counts and checkout. The option and filter callbacks rewrite the
 * price, stock, delivery and image views for a chosen variant or for the whole product, reading
 * the shared loadProduct field, so they depend on a product having loaded first. An
 * express-checkout path sends a one-product order and opens checkout with the returned order.
 * onPause cancels pending calls, dismisses snackbars and clears handler messages, so late
 * callbacks return at their isCanceled checks.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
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
import app.config.model.AppConfig.HeaderStyles;
import app.config.model.AppConfig.NavigationStyle.NavigationTopBarOption;
import app.config.model.AppConfig.GeneralSettings.ShopType;
import app.config.model.AppConfig.ProductPage.ProductRecommendation;
import app.config.model.AppConfig.ProductPage.ProductStockLayout;
import app.config.model.AppConfig.HomepageConfig.RecentlyViewedStyle;
import app.config.model.CustomContent;
import app.order.model.CustomerProfile;
import app.purchase.model.PurchaseOrder;
import app.catalog.model2.Product2;
import app.shop.ui.ImageViewerDialog;
import app.filter.listeners.FilterListener;
import app.filter.listeners.FilterView;
import app.filter.listeners.MenuListener;
import app.filter.listeners.SelectionCallback;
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
import app.ui.recycler.DividerStyle;
import app.ui.recycler.ItemOffsetDecoration;
import app.ui.dialog.TintedProgressDialog;
import app.common.CommonUtils;
import app.address.AddressUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import androidx.constraintlayout.widget.ConstraintSet;
import okhttp3.RequestBody;
import androidx.fragment.app.FragmentTransaction;

/**
 * Implements the option, menu, filter and toolbar callback interfaces so the adapters and toolbar
 * built in onCreateView can report back to this single instance.
 */
public class ProductPageFragment3 extends AbstractProductFragment implements
        SelectionCallback, MenuListener, FilterListener, ToolbarController.ToolbarActions {

    public static final String TAG = ProductPageFragment3.class.getSimpleName();

    /**
     * Captured in onAttach; later used as the context for loadProduct and for the options
     * adapter's support fragment manager.
     */
    public FragmentActivity activity;
    /**
     * Stays null until setupContent first needs a delayed post; it is created once and reused, and
     * onPause clears its queue only when it exists.
     */
    public Handler handler;

    /**
     * Each snackbar is kept in a field only so onPause can dismiss it; showing a new one replaces
     * the reference, so only the latest of each kind is dismissed.
     */
    public Snackbar noConnectionSnackbar;
    public Snackbar infoSnackbar;
    public Snackbar errorSnackbar;
    /**
     * Built in onCreateView with the spinner style; nothing in this class shows it, but onPause
     * dismisses it if it is showing.
     */
    public TintedProgressDialog progressDialog;

    /**
     * Holds the product from the last successful response, or the copy restored from saved state,
     * and is null before either. The variant and filter callbacks dereference it without a null
     * check.
     */
    public Product2 loadProduct;

    public RelativeLayout parentLayout;
    public CoordinatorLayout coordinatorLayout;
    public ScrollView scrollView;
    public ConstraintLayout viewPagerContainer;
    public ViewPager viewPager;
    public TextView saleBadge;
    public ImageView productImage;
    public TextView brandText;
    public TextView titleText;
    public TextView stockTitle;
    public TextView originalPriceText;
    public TextView priceText;
    public RecyclerView optionsRecyclerView;
    public Button addToCartButton;
    public FrameLayout expressCheckoutContainer;
    public Button expressCheckoutButton;
    public ProgressBar expressCheckoutProgress;
    public FrameLayout wishlistContainer;
    public ImageView wishlistIcon;
    public TextView stockInfoText;
    public LinearLayout deliveryContainer;
    public TextView deliveryTitle;
    public WebView descriptionWebView;
    public TextView readMoreTitle;
    public RelativeLayout specificationsContainer;
    public TextView specificationsTitle;
    public ImageView specificationsIcon;
    public TextView customerReviewsTitle;
    public ImageView customerReviewsIcon;
    public LinearLayout recommendationsContainer;
    public TextView recommendationsTitle;
    public TextView recommendationsButton;
    public RecyclerView recommendationsRecyclerView;
    public TextView errorMessage;
    public ProgressBar progressBar;

    public PageIndicatorView viewPagerIndicator;
    public ProductImagePagerAdapter imageAdapter;
    public ProductOptionAdapter optionsAdapter;
    public RecommendationAdapter recommendationsAdapter;
    /**
     * Saved and restored across recreation, but setupContent resets it to false on every
     * successful load.
     */
    public boolean isDescriptionExpanded = false;
    /**
     * Ensures the view_item analytics event is logged once per page; it survives recreation
     * through the saved-state bundle, so a rotation doesn't log a second event.
     */
    public boolean isAnalyticsViewItemSent = false;
    /**
     * These three values are the lookup keys for loadProduct. The id is 0 when the arguments hold
     * no productId, because Bundle.getLong defaults to 0, and 0 makes the load fall back to the
     * URL or EAN.
     */
    public long productId;
    public String productUrl;
    public String productEan;
    /**
     * Created in onCreateView; it provides the wishlist and cart counts for the badges, wishlist
     * membership, and the recently viewed list.
     */
    public CartAdapter shopDatabase;
    /**
     * Toolbar controller built from the builder in onCreateView; badge counts, title, subtitle and
     * heart state are pushed to it.
     */
    public ToolbarController presenter;

    /**
     * Pending requests kept so onPause can cancel them; every callback below returns early when
     * its call reports isCanceled.
     */
    public Call<PurchaseOrder> addToCartCall;
    public Call<Product2> productCall;
    public Call<CustomerProfile> relatedProductsCall;

    /**
     * Set just before ContentHeightWaiter is posted, marking when the description HTML started
     * loading.
     */
    public long loadingStartTime;

    /**
     * Returns null until a product has loaded or been restored.
     */
    @Override
    public Product2 getProduct() {
        return loadProduct;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        FilterView mListener;
        // The activity is stored before the cast, so this field is set even when the cast then
        // fails.
        this.activity = this.getActivity();
        try {
            // The activity must implement FilterView, it is needed for
            // communication between the activity and this fragment
            mListener = (FilterView) this.getActivity();
            this.productPresenter = mListener;
        } catch (ClassCastException castException) {
            // If the casting cannot be done then we log an exception for this
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.recordException(castException);
            // The cast failure is recorded to Crashlytics and then rethrown with the activity's
            // name, so attaching to an activity that isn't a FilterView fails immediately instead
            // of at the first presenter call.
            throw new ClassCastException(this.getActivity().toString() + " must implement " + FilterView.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args;
        // Saved state takes precedence over the arguments. After recreation the restored product
        // and flags are used, and these keys must match the ones written in onSaveInstanceState
        // exactly, including productEAN and isFirebaseAnalyticsViewItemSent.
        if (savedInstanceState != null) {
            // if savedInstanceState isn't empty, we restore the saved values
            this.productId = savedInstanceState.getLong("productId");
            this.productUrl = savedInstanceState.getString("productUrl");
            this.productEan = savedInstanceState.getString("productEAN");
            this.loadProduct = savedInstanceState.getParcelable("loadedProduct");
            this.isDescriptionExpanded = savedInstanceState.getBoolean("isDescriptionExpanded");
            this.isAnalyticsViewItemSent = savedInstanceState.getBoolean("isFirebaseAnalyticsViewItemSent");
        } else {
            ProductPageFragment3 thisFragment = this;
            // if savedInstanceState is empty, we try getting the arguments
            args = thisFragment.getArguments();
            // We make sure that the found argument isn't null
            if (args == null) {
                // A fragment created without arguments fails here, so callers must always supply a
                // Bundle; if it holds none of the three keys, the later load ends in the error
                // view instead.
                throw new IllegalArgumentException("getArguments() == null");
            }
            // Here we get the selected item its id
            this.productId = args.getLong("productId");
            this.productUrl = args.getString("productUrl");
            this.productEan = args.getString("productEAN");
            // The getString can be null
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // productPresenter was assigned in onAttach, which runs before this, so the activity can
        // be told to show its empty state before the layout is inflated.
        this.productPresenter.showEmptyState();
        View mRootView = inflater.inflate(R.layout.fragment_productpage_d1, container, false);

        // The local store is created first because the toolbar builder below reads the wishlist
        // count and cart quantity from it for the starting badges.
        this.shopDatabase = new CartAdapter(inflater.getContext());

        // The builder gathers the toolbar container, the scroll view it tracks, the configured
        // style and the starting badge counts; this fragment is the action target, and share and
        // favorite clicks go to helper listeners that receive this fragment.
        ToolbarController.Builder toolbarBuilder = new ToolbarController.Builder();
        toolbarBuilder.toolbarContainer = mRootView.findViewById(R.id.toolbar_container);
        toolbarBuilder.scrollView = mRootView.findViewById(R.id.productpage_scroll_view);
        toolbarBuilder.inflater = inflater;
        toolbarBuilder.context = inflater.getContext();
        toolbarBuilder.style = AppSettings.getNavigationTopBarProductPage();
        toolbarBuilder.mode = 6;
        toolbarBuilder.wishlistCount = this.shopDatabase.getWishlistCount();
        toolbarBuilder.cartCount = this.shopDatabase.getCartQuantity();
        toolbarBuilder.actions = this;
        toolbarBuilder.actionListener =
                new ShareClickListener(this, inflater);
        toolbarBuilder.favoriteListener =
                new FavoriteToggle(this);
        this.presenter = new ToolbarController(toolbarBuilder);

        // The page header is built only when a header style is configured; the ShopHeaderView
        // instance isn't kept, so everything it needs is passed through the builder.
        if (AppSettings.getProductPageHeaderStyle() != null) {
            ShopHeaderView.HeaderBuilder headerBuilder = new ShopHeaderView.HeaderBuilder();
            headerBuilder.container = mRootView.findViewById(R.id.page_header_container);
            headerBuilder.inflater = inflater;
            headerBuilder.context = inflater.getContext();
            headerBuilder.headerType = AppSettings.getProductPageHeaderStyle();
            headerBuilder.position = 3;
            headerBuilder.listener = new ShopHeaderView.HeaderListener() {
                @Override
                public void onItemSelected(CustomContent.ContentBlock item) {
                    ProductPageFragment3.this.productPresenter.openBanner(item);
                }

                @Override
                public void onImageLoaded(HeaderStyles.HeaderStyle headerType, long headerId) {
                    if (headerType == HeaderStyles.HeaderStyle.HEADER_IMAGE_1) {
                        // For the HEADER_IMAGE_1 style, a loaded header image scrolls the page
                        // back to the top while the progress bar is still not GONE, or when the
                        // header id is below 1000; other header styles do nothing here.
                        if ((ProductPageFragment3.this.progressBar != null && ProductPageFragment3.this.progressBar.getVisibility() != View.GONE) || headerId < 1000L) {
                            // if loading still has priority then we scroll to 0
                            ProductPageFragment3.this.scrollView.scrollTo(0, 0);
                        }
                    }
                }
            };
            // The header's content block comes from the startup data's custom content for the
            // product page header.
            headerBuilder.item = ShopUtils.getStartupData().getCustomContent().getHeaderStyleProductPageHeader();
            new ShopHeaderView(headerBuilder);
        }

        // The coordinator layout is looked up in the activity rather than in the inflated root, so
        // every snackbar in this class attaches to the activity's layout, which must contain this
        // id.
        this.coordinatorLayout = this.getActivity().findViewById(R.id.fragment_coordinator_layout);
        this.parentLayout = mRootView.findViewById(R.id.parent_layout);
        this.scrollView = mRootView.findViewById(R.id.productpage_scroll_view);
        this.viewPagerContainer = mRootView.findViewById(R.id.view_pager_container);
        this.viewPager = mRootView.findViewById(R.id.view_pager);
        this.viewPagerIndicator = mRootView.findViewById(R.id.view_pager_dots_indicator);
        this.saleBadge = mRootView.findViewById(R.id.sale_badge);
        this.productImage = mRootView.findViewById(R.id.data01_image);
        this.brandText = mRootView.findViewById(R.id.product_brand);
        this.titleText = mRootView.findViewById(R.id.product_title);
        this.stockTitle = mRootView.findViewById(R.id.stock_title);
        this.originalPriceText = mRootView.findViewById(R.id.original_price);
        this.priceText = mRootView.findViewById(R.id.price);
        this.optionsRecyclerView = mRootView.findViewById(R.id.product_options_recyclerview);
        this.addToCartButton = mRootView.findViewById(R.id.add_to_cart);
        this.expressCheckoutContainer = mRootView.findViewById(R.id.express_checkout_container);
        this.expressCheckoutButton = mRootView.findViewById(R.id.express_checkout);
        this.expressCheckoutProgress = mRootView.findViewById(R.id.express_checkout_progress_bar);
        this.wishlistContainer = mRootView.findViewById(R.id.heart_icon_container);
        this.wishlistIcon = mRootView.findViewById(R.id.heart_icon);
        this.stockInfoText = mRootView.findViewById(R.id.items_in_stock_info);
        this.deliveryContainer = mRootView.findViewById(R.id.deliverytimeframe_info_container);
        this.deliveryTitle = mRootView.findViewById(R.id.deliverytimeframe_info_title);
        this.descriptionWebView = mRootView.findViewById(R.id.description_web_view);
        this.readMoreTitle = mRootView.findViewById(R.id.read_more_title);
        this.specificationsContainer = mRootView.findViewById(R.id.specifications_container);
        this.specificationsTitle = mRootView.findViewById(R.id.specifications_title);
        this.specificationsIcon = mRootView.findViewById(R.id.specifications_next_icon);
        this.customerReviewsTitle = mRootView.findViewById(R.id.customer_reviews_title);
        this.customerReviewsIcon = mRootView.findViewById(R.id.customer_reviews_next_icon);
        this.recommendationsContainer = mRootView.findViewById(R.id.recommendations_container);
        this.recommendationsTitle = mRootView.findViewById(R.id.recommendations_title);
        this.recommendationsButton = mRootView.findViewById(R.id.recommendations_button);
        this.recommendationsRecyclerView = mRootView.findViewById(R.id.recommendations_recyclerview);
        this.errorMessage = mRootView.findViewById(R.id.error_message);
        this.progressBar = mRootView.findViewById(R.id.progress_bar);

        Context context = inflater.getContext();
        // Colours for the background, sale badge, pager indicator and express-checkout text all
        // come from AppSettings, resolved with the inflater's context.
        this.parentLayout.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));

        this.specificationsIcon.setImageResource(ShopUtils2.getTriangularRightIcon());
        this.customerReviewsIcon.setImageResource(ShopUtils2.getTriangularRightIcon());

        this.wishlistIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());

        // A fresh ConstraintSet is filled by connectConstraints for the pager inside its container
        // and then applied to that container.
        ConstraintSet viewPagerConstraints = new ConstraintSet();
        CommonUtils.connectConstraints(viewPagerConstraints, this.viewPagerContainer, R.id.view_pager);
        viewPagerConstraints.applyTo(this.viewPagerContainer);

        this.saleBadge.setBackgroundColor(AppSettings.getSaleLabelColorInt2(context));
        this.viewPagerIndicator.setSelectedColor(AppSettings.getMainColorInt2(context));
        this.expressCheckoutButton.setTextColor(AppSettings.getCartButtonColorInt2(context));

        context = inflater.getContext();

        // The recommendation title and button texts depend on the recommendation setting; for any
        // other setting they keep their layout text. setupContent may later replace the title with
        // the brand name.
        if (AppSettings.getProductRecommendations() == ProductRecommendation.RELATED_PRODUCTS) {
            this.recommendationsTitle.setText(ShopUtils.getText(R.string.also_something_for_you));
            this.recommendationsButton.setText(ShopUtils.getText(R.string.see_also));
        } else if (AppSettings.getProductRecommendations() == ProductRecommendation.SAME_BRAND) {
            this.recommendationsTitle.setText(ShopUtils.getText(R.string.more_from));
            this.recommendationsButton.setText(ShopUtils.getText(R.string.show_all));
        }
        this.readMoreTitle.setText(ShopUtils.getText(R.string.read_more));
        this.customerReviewsTitle.setText(ShopUtils.getText(R.string.customer_reviews));
        this.specificationsTitle.setText(ShopUtils.getText(R.string.specifications));
        this.expressCheckoutButton.setText(ShopUtils.getText(R.string.product_express_checkout_button));

        // Initial state of the buttons and stock information
        this.setAddToCartState(this.addToCartButton);
        // The express-checkout box starts out visible or hidden according to the same overview
        // stock setting that setupContent later combines with the product's stock.
        this.setExpressCheckoutVisible(AppSettings.isOverviewShowStock());
        this.setStockTitleVisible(false);
        this.updateItemsInStockInfo(null);
        this.showDeliveryTimeFrame(null, false);

        // Setup the font used for the texts
        this.saleBadge.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, context, this.brandText);
        this.titleText.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.MEDIUM, context));
        this.stockTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, context));
        this.originalPriceText.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context, this.priceText);
        CommonUtils.applyButtonTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context, this.addToCartButton);
        CommonUtils.applyButtonTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context, this.expressCheckoutButton);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, context, this.stockInfoText);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, context, this.deliveryTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context, this.readMoreTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context, this.specificationsTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context, this.customerReviewsTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context, this.recommendationsTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, context, this.recommendationsButton);

        // The dialog is made cancelable, so the user can dismiss it; onPause dismisses it too if
        // it is still showing.
        this.progressDialog = CommonUtils.createProgressDialog(TypefaceRegistry.FontWeight.REGULAR, context, this.errorMessage, context);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setCancelable(true);

        // The image pager starts empty and is filled once the product is loaded
        ArrayList<String> imageIds = new ArrayList<>();
        this.imageAdapter = new ProductImagePagerAdapter(context, imageIds, this);
        this.viewPager.setAdapter(this.imageAdapter);
        // Passing false to setCurrentItem jumps without animation; the same reset follows every
        // setImageUrls call in this class, so each new image list starts at its first image.
        this.viewPager.setCurrentItem(0, false);
        // Keeps one page on each side of the current image ready.
        this.viewPager.setOffscreenPageLimit(1);
        this.viewPagerIndicator.setViewPager(this.viewPager);
        // Setup the adapter for the options list
        this.optionsAdapter = new ProductOptionAdapter(
                this.activity.getSupportFragmentManager(),
                new ArrayList(),
                new ArrayList(),
                1,
                this
                );
        this.optionsRecyclerView.setAdapter(this.optionsAdapter);
        // Item animations are turned off, and nested scrolling is disabled so the outer ScrollView
        // scrolls the options together with the rest of the page.
        this.optionsRecyclerView.setItemAnimator(null);
        CommonUtils.setLinearLayoutManager(RecyclerView.VERTICAL, false, this.optionsRecyclerView);
        this.optionsRecyclerView.setNestedScrollingEnabled(false);
        // We add an ItemOffsetDecoration to the RecyclerView so we can increase
        // the distance between each item
        this.optionsRecyclerView.addItemDecoration(
                new ItemOffsetDecoration(
                        context,
                        DividerStyle.DIVIDER_3.color,
                        DividerStyle.DIVIDER_3.size,
                        DividerStyle.DIVIDER_3.size
                )
        );

        // This fragment is the recommendations adapter's listener; the callbacks below that take a
        // RecommendationAdapter.ListType carry the list type it was built with.
        this.recommendationsAdapter = new RecommendationAdapter(
                context,
                new ArrayList<>(),
                RecommendationAdapter.ListType.RECOMMENDATION,
                false,
                false,
                AppSettings.getRecentlyViewedImageResizing(),
                AppSettings.getRecentlyViewedImageRatioFormatted(),
                this);
        this.recommendationsRecyclerView.setAdapter(this.recommendationsAdapter);
        this.recommendationsRecyclerView.setItemAnimator(null);
        CommonUtils.setLinearLayoutManager(RecyclerView.HORIZONTAL, false, this.recommendationsRecyclerView);
        // We add an ItemOffsetDecoration to the RecyclerView so we can increase
        // the distance between each item
        this.recommendationsRecyclerView.addItemDecoration(
                new ItemOffsetDecoration(
                        context,
                        DividerStyle.DIVIDER_2.color,
                        DividerStyle.DIVIDER_2.size,
                        DividerStyle.DIVIDER_2.size
                ));

        // Each click listener is a helper object given this fragment, plus the context where it
        // needs one.
        this.brandText.setOnClickListener(new BrandClick(this));
        this.addToCartButton.setOnClickListener(new AddToCartClickListener(this, context));
        this.expressCheckoutButton.setOnClickListener(new PurchaseClickListener(this, context));
        this.wishlistContainer.setOnClickListener(new WishlistClickListener3(this));
        this.readMoreTitle.setOnClickListener(
                new SecondaryDescriptionToggleListener(this, context));
        this.specificationsContainer.setOnClickListener(
                new SpecificationsClickListener7(this));
        this.recommendationsButton.setOnClickListener(new BrandLinkClickListener(this));

        // Update badge counts
        this.productPresenter.showBadgeCounts(this.shopDatabase.getWishlistCount(), this.shopDatabase.getCartQuantity());

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The product is requested on every resume, including after recreation when loadProduct
        // was restored, so the page is always filled from a fresh API response and not from the
        // saved copy.
        this.loadProduct(this.activity, this.productId, this.productUrl, this.productEan);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys are read back in onCreate; renaming one here without renaming it there
        // silently loses that value on recreation.
        outState.putLong("productId", this.productId);
        outState.putString("productUrl", this.productUrl);
        outState.putString("productEAN", this.productEan);
        outState.putParcelable("loadedProduct", this.loadProduct);
        outState.putBoolean("isDescriptionExpanded", this.isDescriptionExpanded);
        outState.putBoolean("isFirebaseAnalyticsViewItemSent", this.isAnalyticsViewItemSent);
    }

    @Override
    public void onPause() {
        super.onPause();

        // onPause cancels the three calls, so any response still in flight reaches a callback that
        // sees isCanceled and returns without touching the views or the activity.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        if (this.productCall != null) {
            this.productCall.cancel();
        }
        if (this.relatedProductsCall != null) {
            this.relatedProductsCall.cancel();
        }
        if (this.addToCartCall != null) {
            this.addToCartCall.cancel();
        }
        if (this.noConnectionSnackbar != null) {
            this.noConnectionSnackbar.dismiss();
        }
        if (this.infoSnackbar != null) {
            this.infoSnackbar.dismiss();
        }
        if (this.errorSnackbar != null) {
            this.errorSnackbar.dismiss();
        }
        if (this.handler != null) {
            // Passing null removes every pending callback and message, including a delayed
            // ContentHeightWaiter.
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // The presenter reference is dropped on detach; because onPause has already cancelled the
        // calls, their callbacks return before they would reach this null field.
        this.productPresenter = null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // On low memory, Glide's in-memory cache is cleared for the activity.
        Glide.get(this.getActivity()).clearMemory();
    }


    @Override
    public boolean isMenuVisible(long id) {
        // The result is whether the given id is currently on the wishlist.
        return this.shopDatabase.hasWishlistProduct(id);
    }

    @Override
    public void onMenuItemClicked(Product2.RelatedProduct relatedProduct, RecommendationAdapter.ListType listType) {
        // Add or remove this product reference to the wishlist list
        if (this.shopDatabase.hasWishlistProduct(relatedProduct.getId())) {
            this.shopDatabase.removeFromWishlist(relatedProduct.getId());
        } else {
            this.shopDatabase.addRefToWishlist(relatedProduct);
        }
        this.presenter.setBadgeCounts(this.shopDatabase.getWishlistCount(), this.shopDatabase.getCartQuantity());
        // Update badge count
        this.productPresenter.showBadgeCounts(this.shopDatabase.getWishlistCount(), this.shopDatabase.getCartQuantity());
    }

    @Override
    public void onOptionsSelected(ArrayList<String> options, int position) {
        // The received list and start position go to the image viewer dialog, which is given a
        // PageSelectedListener wrapping this fragment and added through the parent fragment
        // manager under its class name as tag.
        ImageViewerDialog dialog = ImageViewerDialog.newInstance(options, position);
        dialog.listener = new PageSelectedListener(this);
        FragmentManager fm = this.getParentFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(dialog, ImageViewerDialog.class.getSimpleName());
        ft.commit();
    }

    @Override
    public void onMenuClick() {
        this.productPresenter.openMenu();
    }

    @Override
    public void onSearchRequested(String searchString, String sortOrder, ArrayList<String> categoryIds, ArrayList<String> productOptionNames, ArrayList<String> attributeIds, boolean showDefault) {
        // Runs only when showDefault is false and the options adapter isn't in single mode; the
        // variants matching the given option names decide which images the pager shows.
        if (!showDefault && !this.optionsAdapter.isSingleMode) {
            // Find the variants that match the selected options
            ArrayList<Product2.ProductVariant> variants = ShopUtils2.filterVariantsByOptions(
                    this.optionsAdapter.products, productOptionNames);
            // If a matching variant has an image we show it, otherwise the product images
            if (variants != null) {
                Uri imgUrl;
                if (variants.get(0).getImage() != null
                        && (imgUrl = CommonUtils.getVariantImageUri(variants.get(0), true)) != null) {
                    ArrayList imageUrls =
                            new ArrayList<>(Collections.singletonList(imgUrl.toString()));
                    this.imageAdapter.setImageUrls(imageUrls);
                    this.viewPager.setCurrentItem(0, false);
                } else {
                    ArrayList<String> imageIds = this.extractImageUrls(this.loadProduct.getImages());
                    this.imageAdapter.setImageUrls(imageIds);
                    this.viewPager.setCurrentItem(0, false);
                }
            }
            // Setup the text views
            this.setStockTitleVisible(false);
        }
    }

    @Override
    public void onVariantChanged(Product2.ProductVariant variant, boolean clearedOptions) {
        // A null variant means no full selection. The prices become 0, which hides the original
        // price and shows a formatted zero, and the stock info and delivery box are hidden.
        if (variant == null) {
            // Setup the text views
            this.setPriceTexts(0D, 0D);
            this.updateItemsInStockInfo(null);
            this.showDeliveryTimeFrame(null, false);
            // if clearedOptions is false we add all product images again to the viewPager
            if (!clearedOptions) {
                ArrayList<String> imageIds = this.extractImageUrls(this.loadProduct.getImages());
                this.imageAdapter.setImageUrls(imageIds);
                this.viewPager.setCurrentItem(0, false);
            }

            // Setup button state
            this.setStockState(this.addToCartButton, false);
            this.setExpressCheckoutVisible(false);
            this.setStockTitleVisible(false);
        } else {
            // Setup the text views
            this.setPriceTexts(variant.getOriginalPriceRespectVat(), variant.getPriceRespectVat());
            // The low-stock line uses the selected variant only when isSingleValueOnly holds for
            // this product; otherwise null is passed, which hides it.
            if (ShopUtils2.isSingleValueOnly(this.loadProduct.getOptions(), this.loadProduct.getVariants())) {
                this.updateItemsInStockInfo(variant);
            } else {
                this.updateItemsInStockInfo(null);
            }
            // The delivery message follows the variant's own stock, so a backorder variant with 0
            // in stock gets the out-of-stock message.
            this.showDeliveryTimeFrame(this.loadProduct.getDeliveryTimeFrame(), variant.getInStock() > 0);
            // if clearedOptions is false we show the image of the selected variant,
            // or the product images when it has none
            if (!clearedOptions) {
                Uri imgUrl;
                if (variant.getImage() != null
                        && (imgUrl = CommonUtils.getVariantImageUri(variant, true)) != null) {
                    ArrayList imageIds =
                            new ArrayList<>(Collections.singletonList(imgUrl.toString()));
                    this.imageAdapter.setImageUrls(imageIds);
                    this.viewPager.setCurrentItem(0, false);
                } else {
                    ArrayList<String> imageIds = this.extractImageUrls(this.loadProduct.getImages());
                    this.imageAdapter.setImageUrls(imageIds);
                    this.viewPager.setCurrentItem(0, false);
                }
            }
            // We check if the selected variant is in stock or on backorder and set up the texts and buttons
            if (variant.getInStock() > 0 || variant.isBackorder()) {
                // Setup button state
                if (variant.getInStock() > 0) {
                    this.setAddToCartState(this.addToCartButton);
                    this.setExpressCheckoutVisible(AppSettings.isOverviewShowStock());
                    int nrItems = variant.getInStock();
                    int color = this.getResources().getColor(R.color.colorGreenStock);
                    boolean stockShown = AppSettings.isStockShown();
                    // Example: with the PRODUCT_STOCK_5 layout and 5 items, the format starts with
                    // "%s " followed by the product_stock_value text, and it is filled with the
                    // in-stock text and the count 5.
                    if (AppSettings.getProductStockLayout() ==
                            ProductStockLayout.PRODUCT_STOCK_5 && nrItems > 0) {
                        // Show the number of items in stock next to the "in stock" text
                        String format = CommonUtils.appendString(
                                R.string.product_stock_value,
                                CommonUtils.newBuilder("%s ")
                        );
                        this.setStockText(
                                String.format(
                                        format,
                                        ShopUtils.getText(R.string.in_stock),
                                        nrItems
                                ),
                                color,
                                stockShown
                        );
                    } else {
                        // In every other layout only the plain in-stock text is shown, whether the
                        // stock title is visible depends on isStockShown, and the green colour is
                        // used in both cases.
                        this.setStockText(
                                ShopUtils.getText(R.string.in_stock),
                                color,
                                stockShown
                        );
                    }
                } else if (variant.isBackorder()) {
                    // Setup button state
                    this.setAddToCartState(this.addToCartButton);
                    this.setExpressCheckoutVisible(AppSettings.isOverviewShowStock());
                    // set the stock title "In backorder" on green color
                    this.setStockText(
                            ShopUtils.getText(R.string.backorder),
                            this.getResources().getColor(R.color.colorGreenStock),
                            AppSettings.isStockShown()
                    );
                }
            } else {
                // We didn't find any stock for this product so we set the button state
                this.setStockState(this.addToCartButton, AppSettings.isBackInStockNotifications());
                this.setExpressCheckoutVisible(false);
                if (AppSettings.isBackInStockNotifications()) {
                    // set the stock title "Out of stock" on red color
                    this.setStockText(
                            ShopUtils.getText(R.string.not_in_stock),
                            this.getResources().getColor(R.color.colorRedStock),
                            true
                    );
                } else {
                    // Setup the text views
                    this.setStockTitleVisible(false);
                }
            }
        }
    }

    @Override
    public void onFiltersCleared(String s, String s1, ArrayList<String> arrayList, ArrayList<String> arrayList1, ArrayList<String> arrayList2) {
        // Setup the text views
        this.setPriceTexts(this.loadProduct.getOriginalPriceRespectVat(), this.loadProduct.getPriceRespectVat());
        this.updateItemsInStockInfo(null);
        this.updateDeliveryInfo(this.loadProduct.getDeliveryTimeFrame(), this.loadProduct.getVariants());
        ArrayList<String> imageIds = this.extractImageUrls(this.loadProduct.getImages());
        this.imageAdapter.setImageUrls(imageIds);
        this.viewPager.setCurrentItem(0, false);
        // Update button state
        this.updateButtonState(this.addToCartButton, this.loadProduct);
        // Express checkout is offered only when isOutOfStock with true is false for the variants
        // and the overview stock setting is on; setupContent uses the same test.
        this.setExpressCheckoutVisible(!ShopUtils2.isOutOfStock(this.loadProduct.getVariants(), true) && AppSettings.isOverviewShowStock());
        this.updateStockStatus(this.loadProduct.getVariants());
    }

    @Override
    public void onBackClick() {
        // Back, share, cart and wishlist clicks from the toolbar are forwarded to the activity's
        // presenter without changing any state here.
        this.productPresenter.navigateBack();
    }

    @Override
    public void onShareClick() {
        this.productPresenter.openSearch();
    }

    @Override
    public void onCartClick() {
        this.productPresenter.openCart();
    }

    @Override
    public void onWishlistClick() {
        this.productPresenter.openWishlist();
    }

    @Override
    public void onMenuIdClicked(long id, RecommendationAdapter.ListType listType) {
        // A tap on a recommended item opens that product by id through the activity.
        this.productPresenter.openProduct(id);
    }


    /**
     * An original price of exactly 0 hides the original price view. Example: (49.95, 39.95) shows
     * both formatted prices, while (0, 39.95) shows only 39.95.
     */
    public final void setPriceTexts(double originalPrice, double price) {
        if (originalPrice != 0D) {
            this.originalPriceText.setVisibility(View.VISIBLE);
            this.originalPriceText.setText(ShopUtils.formatPrice(originalPrice));
        } else {
            this.originalPriceText.setVisibility(View.GONE);
        }
        this.priceText.setText(ShopUtils.formatPrice(price));
    }

    /**
     * Never returns null: a null or empty image list gives a new empty list, otherwise the URLs
     * keep the order of the images.
     */
    public final ArrayList<String> extractImageUrls(ArrayList<Product2.ProductImage> imageList) {
        ArrayList<String> mImageUrls = new ArrayList<>();
        if (imageList != null && !imageList.isEmpty()) {
            for (Product2.ProductImage productImage: imageList) {
                mImageUrls.add(productImage.getImgUrl());
            }
        }
        return mImageUrls;
    }

    public final void setStockTitleVisible(boolean visible) {
        this.stockTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The second argument goes to setTextColor, so callers pass a resolved colour value from
     * getResources().getColor.
     */
    public final void setStockText(String text, int drawableRes, boolean visible) {
        this.stockTitle.setText(text);
        this.stockTitle.setTextColor(drawableRes);
        this.setStockTitleVisible(visible);
    }

    /**
     * The checks run in a fixed order. Stock found with the false flag shows green in-stock text;
     * otherwise stock found with the true flag shows green backorder text; otherwise red
     * out-of-stock text is shown only when back-in-stock notifications are enabled.
     */
    public final void updateStockStatus(ArrayList<Product2.ProductVariant> variants) {
        if (!ShopUtils2.isOutOfStock(variants, false)) {
            // Show "In stock" on green color
            this.setStockText(
                    ShopUtils.getText(R.string.in_stock),
                    this.getResources().getColor(R.color.colorGreenStock),
                    AppSettings.isStockShown()
            );
        } else if (!ShopUtils2.isOutOfStock(variants, true)) {
            // Show "In backorder" on green color
            this.setStockText(
                    ShopUtils.getText(R.string.backorder),
                    this.getResources().getColor(R.color.colorGreenStock),
                    AppSettings.isStockShown()
            );
        } else if (AppSettings.isBackInStockNotifications()) {
            // We didn't find any stock for this product so the color of the text is red
            this.setStockText(
                    ShopUtils.getText(R.string.not_in_stock),
                    this.getResources().getColor(R.color.colorRedStock),
                    true
            );
        } else {
            // No stock and no back in stock notifications, so the stock title is hidden
            this.setStockTitleVisible(false);
        }
    }

    /**
     * The button is reset first, so hiding or showing the box also ends any loading state left on
     * the express-checkout button.
     */
    public final void setExpressCheckoutVisible(boolean visible) {
        this.resetExpressCheckout();
        this.expressCheckoutContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Example, in a layout whose ordinal is 1, 2 or 4: inStock 1 shows the single-item text, 3
     * formats the count into the message, and 0 or 4 hides the line. A null variant always hides
     * it.
     */
    public final void updateItemsInStockInfo(Product2.ProductVariant selectedVariant) {
        // Only the stock layouts with ordinal 1, 2 and 4 show the low stock info box
        int ordinal = AppSettings.getProductStockLayout().ordinal();
        if (ordinal != 1 && ordinal != 2 && ordinal != 4) {
            this.stockInfoText.setVisibility(View.GONE);
        } else if (selectedVariant != null && selectedVariant.getInStock() == 1) {
            this.stockInfoText.setText(ShopUtils.getText(R.string.only_1_item_in_stock));
            this.stockInfoText.setVisibility(View.VISIBLE);
        } else if (selectedVariant != null
                && selectedVariant.getInStock() >= 2
                && selectedVariant.getInStock() <= 3
        ) {
            // If only 2 or 3 items are in stock for this variant we show how many are left
            String format = ShopUtils.getText(R.string.only_items_in_stock_formatted);
            this.stockInfoText.setText(
                    String.format(
                            format,
                            selectedVariant.getInStock()
                    )
            );
            this.stockInfoText.setVisibility(View.VISIBLE);
        } else {
            this.stockInfoText.setVisibility(View.GONE);
        }
    }

    /**
     * Example: if any variant has inStock above 0, the in-stock message is shown; an empty variant
     * list counts as out of stock; a null time frame or a null list hides the box.
     */
    public final void updateDeliveryInfo(Product2.DeliveryTimeFrame deliveryTimeFrame, ArrayList<Product2.ProductVariant> productVariants) {
        boolean isInStock;

        if (deliveryTimeFrame != null && productVariants != null) {
            // We check all product variants, if one has stock we have the stock message
            isInStock = false;
            for (Product2.ProductVariant variant: productVariants) {
                if (variant.getInStock() > 0) {
                    isInStock = true;
                    break;
                }
            }
            this.showDeliveryTimeFrame(deliveryTimeFrame, isInStock);
        } else {
            this.showDeliveryTimeFrame(null, false);
        }
    }

    /**
     * Messages that are null or only whitespace count as missing, so the box is hidden instead of
     * showing an empty line.
     */
    public final void showDeliveryTimeFrame(Product2.DeliveryTimeFrame deliveryTimeFrame, boolean inStock) {
        // If no frame or no text is found we hide the delivery info box
        if (inStock && deliveryTimeFrame != null
                && deliveryTimeFrame.getInStockMessage() != null
                && !deliveryTimeFrame.getInStockMessage().trim().isEmpty()
        ) {
            this.deliveryTitle.setText(deliveryTimeFrame.getInStockMessage());
            this.deliveryContainer.setVisibility(View.VISIBLE);
        } else if (!inStock && deliveryTimeFrame != null
                && deliveryTimeFrame.getOutOfStockMessage() != null
                && !deliveryTimeFrame.getOutOfStockMessage().trim().isEmpty()
        ) {
            this.deliveryTitle.setText(deliveryTimeFrame.getOutOfStockMessage());
            this.deliveryContainer.setVisibility(View.VISIBLE);
        } else {
            this.deliveryContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The share event is logged only when a product is loaded, but the chooser is started in every
     * case with the given text.
     */
    public final void shareProduct(Context context, String description) {
        // Log the share event to analytics
        if (this.loadProduct != null) {
            Bundle bundle = CommonUtils.createBundle("content_type", "product");
            CommonUtils.putProductId(this.loadProduct, bundle, "item_id");
            bundle.putString("item_name", this.loadProduct.getName());
            ShopUtils2.logAnalyticsEvent(context, "share", bundle);
        }
        // Start sharing this content
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, description);
        // NEW_TASK lets the share target start in its own task.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(Intent.createChooser(shareIntent, ShopUtils.getText(R.string.share_with)));
    }

    /**
     * Acts only when the progress spinner is not GONE, so repeated calls do nothing; it restores
     * the button text and makes the button clickable again.
     */
    public final void resetExpressCheckout() {
        if (this.expressCheckoutProgress != null
                && this.expressCheckoutProgress.getVisibility() != View.GONE) {
            this.expressCheckoutProgress.setVisibility(View.GONE);
            this.expressCheckoutButton.setText(ShopUtils.getText(R.string.product_express_checkout_button));
            this.expressCheckoutButton.setClickable(true);
        }
    }

    /**
     * While the spinner shows, the button text is empty and the button can't be clicked, so a
     * second tap can't send another order during the request; the visibility guard makes repeated
     * calls no-ops.
     */
    public final void showExpressCheckoutLoading() {
        if (this.expressCheckoutProgress != null
                && this.expressCheckoutProgress.getVisibility() != View.VISIBLE) {
            this.expressCheckoutButton.setText("");
            this.expressCheckoutButton.setClickable(false);
            this.expressCheckoutProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends an order for one product, with an optional variant and customer block, and on success
     * asks the activity to open checkout with the order's total and checkout URL.
     */
    public final void startExpressCheckout(Context context, long productId, int quantity, String variantId,
            ArrayList<CustomerProfile.Address> addresses) {
        // When offline, no request is made: the button is reset and a short no-connection snackbar
        // is shown.
        if (!ObdenorApplication.connectionMonitor.isOnline()) {
            // there's no connection
            this.resetExpressCheckout();
            this.noConnectionSnackbar = ShopUtils.makeStyledSnackbar(
                    this.coordinatorLayout,
                    ShopUtils.getText(R.string.snackbar_no_connection),
                    BaseTransientBottomBar.LENGTH_SHORT);
            this.noConnectionSnackbar.show();
        } else {
            // The loading state is set before the JSON is built, so the button is already disabled
            // while the request is prepared.
            this.showExpressCheckoutLoading();
            // Build the order request for this single product
            JSONObject requestJson = new JSONObject();
            try {
                // The customer block is added only when a customer identity is stored; both ids
                // are read from CheckoutPreferences with null as their default.
                if (CheckoutPreferences.getInstance().hasCustomerIdentity(context)) {
                    requestJson.put("customer", new JSONObject() {
                        {
                            put("customerid", CheckoutPreferences.getInstance().getString(context, "customer_id", null));
                            put("customeridentifier", CheckoutPreferences.getInstance().getString(context, "customer_identifier", null));
                        }
                    });
                    // Address ids depend on the configured shop type: one type sends two fixed
                    // names, the other looks up the billing and delivery addresses in the given
                    // list and sends their ids, or null when none is found; other types send no
                    // address ids.
                    if (AppSettings.getShopType() == ShopType.LIGHTSPEED) {
                        requestJson.put("billingaddressid", "billingaddress");
                        requestJson.put("deliveryaddressid", "deliveryaddress");
                    } else if (AppSettings.getShopType() == ShopType.SHOPIFY) {
                        CustomerProfile.Address billingAddress = AddressUtils.getBillingAddress(addresses);
                        CustomerProfile.Address deliveryAddress = AddressUtils.getDeliveryAddress(addresses);
                        requestJson.put("billingaddressid", billingAddress == null ? null : billingAddress.getId());
                        requestJson.put("deliveryaddressid", deliveryAddress != null ? deliveryAddress.getId() : null);
                    }
                }
                JSONArray products = new JSONArray();
                // The products array always holds a single entry. Example: id 42, quantity 2 and a
                // blank variant id give {"id":42,"numberofitems":2} with no variantid key.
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
            } catch (JSONException jsonException) {
                CommonUtils.logException(jsonException);
            }
            // The body is the JSON text, sent with the media type returned by parseMediaType for
            // the JSON content type string.
            RequestBody requestBody = RequestBody.create(CommonUtils.parseMediaType(requestJson, "application/json; charset=utf-8"), requestJson.toString());
            // The express-checkout order call is kept in addToCartCall, so the teardown in onPause
            // cancels it together with the product and related-products calls.
            this.addToCartCall = ShopUtils.createDefaultApi().createPurchaseOrder(requestBody);
            this.addToCartCall.enqueue(new Callback<PurchaseOrder>() {
                @Override
                public void onResponse(Call<PurchaseOrder> mCall, Response<PurchaseOrder> response) {
                    // A cancelled call, such as one cancelled by onPause, leaves the button and
                    // the activity untouched.
                    if (mCall.isCanceled()) {
                        return;
                    }

                    SharedInstance sharedInstance = SharedInstance.getInstance();
                    response.isSuccessful();
                    Objects.requireNonNull(sharedInstance);

                    // The button is reset before the branches, so it is usable again after an
                    // error, an empty body or a success.
                    ProductPageFragment3.this.resetExpressCheckout();
                    if (!response.isSuccessful()) {
                        // On an HTTP error the parsed API messages are shown, joined with a comma
                        // and a newline.
                        CommonUtils.showErrors(ShopUtils.parseResponse(response), ",\n", context);
                    } else {
                        PurchaseOrder order = response.body();
                        // A successful response with no body is treated as a failed order and only
                        // shows a toast.
                        if (order != null) {
                            ProductPageFragment3.this.productPresenter.openCheckout(
                                    order.getTotalAmountInclVat(), order.getCheckoutUrl());
                        } else {
                            CommonUtils.showToast(R.string.creating_order_failed, context);
                        }
                    }
                }

                @Override
                public void onFailure(Call<PurchaseOrder> mCall, Throwable t) {
                    if (mCall.isCanceled()) {
                        return;
                    }

                    SharedInstance sharedInstance = SharedInstance.getInstance();
                    t.getMessage();
                    Objects.requireNonNull(sharedInstance);

                    ProductPageFragment3.this.resetExpressCheckout();
                    // A network failure shows a dialog with the order-failed text after the button
                    // is reset.
                    ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.creating_order_failed)).show();
                }
            });
        }
    }

    /**
     * Requests the product by the first usable key and, on success, stores it, logs analytics
     * once, records it as recently viewed and fills the page; on any failure it shows the error
     * view with a retry action.
     */
    public final void loadProduct(final Context context, Long productId, String productUrl, String productEan) {

        // Check to see if we have a connection
        if (!ObdenorApplication.connectionMonitor.isOnline()) {
            // there's no connection
            this.noConnectionSnackbar = ShopUtils.makeStyledSnackbar(
                    this.coordinatorLayout,
                    ShopUtils.getText(R.string.snackbar_no_connection),
                    BaseTransientBottomBar.LENGTH_INDEFINITE);
            this.noConnectionSnackbar.setAction(
                    ShopUtils.getText(R.string.snackbar_retry),
                    new ItemClick(this, context, productId, productUrl, productEan)
            );
            this.noConnectionSnackbar.show();
        } else {
            // The spinner is shown and the page hidden only when the spinner isn't already
            // visible, so a retry during loading doesn't reset the views again.
            if (this.progressBar != null && this.progressBar.getVisibility() != View.VISIBLE) {
                this.scrollView.setVisibility(View.INVISIBLE);
                this.errorMessage.setVisibility(View.GONE);
                this.progressBar.setVisibility(View.VISIBLE);
            }

            ApiService apiService = ShopUtils.createDefaultApi();

            // Load the product by id, url or EAN, whichever is given first
            if (productId != null && productId > 0) {
                this.productCall = apiService.getProduct(productId);
            } else if (productUrl != null) {
                this.productCall = apiService.getProductByUrl(productUrl);
            } else if (productEan != null) {
                this.productCall = apiService.getProductByEan(productEan);
            } else {
                // We did not specify an product id, url or ean, so nothing to call the api with
                this.hideLoading();
                this.showLoadError(context, productId, productUrl, productEan, null);
                return;
            }
            // Setup the products async request to load product data
            this.productCall.enqueue(new Callback<Product2>() {
                @Override
                public void onResponse(Call<Product2> mCall, Response<Product2> response) {
                    if (mCall.isCanceled()) {
                        return;
                    }

                    SharedInstance sharedInstance = SharedInstance.getInstance();

                    // Making sure that the response is valid
                    if (CommonUtils.isResponseSuccessful(response, sharedInstance)) {
                        if (response.body() != null) {
                            // The product is stored before the analytics event and setupContent,
                            // both of which read it from this field.
                            ProductPageFragment3.this.loadProduct = response.body();
                            if (!ProductPageFragment3.this.isAnalyticsViewItemSent) {
                                // Log the view item to analytics
                                Bundle bundle = CommonUtils.createBundle("content_type", "product");
                                CommonUtils.putProductId(ProductPageFragment3.this.loadProduct, bundle, "item_id");
                                bundle.putString("item_name", ProductPageFragment3.this.loadProduct.getName());
                                bundle.putString("item_brand", String.valueOf(ProductPageFragment3.this.loadProduct.getBrandId()));
                                bundle.putString("item_brand_name", ProductPageFragment3.this.loadProduct.getBrand());
                                Product2.ProductCategory productCategory = ProductPageFragment3.this.loadProduct.getRandomProductCategory();
                                if (productCategory != null) {
                                    bundle.putString("item_category_name", productCategory.getName());
                                }
                                ShopUtils2.logAnalyticsEvent(context, "view_item", bundle);
                                ProductPageFragment3.this.isAnalyticsViewItemSent = true;
                            }
                            // Add this product to the recently viewed list
                            if (AppSettings.getRecentlyViewedStyle() != RecentlyViewedStyle.RECENTLY_VIEWED_1) {
                                ProductPageFragment3.this.shopDatabase.addRecentlyViewed(loadProduct);
                            }
                            // Setup the fragment data
                            ProductPageFragment3.this.setupContent(
                                    context,
                                    ProductPageFragment3.this.loadProduct,
                                    productEan != null
                            );
                        } else {
                            // A successful response with an empty body is shown as the generic
                            // load error.
                            ProductPageFragment3.this.hideLoading();
                            ProductPageFragment3.this.showLoadError(context, productId, productUrl, productEan, null);
                        }
                    } else {
                        ProductPageFragment3.this.hideLoading();
                        // On an HTTP error, the error view shows the messages parsed from the
                        // response instead of the generic text.
                        ApiError apiError = ShopUtils.parseResponse(response);
                        ProductPageFragment3.this.showLoadError(context, productId, productUrl, productEan, apiError.getErrorMessage());
                    }
                }

                @Override
                public void onFailure(Call<Product2> mCall, Throwable t) {
                    if (mCall.isCanceled()) {
                        return;
                    }

                    SharedInstance sharedInstance = SharedInstance.getInstance();
                    t.getMessage();
                    Objects.requireNonNull(sharedInstance);

                    ProductPageFragment3.this.hideLoading();
                    // A network failure shows the generic error with a retry action for the same
                    // keys.
                    ProductPageFragment3.this.showLoadError(context, productId, productUrl, productEan, null);
                }
            });
        }

    }

    /**
     * Fills every product view from the loaded item. When a description exists, hiding the spinner
     * is left to later code; otherwise setupContent hides it here.
     */
    private void setupContent(final Context context, Product2 item, boolean showData) {
        // Set the toolbar title and subtitle based on the top bar style of the product page
        if (AppSettings.getNavigationTopBarProductPage() ==
                NavigationTopBarOption.TOPBAR_20 ||
                AppSettings.getNavigationTopBarProductPage() ==
                        NavigationTopBarOption.TOPBAR_21 ||
                AppSettings.getNavigationTopBarProductPage() ==
                        NavigationTopBarOption.TOPBAR_28_DUPLICATE_OF_TOPBAR_21) {
            this.presenter.setTitle(item.getBrand());
        } else {
            this.presenter.setTitleWithAlternate(item.getFullTitle(), item.getName());
        }
        this.presenter.setSubtitle(item.getBrand());

        // The sale badge is only shown when sale labels are enabled and the product is on sale
        this.saleBadge.setVisibility(AppSettings.isProductShowSaleLabel() && item.isSale(15.0) ? View.VISIBLE : View.GONE);
        this.saleBadge.setText(ShopUtils.formatDiscount(item.getDiscountPercentage()));

        // A null or whitespace-only brand hides the brand view.
        if (item.getBrand() != null && !item.getBrand().trim().isEmpty()) {
            this.brandText.setText(item.getBrand());
            this.brandText.setVisibility(View.VISIBLE);
        } else {
            this.brandText.setVisibility(View.GONE);
        }
        // A null name becomes an empty title instead of leaving the previous text.
        this.titleText.setText(item.getName() != null ? item.getName() : "");
        this.setPriceTexts(item.getOriginalPriceRespectVat(), item.getPriceRespectVat());
        this.updateDeliveryInfo(item.getDeliveryTimeFrame(), item.getVariants());
        ArrayList<String> imageUrls = this.extractImageUrls(item.getImages());
        // Show the product images in the viewPager
        this.imageAdapter.setImageUrls(imageUrls);
        this.viewPager.setCurrentItem(0, false);
        // Set the average rating of this product
        float averageRating = item.getAverageRating();
        this.ratingBar.setRating(averageRating);

        // Setup the button state
        this.updateButtonState(this.addToCartButton, item);
        this.setExpressCheckoutVisible(!ShopUtils2.isOutOfStock(item.getVariants(), true) && AppSettings.isOverviewShowStock());
        this.updateStockStatus(item.getVariants());
        // Set the properties for the products options
        if (item.getOptions() == null || item.getOptions().isEmpty() || item.getVariants() == null || item.getVariants().isEmpty()) {
            this.optionsAdapter.setData(null, null);
            this.optionsRecyclerView.setVisibility(View.GONE);
        } else if (ShopUtils2.hasSingleValueAttribute(
                CommonUtils.getSelectedOptionValues(item, this.optionsAdapter, item.getOptions()),
                item.getVariants()) && !AppSettings.isShowDropdownForSingleVariant2()
        ) {
            // In this branch the list is hidden when isSingleValueOnly holds and shown otherwise.
            this.optionsRecyclerView.setVisibility(
                    ShopUtils2.isSingleValueOnly(item.getOptions(), item.getVariants())
                            ? View.GONE
                            : View.VISIBLE
            );
            // check if a product ean has been set for this product and show that variant directly
            ArrayList<String> productOptionIds = showData
                    ? ShopUtils2.getOptionIdsByEan(item.getVariants(), this.productEan)
                    : null;
            if (showData && productOptionIds != null) {
                // show variant based on found Option ID
                this.optionsAdapter.updateSelection(productOptionIds);
            } else {
                // Setup the properties for the products options
                CommonUtils.setupOptions(item, item.getOptions(), this.optionsAdapter);
            }
        } else {
            this.optionsRecyclerView.setVisibility(View.VISIBLE);
            // check if a product ean has been set for this product and show that variant directly
            ArrayList<String> productOptionIds = showData
                    ? ShopUtils2.getOptionIdsByEan(item.getVariants(), this.productEan)
                    : null;
            if (showData && productOptionIds != null) {
                // show variant based on found Option Id
                this.optionsAdapter.updateSelection(productOptionIds);
            } else if (ShopUtils2.isSingleValueOnly(item.getOptions(),
                    item.getVariants())
            ) {
                // In this branch, if no EAN selection applied and isSingleValueOnly holds, the
                // low-stock line is taken from the first variant.
                this.updateItemsInStockInfo(item.getVariants().get(0));
            }
        }

        // Setup the product description
        this.isDescriptionExpanded = false;
        // Setup the read more button next to the description paragraph
        if (CommonUtils.setupReadMore(R.string.read_more, this.readMoreTitle, item, true) != 0) {
            // We track when this content is loaded so the loading progress
            // bar is shown until the html is fully loaded
            this.loadingStartTime = System.currentTimeMillis();
            // One handler is created and then reused, so the removeCallbacksAndMessages in onPause
            // also drops any delayed ContentHeightWaiter still pending.
            if (this.handler == null) {
                this.handler = new Handler();
            }
            // ContentHeightWaiter is given this fragment and runs 100 ms later on the shared
            // handler, so onPause can still drop it.
            this.handler.postDelayed(new ContentHeightWaiter(this), 100L);

            // Long descriptions are shortened and the read more button is shown
            if (item.getDescriptionLength(true) > 300) {
                this.descriptionWebView.loadDataWithBaseURL(null,
                        item.getDescriptionFormatted(context, 300, true),
                        "text/html", "UTF-8", null);
                this.descriptionWebView.setVisibility(View.VISIBLE);
                this.readMoreTitle.setVisibility(View.VISIBLE);
            } else {
                this.descriptionWebView.loadDataWithBaseURL(null,
                        item.getDescriptionFormatted(context, 0, true),
                        "text/html", "UTF-8", null);
                this.descriptionWebView.setVisibility(View.VISIBLE);
                this.readMoreTitle.setVisibility(View.GONE);
            }
        } else {
            // With no description nothing else is pending, so the spinner is hidden here and the
            // page shown.
            this.hideLoading();
            this.descriptionWebView.setVisibility(View.GONE);
            this.readMoreTitle.setVisibility(View.GONE);
        }
        // Check if the wishlist contains the loaded product
        if (this.shopDatabase.hasWishlistProduct(item.getId())) {
            this.wishlistIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
            this.presenter.setHeartSelected(true);
        } else {
            this.wishlistIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
            this.presenter.setHeartSelected(false);
        }

        // Setup the extra data image
        if (item.getExtraData() != null && item.getExtraData().getData1() != null
                && !CommonUtils.isExtraImageHidden(item)) {
            this.productImage.setVisibility(View.VISIBLE);
            CommonUtils.loadExtraImage(item, Glide.with(context))
                    .apply(((RequestOptions) ((RequestOptions) CommonUtils.getRequestOptions()).dontAnimate()).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(this.productImage);
        } else {
            this.productImage.setVisibility(View.GONE);
        }

        // Show the specifications button only when there are specifications
        if (item.getSpecifications() != null && !item.getSpecifications().isEmpty()){
            this.specificationsContainer.setVisibility(View.VISIBLE);
        } else {
            this.specificationsContainer.setVisibility(View.GONE);
        }

        // Setup customer reviews button
        if (CommonUtils.setReviewsTitle(ShopUtils.getText(R.string.reviews), new Object[]{item.getNumberOfReviews()},
                this.customerReviewsTitle) == ProductRecommendation.SAME_BRAND) {
            // Update the related products title
            this.recommendationsTitle.setText(String.format("%s\n%s", ShopUtils.getText(R.string.more_from), this.loadProduct.getBrand()));
        }

        // Load the related products using Product recommendation type for the product recommendation RecyclerView
        if (AppSettings.getProductRecommendations() == ProductRecommendation.NONE
                || item.getRecommendations() == null
                || item.getRecommendations().isEmpty()
        ) {
            // Hide the recommendations
            this.recommendationsAdapter.updateItems(null);
            this.recommendationsContainer.setVisibility(View.GONE);
        } else {
            this.recommendationsAdapter.updateItems(item.getRecommendations());
            this.recommendationsContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Example: messages {"A","B"} show "A,\nB"; null shows the generic loading error text.
     */
    public final void showLoadError(Context context, Long productId, String productUrl, String productEan, String[] messages) {
        this.errorMessage.setText(
                messages == null?
                        ShopUtils.getText(R.string.error_loading_data_text)
                        : TextUtils.join(",\n", messages)
        );
        // INVISIBLE hides the page but keeps its layout, while the error text is shown above it.
        this.scrollView.setVisibility(View.INVISIBLE);
        this.errorMessage.setVisibility(View.VISIBLE);

        // Each call replaces errorSnackbar, so onPause only dismisses the most recent one.
        this.errorSnackbar = ShopUtils.makeStyledSnackbar(
                this.coordinatorLayout,
                ShopUtils.getText(R.string.snackbar_request_cannot_be_processed),
                BaseTransientBottomBar.LENGTH_INDEFINITE
        );
        this.errorSnackbar.setAction(
                ShopUtils.getText(R.string.snackbar_retry),
                new WishlistClickAlt(this, context, productId, productUrl, productEan));
        this.errorSnackbar.show();
    }

    public final void hideLoading() {

        // Acts only when the spinner isn't already GONE, so calling it twice doesn't change
        // anything.
        if (this.progressBar != null && this.progressBar.getVisibility() != View.GONE) {
            this.progressBar.setVisibility(View.GONE);
            this.scrollView.setVisibility(View.VISIBLE);
        }
    }
}
