/*
 * Shows a single product page. It picks a lookup key from an id, a URL or an EAN, fetches the
 * product on every resume, and fills the image pager, prices, stock label, delivery message,
 * options list, description, specifications and recommendations from the response. Variant and
 * filter callbacks from the options adapter then redraw prices, images, stock and button state for
 * the chosen variant, or restore the product-level values when the selection is cleared. A
 * separate express-checkout path builds a JSON order for the current item and passes the returned
 * checkout URL to the host activity, which must implement FilterView and receives menu, back, cart
 * and product navigation requests.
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
import com.google.android.material.snackbar.Snackbar;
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

import app.address.AddressUtils;
import app.common.CommonUtils;
import app.filter.listeners.FilterListener;
import app.filter.listeners.FilterView;
import app.filter.listeners.MenuListener;
import app.filter.listeners.SelectionCallback;
import app.shop.util.ToolbarController;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.shop.util.AppSettings;
import app.shop.util.CheckoutPreferences;
import app.shop.util.CartAdapter;
import app.shop.util.SharedInstance;
import app.shop.util.ShopHeaderView;
import app.shop.productoption.ProductImagePagerAdapter;
import app.shop.productoption.ProductOptionAdapter;
import app.shop.productoption.RecommendationAdapter;
import app.shop.ui.ImageViewerDialog;
import app.catalog.model2.Product2;
import app.catalog.model.ApiError;
import app.order.model.CustomerProfile;
import app.purchase.model.PurchaseOrder;
import app.config.model.AppConfig;
import app.config.model.CustomContent;
import app.network.ApiService;
import app.ui.dialog.TintedProgressDialog;
import app.ui.recycler.DividerStyle;
import app.ui.recycler.ItemOffsetDecoration;
import app.font.TypefaceRegistry;
import app.font.TypefaceRegistry.FontWeight;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;

/**
 * Implements the selection, recommendation, filter and toolbar callbacks so the adapters and
 * toolbar built in onCreateView can pass this fragment back to itself. State that must survive
 * recreation is written in onSaveInstanceState and read back in onCreate under matching keys.
 */
public class ProductPageFragment14 extends AbstractProductFragment implements SelectionCallback, MenuListener, FilterListener, ToolbarController.ToolbarActions {
    public static final String TAG = ProductPageFragment14.class.getSimpleName();
    /**
     * Lookup keys for the product. loadProduct tries productId first when it is above zero, then
     * productUrl, then productEan.
     */
    public long productId;
    public String productUrl;
    public String productEan;
    /**
     * Last product returned by the server, or the one restored from saved state. The variant and
     * filter callbacks read its images, prices and variants directly, so they expect a load to
     * have completed first.
     */
    public Product2 loadedProduct;
    /**
     * Created lazily on the first description load; onPause removes every task posted to it.
     */
    public Handler handler;
    public TintedProgressDialog progressDialog;
    /**
     * Pending network calls are kept in fields so onPause can cancel them; each callback checks
     * isCanceled and returns without touching any views.
     */
    public Call<Product2> productCall;
    public Call<CustomerProfile> recommendationsCall;
    public Call<PurchaseOrder> checkoutCall;
    /**
     * Reset to false on every successful load and kept in the saved instance state.
     */
    public boolean isDescriptionExpanded = false;
    /**
     * Guards the view_item analytics event so it is logged once per fragment. The flag is saved
     * and restored, so recreation does not log the event again.
     */
    public boolean isViewItemSent = false;
    public FragmentActivity hostActivity;
    /**
     * Local store used for wishlist membership, the wishlist and cart badge counts, and the
     * recently viewed list.
     */
    public CartAdapter wishList;
    public ToolbarController productPageController;
    public Snackbar connectionSnackbar;
    public Snackbar pendingSnackbar;
    public Snackbar errorSnackbar;
    public ProductImagePagerAdapter imagePagerAdapter;
    public RelativeLayout parentLayout;
    public CoordinatorLayout coordinatorLayout;
    public ImageView heartIcon;
    public ScrollView scrollView;
    public TextView errorMessage;
    public TextView saleBadge;
    public TextView productTitle;
    public TextView stockTitle;
    public TextView originalPrice;
    public TextView price;
    public RecyclerView productOptionsRecyclerView;
    public ProductOptionAdapter optionsAdapter;
    public Button addToCartButton;
    public FrameLayout heartIconContainer;
    public FrameLayout expressCheckoutContainer;
    public Button expressCheckoutButton;
    public ProgressBar expressCheckoutProgressBar;
    public ViewPager viewPager;
    public PageIndicatorView pageIndicator;
    public ImageView productImage;
    public RelativeLayout productInfoContainer;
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
    public RecommendationAdapter recommendationsAdapter;
    public ProgressBar progressBar;
    public ConstraintLayout viewPagerContainer;
    /**
     * Stamped with the current time just before the description poller is posted.
     */
    public long lastUpdateTime;

    /**
     * Returns null until the first successful response or a restore from saved state.
     */
    @Override
    public Product2 getProduct() {
        return loadedProduct;
    }

