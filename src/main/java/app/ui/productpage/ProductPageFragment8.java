/*
 * Shows one product page: the product is fetched from the API by id, URL or EAN each time the
 * fragment resumes, and the response fills the image pager, prices, stock and delivery text,
 * option list, description, specifications row, reviews title, recommendations and wishlist heart.
 * The host activity must implement FilterView; it is cast into productPresenter in onAttach and
 * receives navigation, badge and checkout requests until onDetach clears it. loadedProduct is the
 * shared state: the load callback sets it, and the share, variant, filter and wishlist handlers
 * read it. Express checkout posts a one-line order and passes the returned checkout URL to the
 * host. onPause cancels every pending request, and each callback checks isCanceled first.
 */
package app.ui.productpage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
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
import app.shop.ui.ImageViewerDialog;
import app.filter.listeners.FilterListener;
import app.filter.listeners.FilterView;
import app.filter.listeners.MenuListener;
import app.filter.listeners.SelectionCallback;
import app.catalog.model.ApiError;
import app.config.model.AppConfig;
import app.config.model.CustomContent;
import app.order.model.CustomerProfile;
import app.purchase.model.PurchaseOrder;
import app.catalog.model2.Product2;
import app.ui.dialog.TintedProgressDialog;
import app.ui.recycler.DividerStyle;
import app.ui.recycler.ItemOffsetDecoration;
import app.shop.util.ShopUtils;
import app.shop.util.AppSettings;
import app.shop.util.CheckoutPreferences;
import app.shop.util.SharedInstance;
import app.shop.util.CartAdapter;
import app.shop.util.ShopHeaderView;
import app.shop.util.ShopUtils;
import app.shop.util.ToolbarController;
import app.font.TypefaceRegistry;
import app.network.ApiService;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.common.CommonUtils;
import app.address.AddressUtils;
import app.shop.util.ShopUtils2;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.FirebaseApp;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;

/**
 * The fragment passes itself as the listener to the image pager adapter, the option adapter, the
 * recommendation adapter and the toolbar, so the four interfaces here are how those components
 * call back into this page.
 */
public class ProductPageFragment8 extends AbstractProductFragment implements SelectionCallback, MenuListener, FilterListener, ToolbarController.ToolbarActions {

    public static final String logTag = ProductPageFragment8.class.getSimpleName();

    public CoordinatorLayout coordinatorLayout;

    public RelativeLayout parentLayout;
    public ScrollView scrollView;
    public TextView errorMessage;
    public ProgressBar progressBar;
    /**
     * Replaced on every loadProduct call; only the most recent request is kept, and that is the
     * one onPause cancels.
     */
    public Call<Product2> productCall;
    public Call<CustomerProfile> recommendationsCall;

    /**
     * Each of the three snackbars is kept in a field so onPause can dismiss it; this one holds
     * whichever no-connection message was shown last by createOrder, loadProduct or shareProduct.
     */
    public Snackbar snackbar;
    public Snackbar snackbarSecondary;
    public Snackbar snackbarRequestFailed;
    public Handler handler;
    public long lastUpdateTime;
    /**
     * Saved and restored with the instance state, but every successful product load sets it back
     * to false, so a reload always shows the description collapsed.
     */
    public boolean isDescriptionExpanded = false;

    public ConstraintLayout viewPagerContainer;
    public ViewPager viewPager;
    public PageIndicatorView viewPagerDotsIndicator;
    public ProductImagePagerAdapter imagePagerAdapter;
    public TextView saleBadge;
    public ImageView mainImage;
    public TextView productTitle;
    public TextView stockTitle;
    public TextView originalPrice;
    public TextView price;

    public FrameLayout shareIconContainer;
    public ImageView shareIcon;
    public FrameLayout likeIconContainer;
    public ImageView likeIcon;

    public RecyclerView productOptionsRecyclerView;
    public ProductOptionAdapter optionsAdapter;
    public Button addToCartButton;
    public FrameLayout expressCheckoutContainer;
    public Button expressCheckoutButton;
    public ProgressBar expressCheckoutProgressBar;

    public LinearLayout deliveryTimeFrameContainer;
    public TextView deliveryTimeFrameTitle;

    public WebView descriptionWebView;
    public TextView readMoreTitle;

    public RelativeLayout specificationsContainer;
    public TextView specificationsTitle;
    public ImageView specificationsNextIcon;

    public TextView customerReviewsTitle;
    public ImageView customerReviewsNextIcon;

    public LinearLayout recommendationsContainer;
    public TextView recommendationsTitle;
    public TextView recommendationsButton;
    public RecyclerView recommendationsRecyclerView;
    public RecommendationAdapter recommendationAdapter;

    /**
     * Created anew in each onCreateView from the inflater's context; it answers wishlist
     * membership, wishlist and cart counts, and records recently viewed products.
     */
    public CartAdapter wishlistManager;

    /**
     * Null until the first successful response, unless restored from saved state; shareProduct,
     * onFiltersCleared and onVariantChanged (through getProduct) dereference it without a check,
     * so they expect a product to be loaded.
     */
    public Product2 loadedProduct;

    @Override
    public Product2 getProduct() {
        return loadedProduct;
    }

    /**
     * The three identifiers come from the arguments or the saved state, and loadProduct tries them
     * in this order: an id above zero, then the URL, then the EAN.
     */
    public long productId;
    public String productUrl;
    public String productEan;

    /**
     * Shown while a short share link is created; onPause dismisses it if it is still showing.
     */
    public TintedProgressDialog progressDialog;

    public ToolbarController productPageController;
    /**
     * Captured in onAttach; onResume uses it as the context for loading, and onCreateView takes
     * the options adapter's fragment manager from it.
     */
    public FragmentActivity hostActivity;

    /**
     * Stored in the saved state so that recreating the fragment, for example after rotation, does
     * not log view_item a second time.
     */
    public boolean isFirebaseAnalyticsViewItemSent = false;

    /**
     * Binds the host as productPresenter before any view exists, so every later method can call
     * it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        hostActivity = getActivity();

        // The cast fails at attach time when the host does not implement FilterView; the exception
        // is recorded with Crashlytics and rethrown with a message naming the activity, so the
        // fragment never runs without a presenter.
        try {
            productPresenter = (FilterView) getActivity();
        } catch (ClassCastException ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            throw new ClassCastException(getActivity().toString() + " must implement " + FilterView.class.getSimpleName());
        }
    }

    /**
     * Kept so onPause can cancel an order that is still pending.
     */
    public Call<PurchaseOrder> orderCall;

