/*
 * Shows one product page. The product is fetched on every resume by id, URL or EAN. The response
 * fills the image pager, prices, stock and delivery labels, option list, description, wishlist
 * heart, specifications link and recommendations. Variant and option callbacks from the adapters
 * then rewrite the prices, stock labels, images and the add-to-cart and express checkout state.
 * The host activity is cast to FilterView in onAttach and serves as productPresenter, which
 * receives navigation requests and badge counts. loadedProduct stays null until a load succeeds,
 * and onVariantChanged, onFiltersCleared and shareProduct read it directly. onPause cancels
 * pending calls and dismisses dialogs and snackbars, and every network callback returns early for
 * a cancelled call.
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
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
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

import app.shop.productoption.ProductImagePagerAdapter;
import app.shop.productoption.ProductOptionAdapter;
import app.shop.productoption.RecommendationAdapter;
import app.filter.listeners.FilterView;
import app.filter.listeners.MenuListener;
import app.filter.listeners.FilterListener;
import app.filter.listeners.SelectionCallback;
import app.catalog.model.ApiError;
import app.config.model.AppConfig;
import app.config.model.CustomContent;
import app.order.model.CustomerProfile;
import app.purchase.model.PurchaseOrder;
import app.catalog.model2.Product2;
import app.shop.ui.ImageViewerDialog;
import app.shop.util.AppSettings;
import app.shop.util.CheckoutPreferences;
import app.shop.util.CartAdapter;
import app.shop.util.ShopHeaderView;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.shop.util.SharedInstance;
import app.shop.util.ToolbarController;
import app.font.TypefaceRegistry;
import app.network.ApiService;
import app.ui.recycler.DividerStyle;
import app.ui.recycler.ItemOffsetDecoration;
import app.ui.dialog.TintedProgressDialog;
import app.common.CommonUtils;
import app.address.AddressUtils;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

/**
 * Implements the selection, menu, filter and toolbar callback interfaces itself, so the adapters,
 * image pager and toolbar created in onCreateView are all handed this fragment as their listener.
 */