    /**
     * Requires the host activity to implement FilterView. A ClassCastException is reported to
     * Crashlytics and then rethrown with a message naming the activity, so attaching to any other
     * activity fails at once.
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
     * Clears the express spinner first, so hiding the button in the middle of a request, or
     * showing it again later, restores its label and makes it clickable again.
     */
    public final void setExpressCheckoutVisible(boolean show) {
        hideExpressProgress();
        expressCheckoutContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Swaps the button label for a spinner and makes the button unclickable while the order
     * request runs. The visibility check makes a repeated call do nothing.
     */
    public final void showExpressProgress() {
        if (expressCheckoutProgressBar != null && expressCheckoutProgressBar.getVisibility() != View.VISIBLE) {
            expressCheckoutButton.setText("");
            expressCheckoutButton.setClickable(false);
            expressCheckoutProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reverse of showExpressProgress: puts the label text back and makes the button clickable
     * again. It does nothing when the spinner is already GONE.
     */
    public final void hideExpressProgress() {
        if (expressCheckoutProgressBar != null && expressCheckoutProgressBar.getVisibility() != View.GONE) {
            expressCheckoutProgressBar.setVisibility(View.GONE);
            expressCheckoutButton.setText(ShopUtils.getText(R.string.product_express_checkout_button));
            expressCheckoutButton.setClickable(true);
        }
    }

    /**
     * Saved state takes priority over the arguments, so after recreation the restored product and
     * flags are kept. Without saved state the arguments bundle is required, and a missing bundle
     * throws IllegalArgumentException. A missing long key reads as 0, which loadProduct treats as
     * no id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            productId = savedInstanceState.getLong("productId");
            productUrl = savedInstanceState.getString("productUrl");
            productEan = savedInstanceState.getString("productEAN");
            loadedProduct = savedInstanceState.getParcelable("loadedProduct");
            isDescriptionExpanded = savedInstanceState.getBoolean("isDescriptionExpanded");
            isViewItemSent = savedInstanceState.getBoolean("isFirebaseAnalyticsViewItemSent");
        } else {
            Bundle bundle = getArguments();
            if (bundle == null) {
                throw new IllegalArgumentException("getArguments() == null");
            }
            productId = bundle.getLong("productId");
            productUrl = bundle.getString("productUrl");
            productEan = bundle.getString("productEAN");
        }
    }

    /**
     * Builds the toolbar and the optional header, looks up every view, applies theme colours and
     * fonts, and wires the adapters and click listeners. Nothing product-specific is shown yet,
     * because the product arrives from loadProduct in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called before inflation, so the host is told to show its empty state before this page
        // has any content.
        productPresenter.showEmptyState();

        View view = inflater.inflate(R.layout.fragment_productpage_8, container, false);

        // Created before the toolbar builder so the initial wishlist and cart counts can be passed
        // into it.
        wishList = new CartAdapter(inflater.getContext());

        ToolbarController.Builder productPageBuilder = new ToolbarController.Builder();
        productPageBuilder.toolbarContainer = view.findViewById(R.id.toolbar_container);
        productPageBuilder.scrollView = view.findViewById(R.id.productpage_scroll_view);
        productPageBuilder.inflater = inflater;
        productPageBuilder.context = inflater.getContext();
        productPageBuilder.style = AppSettings.getNavigationTopBarProductPage();
        productPageBuilder.mode = 6;
        productPageBuilder.wishlistCount = wishList.getWishlistCount();
        productPageBuilder.cartCount = wishList.getCartQuantity();
        productPageBuilder.actions = this;
        productPageBuilder.actionListener = new ShareLinkAction(this, inflater);
        productPageBuilder.favoriteListener = new FavoriteToggleAlt(this);
        productPageController = new ToolbarController(productPageBuilder);

        // The header is built only when a product-page header style is configured. The
        // ShopHeaderView object is not stored in a field.
        if (AppSettings.getProductPageHeaderStyle() != null) {
            ShopHeaderView.HeaderBuilder productPageHeaderBuilder = new ShopHeaderView.HeaderBuilder();
            productPageHeaderBuilder.container = view.findViewById(R.id.page_header_container);
            productPageHeaderBuilder.inflater = inflater;
            productPageHeaderBuilder.context = inflater.getContext();
            productPageHeaderBuilder.headerType = AppSettings.getProductPageHeaderStyle();
            productPageHeaderBuilder.position = 3;
            productPageHeaderBuilder.listener = new ShopHeaderView.HeaderListener() {
                @Override
                public void onItemSelected(CustomContent.ContentBlock item) {
                    productPresenter.openBanner(item);
                }

                @Override
                public void onImageLoaded(AppConfig.HeaderStyles.HeaderStyle headerStyle, long transitionTime) {
                    // Scrolls back to the top only for HEADER_IMAGE_1, and only while the loading
                    // spinner is still visible or when the transition took under 1000 ms. For
                    // example, a 1500 ms transition that arrives after the spinner is gone leaves
                    // the scroll position alone.
                    if (headerStyle == AppConfig.HeaderStyles.HeaderStyle.HEADER_IMAGE_1
                            && (progressBar != null && progressBar.getVisibility() != View.GONE
                            || transitionTime < 1000L)) {
                        scrollView.scrollTo(0, 0);
                    }
                }
            };
            productPageHeaderBuilder.item = ShopUtils.getStartupData().getCustomContent().getHeaderStyleProductPageHeader();
            new ShopHeaderView(productPageHeaderBuilder);
        }

        // Taken from the activity rather than the inflated view, so every snackbar in this
        // fragment anchors to the host's coordinator layout.
        coordinatorLayout = getActivity().findViewById(R.id.fragment_coordinator_layout);
        parentLayout = view.findViewById(R.id.parent_layout);
        scrollView = view.findViewById(R.id.productpage_scroll_view);
        viewPagerContainer = view.findViewById(R.id.view_pager_container);
        viewPager = view.findViewById(R.id.view_pager);
        pageIndicator = view.findViewById(R.id.view_pager_dots_indicator);
        saleBadge = view.findViewById(R.id.sale_badge);
        productImage = view.findViewById(R.id.data01_image);
        productInfoContainer = view.findViewById(R.id.product_info_container1);
        productTitle = view.findViewById(R.id.product_title);
        stockTitle = view.findViewById(R.id.stock_title);
        originalPrice = view.findViewById(R.id.original_price);
        price = view.findViewById(R.id.price);
        productOptionsRecyclerView = view.findViewById(R.id.product_options_recyclerview);

        addToCartButton = view.findViewById(R.id.add_to_cart);
        heartIconContainer = view.findViewById(R.id.heart_icon_container);
        heartIcon = view.findViewById(R.id.heart_icon);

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
        productInfoContainer.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));

        specificationsNextIcon.setImageResource(ShopUtils2.getTriangularRightIcon());
        customerReviewsNextIcon.setImageResource(ShopUtils2.getTriangularRightIcon());

        heartIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());

        // Reconnects the view_pager constraints inside their container before any images arrive.
        ConstraintSet constraintSet = new ConstraintSet();
        CommonUtils.connectConstraints(constraintSet, viewPagerContainer, R.id.view_pager);
        constraintSet.applyTo(viewPagerContainer);

        saleBadge.setBackgroundColor(AppSettings.getSaleLabelColorInt2(context));
        pageIndicator.setSelectedColor(AppSettings.getMainColorInt2(context));
        expressCheckoutButton.setTextColor(AppSettings.getCartButtonColorInt2(context));

        Context context1 = inflater.getContext();
        // Sets the recommendation labels from the configured mode. For any other mode, NONE
        // included, both keep their layout text, and the load callback hides the container.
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

        // Starting states before any stock is known: add-to-cart in its normal state, express
        // checkout following the setting, and both the stock title and the delivery message
        // hidden.
        setAddToCartState(addToCartButton);

        setExpressCheckoutVisible(AppSettings.isExpressCheckoutEnabled());
        setStockTitleVisible(false);

        setDeliveryTimeFrameMessage(null, false);
        saleBadge.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.REGULAR, context1));
        CommonUtils.applyTypeface(FontWeight.REGULAR, context1, productTitle);
        stockTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.BOLD, context1));
        CommonUtils.applyTypeface(FontWeight.REGULAR, context1, originalPrice);
        CommonUtils.applyTypeface(FontWeight.REGULAR, context1, price);
        addToCartButton.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.SEMI_BOLD, context1));
        CommonUtils.applyButtonTypeface(FontWeight.SEMI_BOLD, context1, expressCheckoutButton);
        CommonUtils.applyTypeface(FontWeight.REGULAR, context1, deliveryTimeFrameTitle);
        CommonUtils.applyTypeface(FontWeight.SEMI_BOLD, context1, readMoreTitle);
        CommonUtils.applyTypeface(FontWeight.SEMI_BOLD, context1, specificationsTitle);
        CommonUtils.applyTypeface(FontWeight.SEMI_BOLD, context1, customerReviewsTitle);
        CommonUtils.applyTypeface(FontWeight.SEMI_BOLD, context1, recommendationsTitle);
        CommonUtils.applyTypeface(FontWeight.REGULAR, context1, recommendationsButton);

        // The progress dialog is cancelable, and onPause dismisses it if it is still showing.
        progressDialog = CommonUtils.createProgressDialog(FontWeight.REGULAR, context1, errorMessage, context1);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        // The adapters start with empty lists and get their data in the load callback. The pager
        // keeps one page on each side in memory.
        imagePagerAdapter = new ProductImagePagerAdapter(context1, new ArrayList<>(), this);
        viewPager.setAdapter(imagePagerAdapter);
        viewPager.setCurrentItem(0, false);
        viewPager.setOffscreenPageLimit(1);
        pageIndicator.setViewPager(viewPager);
        optionsAdapter = new ProductOptionAdapter(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), 1, this);
        productOptionsRecyclerView.setAdapter(optionsAdapter);
        // With the item animator removed, selection updates redraw without animation. Nested
        // scrolling is turned off because this list sits inside the page ScrollView.
        productOptionsRecyclerView.setItemAnimator(null);
        CommonUtils.setLinearLayoutManager(RecyclerView.VERTICAL, false, productOptionsRecyclerView);
        productOptionsRecyclerView.setNestedScrollingEnabled(false);
        productOptionsRecyclerView.addItemDecoration(new ItemOffsetDecoration(context1, DividerStyle.DIVIDER_3.color, DividerStyle.DIVIDER_3.size, DividerStyle.DIVIDER_3.size));
        recommendationsAdapter = new RecommendationAdapter(context1, new ArrayList<>(), RecommendationAdapter.ListType.RECOMMENDATION, false, false, AppSettings.getRecentlyViewedImageResizing(), AppSettings.getRecentlyViewedImageRatioFormatted(), this);
        recommendationsRecyclerView.setAdapter(recommendationsAdapter);
        recommendationsRecyclerView.setItemAnimator(null);
        CommonUtils.setLinearLayoutManager(RecyclerView.HORIZONTAL, false, recommendationsRecyclerView);
        recommendationsRecyclerView.addItemDecoration(new ItemOffsetDecoration(context1, DividerStyle.DIVIDER_2.color, DividerStyle.DIVIDER_2.size, DividerStyle.DIVIDER_2.size));
        
        addToCartButton.setOnClickListener(new AddToCartFromDetailListener(this, context1));

        expressCheckoutButton.setOnClickListener(new LoginClickListener2(this, context1));

        heartIconContainer.setOnClickListener(new FavoriteClickListener2(this));
        readMoreTitle.setOnClickListener(new ToggleReadMoreClickListener(this, context1));
        specificationsContainer.setOnClickListener(new SpecificationsClickListener6(this));
        recommendationsButton.setOnClickListener(new RelatedBrandClickListener(this));

        // Sends the same local counts to the host so its badges match the toolbar's.
        productPresenter.showBadgeCounts(wishList.getWishlistCount(), wishList.getCartQuantity());

        return view;
    }

    /**
     * Sends a one-item purchase order for productId with the given quantity and optional variant;
     * on success the host receives the order total and the checkout URL. With no connection it
     * shows a short snackbar and returns before showing any spinner or sending a request.
     */
    public final void createOrder(final Context context, long productId, int quantity, String variantId, final ArrayList<CustomerProfile.Address> addresses) {

        if (!ObdenorApplication.networkInfo.isConnected()) {
            hideExpressProgress();
            connectionSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_SHORT);
            connectionSnackbar.show();
            return;
        }

        showExpressProgress();
        JSONObject jsonObject = new JSONObject();
        try {
            // Customer and address ids are added only when a saved customer identity exists;
            // otherwise the order is sent without a customer object.
            if (CheckoutPreferences.getInstance().hasCustomerIdentity(context)) {
                JSONObject userIdentity = new JSONObject() {
                    {
                        put("customerid", CheckoutPreferences.getInstance().getString(context, "customer_id", null));
                        put("customeridentifier", CheckoutPreferences.getInstance().getString(context, "customer_identifier", null));
                    }
                };
                jsonObject.put("customer", userIdentity);
                // One shop type sends fixed address keys, the other looks up the billing and
                // delivery ids in addresses. Android's JSONObject.put drops the key when given
                // null, so a missing address leaves that field out of the body.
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
            JSONArray products = new JSONArray();
            JSONObject product = new JSONObject() {
                {
                    put("id", productId);
                    put("numberofitems", quantity);
                    // A null, empty or whitespace-only variant id is left out, so the item is
                    // identified by its product id alone.
                    if (variantId != null && !variantId.trim().isEmpty()) {
                        put("variantid", variantId);
                    }
                }
            };
            products.put(product);
            jsonObject.put("products", products);
        } catch (JSONException e) {
            CommonUtils.logException(e);
        }
        RequestBody body = RequestBody.create(CommonUtils.parseMediaType(jsonObject, "application/json; charset=utf-8"), jsonObject.toString());
        checkoutCall = ShopUtils.createDefaultApi().createPurchaseOrder(body);
        checkoutCall.enqueue(new Callback<PurchaseOrder>() {
            @Override
            public void onResponse(Call<PurchaseOrder> call, Response<PurchaseOrder> response) {
                // Cancelled calls come from onPause. Returning here keeps the callback away from
                // views of a paused or destroyed page.
                if (call.isCanceled()) {
                    return;
                }
                hideExpressProgress();
                // Three outcomes: an error response shows the parsed server errors joined by a
                // comma and a newline, a success with a body opens checkout, and a success with an
                // empty body shows a toast.
                if (!response.isSuccessful()) {
                    CommonUtils.showErrors(ShopUtils.parseResponse(response), ",\n", context);
                } else if (response.body() != null) {
                    PurchaseOrder order = response.body();
                    productPresenter.openCheckout(order.getTotalAmountInclVat(), order.getCheckoutUrl());
                } else {
                    CommonUtils.showToast(R.string.creating_order_failed, context);
                }
            }

            @Override
            public void onFailure(Call<PurchaseOrder> call, Throwable t) {
                // A transport failure hides the spinner and shows a dialog that can be closed,
                // instead of a toast.
                if (call.isCanceled()) {
                    return;
                }
                hideExpressProgress();
                ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.creating_order_failed)).show();
            }
        });
    }

    /**
     * Clears Glide's memory cache when the view is destroyed, which releases the product images
     * held for the pager and the image views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Glide.get(getActivity()).clearMemory();
    }

    /**
     * Reloads the product on every resume, including returns from checkout or other screens, so
     * prices and stock are fetched again. If the fragment is paused first, onPause cancels the
     * call.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadProduct(hostActivity, productId, productUrl, productEan);
    }

    /**
     * Hides the page content and shows the generic error text when strings is null; otherwise it
     * shows the messages joined by a comma and a newline, so two messages become two lines. An
     * indefinite snackbar offers a retry, and its listener gets the same lookup keys.
     */
    public final void showError(final Context context, final Long productId, final String productUrl, final String productEAN, String[] strings) {
        errorMessage.setText(strings == null ? ShopUtils.getText(R.string.error_loading_data_text) : TextUtils.join(",\n", strings));
        scrollView.setVisibility(View.INVISIBLE);
        errorMessage.setVisibility(View.VISIBLE);

        Snackbar snackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_request_cannot_be_processed), Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new AltWishlistClickListener(this, context, productId, productUrl, productEAN));
        errorSnackbar = snackbar;
        snackbar.show();
    }

    /**
     * Offline, it shows an indefinite no-connection snackbar with a retry action and sends
     * nothing. Online, it shows the spinner, picks the lookup and fills every section from the
     * response. The spinner swap runs only when the bar is not already visible, so a retry during
     * a load leaves the views as they are.
     */
    public final void loadProduct(final Context context, final Long productId, final String productUrl, final String productEAN) {

        if (!ObdenorApplication.networkInfo.isConnected()) {
            Snackbar snackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new WishlistClick(this, context, productId, productUrl, productEAN));
            connectionSnackbar = snackbar;
            connectionSnackbar.show();
        } else {
            if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
                scrollView.setVisibility(View.INVISIBLE);
                errorMessage.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
            ApiService itemSubscriptionApi = ShopUtils.createDefaultApi();

            // Lookup order is an id above zero, then a URL, then an EAN. For example, id 0 with no
            // URL and an EAN set loads by EAN; with none of the three, the error view is shown and
            // no request is sent.
            if (productId != null && productId > 0) {
                productCall = itemSubscriptionApi.getProduct(productId);
            } else if (productUrl != null) {
                productCall = itemSubscriptionApi.getProductByUrl(productUrl);
            } else if (productEAN != null) {
                productCall = itemSubscriptionApi.getProductByEan(productEAN);
            } else {
                hideLoading();
                showError(context, productId, productUrl, productEAN, null);
                return;
            }
            productCall.enqueue(new Callback<Product2>() {
                @Override
                public void onResponse(Call<Product2> call, Response<Product2> response) {
                    if (call.isCanceled()) {
                        return;
                    }
                    SharedInstance logger = SharedInstance.getInstance();
                    // A response that is not successful is parsed into an ApiError, whose messages
                    // are passed to showError.
                    boolean isSuccessful = CommonUtils.isResponseSuccessful(response, logger);
                    if (!isSuccessful) {
                        hideLoading();
                        ApiError error = ShopUtils.parseResponse(response);
                        showError(context, productId, productUrl, productEAN, error.getErrorMessage());
                    } else if (response.body() != null) {
                        loadedProduct = response.body();
                        // The event carries the product id, name, brand id and brand name, plus a
                        // category name when getRandomProductCategory returns one.
                        if (!isViewItemSent) {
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
                            isViewItemSent = true;
                        }
                        // Recently viewed is recorded for every style except RECENTLY_VIEWED_1.
                        if (AppSettings.getRecentlyViewedStyle() != AppConfig.HomepageConfig.RecentlyViewedStyle.RECENTLY_VIEWED_1) {
                            wishList.addRecentlyViewed(loadedProduct);
                        }

                        final Product2 product = loadedProduct;
                        // Remembered so the options section can preselect the variant that matches
                        // the EAN the page was opened with.
                        boolean fromEan = productEAN != null;

                        // Display name
                        if (AppSettings.getNavigationTopBarProductPage() == AppConfig.NavigationStyle.NavigationTopBarOption.TOPBAR_20 || AppSettings.getNavigationTopBarProductPage() == AppConfig.NavigationStyle.NavigationTopBarOption.TOPBAR_21 || AppSettings.getNavigationTopBarProductPage() == AppConfig.NavigationStyle.NavigationTopBarOption.TOPBAR_28_DUPLICATE_OF_TOPBAR_21) {
                            // The three listed top bar options put the brand in the title. All
                            // other options pass the full title together with the name to
                            // setTitleWithAlternate. The subtitle is the brand in every case.
                            productPageController.setTitle(product.getBrand());
                        } else {
                            productPageController.setTitleWithAlternate(product.getFullTitle(), product.getName());
                        }
                        productPageController.setSubtitle(product.getBrand());

                        // Sale badge
                        saleBadge.setVisibility(AppSettings.isProductShowSaleLabel() && product.isSale(15.0) ? View.VISIBLE : View.GONE);
                        CommonUtils.setSaleBadge(product, saleBadge);

                        // Name
                        productTitle.setText(product.getFullTitle() == null ? "" : product.getFullTitle());

                        // Price
                        setPrices(product.getOriginalPriceRespectVat(), product.getPriceRespectVat());

                        // Delivery time frame
                        updateDeliveryTimeFrame(product.getDeliveryTimeFrame(), product.getVariants());

                        // Show product image
                        ArrayList<String> imageUrls = getImageUrls(product.getImages());
                        // In this fragment every swap of the image list is followed by a jump to
                        // page 0, so a page index from an earlier list is not kept.
                        imagePagerAdapter.setImageUrls(imageUrls);
                        viewPager.setCurrentItem(0, false);

                        // Rating
                        float rating = product.getAverageRating();
                        ratingBar.setRating(rating);

                        // Add-to-cart button
                        updateButtonState(addToCartButton, product);

                        // Express checkout is offered only when isOutOfStock with the true flag
                        // reports false and the feature is enabled.
                        boolean showExpressCheckout = !ShopUtils2.isOutOfStock(product.getVariants(), true) && AppSettings.isExpressCheckoutEnabled();
                        setExpressCheckoutVisible(showExpressCheckout);

                        // Update the availability of the product
                        updateStockStatus(product.getVariants());

                        // Options
                        if (product.getOptions() != null && !product.getOptions().isEmpty() && product.getVariants() != null && !product.getVariants().isEmpty()) {
                            // With options and variants both present there are two paths. When
                            // hasSingleValueAttribute holds for the current selection and the
                            // single-variant dropdown setting is off, the list is hidden if
                            // isSingleValueOnly holds; option ids found by EAN are applied as the
                            // selection, and otherwise the options are set up from the product. In
                            // the other path the list is shown, and only an EAN match changes the
                            // selection.
                            if (ShopUtils2.hasSingleValueAttribute(CommonUtils.getSelectedOptionValues(product, optionsAdapter, product.getOptions()), product.getVariants()) && !AppSettings.isShowDropdownForSingleVariant2()) {
                                productOptionsRecyclerView.setVisibility(ShopUtils2.isSingleValueOnly(product.getOptions(), product.getVariants()) ? View.GONE : View.VISIBLE);
                                if (fromEan) {
                                    ArrayList<String> optionValues = ShopUtils2.getOptionIdsByEan(product.getVariants(), productEan);
                                    if (optionValues != null) {
                                        optionsAdapter.updateSelection(optionValues);
                                    } else {
                                        CommonUtils.setupOptions(product, product.getOptions(), optionsAdapter);
                                    }
                                } else {
                                    CommonUtils.setupOptions(product, product.getOptions(), optionsAdapter);
                                }
                            } else {
                                productOptionsRecyclerView.setVisibility(View.VISIBLE);
                                if (fromEan) {
                                    ArrayList<String> optionValues = ShopUtils2.getOptionIdsByEan(product.getVariants(), productEan);
                                    if (optionValues != null) {
                                        optionsAdapter.updateSelection(optionValues);
                                    }
                                }
                            }
                        } else {
                            // With no options or no variants, the adapter is cleared and the list
                            // is hidden.
                            optionsAdapter.setData(null, null);
                            productOptionsRecyclerView.setVisibility(View.GONE);
                        }

                        // Read more
                        isDescriptionExpanded = false;
                        // A non-zero result from setupReadMore means there is a description to
                        // show. isDescriptionExpanded is reset first, so each load starts
                        // collapsed.
                        boolean loadedDescription = CommonUtils.setupReadMore(R.string.read_more, readMoreTitle, product, true) != 0;
                        if (loadedDescription) {
                            // The poller is posted 100 ms later on the lazily created handler, and
                            // onPause removes it. Unlike the else branch below, this branch does
                            // not call hideLoading here.
                            lastUpdateTime = System.currentTimeMillis();
                            if (handler == null) {
                                handler = new Handler();
                            }
                            handler.postDelayed(new ContentHeightPoller(ProductPageFragment14.this), 100L);
                            // A description longer than 300 by getDescriptionLength is formatted
                            // with 300 as the limit argument and gets the read-more link; a
                            // shorter one is formatted with 0 and the link is hidden. For example,
                            // a length of 450 shows the link and a length of 120 does not.
                            int referencePriceLimit = 300;
                            if (product.getDescriptionLength(true) > referencePriceLimit) {
                                descriptionWebView.loadDataWithBaseURL(null, product.getDescriptionFormatted(context, referencePriceLimit, true), "text/html", "UTF-8", null);
                                descriptionWebView.setVisibility(View.VISIBLE);
                                readMoreTitle.setVisibility(View.VISIBLE);
                            } else {
                                descriptionWebView.loadDataWithBaseURL(null, product.getDescriptionFormatted(context, 0, true), "text/html", "UTF-8", null);
                                descriptionWebView.setVisibility(View.VISIBLE);
                                readMoreTitle.setVisibility(View.GONE);
                            }
                        } else {
                            hideLoading();
                            descriptionWebView.setVisibility(View.GONE);
                            readMoreTitle.setVisibility(View.GONE);
                        }
                        // Wishlist
                        if (wishList.hasWishlistProduct(product.getId())) {
                            heartIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
                            productPageController.setHeartSelected(true);
                        } else {
                            heartIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
                            productPageController.setHeartSelected(false);
                        }
                        // Image
                        if (product.getExtraData() != null && product.getExtraData().getData1() != null &&
                                !CommonUtils.isExtraImageHidden(product)) {
                            // The extra image needs extraData with data1 present and
                            // isExtraImageHidden returning false. It is loaded without animation
                            // and with RESOURCE disk caching.
                            productImage.setVisibility(View.VISIBLE);
                            CommonUtils.loadExtraImage(product, Glide.with(context))
                                    .apply(((RequestOptions) ((RequestOptions) CommonUtils.getRequestOptions()).dontAnimate())
                                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .into(productImage);
                        } else {
                            productImage.setVisibility(View.GONE);
                        }

                        // Specifications
                        if (product.getSpecifications() == null || product.getSpecifications().isEmpty()) {
                            specificationsContainer.setVisibility(View.GONE);
                        } else {
                            specificationsContainer.setVisibility(View.VISIBLE);
                        }

                        // setReviewsTitle fills the reviews title with the review count. When its
                        // result equals SAME_BRAND, the recommendations title is rewritten as the
                        // more-from label with the brand on a second line.
                        if (CommonUtils.setReviewsTitle(
                                ShopUtils.getText(R.string.reviews),
                                new Object[]{product.getNumberOfReviews()},
                                customerReviewsTitle) == AppConfig.ProductPage.ProductRecommendation.SAME_BRAND) {
                            recommendationsTitle.setText(String.format("%s\n%s", ShopUtils.getText(R.string.more_from), loadedProduct.getBrand()));
                        }
                        // Recommendations are hidden for the NONE setting or when the product has
                        // none, and the adapter is emptied so no items from an earlier product
                        // remain.
                        if (AppSettings.getProductRecommendations() == AppConfig.ProductPage.ProductRecommendation.NONE || product.getRecommendations() == null || product.getRecommendations().isEmpty()) {
                            recommendationsAdapter.updateItems(null);
                            recommendationsContainer.setVisibility(View.GONE);
                        } else {
                            recommendationsAdapter.updateItems(product.getRecommendations());
                            recommendationsContainer.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A successful response with an empty body is handled the same way as a
                        // failure.
                        hideLoading();
                        showError(context, productId, productUrl, productEAN, null);
                    }
                }

                @Override
                public void onFailure(Call<Product2> call, Throwable t) {
                    if (call.isCanceled()) {
                        return;
                    }
                    hideLoading();
                    showError(context, productId, productUrl, productEAN, null);
                }
            });
        }
    }

    /**
     * Acts only while the spinner is not GONE. Calling it twice, or from several branches of one
     * load, shows the content the first time and changes nothing after that.
     */
    public final void hideLoading() {
        if (progressBar != null && progressBar.getVisibility() != View.GONE) {
            progressBar.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The toolbar actions below are passed straight to the host activity with no local state
     * change.
     */
    @Override
    public void onMenuClick() {
        productPresenter.openMenu();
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

    /**
     * Logs a share event only when a product is loaded, then offers the URL as plain text through
     * a chooser. FLAG_ACTIVITY_NEW_TASK is added to the intent before it is wrapped.
     */
    public final void shareProduct(Context context, String sharingUrl) {
        if (loadedProduct != null) {
            Bundle bundle = CommonUtils.createBundle("content_type", "product");
            CommonUtils.putProductId(loadedProduct, bundle, "item_id");
            bundle.putString("item_name", loadedProduct.getName());
            ShopUtils2.logAnalyticsEvent(context, "share", bundle);
        }
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, sharingUrl);
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(sendIntent, ShopUtils.getText(R.string.share_with)));
    }

    /**
     * Toggles a recommended product in the wishlist: it is removed if already present, otherwise
     * added from the related-product reference. The toolbar badges and the host badges are then
     * refreshed from the updated counts.
     */
    @Override
    public void onMenuItemClicked(Product2.RelatedProduct object, RecommendationAdapter.ListType listType) {

        if (wishList.hasWishlistProduct(object.getId())) {
            wishList.removeFromWishlist(object.getId()); // toggle action, removes the item from the database
        } else {
            wishList.addRefToWishlist(object);
        }
        productPageController.setBadgeCounts(wishList.getWishlistCount(), wishList.getCartQuantity());
        productPresenter.showBadgeCounts(wishList.getWishlistCount(), wishList.getCartQuantity());
    }

    /**
     * A tap on a recommendation asks the host to open that product by id.
     */
    @Override
    public void onMenuIdClicked(long id, RecommendationAdapter.ListType listType) {
        productPresenter.openProduct(id);
    }

    /**
     * Reports wishlist membership for the given id from the same local store that the toggle above
     * changes.
     */
    @Override
    public boolean isMenuVisible(long id) {
        return wishList.hasWishlistProduct(id);
    }

    /**
     * The keys must match the ones read in onCreate. The EAN is stored as productEAN, and the
     * whole loaded product is stored as a Parcelable.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong("productId", productId);
        outState.putString("productUrl", productUrl);
        outState.putString("productEAN", productEan);
        outState.putParcelable("loadedProduct", loadedProduct);
        outState.putBoolean("isDescriptionExpanded", isDescriptionExpanded);
        outState.putBoolean("isFirebaseAnalyticsViewItemSent", isViewItemSent);
    }

    /**
     * Returns an empty list for a null or empty input, so callers can pass the result straight to
     * the pager adapter. The URLs keep the order of the input images.
     */
    public final ArrayList<String> getImageUrls(ArrayList<Product2.ProductImage> productImages) {
        ArrayList<String> imageUrls = new ArrayList<>();
        if (productImages != null && !productImages.isEmpty()) {
            for (Product2.ProductImage productImage : productImages) {
                imageUrls.add(productImage.getImgUrl());
            }
        }
        return imageUrls;
    }

    /**
     * Opens the image viewer at the tapped position. The dialog is added through a fragment
     * transaction, and its listener receives this fragment.
     */
    @Override
    public void onOptionsSelected(ArrayList<String> strings, int position) {
        ImageViewerDialog dialog = ImageViewerDialog.newInstance(strings, position);
        dialog.listener = new ImageSelectD(this);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(dialog, ImageViewerDialog.class.getSimpleName());
        transaction.commit();
    }

    /**
     * A null variant means there is no complete selection. Prices show a formatted zero with no
     * original price, the delivery message and stock title are hidden, express checkout is hidden,
     * and the cart button gets its out-of-stock state without notifications. The images go back to
     * the product gallery unless a filter was active.
     */
    @Override
    public void onVariantChanged(Product2.ProductVariant productVariant, boolean hadActiveFilter) {
        if (productVariant == null) {
            setPrices(0, 0);
            setDeliveryTimeFrameMessage(null, false);
            if (!hadActiveFilter) {
                ArrayList<String> imageUrls = getImageUrls(loadedProduct.getImages());
                imagePagerAdapter.setImageUrls(imageUrls);
                viewPager.setCurrentItem(0, false);
            }
            setStockState(addToCartButton, false);

            setExpressCheckoutVisible(false);
            setStockTitleVisible(false);
            return;
        }
        setPrices(productVariant.getOriginalPriceRespectVat(), productVariant.getPriceRespectVat());
        // The in-stock delivery message is used when this variant's stock is above zero; otherwise
        // the out-of-stock message is used.
        setDeliveryTimeFrameMessage(loadedProduct.getDeliveryTimeFrame(), productVariant.getInStock() > 0);

        // Without an active filter, the pager shows only the variant image when one resolves, and
        // otherwise the full product gallery.
        if (!hadActiveFilter) {
            Uri variantImageUrl;
            if (productVariant.getImage() != null && (variantImageUrl = CommonUtils.getVariantImageUri(productVariant, true)) != null) {
                ArrayList<String> imageUrls = new ArrayList<>(Collections.singletonList(variantImageUrl.toString()));
                imagePagerAdapter.setImageUrls(imageUrls);
                viewPager.setCurrentItem(0, false);
            } else {
                ArrayList<String> imageUrls = getImageUrls(loadedProduct.getImages());
                imagePagerAdapter.setImageUrls(imageUrls);
                viewPager.setCurrentItem(0, false);
            }
        }
        // There are three stock cases: stock of zero or less without backorder, stock above zero,
        // and stock of zero or less with backorder. For example, stock 0 with backorder false
        // takes the first branch, where the red label shows only when back-in-stock notifications
        // are on and is hidden otherwise.
        if (productVariant.getInStock() <= 0 && !productVariant.isBackorder()) {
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
            int inStock = productVariant.getInStock();
            int color = getResources().getColor(R.color.colorGreenStock);
            boolean showStock = AppSettings.isStockShown();
            // Only PRODUCT_STOCK_5 shows the count. A format built from a "%s " prefix and the
            // stock-value string is filled with the in-stock label and the count, for example 7.
            if (AppSettings.getProductStockLayout() == AppConfig.ProductPage.ProductStockLayout.PRODUCT_STOCK_5 && inStock > 0) {
                int stockResId = R.string.product_stock_value;
                String formatString = String.format(CommonUtils.appendString(stockResId, CommonUtils.newBuilder("%s ")), ShopUtils.getText(R.string.in_stock), inStock);
                setStockText(formatString, color, showStock);
            } else {
                setStockText(ShopUtils.getText(R.string.in_stock), color, showStock);
            }
        } else if (productVariant.isBackorder()) {
            setAddToCartState(addToCartButton);
            setExpressCheckoutVisible(AppSettings.isExpressCheckoutEnabled());
            setStockText(ShopUtils.getText(R.string.backorder), getResources().getColor(R.color.colorGreenStock), AppSettings.isStockShown());
        }
    }

    /**
     * When canApply is false and the adapter is not in single mode, the variants matching the
     * values passed as selectedRatings are looked up. The first match's image is shown if it
     * resolves, otherwise the product gallery, and the stock title is hidden.
     */
    @Override
    public void onSearchRequested(String newText, String productSort, ArrayList<String> selectedBrands, ArrayList<String> selectedRatings, ArrayList<String> selectedVariants, boolean canApply) {
        if (!canApply && !optionsAdapter.isSingleMode) {
            ArrayList<Product2.ProductVariant> results = ShopUtils2.filterVariantsByOptions(optionsAdapter.products, selectedRatings);
            if (results != null) {
                Uri variantImageUrl;
                if (results.get(0).getImage() != null && (variantImageUrl = CommonUtils.getVariantImageUri(results.get(0), true)) != null) {
                    ArrayList<String> imageUrls = new ArrayList<>(Collections.singletonList(variantImageUrl.toString()));
                    imagePagerAdapter.setImageUrls(imageUrls);
                    viewPager.setCurrentItem(0, false);
                } else {
                    ArrayList<String> imageUrls = getImageUrls(loadedProduct.getImages());
                    imagePagerAdapter.setImageUrls(imageUrls);
                    viewPager.setCurrentItem(0, false);
                }
            }
            setStockTitleVisible(false);
        }
    }

    /**
     * Restores the product-level state after the selection is cleared, using the same steps the
     * load callback uses for prices, delivery message, images, cart button, express checkout and
     * stock label.
     */
    @Override
    public void onFiltersCleared(String newText, String productSort, ArrayList<String> selectedBrands, ArrayList<String> selectedRatings, ArrayList<String> selectedVariants) {
        setPrices(loadedProduct.getOriginalPriceRespectVat(), loadedProduct.getPriceRespectVat());
        updateDeliveryTimeFrame(loadedProduct.getDeliveryTimeFrame(), loadedProduct.getVariants());
        ArrayList<String> imageUrls = getImageUrls(loadedProduct.getImages());
        imagePagerAdapter.setImageUrls(imageUrls);
        viewPager.setCurrentItem(0, false);
        updateButtonState(addToCartButton, loadedProduct);
        boolean showExpressCheckout = !ShopUtils2.isOutOfStock(loadedProduct.getVariants(), true) && AppSettings.isExpressCheckoutEnabled();
        setExpressCheckoutVisible(showExpressCheckout);
        updateStockStatus(loadedProduct.getVariants());
    }

    /**
     * The presenter is set to null on detach; onAttach sets it again.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        productPresenter = null;
    }

    /**
     * Also dismisses the progress dialog and the three snackbars, and removes every handler task,
     * the description poller included. Nothing is restored on return, because onResume loads the
     * product again.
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
        if (checkoutCall != null) {
            checkoutCall.cancel();
        }
        if (connectionSnackbar != null) {
            connectionSnackbar.dismiss();
        }
        if (pendingSnackbar != null) {
            pendingSnackbar.dismiss();
        }
        if (errorSnackbar != null) {
            errorSnackbar.dismiss();
        }
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Sets the text and colour even when show is false, so a later setStockTitleVisible(true)
     * shows the last message that was set.
     */
    public final void setStockText(String message, int textColor, boolean show) {
        stockTitle.setText(message);
        stockTitle.setTextColor(textColor);
        stockTitle.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public final void setStockTitleVisible(boolean show) {
        stockTitle.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Product-level stock label. isOutOfStock is checked with false and then with true: if the
     * first reports not out of stock, the in-stock label is used; if only the second does, the
     * backorder label is used. If both report out of stock, the red label shows only when
     * back-in-stock notifications are on.
     */
    public final void updateStockStatus(ArrayList<Product2.ProductVariant> variants) {
        if (!ShopUtils2.isOutOfStock(variants, false)) {
            setStockText(ShopUtils.getText(R.string.in_stock), getResources().getColor(R.color.colorGreenStock), AppSettings.isStockShown());
        } else if (!ShopUtils2.isOutOfStock(variants, true)) {
            setStockText(ShopUtils.getText(R.string.backorder), getResources().getColor(R.color.colorGreenStock), AppSettings.isStockShown());
        } else if (AppSettings.isBackInStockNotifications()) {
            setStockText(ShopUtils.getText(R.string.not_in_stock), getResources().getColor(R.color.colorRedStock), true);
        } else {
            setStockTitleVisible(false);
        }
    }

    /**
     * An original price of exactly 0 hides that line. The current price is always shown, so
     * setPrices(0, 0) displays a formatted zero.
     */
    public final void setPrices(double originalPriceValue, double priceValue) {
        if (originalPriceValue != 0) {
            originalPrice.setVisibility(View.VISIBLE);
            originalPrice.setText(ShopUtils.formatPrice(originalPriceValue));
        } else {
            originalPrice.setVisibility(View.GONE);
        }
        price.setText(ShopUtils.formatPrice(priceValue));
    }

    /**
     * Picks the in-stock message when any variant has stock above zero. For example, variants with
     * stock 0 and 3 stop at the second one and use the in-stock text, while all-zero stock uses
     * the out-of-stock text. A null frame or a null variant list hides the row.
     */
    public final void updateDeliveryTimeFrame(Product2.DeliveryTimeFrame deliveryTimeFrame, ArrayList<Product2.ProductVariant> variants) {
        if (deliveryTimeFrame == null || variants == null) {
            setDeliveryTimeFrameMessage(null, false);
            return;
        }

        boolean deliveryTimeFrameInStock = false;

        for (Product2.ProductVariant variant : variants) {
            if (variant.getInStock() > 0) {
                deliveryTimeFrameInStock = true;
                break;
            }
        }

        setDeliveryTimeFrameMessage(deliveryTimeFrame, deliveryTimeFrameInStock);
    }

    /**
     * A message that is null, empty or only whitespace counts as absent, so the row is hidden
     * rather than shown blank.
     */
    public final void setDeliveryTimeFrameMessage(Product2.DeliveryTimeFrame deliveryTimeFrame, boolean deliveryTimeFrameInStock) {

        if (deliveryTimeFrameInStock && deliveryTimeFrame != null && deliveryTimeFrame.getInStockMessage() != null && !deliveryTimeFrame.getInStockMessage().trim().isEmpty()) {
            deliveryTimeFrameTitle.setText(deliveryTimeFrame.getInStockMessage());
            deliveryTimeFrameContainer.setVisibility(View.VISIBLE);
        } else if (!deliveryTimeFrameInStock && deliveryTimeFrame != null && deliveryTimeFrame.getOutOfStockMessage() != null && !deliveryTimeFrame.getOutOfStockMessage().trim().isEmpty()) {
            deliveryTimeFrameTitle.setText(deliveryTimeFrame.getOutOfStockMessage());
            deliveryTimeFrameContainer.setVisibility(View.VISIBLE);
        } else {
            deliveryTimeFrameContainer.setVisibility(View.GONE);
        }
    }
}