    /**
     * Posts an order holding one product line and, on success, hands the order's total including
     * VAT and its checkout URL to the host through openCheckout. Every path hides the express
     * checkout spinner again: the offline branch at once, and the network branch in both
     * callbacks.
     */
    public final void createOrder(final Context context, final long productId, final int quantity, final String variantId, final ArrayList<CustomerProfile.Address> addresses) {

        // Offline, no request is made; the spinner is hidden so the button shows its label and
        // takes clicks again, and a short snackbar explains why.
        if (!ObdenorApplication.networkMonitor.isConnected()) {
            hideExpressCheckoutProgress();

            snackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_SHORT);
            snackbar.show();
        } else {
            showExpressCheckoutProgress();

            JSONObject json = new JSONObject();

            try {
                // The customer block and address ids are sent only when checkout preferences hold
                // a customer identity; without one the body carries just the products array.
                // org.json drops a key whose value is null, so a missing stored id or address
                // leaves that key out.
                if (CheckoutPreferences.getInstance().hasCustomerIdentity(context)) {
                    // The anonymous JSONObject runs its puts in an instance initializer, so a
                    // JSONException from them reaches the catch below.
                    json.put("customer", new JSONObject() {{
                        put("customerid", CheckoutPreferences.getInstance().getString(context, "customer_id", null));
                        put("customeridentifier", CheckoutPreferences.getInstance().getString(context, "customer_identifier", null));
                    }});

                    // The address ids depend on the shop type: one type sends fixed ids, the other
                    // looks up real ids in the passed address list, and any other shop type sends
                    // no address ids.
                    if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
                        json.put("billingaddressid", "billingaddress");
                        json.put("deliveryaddressid", "deliveryaddress");
                    } else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
                        CustomerProfile.Address billingAddress = AddressUtils.getBillingAddress(addresses);
                        CustomerProfile.Address deliveryAddress = AddressUtils.getDeliveryAddress(addresses);
                        json.put("billingaddressid", billingAddress == null ? null : billingAddress.getId());
                        json.put("deliveryaddressid", deliveryAddress == null ? null : deliveryAddress.getId());
                    }
                }

                // The products array always has exactly one entry, built from the product id and
                // the quantity.
                JSONArray jsonProductsArray = new JSONArray();

                jsonProductsArray.put(new JSONObject() {{
                    put("id", productId);
                    put("numberofitems", quantity);
                    // A variant id that is null, empty or only whitespace, such as "  ", is left
                    // out of the line.
                    if (!(variantId == null || variantId.trim().isEmpty())) {
                        put("variantid", variantId);
                    }
                }});