public class ProductPageFragment5 extends AbstractProductFragment
        implements SelectionCallback, MenuListener, FilterListener, ToolbarController.ToolbarActions {

    public static final String TAG = ProductPageFragment5.class.getSimpleName();

    /**
     * Cut-off for the description. Longer descriptions are loaded shortened to this length with
     * the read-more label shown. This value is also the length passed to getDescriptionFormatted
     * for that shortened form.
     */
    private static final int DESCRIPTION_MAX_LENGTH = 300;

    /**
     * Captured in onAttach. It is the context for the reload in onResume, and its support fragment
     * manager is given to the options adapter.
     */
    public FragmentActivity hostActivity;

    /**
     * The three lookup keys for the product. loadProduct tries the id first, but only when it is
     * above zero. It then tries the URL, then the EAN.
     */
    public long productId;
    public String productUrl;
    /**
     * Besides serving as a lookup key, a non-null EAN makes a successful load preselect the
     * options of the variant carrying that EAN.
     */
    public String productEan;
    /**
     * Null until the first successful product response. It is restored from saved state as a
     * Parcelable, but onResume still reloads and replaces it.
     */
    public Product2 loadedProduct;
    /**
     * Reset to false on every successful load and carried through saved state.
     */
    public boolean isDescriptionExpanded = false;
    /**
     * Set to the current time just before PageHeightPoller is posted, which happens only when the
     * product has a description.
     */
    public long descriptionToggleTimeMillis;

    /**
     * These calls are kept so onPause can cancel them. Their callbacks check isCanceled first, so
     * a cancelled response never touches the views.
     */
    public Call<Product2> productRequest;
    public Call<PurchaseOrder> checkoutRequest;
    public Call<CustomerProfile> recommendationsRequest;

    /**
     * Spinner dialog shown while a short share link is being created. It is dismissed in onPause
     * if still showing.
     */
    public TintedProgressDialog progressDialog;

    public ToolbarController toolbarController;

    public CoordinatorLayout coordinatorLayout;

    /**
     * Only the most recent no-connection snackbar is kept. loadProduct, createExpressCheckoutOrder
     * and shareProduct each overwrite it, and onPause dismisses whichever is held.
     */
    public Snackbar connectionSnackbar;
    /**
     * Holds the retry snackbar shown by showLoadError.
     */
    public Snackbar errorSnackbar;
    public Snackbar secondarySnackbar;

    public RelativeLayout parentLayout;
    public FrameLayout expressCheckoutContainer;
    public Button expressCheckoutButton;
    public ProgressBar expressCheckoutProgressBar;

    public ProductOptionAdapter optionsAdapter;
    public ProductImagePagerAdapter imageAdapter;
    public RecommendationAdapter recommendationsAdapter;

    public ConstraintLayout viewPagerContainer;
    public ViewPager viewPager;
    public PageIndicatorView pageIndicator;
    public TextView saleBadge;
    public ImageView productImage;
    public TextView productBrand;
    public TextView productTitle;
    public TextView stockTitle;
    public TextView priceFromTitle;
    public TextView originalPrice;
    public TextView price;
    public RecyclerView optionsRecyclerView;
    public Button addToCartButton;
    public TextView itemsInStockInfo;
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

    public TextView errorMessage;
    public ScrollView scrollView;
    public ProgressBar progressBar;

    /**
     * Local wishlist, cart and recently-viewed store. Its counts feed the toolbar badges and the
     * host's badges, and it answers whether a product is wishlisted.
     */
    public CartAdapter favorites;
    /**
     * Created lazily on the first load that has a description. onPause removes every callback and
     * message posted to it.
     */
    public Handler handler;

    /**
     * Makes the view_item analytics event fire at most once per page. Without it, every onResume
     * reload would log it again. It survives recreation through saved state.
     */
    public boolean isAnalyticsViewItemSent = false;

    /**
     * The host activity must implement FilterView; it is used as the presenter of this page.
     */
    @Override
    public void onAttach(Context context) {
        // Calls super first, then captures the activity and casts it to the presenter interface.
        super.onAttach(context);

        hostActivity = getActivity();

        try {
            // A host that does not implement FilterView fails here. The exception is recorded to
            // Crashlytics and rethrown with a message naming the activity class.
            productPresenter = (FilterView) getActivity();

        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw new ClassCastException(getActivity().toString() + " must implement " + FilterView.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes precedence over arguments, so a recreated fragment keeps its loaded
        // product and flags. With neither source, creation fails with IllegalArgumentException.
        if (savedInstanceState != null) {
            productId = savedInstanceState.getLong("productId");
            productUrl = savedInstanceState.getString("productUrl");
            productEan = savedInstanceState.getString("productEAN");
            loadedProduct = savedInstanceState.getParcelable("loadedProduct");
            isDescriptionExpanded = savedInstanceState.getBoolean("isDescriptionExpanded");
            // The key strings here must match those written in onSaveInstanceState, or the value
            // silently falls back to false, 0 or null.
            isAnalyticsViewItemSent = savedInstanceState.getBoolean("isFirebaseAnalyticsViewItemSent");

        } else if (getArguments() != null) {
            productId = getArguments().getLong("productId");
            productUrl = getArguments().getString("productUrl");
            productEan = getArguments().getString("productEAN");

        } else {
            throw new IllegalArgumentException("getArguments() == null");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The presenter is put into its empty state before the page layout is inflated.
        productPresenter.showEmptyState();

        View view = inflater.inflate(R.layout.fragment_productpage_2, container, false);
        // Created before the toolbar so that its wishlist and cart counts can seed the toolbar
        // badges.
        favorites = new CartAdapter(inflater.getContext());

        // Init toolbar
        ToolbarController.Builder builder = new ToolbarController.Builder();
        builder.toolbarContainer = view.findViewById(R.id.toolbar_container);
        builder.scrollView = view.findViewById(R.id.productpage_scroll_view);
        builder.inflater = inflater;
        builder.context = inflater.getContext();
        builder.style = AppSettings.getNavigationTopBarProductPage();
        builder.mode = 6;
        builder.wishlistCount = favorites.getWishlistCount();
        builder.cartCount = favorites.getCartQuantity();
        builder.actions = this;
        builder.actionListener = new ReloadCallback(this, inflater);
        // The toolbar's heart button gets its own listener, separate from the like icon inside the
        // page.
        builder.favoriteListener = new FavoriteToggleListener4(this);

        toolbarController = new ToolbarController(builder);

        // Init header
        if (AppSettings.getProductPageHeaderStyle() != null) {
            ShopHeaderView.HeaderBuilder headerBuilder = new ShopHeaderView.HeaderBuilder();
            headerBuilder.container = view.findViewById(R.id.page_header_container);
            headerBuilder.inflater = inflater;
            headerBuilder.context = inflater.getContext();
            headerBuilder.headerType = AppSettings.getProductPageHeaderStyle();
            headerBuilder.position = 3;
            headerBuilder.listener = new ShopHeaderView.HeaderListener() {
                @Override
                public void onItemSelected(CustomContent.ContentBlock contentBlock) {
                    // Tapping a header content block hands it to the presenter to open.
                    productPresenter.openBanner(contentBlock);
                }

                @Override
                public void onImageLoaded(AppConfig.HeaderStyles.HeaderStyle headerStyle, long itemId) {
                    // Keep the page at the top while it is still loading or for low item ids.
                    if (headerStyle == AppConfig.HeaderStyles.HeaderStyle.HEADER_IMAGE_1
                            && ((progressBar != null && progressBar.getVisibility() != View.GONE) || itemId < 1000L)) {
                        scrollView.scrollTo(0, 0);
                    }
                }
            };
            headerBuilder.item = ShopUtils.getStartupData().getCustomContent().getHeaderStyleProductPageHeader();

            new ShopHeaderView(headerBuilder);
        }

        // The snackbar anchor is looked up in the activity, not in this fragment's view, so
        // snackbars attach to the host's coordinator layout.
        coordinatorLayout = getActivity().findViewById(R.id.fragment_coordinator_layout);

        parentLayout = view.findViewById(R.id.parent_layout);

        scrollView = view.findViewById(R.id.productpage_scroll_view);
        viewPagerContainer = view.findViewById(R.id.view_pager_container);
        viewPager = view.findViewById(R.id.view_pager);
        pageIndicator = view.findViewById(R.id.view_pager_dots_indicator);
        saleBadge = view.findViewById(R.id.sale_badge);
        productImage = view.findViewById(R.id.data01_image);
        productBrand = view.findViewById(R.id.product_brand);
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
        itemsInStockInfo = view.findViewById(R.id.items_in_stock_info);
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

        // Both context and context1 come from the same inflater call, so they refer to the same
        // context.
        Context context = inflater.getContext();

        // Init colors.
        parentLayout.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
        specificationsNextIcon.setImageResource(ShopUtils2.getTriangularRightIcon());
        customerReviewsNextIcon.setImageResource(ShopUtils2.getTriangularRightIcon());
        likeIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());

        // Builds a constraint set for the share icon, connects it within the pager container
        // against the view pager, and applies it to that container.
        ConstraintSet constraintSet = CommonUtils.newConstraintSet(shareIcon);
        CommonUtils.connectConstraints(constraintSet, viewPagerContainer, R.id.view_pager);
        constraintSet.applyTo(viewPagerContainer);

        saleBadge.setBackgroundColor(AppSettings.getSaleLabelColorInt2(context));
        pageIndicator.setSelectedColor(AppSettings.getMainColorInt2(context));
        expressCheckoutButton.setTextColor(AppSettings.getCartButtonColorInt2(context));

        Context context1 = inflater.getContext();

        // Init labels.
        priceFromTitle.setText(ShopUtils.getText(R.string.price_from));

        // Recommendation labels depend on the configured recommendation type. For any type other
        // than RELATED_PRODUCTS or SAME_BRAND, the layout's own text is left in place.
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

        // Initial state before any data arrives: add-to-cart in its normal state, express checkout
        // shown per setting, and the stock title, low-stock hint and delivery message hidden.
        setAddToCartState(addToCartButton);
        setExpressCheckoutVisible(AppSettings.isExpressCheckoutEnabled());
        setStockTitleVisible(false);
        updateLowStockLabel(null);
        setDeliveryTimeFrame(null, false);

        // Init fonts.
        saleBadge.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context1));
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, context1, productBrand);
        productTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context1));
        stockTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, context1));
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context1, priceFromTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context1, originalPrice);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context1, price);
        CommonUtils.applyButtonTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context1, addToCartButton);
        CommonUtils.applyButtonTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context1, expressCheckoutButton);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, context1, itemsInStockInfo);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, context1, deliveryTimeFrameTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context1, readMoreTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context1, specificationsTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context1, customerReviewsTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context1, recommendationsTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, context1, recommendationsButton);

        // Init views.
        progressDialog = CommonUtils.createProgressDialog(TypefaceRegistry.FontWeight.REGULAR, context1, errorMessage, context1);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);

        // The pager starts with an empty image list and shows page 0. A load or a variant change
        // later swaps in the real URLs through setImageUrls.
        imageAdapter = new ProductImagePagerAdapter(context1, new ArrayList<String>(), this);
        viewPager.setAdapter(imageAdapter);
        viewPager.setCurrentItem(0, false);
        viewPager.setOffscreenPageLimit(1);
        pageIndicator.setViewPager(viewPager);

        optionsAdapter = new ProductOptionAdapter(hostActivity.getSupportFragmentManager(), new ArrayList<>(), new ArrayList<>(), 1, this);
        optionsRecyclerView.setAdapter(optionsAdapter);
        // Removing the item animator makes selection updates redraw rows in place without change
        // animations.
        optionsRecyclerView.setItemAnimator(null);
        CommonUtils.setLinearLayoutManager(LinearLayout.VERTICAL, false, optionsRecyclerView);
        // Nested scrolling is off so the option rows scroll together with the outer ScrollView
        // instead of on their own.
        optionsRecyclerView.setNestedScrollingEnabled(false);
        optionsRecyclerView.addItemDecoration(new ItemOffsetDecoration(context1, DividerStyle.DIVIDER_3.color, DividerStyle.DIVIDER_3.size, DividerStyle.DIVIDER_3.size));

        // Horizontal recommendations strip that starts empty. Its image sizing and ratio follow
        // the recently-viewed settings.
        recommendationsAdapter = new RecommendationAdapter(context1, new ArrayList<>(),
                RecommendationAdapter.ListType.RECOMMENDATION, false, false, AppSettings.getRecentlyViewedImageResizing(), AppSettings.getRecentlyViewedImageRatioFormatted(), this);
        recommendationsRecyclerView.setAdapter(recommendationsAdapter);
        recommendationsRecyclerView.setItemAnimator(null);
        CommonUtils.setLinearLayoutManager(LinearLayout.HORIZONTAL, false, recommendationsRecyclerView);
        recommendationsRecyclerView.addItemDecoration(new ItemOffsetDecoration(context1, DividerStyle.DIVIDER_2.color, DividerStyle.DIVIDER_2.size, DividerStyle.DIVIDER_2.size));

        // Init click callbacks.
        productBrand.setOnClickListener(new BrandClickB(this));

        addToCartButton.setOnClickListener(new AddToCartClickListener9(this, context1));

        expressCheckoutButton.setOnClickListener(new SignInCheckClick(this, context1));

        readMoreTitle.setOnClickListener(new ReadMoreClickListener2(this, context1));

        shareIconContainer.setOnClickListener(new OpenChooserClickListener(this, context1));

        likeIconContainer.setOnClickListener(new FavoriteToggleClickListener2(this));

        specificationsContainer.setOnClickListener(new SpecificationsClickListener5(this));

        recommendationsButton.setOnClickListener(new RelatedProductsClickListener4(this));

        // Pass the wishlist and cart counts to the host.
        productPresenter.showBadgeCounts(favorites.getWishlistCount(), favorites.getCartQuantity());

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops Glide's in-memory image cache once the page's views are gone.
        Glide.get(getActivity()).clearMemory();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, not only the first, so returning to the page refreshes price
        // and stock. Any restored loadedProduct is replaced when the response arrives.
        loadProduct(hostActivity, productId, productUrl, productEan);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Writes the same keys that onCreate reads back.
        outState.putLong("productId", productId);
        outState.putString("productUrl", productUrl);
        outState.putString("productEAN", productEan);
        outState.putParcelable("loadedProduct", loadedProduct);
        outState.putBoolean("isDescriptionExpanded", isDescriptionExpanded);
        outState.putBoolean("isFirebaseAnalyticsViewItemSent", isAnalyticsViewItemSent);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dismisses the short-link dialog and cancels all three calls, so no callback updates
        // views after the fragment has paused.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (productRequest != null) {
            productRequest.cancel();
        }

        if (recommendationsRequest != null) {
            recommendationsRequest.cancel();
        }

        if (checkoutRequest != null) {
            checkoutRequest.cancel();
        }

        if (connectionSnackbar != null) {
            connectionSnackbar.dismiss();
        }

        if (secondarySnackbar != null) {
            secondarySnackbar.dismiss();
        }

        if (errorSnackbar != null) {
            errorSnackbar.dismiss();
        }

        if (handler != null) {
            // Passing null removes every pending callback and message, including a
            // PageHeightPoller posted during the last load.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Drops the reference to the activity-based presenter once the fragment is detached.
        productPresenter = null;
    }

    @Override
    public Product2 getProduct() {
        return loadedProduct;
    }

    @Override
    public void onMenuItemClicked(Product2.RelatedProduct relatedProduct, RecommendationAdapter.ListType listType) {
        // Toggles a recommended product in the wishlist. Both the toolbar and the host badges are
        // then refreshed, so the two stay equal.
        if (favorites.hasWishlistProduct(relatedProduct.getId())) {
            favorites.removeFromWishlist(relatedProduct.getId());
        } else {
            favorites.addRefToWishlist(relatedProduct);
        }
        toolbarController.setBadgeCounts(favorites.getWishlistCount(), favorites.getCartQuantity());
        productPresenter.showBadgeCounts(favorites.getWishlistCount(), favorites.getCartQuantity());
    }

    @Override
    public void onMenuIdClicked(long productId, RecommendationAdapter.ListType listType) {
        // A tapped recommendation opens that product through the presenter.
        productPresenter.openProduct(productId);
    }

    @Override
    public void onOptionsSelected(ArrayList<String> productImages, int productPosition) {
        // Opens the full-screen image viewer at the tapped position. It is added by tag without a
        // container, so it shows as a dialog over the page.
        ImageViewerDialog newFragment = ImageViewerDialog.newInstance(productImages, productPosition);
        newFragment.listener = new ImageSelectA(this);

        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();

        transaction.add(newFragment, ImageViewerDialog.class.getSimpleName());
        transaction.commit();
    }

    @Override
    public void onBackClick() {
        productPresenter.navigateBack();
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
    public void onShareClick() {
        productPresenter.openSearch();
    }

    @Override
    public boolean isMenuVisible(long productId) {
        return favorites.hasWishlistProduct(productId);
    }

    /**
     * Updates the product page after a variant has been selected or cleared.
     */
    @Override
    public void onVariantChanged(Product2.ProductVariant productVariant, boolean scrollTo) {
        // A null variant means the current option choices do not resolve to one variant. The page
        // falls back to a zero price with no original price, no low-stock hint, no delivery
        // message, a non-stock button state, no express checkout and no stock title.
        if (productVariant == null) {
            // Clear text labels.
            setPrices(0, 0, false);
            updateLowStockLabel(null);
            setDeliveryTimeFrame(null, false);

            // When scrollTo is true, the current images stay as they are. Otherwise the pager
            // returns to the product's full gallery on page 0.
            if (!scrollTo) {
                // Reset product images.
                ArrayList<String> productImages = imageUrls(loadedProduct.getImages());

                imageAdapter.setImageUrls(productImages);
                viewPager.setCurrentItem(0, false);
            }

            setStockState(addToCartButton, false);

            setExpressCheckoutVisible(false);
            setStockTitleVisible(false);

        } else {
            // Update prices.
            setPrices(productVariant.getOriginalPriceRespectVat(), productVariant.getPriceRespectVat(), false);

            // The low-stock hint for a chosen variant appears only when isSingleValueOnly holds
            // for the options and variants. Otherwise it is cleared.
            if (ShopUtils2.isSingleValueOnly(loadedProduct.getOptions(), loadedProduct.getVariants())) {
                updateLowStockLabel(productVariant);
            } else {
                updateLowStockLabel(null);
            }

            // The delivery message follows this variant's own stock. For example, a stock of 0
            // picks the out-of-stock message even if other variants have stock.
            setDeliveryTimeFrame(loadedProduct.getDeliveryTimeFrame(), productVariant.getInStock() > 0);

            if (!scrollTo) {
                // Update image.
                if (productVariant.getImage() != null) {
                    Uri variantImage = CommonUtils.getVariantImageUri(productVariant, true);

                    if (variantImage != null) {
                        ArrayList<String> images = new ArrayList<>(Collections.singletonList(variantImage.toString()));
                        imageAdapter.setImageUrls(images);
                        viewPager.setCurrentItem(0, false);
                    } else {
                        ArrayList<String> productImages = imageUrls(loadedProduct.getImages());
                        imageAdapter.setImageUrls(productImages);
                        viewPager.setCurrentItem(0, false);
                    }
                } else {
                    ArrayList<String> productImages = imageUrls(loadedProduct.getImages());
                    imageAdapter.setImageUrls(productImages);
                    viewPager.setCurrentItem(0, false);
                }
            }

            // Update add-to-cart button state.
            if (productVariant.getInStock() <= 0 && !productVariant.isBackorder()) {
                // When back-in-stock notifications are on, a red not-in-stock title is shown
                // whatever the stock-visibility setting is. Otherwise the title is hidden.
                setStockState(addToCartButton, AppSettings.isBackInStockNotifications());
                setExpressCheckoutVisible(false);

                if (AppSettings.isBackInStockNotifications()) {
                    setStockText(ShopUtils.getText(R.string.not_in_stock), getResources().getColor(R.color.colorRedStock), true);
                } else {
                    setStockTitleVisible(false);
                }

            } else if (productVariant.getInStock() > 0) {
                setAddToCartState(addToCartButton);
                setExpressCheckoutVisible(AppSettings.isExpressCheckoutEnabled());

                int qty = productVariant.getInStock();
                int greenColor = getResources().getColor(R.color.colorGreenStock);

                // The stock-visibility setting only decides whether the title is shown. The text
                // and colour are set either way.
                boolean isStockShown = AppSettings.isStockShown();

                // With the PRODUCT_STOCK_5 layout, the green label combines the in-stock text and
                // the quantity through a format string built around product_stock_value. Other
                // layouts show the plain in-stock text.
                if (AppSettings.getProductStockLayout() == AppConfig.ProductPage.ProductStockLayout.PRODUCT_STOCK_5 && qty > 0) {
                    String title2 = ShopUtils.getText(R.string.in_stock);
                    String title1 = CommonUtils.appendString(R.string.product_stock_value,
                            CommonUtils.newBuilder("%s "));

                    setStockText(String.format(title1, title2, qty), greenColor, isStockShown);

                } else {
                    setStockText(ShopUtils.getText(R.string.in_stock), greenColor, isStockShown);
                }

            } else if (productVariant.isBackorder()) {
                // Backorder variants keep add-to-cart and express checkout available, and show the
                // backorder text in green.
                setAddToCartState(addToCartButton);
                setExpressCheckoutVisible(AppSettings.isExpressCheckoutEnabled());
                setStockText(ShopUtils.getText(R.string.backorder), getResources().getColor(R.color.colorGreenStock), AppSettings.isStockShown());
            }
        }
    }

    @Override
    public void onSearchRequested(String query, String sort, ArrayList<String> categories,
                                  ArrayList<String> options, ArrayList<String> defaultCategories, boolean forceUpdate) {
        // Acts only on a non-forced request while the options adapter has no option groups. It
        // takes the first variant matching the selected option codes and shows its image, or the
        // product gallery when it has no usable image.
        if (!forceUpdate && !optionsAdapter.hasOptionGroups()) {
            ArrayList<Product2.ProductVariant> variants = ShopUtils2.filterVariantsByOptions(optionsAdapter.products, options);

            // A null result from filterVariantsByOptions leaves the images unchanged. The stock
            // title is still hidden below.
            if (variants != null) {
                if (variants.get(0).getImage() != null) {
                    Uri variantImage = CommonUtils.getVariantImageUri(variants.get(0), true);

                    if (variantImage != null) {
                        ArrayList<String> images = new ArrayList<>(Collections.singletonList(variantImage.toString()));
                        imageAdapter.setImageUrls(images);
                        viewPager.setCurrentItem(0, false);
                    } else {
                        ArrayList<String> productImages = imageUrls(loadedProduct.getImages());
                        imageAdapter.setImageUrls(productImages);
                        viewPager.setCurrentItem(0, false);
                    }
                } else {
                    ArrayList<String> productImages = imageUrls(loadedProduct.getImages());
                    imageAdapter.setImageUrls(productImages);
                    viewPager.setCurrentItem(0, false);
                }
            }

            setStockTitleVisible(false);
        }
    }

    @Override
    public void onFiltersCleared(String query, String sort, ArrayList<String> categories,
                                 ArrayList<String> options, ArrayList<String> defaultCategories) {
        // Clearing the filters restores the product-level view, as after a fresh load: price
        // range, delivery message from all variants, full gallery, button state, express checkout
        // and stock label.
        setPrices(loadedProduct.getOriginalPriceRespectVat(), loadedProduct.getPriceRespectVat(), loadedProduct.isManyPrices());
        updateLowStockLabel(null);
        updateStockStatus(loadedProduct.getDeliveryTimeFrame(), loadedProduct.getVariants());
        ArrayList<String> productImages = imageUrls(loadedProduct.getImages());

        imageAdapter.setImageUrls(productImages);
        viewPager.setCurrentItem(0, false);

        updateButtonState(addToCartButton, loadedProduct);

        // Express checkout needs both some variant that isOutOfStock(…, true) does not rule out
        // and the express checkout setting.
        setExpressCheckoutVisible(!ShopUtils2.isOutOfStock(loadedProduct.getVariants(), true)
                && AppSettings.isExpressCheckoutEnabled());

        updateStockLabel(loadedProduct.getVariants());
    }

    public final void loadProduct(final Context context, final Long productId, final String productUrl, final String productEan) {
        // When offline, only an indefinite snackbar is shown, with a retry that calls this method
        // again with the same keys. No request is made.
        if (!ObdenorApplication.networkState.isOnline()) {
            Snackbar snackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout,
                    ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), view -> loadProduct(context, productId, productUrl, productEan));
            connectionSnackbar = snackbar;
            snackbar.show();

        } else {
            // The content is swapped for the spinner only when the spinner is not already visible,
            // so a retry during loading does not toggle the views again.
            if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
                scrollView.setVisibility(View.INVISIBLE);
                errorMessage.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            ApiService api = ShopUtils.createDefaultApi();

            // An id of null or 0 falls through to the URL, then to the EAN. For example, id 0, a
            // null URL and an EAN set will request by EAN.
            if (productId != null && productId > 0) {
                productRequest = api.getProduct(productId);

            } else if (productUrl != null) {
                productRequest = api.getProductByUrl(productUrl);

            } else if (productEan != null) {
                productRequest = api.getProductByEan(productEan);

            } else {
                // With no usable key, the spinner is hidden and the generic error is shown. This
                // error also offers the same retry.
                hideLoading();
                showLoadError(context, productId, productUrl, productEan, null);

                return;
            }

            productRequest.enqueue(new Callback<Product2>() {

                @Override
                public void onResponse(Call<Product2> call, Response<Product2> response) {
                    // onPause cancels this call, and a cancelled call must not touch views that
                    // may be gone.
                    if (call.isCanceled()) {
                        return;
                    }

                    if (!CommonUtils.isResponseSuccessful(response, SharedInstance.getInstance())) {
                        hideLoading();

                        // A failed response is parsed into an ApiError. Its messages are joined
                        // into the on-page error text.
                        ApiError apiError = ShopUtils.parseResponse(response);
                        showLoadError(context, productId, productUrl, productEan, apiError.getErrorMessage());

                    } else if (response.body() != null) {
                        loadedProduct = response.body();

                        // Track event with Firebase.
                        if (!isAnalyticsViewItemSent) {
                            Bundle bundle = CommonUtils.createBundle(FirebaseAnalytics.Param.CONTENT_TYPE, "product");
                            CommonUtils.putProductId(loadedProduct, bundle, FirebaseAnalytics.Param.ITEM_ID);
                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, loadedProduct.getName());
                            bundle.putString(FirebaseAnalytics.Param.ITEM_BRAND, String.valueOf(loadedProduct.getBrandId()));
                            bundle.putString("item_brand_name", loadedProduct.getBrand());

                            Product2.ProductCategory category = loadedProduct.getRandomProductCategory();
                            if (category != null) {
                                bundle.putString("item_category_name", category.getName());
                            }
                            ShopUtils2.logAnalyticsEvent(context, FirebaseAnalytics.Event.VIEW_ITEM, bundle);

                            isAnalyticsViewItemSent = true;
                        }

                        // Save the product as recently viewed unless the RECENTLY_VIEWED_1 style is selected.
                        if (AppSettings.getRecentlyViewedStyle() != AppConfig.HomepageConfig.RecentlyViewedStyle.RECENTLY_VIEWED_1) {
                            favorites.addRecentlyViewed(loadedProduct);
                        }

                        // When the product is opened by an EAN code, the options of the matching variant are preselected.
                        final Product2 product = loadedProduct;
                        // True whenever an EAN was passed, even if the lookup itself used the id
                        // or the URL.
                        boolean isNameByProductTitle = productEan != null;

                        // Update toolbar.
                        if (AppSettings.getNavigationTopBarProductPage() != AppConfig.NavigationStyle.NavigationTopBarOption.TOPBAR_20
                                && AppSettings.getNavigationTopBarProductPage() != AppConfig.NavigationStyle.NavigationTopBarOption.TOPBAR_21
                                && AppSettings.getNavigationTopBarProductPage()
                                != AppConfig.NavigationStyle.NavigationTopBarOption.TOPBAR_28_DUPLICATE_OF_TOPBAR_21) {
                            toolbarController.setTitleWithAlternate(product.getFullTitle(), product.getName());
                        } else {
                            toolbarController.setTitle(product.getBrand());
                        }
                        toolbarController.setSubtitle(product.getBrand());

                        // Update product card.
                        saleBadge.setVisibility(AppSettings.isProductShowSaleLabel() && product.isSale(15.0) ? View.VISIBLE : View.GONE);
                        saleBadge.setText(ShopUtils.formatDiscount(product.getDiscountPercentage()));

                        // A null or whitespace-only brand hides the brand view instead of showing
                        // an empty line.
                        if (product.getBrand() != null && !product.getBrand().trim().isEmpty()) {
                            productBrand.setText(product.getBrand());
                            productBrand.setVisibility(View.VISIBLE);
                        } else {
                            productBrand.setVisibility(View.GONE);
                        }

                        // A null full title shows as empty text.
                        productTitle.setText(product.getFullTitle() != null ? product.getFullTitle() : "");
                        setPrices(product.getOriginalPriceRespectVat(), product.getPriceRespectVat(), product.isManyPrices());
                        // The delivery message is chosen from all variants: one variant with stock
                        // is enough for the in-stock message.
                        updateStockStatus(product.getDeliveryTimeFrame(), product.getVariants());

                        ArrayList<String> productImages = imageUrls(product.getImages());

                        imageAdapter.setImageUrls(productImages);
                        viewPager.setCurrentItem(0, false);

                        // Update rating.
                        float rating = product.getAverageRating();
                        ratingBar.setRating(rating);

                        // Update product page buttons.
                        updateButtonState(addToCartButton, product);
                        setExpressCheckoutVisible(!ShopUtils2.isOutOfStock(product.getVariants(), true)
                                && AppSettings.isExpressCheckoutEnabled());

                        // Update stock.
                        updateStockLabel(product.getVariants());

                        // Update product options.
                        if (product.getOptions() != null && !product.getOptions().isEmpty()
                                && product.getVariants() != null && !product.getVariants().isEmpty()) {

                            // True when hasSingleValueAttribute holds for the currently selected
                            // option values and the dropdown-for-single-variant setting is off.
                            boolean isSelectionShown = ShopUtils2.hasSingleValueAttribute(
                                    CommonUtils.getSelectedOptionValues(product, optionsAdapter, product.getOptions()),
                                    product.getVariants())
                                    && !AppSettings.isShowDropdownForSingleVariant2();

                            if (isSelectionShown) {
                                // Even in this branch, the list is hidden when isSingleValueOnly
                                // holds for the options and variants.
                                optionsRecyclerView.setVisibility(ShopUtils2.isSingleValueOnly(product.getOptions(),
                                        product.getVariants()) ? View.GONE : View.VISIBLE);

                                // With an EAN, the option ids of the matching variant are
                                // selected. If no variant matches, or no EAN was passed, the
                                // options are set up as usual.
                                if (isNameByProductTitle) {
                                    ArrayList<String> optionCodes = ShopUtils2.getOptionIdsByEan(
                                            product.getVariants(), ProductPageFragment5.this.productEan);

                                    if (optionCodes != null) {
                                        optionsAdapter.updateSelection(optionCodes);

                                    } else {
                                        CommonUtils.setupOptions(product, product.getOptions(), optionsAdapter);
                                    }

                                } else {
                                    CommonUtils.setupOptions(product, product.getOptions(), optionsAdapter);
                                }

                            } else {
                                // Here the list is always visible. An EAN match selects that
                                // variant's options. Without one, and when isSingleValueOnly
                                // holds, the low-stock hint is taken from the first variant.
                                optionsRecyclerView.setVisibility(View.VISIBLE);

                                ArrayList<String> optionCodes = isNameByProductTitle
                                        ? ShopUtils2.getOptionIdsByEan(product.getVariants(), ProductPageFragment5.this.productEan)
                                        : null;

                                if (optionCodes != null) {
                                    optionsAdapter.updateSelection(optionCodes);

                                } else if (ShopUtils2.isSingleValueOnly(product.getOptions(), product.getVariants())) {
                                    updateLowStockLabel(product.getVariants().get(0));
                                }
                            }

                        } else {
                            optionsAdapter.setData(null, null);
                            optionsRecyclerView.setVisibility(View.GONE);
                        }

                        // Handle the view expanded/collapsed.
                        isDescriptionExpanded = false;

                        // A result of 0 from setupReadMore is the no-description case. It is the
                        // only branch that hides the loading spinner directly, and it hides both
                        // the description and the read-more label.
                        if (CommonUtils.setupReadMore(R.string.read_more, readMoreTitle, product, true) == 0) {
                            hideLoading();

                            descriptionWebView.setVisibility(View.GONE);
                            readMoreTitle.setVisibility(View.GONE);

                        } else {
                            descriptionToggleTimeMillis = System.currentTimeMillis();

                            if (handler == null) {
                                handler = new Handler();
                            }

                            // PageHeightPoller is posted 100 ms later on the lazily created
                            // handler. onPause removes it if it has not run yet.
                            handler.postDelayed(new PageHeightPoller(ProductPageFragment5.this), 100);

                            // The comparison is strict. For example, a length of 450 loads a
                            // description cut to 300 with read-more shown, while a length of
                            // exactly 300 loads in full with read-more hidden.
                            if (product.getDescriptionLength(true) > DESCRIPTION_MAX_LENGTH) {
                                // HTML is loaded with a null base URL and UTF-8 encoding. A cut
                                // length of 0 asks getDescriptionFormatted for the full text.
                                descriptionWebView.loadDataWithBaseURL(null, product.getDescriptionFormatted(
                                        context, DESCRIPTION_MAX_LENGTH, true),
                                        "text/html", "UTF-8", null);
                                descriptionWebView.setVisibility(View.VISIBLE);
                                readMoreTitle.setVisibility(View.VISIBLE);

                            } else {
                                descriptionWebView.loadDataWithBaseURL(null, product.getDescriptionFormatted(
                                        context, 0, true),
                                        "text/html", "UTF-8", null);
                                descriptionWebView.setVisibility(View.VISIBLE);
                                readMoreTitle.setVisibility(View.GONE);
                            }
                        }

                        // Update the product like icon.
                        if (favorites.hasWishlistProduct(product.getId())) {
                            likeIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
                            toolbarController.setHeartSelected(true);
                        } else {
                            likeIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
                            toolbarController.setHeartSelected(false);
                        }

                        // Update product extra image.
                        if (product.getExtraData() != null && product.getExtraData().getData1() != null
                                && !CommonUtils.isExtraImageHidden(product)) {
                            productImage.setVisibility(View.VISIBLE);

                            CommonUtils.loadExtraImage(product, Glide.with(context))
                                    .apply(CommonUtils.getRequestOptions()
                                            .dontAnimate()
                                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .into(productImage);

                        } else {
                            productImage.setVisibility(View.GONE);
                        }

                        // Update the product specification link.
                        if (product.getSpecifications() != null && !product.getSpecifications().isEmpty()) {
                            specificationsContainer.setVisibility(View.VISIBLE);
                        } else {
                            specificationsContainer.setVisibility(View.GONE);
                        }

                        // Update the reviews text.
                        final TextView customerReviewsTitle = ProductPageFragment5.this.customerReviewsTitle;
                        // setReviewsTitle fills the reviews label from the review count and
                        // returns a recommendation type. On SAME_BRAND, the recommendations title
                        // becomes the more-from text, a line break, then the brand.
                        if (CommonUtils.setReviewsTitle(ShopUtils.getText(R.string.reviews), new Object[]{product.getNumberOfReviews()}, customerReviewsTitle)
                                == AppConfig.ProductPage.ProductRecommendation.SAME_BRAND) {
                            recommendationsTitle.setText(String.format("%s\n%s",
                                    ShopUtils.getText(R.string.more_from),
                                    loadedProduct.getBrand()));
                        }

                        // Recommendations show only when the setting is not NONE and the product
                        // has a non-empty list. Otherwise the adapter is emptied with null and the
                        // section hidden.
                        if (AppSettings.getProductRecommendations() != AppConfig.ProductPage.ProductRecommendation.NONE
                                && product.getRecommendations() != null && !product.getRecommendations().isEmpty()) {
                            recommendationsAdapter.updateItems(product.getRecommendations());
                            recommendationsContainer.setVisibility(View.VISIBLE);

                        } else {
                            recommendationsAdapter.updateItems(null);
                            recommendationsContainer.setVisibility(View.GONE);
                        }

                    } else {
                        hideLoading();

                        showLoadError(context, productId, productUrl, productEan, null);
                    }
                }

                @Override
                public void onFailure(Call<Product2> call, Throwable t) {
                    // Transport failures hide the spinner and show the generic error with a retry,
                    // unless the call was cancelled.
                    if (call.isCanceled()) {
                        return;
                    }

                    hideLoading();

                    showLoadError(context, productId, productUrl, productEan, null);
                }
            });
        }
    }

    /**
     * One variant with stock above zero is enough for the in-stock message, and the scan stops
     * there. For example, stocks [0, 0, 3] give the in-stock message, and [0, -1] give the
     * out-of-stock message. A null time frame or variant list hides the message.
     */
    public final void updateStockStatus(Product2.DeliveryTimeFrame deliveryTimeFrame, ArrayList<Product2.ProductVariant> variants) {
        if (deliveryTimeFrame == null || variants == null) {
            setDeliveryTimeFrame(null, false);
        } else {
            // Check using the list of variants.
            for (Product2.ProductVariant variant : variants) {
                if (variant.getInStock() > 0) {
                    setDeliveryTimeFrame(deliveryTimeFrame, true);

                    return;
                }
            }
            setDeliveryTimeFrame(deliveryTimeFrame, false);
        }
    }

    /**
     * The message is chosen only by isInstock, with no fallback to the other message. For example,
     * isInstock true with only an out-of-stock message set hides the container. Null, empty or
     * whitespace-only messages also hide it.
     */
    public final void setDeliveryTimeFrame(Product2.DeliveryTimeFrame deliveryTimeFrame, boolean isInstock) {
        if (isInstock && deliveryTimeFrame != null
                && deliveryTimeFrame.getInStockMessage() != null && !deliveryTimeFrame.getInStockMessage().trim().isEmpty()) {
            deliveryTimeFrameTitle.setText(deliveryTimeFrame.getInStockMessage());
            deliveryTimeFrameContainer.setVisibility(View.VISIBLE);
        } else if (!isInstock && deliveryTimeFrame != null
                && deliveryTimeFrame.getOutOfStockMessage() != null && !deliveryTimeFrame.getOutOfStockMessage().trim().isEmpty()) {
            deliveryTimeFrameTitle.setText(deliveryTimeFrame.getOutOfStockMessage());
            deliveryTimeFrameContainer.setVisibility(View.VISIBLE);
        } else {
            deliveryTimeFrameContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a low-stock hint only for stock layouts whose ordinal is 1, 2 or 4. A stock of exactly
     * 1 gets its own text. A stock of 2 or 3 uses the formatted text with the count, for example 3
     * gives the count 3. Every other stock, or a null variant, hides the hint.
     */
    public final void updateLowStockLabel(Product2.ProductVariant variant) {
        // Only the stock layouts at positions 1, 2 and 4 show the low stock hint.
        int ordinal = AppSettings.getProductStockLayout().ordinal();
        if (ordinal != 1 && ordinal != 2 && ordinal != 4) {
            itemsInStockInfo.setVisibility(View.GONE);

        } else if (variant != null && variant.getInStock() == 1) {
            itemsInStockInfo.setText(ShopUtils.getText(R.string.only_1_item_in_stock));
            itemsInStockInfo.setVisibility(View.VISIBLE);

        } else if (variant != null && (variant.getInStock() >= 2 && variant.getInStock() <= 3)) {
            itemsInStockInfo.setText(String.format(ShopUtils.getText(R.string.only_items_in_stock_formatted), variant.getInStock()));
            itemsInStockInfo.setVisibility(View.VISIBLE);

        } else {
            itemsInStockInfo.setVisibility(View.GONE);
        }
    }

    public final void updateStockLabel(ArrayList<Product2.ProductVariant> variants) {
        // The checks run in order. The first, with false, gives the green in-stock text. The
        // second, with true, is reached only when the first fails, so it yields the green
        // backorder text. After both, a red not-in-stock text is shown only when back-in-stock
        // notifications are on; otherwise the title is hidden.
        if (!ShopUtils2.isOutOfStock(variants, false)) {
            setStockText(ShopUtils.getText(R.string.in_stock), getResources().getColor(
                    R.color.colorGreenStock), AppSettings.isStockShown());

        } else if (!ShopUtils2.isOutOfStock(variants, true)) {
            setStockText(ShopUtils.getText(R.string.backorder), getResources().getColor(
                    R.color.colorGreenStock), AppSettings.isStockShown());

        } else if (AppSettings.isBackInStockNotifications()) {
            setStockText(ShopUtils.getText(R.string.not_in_stock), getResources().getColor(
                    R.color.colorRedStock), true);

        } else {
            setStockTitleVisible(false);
        }
    }

    public final void createExpressCheckoutOrder(final Context context, long productId, int qty, String optionCode,
                                                 ArrayList<CustomerProfile.Address> addresses) {
        // Offline, the button's spinner is cleared and a short no-connection snackbar is shown. No
        // order is created.
        if (!ObdenorApplication.networkState.isOnline()) {
            hideExpressCheckoutProgress();

            connectionSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout,
                    ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_SHORT);
            connectionSnackbar.show();

        } else {
            showExpressCheckoutProgress();

            // The request JSON holds a customer block and address ids only when a customer
            // identity is stored. The products array always holds one entry with id and quantity.
            JSONObject jsonKeys = new JSONObject();
            try {
                if (CheckoutPreferences.getInstance().hasCustomerIdentity(context)) {
                    // These anonymous JSONObject subclasses fill themselves in instance
                    // initializers. A JSONException thrown there reaches the catch below.
                    jsonKeys.put("customer", new JSONObject() {{
                        put("customerid", CheckoutPreferences.getInstance().getString(context, "customer_id", null));
                        put("customeridentifier", CheckoutPreferences.getInstance().getString(context, "customer_identifier", null));
                    }});

                    // LIGHTSPEED shops send fixed address id strings. SHOPIFY shops send the ids
                    // of the billing and delivery addresses picked from the given list. Other shop
                    // types send no address ids.
                    if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
                        jsonKeys.put("billingaddressid", "billingaddress");
                        jsonKeys.put("deliveryaddressid", "deliveryaddress");

                    } else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
                        CustomerProfile.Address billingAddress = AddressUtils.getBillingAddress(addresses);
                        CustomerProfile.Address deliveryAddress = AddressUtils.getDeliveryAddress(addresses);

                        // A null value passed to org.json put removes the key, so a missing
                        // address leaves its id out of the request instead of sending null.
                        jsonKeys.put("billingaddressid", billingAddress == null ? null : billingAddress.getId());
                        jsonKeys.put("deliveryaddressid", deliveryAddress == null ? null : deliveryAddress.getId());
                    }
                }

                JSONArray jsonProducts = new JSONArray();

                jsonProducts.put(
                        new JSONObject() {
                            {
                                put("id", productId);
                                put("numberofitems", qty);

                                // A variant id is added only for a non-blank option code, so a
                                // product without variants is ordered by product id alone.
                                if (optionCode != null && !optionCode.trim().isEmpty()) {
                                    put("variantid", optionCode);
                                }
                            }
                        }
                );

                jsonKeys.put("products", jsonProducts);

            } catch (JSONException e) {
                CommonUtils.logException(e);
            }

            RequestBody body = RequestBody.create(CommonUtils.parseMediaType(jsonKeys,
                    "application/json; charset=utf-8"
            ), jsonKeys.toString());

            ApiService api = ShopUtils.createDefaultApi();
            checkoutRequest = api.createPurchaseOrder(body);

            checkoutRequest.enqueue(new Callback<PurchaseOrder>() {

                @Override
                public void onResponse(Call<PurchaseOrder> call, Response<PurchaseOrder> response) {
                    if (call.isCanceled()) {
                        return;
                    }

                    hideExpressCheckoutProgress();

                    // Error messages from an unsuccessful response are joined with a comma and a
                    // line break and shown to the user.
                    if (!response.isSuccessful()) {
                        ApiError apiError = ShopUtils.parseResponse(response);

                        CommonUtils.showErrors(apiError, ",\n", context);

                    } else if (response.body() != null) {
                        // On success, the presenter opens checkout with the order's total
                        // including VAT and its checkout URL.
                        productPresenter.openCheckout(response.body().getTotalAmountInclVat(), response.body().getCheckoutUrl());

                    } else {
                        // A successful response with an empty body shows the order-failed toast.
                        CommonUtils.showToast(R.string.creating_order_failed, context);
                    }
                }

                @Override
                public void onFailure(Call<PurchaseOrder> call, Throwable t) {
                    if (call.isCanceled()) {
                        return;
                    }

                    hideExpressCheckoutProgress();

                    // A transport failure shows a closable dialog with the order-failed text. A
                    // cancelled call is ignored.
                    ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.creating_order_failed)).show();
                }
            });
        }
    }

    /**
     * Never returns null. A null or empty image list yields an empty list, and image order is
     * kept. For example, two images give their two URLs in the same order.
     */
    public final ArrayList<String> imageUrls(ArrayList<Product2.ProductImage> images) {
        ArrayList<String> productImages = new ArrayList<>();

        if (images != null && !images.isEmpty()) {
            for (Product2.ProductImage image : images) {
                productImages.add(image.getImgUrl());
            }
        }

        return productImages;
    }

    /**
     * Each step can stop the share. It ends if the website URL does not form a link, and shares
     * the plain URL when that setting is on. It shows a toast when no dynamic link domain is
     * configured, and a snackbar when offline. Otherwise it builds a dynamic link and requests a
     * short version.
     */
    public final void shareProduct(final Context context) {
        final Uri link = ShopUtils2.toUri(loadedProduct.getWebsiteUrl(), true);

        if (link == null) {
            return;
        }

        if (AppSettings.isShareLinkAsUrlShown()) {
            shareLink(context, link.toString());
            return;
        }

        if (AppSettings.getDynamicLinkDomain().isEmpty()) {
            CommonUtils.showToast(R.string.error_fdl_domain_missing, context);
            return;
        }

        if (!ObdenorApplication.networkState.isOnline()) {
            connectionSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout,
                    ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_SHORT);
            connectionSnackbar.show();
            return;
        }

        // Get share URI.
        Uri imageUrl = null;

        // The preview image is the small URL of the first product image, when there is one.
        if (loadedProduct.getImages() != null && !loadedProduct.getImages().isEmpty()) {
            imageUrl = ShopUtils2.toUri(loadedProduct.getImages().get(0).getImgUrlSmall(), true);
        }

        // Build dynamic link.
        DynamicLink.Builder builder = FirebaseDynamicLinks.getInstance().createDynamicLink();
        builder.setLink(link);
        builder.setDomainUriPrefix(AppSettings.getDynamicLinkDomain());
        builder.setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build());
        builder.setIosParameters(new DynamicLink.IosParameters.Builder(AppSettings.getDynamicLinkIosIbi())
                .setAppStoreId(AppSettings.getDynamicLinkIosIsi()).build());
        // Building Android link.
        // apn is the Android package that opens the dynamic link.
        // Building iOS link.
        // ibi and isi are the iOS bundle id and App Store id for the same link.
        // Building common parameters.
        // st, sd and si are the social preview title, description and image. si falls back to
        // Uri.EMPTY instead of null.
        builder.setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder()
                .setTitle(loadedProduct.getFullTitle())
                .setDescription(loadedProduct.getShortDescription())
                .setImageUrl(imageUrl == null ? Uri.EMPTY : imageUrl).build());
        // The long link is built here and also given to ShortLinkListener along with the
        // short-link task.
        DynamicLink longDynamicLink = builder.buildDynamicLink();

        final String title = ShopUtils.getText(R.string.please_wait);
        final String message = ShopUtils.getText(R.string.creating_short_link);

        // The please-wait dialog is reused and shown only if it is not already up.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
            progressDialog.show();
        }

        Task shortLinkTask = CommonUtils.buildShortLink(longDynamicLink,
                FirebaseDynamicLinks.getInstance().createDynamicLink());

        ShortLinkListener shareListener = new ShortLinkListener(this, context, longDynamicLink);

        // The listener runs on the main thread, where it can update views and start the chooser.
        shortLinkTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, shareListener);
    }

    public final void shareLink(Context context, String link) {
        // The share analytics event is logged only when a product is loaded. The intent is sent
        // either way.
        if (loadedProduct != null) {
            Bundle bundle = CommonUtils.createBundle(FirebaseAnalytics.Param.CONTENT_TYPE, "product");
            CommonUtils.putProductId(loadedProduct, bundle, FirebaseAnalytics.Param.ITEM_ID);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, loadedProduct.getName());
            ShopUtils2.logAnalyticsEvent(context, FirebaseAnalytics.Event.SHARE, bundle);
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, link);
        // The share text is sent as a plain-text ACTION_SEND intent through a chooser. The
        // new-task flag is added as well.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(Intent.createChooser(shareIntent, ShopUtils.getText(R.string.share_with)));
    }

    /**
     * The original price is shown only when it is non-zero, but the current price is always
     * written, so setPrices(0, 0, false) shows a formatted zero. The price-from label shows when
     * the product has several prices.
     */
    public final void setPrices(double originalPrice, double price, boolean thereAreOtherPrices) {
        // Hide the original price when it is not set.
        if (originalPrice != 0.0) {
            this.originalPrice.setVisibility(View.VISIBLE);
            this.originalPrice.setText(ShopUtils.formatPrice(originalPrice));

        } else {
            this.originalPrice.setVisibility(View.GONE);
        }
        this.price.setText(ShopUtils.formatPrice(price));
        priceFromTitle.setVisibility(thereAreOtherPrices ? View.VISIBLE : View.GONE);
    }

    /**
     * Writes the text and colour even when the title ends up hidden, so a later
     * setStockTitleVisible(true) would show this text.
     */
    public final void setStockText(String text, int color, boolean isVisible) {
        stockTitle.setText(text);
        stockTitle.setTextColor(color);
        stockTitle.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public final void setStockTitleVisible(boolean isVisible) {
        stockTitle.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Null errors show the generic loading text. Otherwise the messages are joined, so ["a", "b"]
     * becomes "a,\nb". The page content is hidden, and an indefinite snackbar offers a retry with
     * the same three keys.
     */
    public final void showLoadError(final Context context, final Long productId, final String productUrl, final String productEan, String[] errors) {
        errorMessage.setText(errors == null ? ShopUtils.getText(R.string.error_loading_data_text)
                : TextUtils.join(",\n", errors));

        scrollView.setVisibility(View.INVISIBLE);
        errorMessage.setVisibility(View.VISIBLE);

        Snackbar snackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout,
                ShopUtils.getText(R.string.snackbar_request_cannot_be_processed), Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(ShopUtils.getText(R.string.snackbar_retry),
                view -> loadProduct(context, productId, productUrl, productEan));

        errorSnackbar = snackbar;
        snackbar.show();
    }

    /**
     * The guard makes repeated calls do nothing. Clearing the label and disabling clicks keeps a
     * second tap from sending another order while one is pending.
     */
    public final void showExpressCheckoutProgress() {
        if (expressCheckoutProgressBar != null && expressCheckoutProgressBar.getVisibility() != View.VISIBLE) {
            expressCheckoutButton.setText("");
            expressCheckoutButton.setClickable(false);
            expressCheckoutProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the button label and clickability only if the spinner is actually showing.
     */
    public final void hideExpressCheckoutProgress() {
        if (expressCheckoutProgressBar != null && expressCheckoutProgressBar.getVisibility() != View.GONE) {
            expressCheckoutProgressBar.setVisibility(View.GONE);
            expressCheckoutButton.setText(ShopUtils.getText(R.string.product_express_checkout_button));
            expressCheckoutButton.setClickable(true);
        }
    }

    /**
     * Swaps the spinner back for the page content. It does nothing when the spinner is already
     * gone.
     */
    public final void hideLoading() {
        if (progressBar != null && progressBar.getVisibility() != View.GONE) {
            progressBar.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always clears the express checkout spinner first, so hiding the container mid-request still
     * leaves the button with its label and clickable.
     */
    public final void setExpressCheckoutVisible(boolean isVisible) {
        hideExpressCheckoutProgress();
        expressCheckoutContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