                json.put("products", jsonProductsArray);
            } catch (JSONException e) {
                // A JSON error is only logged; the request is still sent with whatever fields were
                // added before it.
                CommonUtils.logException(e);
            }

            RequestBody requestBody = RequestBody.create(CommonUtils.parseMediaType(json, "application/json; charset=utf-8"), json.toString());

            ApiService apiService = ShopUtils.createDefaultApi();
            orderCall = apiService.createPurchaseOrder(requestBody);
            orderCall.enqueue(new Callback<PurchaseOrder>() {
                @Override
                public void onResponse(Call<PurchaseOrder> call, Response<PurchaseOrder> response) {
                    // onPause cancels orderCall, and a cancelled call can still reach this
                    // callback. Returning here keeps it from touching views that may be gone.
                    if (call.isCanceled()) { return; }

                    SharedInstance.getInstance();

                    // The spinner is hidden before the outcome is shown so the button is usable
                    // again whatever the result.
                    hideExpressCheckoutProgress();

                    // An unsuccessful HTTP status shows the parsed API errors joined with a comma
                    // and newline.
                    if (!response.isSuccessful()) {
                        CommonUtils.showErrors(ShopUtils.parseResponse(response), ",\n", context);
                    } else {
                        // A successful response with an empty body counts as a failed order and
                        // shows a toast.
                        if (response.body() != null) {
                            productPresenter.openCheckout(response.body().getTotalAmountInclVat(), response.body().getCheckoutUrl());
                        } else {
                            CommonUtils.showToast(R.string.creating_order_failed, context);
                        }
                    }
                }

                @Override
                public void onFailure(Call<PurchaseOrder> call, Throwable throwable) {
                    if (call.isCanceled()) { return; }

                    SharedInstance.getInstance();

                    hideExpressCheckoutProgress();

                    // Network failures, unlike HTTP errors, are shown in a dialog with a close
                    // button.
                    ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.creating_order_failed)).show();
                }
            });
        }
    }

    /**
     * Saved state takes precedence over the arguments, and only saved state restores loadedProduct
     * and the two flags; onResume still reloads the product either way.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // restore state from saved instance bundle
            productId = savedInstanceState.getLong("productId");
            productUrl = savedInstanceState.getString("productUrl");
            productEan = savedInstanceState.getString("productEAN");
            // The restored product keeps getProduct from returning null after recreation.
            loadedProduct = savedInstanceState.getParcelable("loadedProduct");
            isDescriptionExpanded = savedInstanceState.getBoolean("isDescriptionExpanded");
            isFirebaseAnalyticsViewItemSent = savedInstanceState.getBoolean("isFirebaseAnalyticsViewItemSent");
        } else {
            // restore state from arguments bundle

            if (getArguments() != null) {
                // getLong yields 0 when the key is missing, and 0 fails loadProduct's "above zero"
                // test, so a page opened with only a URL falls through to the URL lookup.
                productId = getArguments().getLong("productId");
                productUrl = getArguments().getString("productUrl");
                productEan = getArguments().getString("productEAN");
            } else {
                // With neither saved state nor arguments there is nothing to load, so the fragment
                // refuses to be created.
                throw new IllegalArgumentException("getArguments() == null");
            }
        }
    }

    /**
     * Builds the toolbar, the optional header and every view in an empty state; product content
     * arrives later from loadProduct, which onResume starts.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        productPresenter.showEmptyState();

        View view = inflater.inflate(R.layout.fragment_productpage_11, container, false);

        // The counts read here seed both the toolbar badges and the host's badges at the end of
        // this method.
        wishlistManager = new CartAdapter(inflater.getContext());

        ToolbarController.Builder toolbarControllerBuilder = new ToolbarController.Builder();
        toolbarControllerBuilder.toolbarContainer      = view.findViewById(R.id.toolbar_container);
        toolbarControllerBuilder.scrollView      = view.findViewById(R.id.productpage_scroll_view);
        toolbarControllerBuilder.inflater       = inflater;
        toolbarControllerBuilder.context        = inflater.getContext();
        toolbarControllerBuilder.style          = AppSettings.getNavigationTopBarProductPage();
        toolbarControllerBuilder.mode           = 6;
        toolbarControllerBuilder.wishlistCount  = wishlistManager.getWishlistCount();
        toolbarControllerBuilder.cartCount      = wishlistManager.getCartQuantity();
        toolbarControllerBuilder.actions = this;
        toolbarControllerBuilder.actionListener   = new ViewInflatedCallback(this, inflater);
        toolbarControllerBuilder.favoriteListener  = new FavoriteToggleListener3(this);
        productPageController = new ToolbarController(toolbarControllerBuilder);

        // The header is built only when a product page header style is configured.
        if (AppSettings.getProductPageHeaderStyle() != null) {
            ShopHeaderView.HeaderBuilder headerBuilder = new ShopHeaderView.HeaderBuilder();
            headerBuilder.container  = view.findViewById(R.id.page_header_container);
            headerBuilder.inflater   = inflater;
            headerBuilder.context    = inflater.getContext();
            headerBuilder.headerType = AppSettings.getProductPageHeaderStyle();
            headerBuilder.position   = 3;
            headerBuilder.listener   = new ShopHeaderView.HeaderListener() {
                @Override
                public void onItemSelected(CustomContent.ContentBlock block) {
                    productPresenter.openBanner(block);
                }

                @Override
                public void onImageLoaded(AppConfig.HeaderStyles.HeaderStyle headerType, long timeToLoadInMillis) {
                    if (headerType == AppConfig.HeaderStyles.HeaderStyle.HEADER_IMAGE_1) {
                        // The && binds before the ||, so the page scrolls to top whenever the
                        // image took under 1000 ms, or when it was slower but the progress bar is
                        // still showing: 800 ms scrolls regardless, while 1500 ms scrolls only
                        // while loading.
                        if (progressBar != null && progressBar.getVisibility() != View.GONE || timeToLoadInMillis < 1000) {
                            scrollView.scrollTo(0, 0);
                        }
                    }
                }
            };
            headerBuilder.item       = ShopUtils.getStartupData().getCustomContent().getHeaderStyleProductPageHeader();

            new ShopHeaderView(headerBuilder);
        }

        // The coordinator layout is looked up in the activity, not in this fragment's view, so
        // every snackbar here attaches to the host's layout and the host must contain that id.
        coordinatorLayout = getActivity().findViewById(R.id.fragment_coordinator_layout);
        parentLayout = view.findViewById(R.id.parent_layout);
        scrollView = view.findViewById(R.id.productpage_scroll_view);
        viewPagerContainer = view.findViewById(R.id.view_pager_container);
        viewPager = view.findViewById(R.id.view_pager);
        viewPagerDotsIndicator = view.findViewById(R.id.view_pager_dots_indicator);
        saleBadge = view.findViewById(R.id.sale_badge);
        mainImage = view.findViewById(R.id.data01_image);
        productTitle = view.findViewById(R.id.product_title);
        stockTitle = view.findViewById(R.id.stock_title);
        originalPrice = view.findViewById(R.id.original_price);
        price = view.findViewById(R.id.price);

        shareIconContainer = view.findViewById(R.id.share_icon_container);
        shareIcon = view.findViewById(R.id.share_icon);
        likeIconContainer = view.findViewById(R.id.like_icon_container);
        likeIcon = view.findViewById(R.id.like_icon);

        productOptionsRecyclerView = view.findViewById(R.id.product_options_recyclerview);
        addToCartButton = view.findViewById(R.id.add_to_cart);
        expressCheckoutContainer = view.findViewById(R.id.express_checkout_container);
        expressCheckoutButton = view.findViewById(R.id.express_checkout);
        expressCheckoutProgressBar = view.findViewById(R.id.express_checkout_progress_bar);
        deliveryTimeFrameContainer = view.findViewById(R.id.deliverytimeframe_info_container);
        deliveryTimeFrameTitle = view.findViewById(R.id.deliverytimeframe_info_title);
        descriptionWebView = view.findViewById(R.id.description_web_view);
        readMoreTitle = view.findViewById(R.id.read_more_title);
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

        ConstraintSet constraintSet = CommonUtils.newConstraintSet(shareIcon);
        CommonUtils.connectConstraints(constraintSet, viewPagerContainer, R.id.view_pager);
        constraintSet.applyTo(viewPagerContainer);

        saleBadge.setBackgroundColor(AppSettings.getSaleLabelColorInt2(context));
        viewPagerDotsIndicator.setSelectedColor(AppSettings.getMainColorInt2(context));

        ((GradientDrawable) originalPrice.getBackground()).setStroke((int) ShopUtils2.dpToPx(1.5f), AppSettings.getMainColorInt2(context));

        expressCheckoutButton.setTextColor(AppSettings.getCartButtonColorInt2(context));

        Context context1 = inflater.getContext();

        // For the same-brand type this is only a first title; once a product loads it gets a
        // second line holding the brand.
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

        // Until a product arrives, add to cart is in its normal state, express checkout follows
        // the setting, and the stock and delivery lines are hidden (a null time frame takes the
        // hidden branch).
        setAddToCartState(addToCartButton);
        setExpressCheckoutVisible(AppSettings.isExpressCheckoutEnabled());
        setStockTitleVisible(false);

        setDeliveryTimeFrameMessage(null, false);

        saleBadge.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context1));
        productTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.MEDIUM, context1));
        stockTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, context1));
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, context1, originalPrice);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.BOLD, context1, price);
        addToCartButton.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context1));
        CommonUtils.applyButtonTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context1, expressCheckoutButton);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context1, deliveryTimeFrameTitle);

        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context1, readMoreTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context1, specificationsTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context1, customerReviewsTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context1, recommendationsTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, context1, recommendationsButton);

        // Cancelable, so the user can close it while a short link is being created.
        progressDialog = CommonUtils.createProgressDialog(TypefaceRegistry.FontWeight.REGULAR, context1, errorMessage, context1);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);

        // The pager starts with an empty list; the load callback and the variant and filter
        // handlers swap in image URLs later and reset to the first page.
        imagePagerAdapter = new ProductImagePagerAdapter(context1, new ArrayList<>(), this);
        viewPager.setAdapter(imagePagerAdapter);
        viewPager.setCurrentItem(0, false);
        viewPager.setOffscreenPageLimit(1);
        viewPagerDotsIndicator.setViewPager(viewPager);

        optionsAdapter = new ProductOptionAdapter(hostActivity.getSupportFragmentManager(), new ArrayList<>(), new ArrayList<>(), 1, this);
        productOptionsRecyclerView.setAdapter(optionsAdapter);
        // Removing the item animator stops the option rows from animating when the adapter rebinds
        // them.
        productOptionsRecyclerView.setItemAnimator(null);
        CommonUtils.setLinearLayoutManager(1, false, productOptionsRecyclerView);
        productOptionsRecyclerView.setNestedScrollingEnabled(false);
        DividerStyle optionsDivider = DividerStyle.DIVIDER_3;
        productOptionsRecyclerView.addItemDecoration(new ItemOffsetDecoration(context1, optionsDivider.color, optionsDivider.size, optionsDivider.size));

        recommendationAdapter = new RecommendationAdapter(context1, new ArrayList<>(), RecommendationAdapter.ListType.RECOMMENDATION, false, false, AppSettings.getRecentlyViewedImageResizing(), AppSettings.getRecentlyViewedImageRatioFormatted(), this);
        recommendationsRecyclerView.setAdapter(recommendationAdapter);
        recommendationsRecyclerView.setItemAnimator(null);
        CommonUtils.setLinearLayoutManager(0, false, recommendationsRecyclerView);
        DividerStyle recommendationsDivider = DividerStyle.DIVIDER_2;
        recommendationsRecyclerView.addItemDecoration(new ItemOffsetDecoration(context1, recommendationsDivider.color, recommendationsDivider.size, recommendationsDivider.size));

        shareIconContainer.setOnClickListener(new ShowMenuClickListener(this, context1));
        likeIconContainer.setOnClickListener(new WishlistClickListener8(this));

        // add to cart button configuration
        addToCartButton.setOnClickListener(new AddToCartClick2(this, context1));
        expressCheckoutButton.setOnClickListener(new FilterApplyClickListener(this, context1));

        readMoreTitle.setOnClickListener(new DescriptionToggleListener4(this, context1));

        specificationsContainer.setOnClickListener(new SpecificationsClick(this));

        recommendationsButton.setOnClickListener(new RecommendationsClickListener3(this));

        // The host gets the same counts the toolbar was built with, so both show matching badges.
        productPresenter.showBadgeCounts(wishlistManager.getWishlistCount(), wishlistManager.getCartQuantity());

        return view;
    }

    /**
     * Because onPause cancels productCall, reloading here also restarts a load that pausing cut
     * short.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The product is reloaded every time onResume runs, using whichever identifiers are held.
        loadProduct(hostActivity, productId, productUrl, productEan);
    }

    /**
     * Picks one lookup endpoint, shows the progress bar and fills the whole page from the
     * response; an HTTP error, an empty body, a network failure or a lack of identifiers all end
     * in showLoadError, which offers a retry with the same identifiers.
     */
    public final void loadProduct(final Context context, final Long productId, final String productUrl, final String productEan) {

        // Offline, the current views are left as they are and an indefinite snackbar offers a
        // retry, which stays up until used or until onPause dismisses it.
        if (!ObdenorApplication.networkMonitor.isConnected()) {
            snackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new ShareLinkClickListenerAlt(this, context, productId, productUrl, productEan));
            snackbar.show();
        } else {
            // start running the progress bar
            if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
                scrollView.setVisibility(View.INVISIBLE);
                errorMessage.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            ApiService apiService = ShopUtils.createDefaultApi();
            // Only the first usable identifier is used: with id 0, a URL and an EAN, the URL
            // lookup runs and the EAN is not sent.
            if (productId != null && productId > 0) {
                productCall = apiService.getProduct(productId);
            } else if (productUrl != null) {
                productCall = apiService.getProductByUrl(productUrl);
            } else if (productEan != null) {
                productCall = apiService.getProductByEan(productEan);
            } else {
                // No identifier at all means no request is made and the error view appears at
                // once.
                hideProgress();
                showLoadError(context, productId, productUrl, productEan, null);

                return;
            }

            productCall.enqueue(new Callback<Product2>() {
                @Override
                public void onResponse(Call<Product2> call, Response<Product2> response) {
                    // A cancelled load returns before touching the views. onPause cancels
                    // productCall for exactly this case.
                    if (call.isCanceled()) { return; }

                    SharedInstance debugLog = SharedInstance.getInstance();

                    // On a failed response the parsed error messages, joined by showLoadError,
                    // replace the generic text.
                    if (!CommonUtils.isResponseSuccessful(response, debugLog)) {
                        hideProgress();
                        ApiError apiError = ShopUtils.parseResponse(response);
                        showLoadError(context, productId, productUrl, productEan, apiError.getErrorMessage());
                    } else {
                        if (response.body() != null) {
                            // The product is stored before any view is updated, so handlers fired
                            // during the update already see the new product.
                            loadedProduct = response.body();

                            // the view_item analytics event is only sent once per fragment state
                            if (!isFirebaseAnalyticsViewItemSent) {
                                // The event carries the content type, product id, name, brand id
                                // and brand name, plus a category name when the product returns
                                // one.
                                Bundle firebaseAnalyticsContentViewParamsBundle = CommonUtils.createBundle("content_type", "product");

                                CommonUtils.putProductId(loadedProduct, firebaseAnalyticsContentViewParamsBundle, "item_id");

                                firebaseAnalyticsContentViewParamsBundle.putString("item_name", loadedProduct.getName());
                                firebaseAnalyticsContentViewParamsBundle.putString("item_brand", String.valueOf(loadedProduct.getBrandId()));
                                firebaseAnalyticsContentViewParamsBundle.putString("item_brand_name", loadedProduct.getBrand());

                                Product2.ProductCategory randomProductCategory = loadedProduct.getRandomProductCategory();

                                if (randomProductCategory != null) {
                                    firebaseAnalyticsContentViewParamsBundle.putString("item_category_name", randomProductCategory.getName());
                                }

                                ShopUtils2.logAnalyticsEvent(context, "view_item", firebaseAnalyticsContentViewParamsBundle);

                                isFirebaseAnalyticsViewItemSent = true;
                            }

                            // Every loaded product is recorded as recently viewed unless the
                            // recently viewed style is RECENTLY_VIEWED_1.
                            if (AppSettings.getRecentlyViewedStyle() != AppConfig.HomepageConfig.RecentlyViewedStyle.RECENTLY_VIEWED_1) {
                                wishlistManager.addRecentlyViewed(loadedProduct);
                            }

                            Context context1 = context;
                            Product2 product = loadedProduct;
                            // True whenever an EAN is held, even when the id lookup was the one
                            // used; it drives the option preselection below.
                            boolean isProductCalledFromBarcode = productEan != null;

                            // For three of the top bar options the toolbar title is the brand; for
                            // all others it is the full title, with the name given as the
                            // alternate.
                            if (AppSettings.getNavigationTopBarProductPage() != AppConfig.NavigationStyle.NavigationTopBarOption.TOPBAR_20 &&
                                AppSettings.getNavigationTopBarProductPage() != AppConfig.NavigationStyle.NavigationTopBarOption.TOPBAR_21 &&
                                AppSettings.getNavigationTopBarProductPage() != AppConfig.NavigationStyle.NavigationTopBarOption.TOPBAR_28_DUPLICATE_OF_TOPBAR_21) {
                                productPageController.setTitleWithAlternate(product.getFullTitle(), product.getName());
                            } else {
                                productPageController.setTitle(product.getBrand());
                            }

                            productPageController.setSubtitle(product.getBrand());

                            // sale and new badge logic
                            saleBadge.setVisibility(AppSettings.isProductShowSaleLabel() && product.isSale(15.0) ? View.VISIBLE : View.GONE);
                            CommonUtils.setSaleBadge(product, saleBadge);

                            // A null full title becomes an empty string rather than being passed
                            // to setText.
                            productTitle.setText(product.getFullTitle() == null ? "" : product.getFullTitle());

                            // These are product-level values; once a variant is chosen,
                            // onVariantChanged overwrites prices, delivery text and stock.
                            setPrices(product.getOriginalPriceRespectVat(), product.getPriceRespectVat());
                            updateStockStatus(product.getDeliveryTimeFrame(), product.getVariants());

                            // The pager always returns to the product's full gallery on a load,
                            // dropping any variant image shown before.
                            ArrayList<String> imageUrls = getImageUrls(product.getImages());
                            imagePagerAdapter.setImageUrls(imageUrls);
                            viewPager.setCurrentItem(0, false);

                            float productAverageRating = product.getAverageRating();
                            ratingBar.setRating(productAverageRating);

                            updateButtonState(addToCartButton, product);

                            // The ternary reduces to showing express checkout only when
                            // isOutOfStock(variants, true) is false and the setting is on.
                            setExpressCheckoutVisible(ShopUtils2.isOutOfStock(product.getVariants(), true) || !AppSettings.isExpressCheckoutEnabled() ? false : true);

                            updateStockStatusFromVariants(product.getVariants());

                            // The option list is filled only when the product has both options and
                            // variants; otherwise the adapter is cleared and the list hidden.
                            if (product.getOptions() != null && !product.getOptions().isEmpty() && product.getVariants() != null && !product.getVariants().isEmpty()) {

                                // This branch applies when hasSingleValueAttribute holds and the
                                // dropdown for a single variant is not forced; here the list is
                                // hidden only when isSingleValueOnly holds.
                                if (ShopUtils2.hasSingleValueAttribute(CommonUtils.getSelectedOptionValues(product, optionsAdapter, product.getOptions()), product.getVariants()) && !AppSettings.isShowDropdownForSingleVariant2()) {

                                    productOptionsRecyclerView.setVisibility(ShopUtils2.isSingleValueOnly(product.getOptions(), product.getVariants()) ? View.GONE : View.VISIBLE);

                                    // For a barcode load, the option ids matching the EAN are
                                    // preselected, and setupOptions is used when no variant
                                    // matches.
                                    if (isProductCalledFromBarcode) {
                                        ArrayList<String> optionIdsByEan = ShopUtils2.getOptionIdsByEan(product.getVariants(), ProductPageFragment8.this.productEan);
                                        if (optionIdsByEan != null) {
                                            optionsAdapter.updateSelection(optionIdsByEan);
                                        } else {
                                            CommonUtils.setupOptions(product, product.getOptions(), optionsAdapter);
                                        }
                                    } else {
                                        CommonUtils.setupOptions(product, product.getOptions(), optionsAdapter);
                                    }
                                } else {
                                    // In this branch the list is always shown, and a barcode load
                                    // that matches no variant leaves the selection untouched, with
                                    // no setupOptions fallback.
                                    productOptionsRecyclerView.setVisibility(View.VISIBLE);
                                    if (isProductCalledFromBarcode) {
                                        ArrayList<String> optionIdsByEan = ShopUtils2.getOptionIdsByEan(product.getVariants(), ProductPageFragment8.this.productEan);
                                        if (optionIdsByEan != null) {
                                            optionsAdapter.updateSelection(optionIdsByEan);
                                        }
                                    }
                                }
                            } else {
                                // Null data clears options left over from a previous product.
                                optionsAdapter.setData(null, null);
                                productOptionsRecyclerView.setVisibility(View.GONE);
                            }

                            // A non-zero result from setupReadMore shows the description; zero
                            // hides both the description and the read more title.
                            isDescriptionExpanded = false;
                            if (CommonUtils.setupReadMore(R.string.read_more, readMoreTitle, product, true) != 0) {
                                // lastUpdateTime is stamped before the poller is posted 100 ms
                                // later. The handler is created on first use, and onPause removes
                                // all of its pending callbacks.
                                lastUpdateTime = System.currentTimeMillis();
                                if (handler == null) {
                                    handler = new Handler();
                                }
                                handler.postDelayed(new ContentHeightPoller4(ProductPageFragment8.this), 100);

                                // With a description longer than 300 (for example 450) a version
                                // formatted with 300 is shown with read more; at 300 or less (for
                                // example 200) it is formatted with 0 and read more is hidden.
                                if (product.getDescriptionLength(true) > 300) {
                                    descriptionWebView.loadDataWithBaseURL(null, product.getDescriptionFormatted(context1, 300, true), "text/html", "UTF-8", null);
                                    descriptionWebView.setVisibility(View.VISIBLE);
                                    readMoreTitle.setVisibility(View.VISIBLE);
                                } else {
                                    descriptionWebView.loadDataWithBaseURL(null, product.getDescriptionFormatted(context1, 0, true), "text/html", "UTF-8", null);
                                    descriptionWebView.setVisibility(View.VISIBLE);
                                    readMoreTitle.setVisibility(View.GONE);
                                }
                            } else {
                                // Only this branch calls hideProgress directly; the other branch
                                // posts the poller and leaves the progress bar as it is.
                                hideProgress();
                                descriptionWebView.setVisibility(View.GONE);
                                readMoreTitle.setVisibility(View.GONE);
                            }

                            // set the state of the wishlist button for this product
                            if (wishlistManager.hasWishlistProduct(product.getId())) {
                                likeIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
                                productPageController.setHeartSelected(true);
                            } else {
                                likeIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
                                productPageController.setHeartSelected(false);
                            }

                            // The extra image shows only when the extra data has a data1 value and
                            // CommonUtils does not hide it; Glide caches the decoded resource on
                            // disk and skips its fade animation.
                            if (product.getExtraData() != null && product.getExtraData().getData1() != null && !CommonUtils.isExtraImageHidden(product)) {
                                mainImage.setVisibility(View.VISIBLE);

                                CommonUtils.loadExtraImage(product, Glide.with(context1))
                                        .apply(CommonUtils.getRequestOptions().dontAnimate()
                                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                        .into(mainImage);
                            } else {
                                mainImage.setVisibility(View.GONE);
                            }

                            // The specifications row appears only when the list is non-empty.
                            if (product.getSpecifications() != null && !product.getSpecifications().isEmpty()) {
                                specificationsContainer.setVisibility(View.VISIBLE);
                            } else {
                                specificationsContainer.setVisibility(View.GONE);
                            }

                            // sets the review count title and returns the configured recommendation type
                            if (CommonUtils.setReviewsTitle(ShopUtils.getText(R.string.reviews), new Object[]{product.getNumberOfReviews()}, customerReviewsTitle) == AppConfig.ProductPage.ProductRecommendation.SAME_BRAND) {
                                // The same-brand title becomes two lines: the "more from" text, a
                                // newline, then the loaded brand.
                                recommendationsTitle.setText(String.format("%s\n%s", ShopUtils.getText(R.string.more_from), loadedProduct.getBrand()));
                            }

                            // Recommendations show only when the setting is not NONE and the
                            // product has a non-empty list; otherwise the adapter is emptied with
                            // null and the section hidden.
                            if (AppSettings.getProductRecommendations() != AppConfig.ProductPage.ProductRecommendation.NONE && product.getRecommendations() != null && !product.getRecommendations().isEmpty()) {
                                recommendationAdapter.updateItems(product.getRecommendations());
                                recommendationsContainer.setVisibility(View.VISIBLE);
                            } else {
                                recommendationAdapter.updateItems(null);
                                recommendationsContainer.setVisibility(View.GONE);
                            }
                        } else {
                            // A successful status with an empty body is handled like a failed
                            // load.
                            hideProgress();
                            showLoadError(context, productId, productUrl, productEan, null);
                        }
                    }
                }

                @Override
                public void onFailure(Call<Product2> call, Throwable throwable) {
                    if (call.isCanceled()) { return; }

                    SharedInstance.getInstance();

                    hideProgress();
                    showLoadError(context, productId, productUrl, productEan, null);
                }
            });
        }
    }

    // shares the product website url directly or as a short dynamic link
    public final void shareProduct(Context context) {
        // A null URI from the website URL ends the method silently; the checks then go in order:
        // plain URL sharing, a configured link domain, connectivity, and only then a dynamic link.
        Uri uri = ShopUtils2.toUri(loadedProduct.getWebsiteUrl(), true);
        if (uri == null) {
            return;
        }

        // With the URL setting on, the website URL is shared directly with no network use.
        if (AppSettings.isShareLinkAsUrlShown()) {
            shareLink(context, uri.toString());
        } else if (AppSettings.getDynamicLinkDomain().isEmpty()) {
            CommonUtils.showToast(R.string.error_fdl_domain_missing, context);
        } else if (!ObdenorApplication.networkMonitor.isConnected()) {
            snackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_SHORT);
            snackbar.show();
        } else {
            Uri imageUri;
            // The first image's small URL becomes the preview image, and Uri.EMPTY is used when
            // the product has no images.
            if (loadedProduct.getImages() != null && !loadedProduct.getImages().isEmpty()) {
                imageUri = ShopUtils2.toUri(loadedProduct.getImages().get(0).getImgUrlSmall(), true);
            } else {
                imageUri = null;
            }

            DynamicLink.Builder linkBuilder = FirebaseDynamicLinks.getInstance().createDynamicLink();
            linkBuilder.setLink(uri);
            linkBuilder.setDomainUriPrefix(AppSettings.getDynamicLinkDomain());
            linkBuilder.setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build());
            linkBuilder.setIosParameters(new DynamicLink.IosParameters.Builder(AppSettings.getDynamicLinkIosIbi())
                    .setAppStoreId(AppSettings.getDynamicLinkIosIsi()).build());
            linkBuilder.setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder()
                    .setTitle(loadedProduct.getFullTitle())
                    .setDescription(loadedProduct.getShortDescription())
                    .setImageUrl(imageUri == null ? Uri.EMPTY : imageUri).build());
            DynamicLink dynamicLink = linkBuilder.buildDynamicLink();

            String title = ShopUtils.getText(R.string.please_wait);
            String message = ShopUtils.getText(R.string.creating_short_link);
            // The dialog is shown only when it exists and is not already visible, so repeated taps
            // do not stack it.
            ProgressDialog dialog = progressDialog;
            if (dialog != null && !dialog.isShowing()) {
                progressDialog.setTitle(title);
                progressDialog.setMessage(message);
                progressDialog.show();
            }

            // The listener runs on the main thread executor, so it can touch the views and dialog
            // when the short link task completes.
            Task shortLinkTask = CommonUtils.buildShortLink(dynamicLink, FirebaseDynamicLinks.getInstance().createDynamicLink());
            ShortLinkListener4 shortLinkListener = new ShortLinkListener4(this, context, dynamicLink);
            Task shortLinkTaskImpl = shortLinkTask;
            shortLinkTaskImpl.addOnCompleteListener(TaskExecutors.MAIN_THREAD, shortLinkListener);
        }
    }

    /**
     * On low memory Glide's in-memory image cache is cleared.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(getActivity()).clearMemory();
    }

    /**
     * Logs a share event when a product is loaded, then opens the system chooser with the URL as
     * plain text.
     */
    public final void shareLink(Context context, String url) {

        if (loadedProduct != null) {
            Bundle firebaseAnalyticsShareParamsBundle = CommonUtils.createBundle("content_type", "product");
            CommonUtils.putProductId(loadedProduct, firebaseAnalyticsShareParamsBundle, "item_id");
            firebaseAnalyticsShareParamsBundle.putString("item_name", loadedProduct.getName());
            ShopUtils2.logAnalyticsEvent(context, "share", firebaseAnalyticsShareParamsBundle);
        }

        // NEW_TASK lets the chooser start even when the given context is not an activity.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(Intent.createChooser(intent, ShopUtils.getText(R.string.share_with)));
    }

    /**
     * Pausing ends all pending work: the three calls are cancelled so their callbacks return at
     * the isCanceled checks, and the dialog and snackbars are dismissed.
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

        if (recommendationsCall != null) {
            recommendationsCall.cancel();
        }

        if (orderCall != null) {
            orderCall.cancel();
        }

        if (snackbar != null) {
            snackbar.dismiss();
        }

        if (snackbarSecondary != null) {
            snackbarSecondary.dismiss();
        }

        if (snackbarRequestFailed != null) {
            snackbarRequestFailed.dismiss();
        }

        // A null token removes every pending callback and message, including any poller posted by
        // the load callback.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Acts only when the spinner is not yet visible: the label is cleared and clicks are blocked
     * so an order cannot be sent twice while one is pending.
     */
    public final void showExpressCheckoutProgress() {
        if (expressCheckoutProgressBar != null && expressCheckoutProgressBar.getVisibility() != View.VISIBLE) {
            expressCheckoutButton.setText("");
            expressCheckoutButton.setClickable(false);
            expressCheckoutProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The mirror of showExpressCheckoutProgress: it acts only when the spinner is showing and
     * restores the label and clicks, so calling it twice changes nothing.
     */
    public final void hideExpressCheckoutProgress() {
        if (expressCheckoutProgressBar != null && expressCheckoutProgressBar.getVisibility() != View.GONE) {
            expressCheckoutProgressBar.setVisibility(View.GONE);
            expressCheckoutButton.setText(ShopUtils.getText(R.string.product_express_checkout_button));
            expressCheckoutButton.setClickable(true);
        }
    }

    /**
     * The spinner is reset first so a container that is shown again displays its label, not a
     * leftover spinner.
     */
    public final void setExpressCheckoutVisible(boolean visible) {
        hideExpressCheckoutProgress();

        expressCheckoutContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setStockTitleVisible(boolean visible) {
        stockTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setStockText(String text, int color, boolean visibility) {
        stockTitle.setText(text);
        stockTitle.setTextColor(color);
        stockTitle.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * The in-stock or out-of-stock message is chosen by isInStock; a null time frame, or a message
     * that is null or only whitespace, hides the row, so "  " counts as no message.
     */
    public final void setDeliveryTimeFrameMessage(Product2.DeliveryTimeFrame deliveryTimeFrame, boolean isInStock) {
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
     * One variant with stock above zero is enough for the in-stock message; an empty variant list
     * gives the out-of-stock message, and a null time frame or null list hides the row.
     */
    public final void updateStockStatus(Product2.DeliveryTimeFrame deliveryTimeFrame, ArrayList<Product2.ProductVariant> variants) {
        if (deliveryTimeFrame != null && variants != null) {
            // if at least one variant is in stock -> set "in stock"
            // otherwise -> set "out of stock"
            boolean isInStock = false;
            for (Product2.ProductVariant variant : variants) {
                if (variant.getInStock() > 0) {
                    isInStock = true;
                    break;
                }
            }
            setDeliveryTimeFrameMessage(deliveryTimeFrame, isInStock);
        } else {
            setDeliveryTimeFrameMessage(null, false);
        }
    }

    /**
     * Answers whether the given product id is on the wishlist.
     */
    @Override
    public boolean isMenuVisible(long productId) {
        return wishlistManager.hasWishlistProduct(productId);
    }

    /**
     * Toggles a recommended product on the wishlist, then pushes the new counts to both the
     * toolbar and the host so their badges match.
     */
    @Override
    public void onMenuItemClicked(Product2.RelatedProduct product, RecommendationAdapter.ListType listType) {
        if (wishlistManager.hasWishlistProduct(product.getId())) {
            wishlistManager.removeFromWishlist(product.getId());
        } else {
            wishlistManager.addRefToWishlist(product);
        }
        productPageController.setBadgeCounts(wishlistManager.getWishlistCount(), wishlistManager.getCartQuantity());
        productPresenter.showBadgeCounts(wishlistManager.getWishlistCount(), wishlistManager.getCartQuantity());
    }

    @Override
    public void onWishlistClick() {
        productPresenter.openWishlist();
    }

    @Override
    public void onShareClick() {
        productPresenter.openSearch();
    }

    @Override
    public void onCartClick() {
        productPresenter.openCart();
    }

    @Override
    public void onMenuClick() {
        productPresenter.openMenu();
    }

    @Override
    public void onBackClick() {
        productPresenter.navigateBack();
    }

    /**
     * onPause, which runs before this, has cancelled the requests whose callbacks call
     * productPresenter.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        productPresenter = null;
    }

    /**
     * Stock text has three levels: in stock when isOutOfStock with false is false, backorder when
     * only the check with true is false, and otherwise a red not-in-stock text forced visible when
     * back-in-stock notifications are on; the first two follow isStockShown.
     */
    public final void updateStockStatusFromVariants(ArrayList<Product2.ProductVariant> productVariants) {
        /* handle the stock information */
        if (!ShopUtils2.isOutOfStock(productVariants, false)) {
            setStockText(ShopUtils.getText(R.string.in_stock), getResources().getColor(R.color.colorGreenStock), AppSettings.isStockShown());
        } else if (!ShopUtils2.isOutOfStock(productVariants, true)) {
            setStockText(ShopUtils.getText(R.string.backorder), getResources().getColor(R.color.colorGreenStock), AppSettings.isStockShown());
        } else if (AppSettings.isBackInStockNotifications()) {
            setStockText(ShopUtils.getText(R.string.not_in_stock), getResources().getColor(R.color.colorRedStock), true);
        } else {
            setStockTitleVisible(false);
        }
    }

    /**
     * Uses each image's full-size URL; a null or empty list gives an empty list, never null.
     */
    public final ArrayList<String> getImageUrls(ArrayList<Product2.ProductImage> imageUrls) {
        ArrayList<String> imageUrlsString = new ArrayList<>();

        if (imageUrls != null && !imageUrls.isEmpty()) {
            for(Product2.ProductImage imageUrl : imageUrls) {
                imageUrlsString.add(imageUrl.getImgUrl());
            }
        }

        return imageUrlsString;
    }

    /**
     * The parameters shadow the fields, hence this. An original price of 0 hides that view, while
     * the current price is always shown, so setPrices(0, 0) displays a formatted zero.
     */
    public final void setPrices(double originalPrice, double price) {
        if (originalPrice != 0) {
            this.originalPrice.setVisibility(View.VISIBLE);
            this.originalPrice.setText(ShopUtils.formatPrice(originalPrice));
        } else {
            this.originalPrice.setVisibility(View.GONE);
        }

        this.price.setText(ShopUtils.formatPrice(price));
    }

    /**
     * Refreshes prices, delivery, images, buttons and stock for the selected variant; when
     * isProductVariantTypeInitialized is true the images are left alone and only the rest changes.
     */
    @Override
    public void onVariantChanged(Product2.ProductVariant productVariant, boolean isProductVariantTypeInitialized) {

        // A null variant means no matching variant: prices go to zero, delivery, express checkout
        // and stock are hidden, and the add to cart button gets its stock state with false.
        if (productVariant == null) {
            setPrices(0, 0);
            setDeliveryTimeFrameMessage(null, false);

            if (!isProductVariantTypeInitialized) {
                ArrayList<String> imageUrls = getImageUrls(getProduct().getImages());
                imagePagerAdapter.setImageUrls(imageUrls);
                viewPager.setCurrentItem(0, false);
            }

            setStockState(addToCartButton, false);
            setExpressCheckoutVisible(false);
            setStockTitleVisible(false);
        } else {
            // The delivery message follows this variant's stock, not the product-wide check in
            // updateStockStatus.
            setPrices(productVariant.getOriginalPriceRespectVat(), productVariant.getPriceRespectVat());
            setDeliveryTimeFrameMessage(getProduct().getDeliveryTimeFrame(), productVariant.getInStock() > 0);

            // A variant image replaces the gallery with one picture only when it yields a URI;
            // otherwise the full product gallery returns.
            if (!isProductVariantTypeInitialized) {
                if (productVariant.getImage() != null) {
                    Uri productImageUri = CommonUtils.getVariantImageUri(productVariant, true);
                    if (productImageUri != null) {
                        ArrayList<String> loadedImageUrls = new ArrayList<>(Collections.singletonList(productImageUri.toString()));
                        imagePagerAdapter.setImageUrls(loadedImageUrls);
                        viewPager.setCurrentItem(0, false);
                    } else {
                        ArrayList<String> imageUrls = getImageUrls(getProduct().getImages());
                        imagePagerAdapter.setImageUrls(imageUrls);
                        viewPager.setCurrentItem(0, false);
                    }
                } else {
                    ArrayList<String> imageUrls = getImageUrls(getProduct().getImages());
                    imagePagerAdapter.setImageUrls(imageUrls);
                    viewPager.setCurrentItem(0, false);
                }
            }

            // A variant with no stock and no backorder cannot be bought directly: express checkout
            // is hidden and the button state follows the back-in-stock setting.
            if (productVariant.getInStock() <= 0 && !productVariant.isBackorder()) {
                setStockState(addToCartButton, AppSettings.isBackInStockNotifications());
                setExpressCheckoutVisible(false);
                if (AppSettings.isBackInStockNotifications()) {
                    setStockText(ShopUtils.getText(R.string.not_in_stock), getResources().getColor(R.color.colorRedStock), true);
                } else {
                    setStockTitleVisible(false);
                }
            } else {
                // Stock above zero takes precedence over the backorder flag, so a stocked variant
                // that also allows backorder shows as in stock.
                if (productVariant.getInStock() > 0) {
                    setAddToCartState(addToCartButton);
                    setExpressCheckoutVisible(AppSettings.isExpressCheckoutEnabled());

                    int inStock = productVariant.getInStock();
                    int color = getResources().getColor(R.color.colorGreenStock);
                    boolean visibility = AppSettings.isStockShown();
                    // With PRODUCT_STOCK_5 the count is shown: a format built by
                    // CommonUtils.appendString from "%s " and product_stock_value is filled with
                    // the in-stock text and the count, for example 7.
                    if (AppSettings.getProductStockLayout() == AppConfig.ProductPage.ProductStockLayout.PRODUCT_STOCK_5 && inStock > 0) {
                        String format = CommonUtils.appendString(R.string.product_stock_value, CommonUtils.newBuilder("%s "));
                        setStockText(String.format(format, ShopUtils.getText(R.string.in_stock), Integer.valueOf(inStock)), color, visibility);
                    } else {
                        String stringInStock = ShopUtils.getText(R.string.in_stock);
                        setStockText(stringInStock, color, visibility);
                    }

                } else if (productVariant.isBackorder()) {
                    // A backordered variant can still be added to the cart and checked out, with a
                    // green backorder label.
                    setAddToCartState(addToCartButton);
                    setExpressCheckoutVisible(AppSettings.isExpressCheckoutEnabled());

                    String stringBackorder = ShopUtils.getText(R.string.backorder);
                    setStockText(stringBackorder, getResources().getColor(R.color.colorGreenStock), AppSettings.isStockShown());
                }
            }
        }
    }

    /**
     * Opens the image viewer at the tapped position with this fragment's listener attached.
     */
    @Override
    public void onOptionsSelected(ArrayList<String> productImages, int currentImage) {

        ImageViewerDialog imageViewer = ImageViewerDialog.newInstance(productImages, currentImage);
        imageViewer.listener = new PagerPageListener(ProductPageFragment8.this);

        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // Added with container id 0, so the viewer is not placed inside any view of this layout.
        fragmentTransaction.add(0, imageViewer, ImageViewerDialog.class.getSimpleName());
        fragmentTransaction.commit();
    }

    @Override
    public void onSearchRequested(String search, String sort, ArrayList<String> brands, ArrayList<String> options, ArrayList<String> categories, boolean isVariantCountManuallySetByFilter) {
        // Acts only when the filter did not set the variant count itself and the options adapter
        // has no option groups.
        if (!isVariantCountManuallySetByFilter && !optionsAdapter.hasOptionGroups()) {

            ArrayList<Product2.ProductVariant> productVariants = ShopUtils2.filterVariantsByOptions(optionsAdapter.products, options);
            if (productVariants != null) {
                Uri productImageUri;
                // get(0) expects a non-null result to hold at least one variant; that first
                // variant's image is used when it yields a URI, otherwise the product gallery
                // returns.
                if (productVariants.get(0).getImage() != null && (productImageUri = CommonUtils.getVariantImageUri(productVariants.get(0), true)) != null) {
                    ArrayList<String> loadedImageUrls = new ArrayList<>(Collections.singletonList(productImageUri.toString()));
                    imagePagerAdapter.setImageUrls(loadedImageUrls);
                    viewPager.setCurrentItem(0, false);
                } else {
                    ArrayList<String> images = getImageUrls(loadedProduct.getImages());
                    imagePagerAdapter.setImageUrls(images);
                    viewPager.setCurrentItem(0, false);
                }
            }

            // The stock line is hidden whenever this branch runs, whether or not a variant
            // matched.
            setStockTitleVisible(false);
        }
    }

    /**
     * Restores the product-level state with the same steps as the load callback, so loadedProduct
     * must already be set.
     */
    @Override
    public void onFiltersCleared(String search, String sort, ArrayList<String> brands, ArrayList<String> options, ArrayList<String> categories) {
        setPrices(loadedProduct.getOriginalPriceRespectVat(), loadedProduct.getPriceRespectVat());
        updateStockStatus(loadedProduct.getDeliveryTimeFrame(), loadedProduct.getVariants());

        ArrayList<String> imageUrls = getImageUrls(loadedProduct.getImages());
        imagePagerAdapter.setImageUrls(imageUrls);
        viewPager.setCurrentItem(0, false);

        updateButtonState(addToCartButton, loadedProduct);

        setExpressCheckoutVisible(ShopUtils2.isOutOfStock(loadedProduct.getVariants(), true) || !AppSettings.isExpressCheckoutEnabled() ? false : true);

        updateStockStatusFromVariants(loadedProduct.getVariants());
    }

    /**
     * Opening a recommended product is left to the host, by id.
     */
    @Override
    public void onMenuIdClicked(long productId, RecommendationAdapter.ListType listType) {
        productPresenter.openProduct(productId);
    }

    /**
     * The keys match those read in onCreate, including the "productEAN" spelling.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong("productId", this.productId);
        outState.putString("productUrl", this.productUrl);
        outState.putString("productEAN", this.productEan);
        outState.putParcelable("loadedProduct", this.loadedProduct);
        outState.putBoolean("isDescriptionExpanded", this.isDescriptionExpanded);
        outState.putBoolean("isFirebaseAnalyticsViewItemSent", isFirebaseAnalyticsViewItemSent);
    }

    /**
     * Acts only while the progress bar is showing, so it can be called from several paths without
     * effect after the first.
     */
    public final void hideProgress() {
        if (this.progressBar != null && this.progressBar.getVisibility() != View.GONE) {
            this.progressBar.setVisibility(View.GONE);
            this.scrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null message array shows the generic loading error; otherwise the messages are joined with
     * a comma and newline, for example two messages on two lines.
     */
    public final void showLoadError(Context context, Long productId, String productUrl, String productEan, String[] errorMessages) {
        this.errorMessage.setText(errorMessages == null ? ShopUtils.getText(R.string.error_loading_data_text) : TextUtils.join(",\n", errorMessages));
        this.scrollView.setVisibility(View.INVISIBLE);
        this.errorMessage.setVisibility(View.VISIBLE);

        // Each call creates a new snackbar in this field, and onPause dismisses only the latest
        // one.
        snackbarRequestFailed = ShopUtils.makeStyledSnackbar(this.coordinatorLayout, ShopUtils.getText(R.string.snackbar_request_cannot_be_processed), Snackbar.LENGTH_INDEFINITE);
        // The retry action reloads with the same three identifiers. The snackbar stays up until it
        // is acted on or dismissed in onPause.
        snackbarRequestFailed.setAction(ShopUtils.getText(R.string.snackbar_retry), new ShippingClickListener(this, context, productId, productUrl, productEan));
        snackbarRequestFailed.show();
    }

}
