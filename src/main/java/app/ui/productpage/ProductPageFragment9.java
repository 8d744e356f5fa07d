/*
 * Shows one product page: it fetches the product by id, URL or EAN, fills the header, prices,
 * images, options, stock, delivery, description, wishlist state, specifications and
 * recommendations, and repaints parts of the page when the option adapter reports a new variant, a
 * filter or a cleared selection. The loaded product lives in the `product` field, and most
 * callbacks read it, so they expect a load to have finished first. Navigation, checkout and badge
 * updates go through `productPresenter`, which is cast from the host activity in onAttach and
 * cleared in onDetach. onResume starts a load, onPause cancels every pending call, dismisses
 * dialogs and snackbars and drops delayed runnables, and onSaveInstanceState hands the lookup keys
 * and flags back to onCreate. Express checkout posts a one-product purchase order and hands the
 * returned checkout URL to the presenter.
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

import app.shop.productoption.ProductImagePagerAdapter;
import app.shop.productoption.ProductOptionAdapter;
import app.shop.productoption.RecommendationAdapter;
import app.catalog.model.ApiError;
import app.config.model.AppConfig.HeaderStyles.HeaderStyle;
import app.config.model.AppConfig.NavigationStyle.NavigationTopBarOption;
import app.config.model.AppConfig.ProductPage.ProductRecommendation;
import app.config.model.AppConfig.ProductPage.ProductStockLayout;
import app.config.model.AppConfig.HomepageConfig.RecentlyViewedStyle;
import app.config.model.AppConfig.GeneralSettings.ShopType;
import app.config.model.CustomContent;
import app.order.model.CustomerProfile;
import app.purchase.model.PurchaseOrder;
import app.catalog.model2.Product2;
import app.filter.listeners.FilterListener;
import app.filter.listeners.MenuListener;
import app.filter.listeners.SelectionCallback;
import app.shop.ui.ImageViewerDialog;
import app.shop.util.ShopUtils;
import app.network.ApiService;
import app.shop.util.AppSettings;
import app.shop.util.CheckoutPreferences;
import app.font.TypefaceRegistry;
import app.font.TypefaceRegistry.FontWeight;
import app.shop.util.SharedInstance;
import app.shop.util.CartAdapter;
import app.shop.util.ShopHeaderView;
import app.shop.util.ShopUtils;
import app.network.ApiService;
import app.shop.util.ShopUtils2;
import app.shop.util.ToolbarController;
import app.ui.recycler.DividerStyle;
import app.ui.recycler.ItemOffsetDecoration;
import app.ui.dialog.TintedProgressDialog;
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
import androidx.viewpager.widget.ViewPager;
import androidx.constraintlayout.widget.ConstraintSet;
import okhttp3.RequestBody;
import androidx.fragment.app.FragmentTransaction;

/**
 * The image pager, option adapter, recommendation adapter and toolbar are all built with `this` in
 * onCreateView, so the interface methods below are called back from those components rather than
 * from the fragment itself.
 */
public class ProductPageFragment9 extends AbstractProductFragment implements SelectionCallback, MenuListener, FilterListener, ToolbarController.ToolbarActions {

    public static final String TAG = ProductPageFragment9.class.getSimpleName();

    // App content views
    public RelativeLayout parentLayout;
    /**
     * Taken from the activity, not from this fragment's view; every snackbar in this class is
     * anchored to it.
     */
    public CoordinatorLayout coordinatorLayout;
    /**
     * Cached in onAttach. onResume uses it as the context for loadProduct, and the option adapter
     * takes its support fragment manager.
     */
    public FragmentActivity activity;
    public ScrollView scrollView;
    public ConstraintLayout viewPagerContainer;
    public ViewPager viewPager;
    public PageIndicatorView dotsIndicator;
    public TextView saleBadge;
    public ImageView productImage;
    public TextView productTitle;
    public TextView stockTitle;
    public TextView originalPrice;
    public TextView price;
    /**
     * The tap target for sharing is this container rather than the icon inside it.
     */
    public FrameLayout shareIconContainer;
    public ImageView shareIcon;
    public FrameLayout likeIconContainer;
    public ImageView likeIcon;
    public RecyclerView optionsRecyclerView;
    public Button addToCartButton;
    /**
     * Shown or hidden only through setAddToCartVisible, which also clears any express checkout
     * spinner.
     */
    public FrameLayout expressCheckoutContainer;
    public Button expressCheckoutButton;
    /**
     * Its visibility doubles as the "order in progress" flag: showProgressBar and
     * hideExpressCheckoutProgress only act when it is in the other state.
     */
    public ProgressBar expressCheckoutProgressBar;
    public TextView itemsInStockInfo;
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
    public TextView errorMessageView;
    /**
     * Full-page loading spinner. hideProgressBar reveals the scroll view only when this is not
     * already GONE.
     */
    public ProgressBar progressBar;

    // Rest vars
    public Call<Product2> productCall;
    public Call<PurchaseOrder> orderCall;
    /**
     * A value of 0 or less makes loadProduct skip the id lookup and try the URL, then the EAN.
     */
    public long productId;
    public String productUrl;
    /**
     * Besides being a lookup key, a non-null EAN makes loadProduct preselect the options of the
     * variant that carries this EAN.
     */
    public String productEan;
    /**
     * Null until the first successful load, unless restored from saved state. onVariantChanged,
     * onFiltersCleared, onSearchRequested and shareProduct dereference it.
     */
    public Product2 product;
    /**
     * Restored from saved state, but loadProduct resets it to false on every load.
     */
    public boolean isDescriptionExpanded = false;
    /**
     * Set after the first view_item event and saved with the instance state, so reloads on each
     * onResume do not log the event again.
     */
    public boolean isViewItemSent = false;
    /**
     * Created in onCreateView. It answers wishlist membership and counts, cart quantity, and
     * stores recently viewed products.
     */
    public CartAdapter selectionState;
    /**
     * Created in onCreateView and shown only while a short share link is requested; onPause
     * dismisses it.
     */
    public TintedProgressDialog loadingDialog;
    /**
     * The three snackbars are kept in fields only so onPause can dismiss whatever is still on
     * screen.
     */
    public Snackbar connectionSnackbar;
    public Snackbar pendingSnackbar;
    public Snackbar requestErrorSnackbar;
    public Call<CustomerProfile> recommendationsCall;
    /**
     * Created lazily on the first description update; onPause removes all of its callbacks and
     * messages.
     */
    public Handler handler;
    /**
     * Set just before the description resize runnable is posted, as the comment in loadProduct
     * describes.
     */
    public long lastDescriptionUpdateTime;
    public ToolbarController headerController;
    /**
     * Its URL list is replaced wholesale on load, on variant change and on filter changes, each
     * time followed by a jump to page 0.
     */
    public ProductImagePagerAdapter imageAdapter;
    public ProductOptionAdapter optionsAdapter;

    public RecommendationAdapter recommendationsAdapter;

    /**
     * Returns null until a product has loaded or been restored.
     */
    @Override
    public Product2 getProduct() {
        return product;
    }

    /**
     * Binds the host activity as `productPresenter`; any host that does not implement FilterView
     * makes attachment fail.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        activity = getActivity();
        try {
            productPresenter = (app.filter.listeners.FilterView) getActivity();
        } catch (ClassCastException e) {
            // The cast failure is reported to Crashlytics and then rethrown with a message that
            // names the activity and the required interface.
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(getActivity().toString() + " must implement " + app.filter.listeners.FilterView.class.getSimpleName());
        }
    }

    /**
     * Posts a purchase order for one product line. The JSON is
     * {"customer":{"customerid","customeridentifier"}, "billingaddressid", "deliveryaddressid",
     * "products":[{"id","numberofitems","variantid"}]}, where the customer and address keys appear
     * only when a customer identity is stored. Offline, it resets the button and shows a snackbar
     * instead. A successful response with a body opens checkout through the presenter with the
     * total and checkout URL.
     */
    public final void createExpressOrder(final Context context, long productId, int quantity, String selectedVariantId, ArrayList<CustomerProfile.Address> addresses) {
        if (!ObdenorApplication.networkMonitor.isConnected()) {
            hideExpressCheckoutProgress();
            // The -1 passed here has the value of Snackbar.LENGTH_SHORT; loadProduct and
            // showLoadError pass -2, the value of LENGTH_INDEFINITE.
            connectionSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), -1);
            connectionSnackbar.show();
        } else {
            // Swaps the express checkout label for its spinner and makes the button unclickable,
            // so a second tap cannot start another order until hideExpressCheckoutProgress runs.
            showProgressBar();
            JSONObject jsonObject = new JSONObject();

            try {
                // if customer identity exists add billing and delivery address ids
                if (CheckoutPreferences.getInstance().hasCustomerIdentity(context)) {
                    // Double-brace initialisation: put runs in an anonymous subclass's
                    // initializer, and its JSONException surfaces at this creation expression
                    // inside the surrounding try. Putting a null value removes the key, so a
                    // missing stored id leaves the key out.
                    JSONObject customerJsonObject = new JSONObject() {{
                        put("customerid", CheckoutPreferences.getInstance().getString(context, "customer_id", null));
                        put("customeridentifier", CheckoutPreferences.getInstance().getString(context, "customer_identifier", null));
                    }};
                    jsonObject.put("customer", customerJsonObject);

                    // Lightspeed gets fixed placeholder address ids, Shopify gets the real ids
                    // from the address list, and any other shop type sends no address ids at all.
                    if (AppSettings.getShopType() == ShopType.LIGHTSPEED) {
                        jsonObject.put("billingaddressid", "billingaddress");
                        jsonObject.put("deliveryaddressid", "deliveryaddress");
                    } else if (AppSettings.getShopType() == ShopType.SHOPIFY) {
                        // pass the Shopify address ids
                        CustomerProfile.Address billingAddress = AddressUtils.getBillingAddress(addresses);
                        CustomerProfile.Address deliveryAddress = AddressUtils.getDeliveryAddress(addresses);

                        // When no billing or delivery address is found, the null value removes the
                        // key instead of sending a JSON null.
                        jsonObject.put("billingaddressid", billingAddress == null ? null : billingAddress.getId());
                        jsonObject.put("deliveryaddressid", deliveryAddress == null ? null : deliveryAddress.getId());
                    }
                }

                JSONArray jsonArray = new JSONArray();
                // The products array always holds exactly one entry. For id 42, quantity 2 and
                // variant id "  ", the entry is {"id":42,"numberofitems":2}, because a blank
                // variant id is skipped after trim.
                JSONObject productJsonObject = new JSONObject() {{
                    put("id", productId);
                    put("numberofitems", quantity);

                    if (selectedVariantId != null && !selectedVariantId.trim().isEmpty()) {
                        put("variantid", selectedVariantId);
                    }
                }};
                jsonArray.put(productJsonObject);
                jsonObject.put("products", jsonArray);
            } catch (JSONException e) {
                // A JSON failure is only logged; the request below is still sent with whatever
                // keys were added before the failure.
                CommonUtils.logException(e);
            }

            RequestBody requestBody = RequestBody.create(CommonUtils.parseMediaType(jsonObject, "application/json; charset=utf-8"), jsonObject.toString());
            // Stored so onPause can cancel it; both callbacks return early on a cancelled call.
            orderCall = ShopUtils.createDefaultApi().createPurchaseOrder(requestBody);
            orderCall.enqueue(new Callback<PurchaseOrder>() {
                @Override
                public void onResponse(Call<PurchaseOrder> call_order, Response<PurchaseOrder> response_order) {
                    // onPause cancels this call; returning on a cancelled call keeps a late
                    // response from touching the views or productPresenter after that.
                    if (call_order.isCanceled()) return;

                    SharedInstance.getInstance();

                    // The spinner is cleared before the outcome is inspected, so the button is
                    // usable again whether the order succeeded, failed or came back empty.
                    hideExpressCheckoutProgress();

                    // An HTTP error shows the parsed API messages joined with ",\n". A success
                    // with no body only shows a toast and does not open checkout.
                    if (!response_order.isSuccessful()) {
                        ApiError apiError = ShopUtils.parseResponse(response_order);
                        CommonUtils.showErrors(apiError, ",\n", context);
                    } else if (response_order.body() != null) {
                        productPresenter.openCheckout(response_order.body().getTotalAmountInclVat(), response_order.body().getCheckoutUrl());
                    } else {
                        CommonUtils.showToast(R.string.creating_order_failed, context);
                    }
                }

                @Override
                public void onFailure(Call<PurchaseOrder> call_order, Throwable t) {
                    if (call_order.isCanceled()) return;

                    // error while creating order
                    SharedInstance.getInstance();

                    hideExpressCheckoutProgress();

                    // show error
                    ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.creating_order_failed)).show();
                }
            });
        }
    }

    /**
     * Fetches the product and fills the whole page. The lookup uses the id when it is above 0,
     * otherwise the URL, otherwise the EAN. For example, id 0, URL null and EAN "X" calls
     * getProductByEan. When none is usable, the error view shows at once. Offline, it shows a
     * retry snackbar and makes no call.
     */
    public final void loadProduct(final Context context, final Long productId, final String productUrl, final String productEan) {
        if (!ObdenorApplication.networkMonitor.isConnected()) {
            // show message
            Snackbar snackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), -2);
            // listener for retry button
            snackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new BundleAddClickListener(this, context, productId, productUrl, productEan));
            connectionSnackbar = snackbar;
            snackbar.show();
        } else {
            // The page switches to its loading look only when the spinner is not already visible,
            // so a retry during a running load leaves the views alone.
            if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
                scrollView.setVisibility(View.INVISIBLE);
                errorMessageView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            ApiService api = ShopUtils.createDefaultApi();
            if (productId != null && productId > 0) {
                productCall = api.getProduct(productId);
            } else if (productUrl != null) {
                productCall = api.getProductByUrl(productUrl);
            } else if (productEan != null) {
                productCall = api.getProductByEan(productEan);
            } else {
                hideProgressBar();
                showLoadError(context, productId, productUrl, productEan, null);
                return;
            }

            // Retrofit on Android delivers these callbacks on the main thread, so they update
            // views directly.
            productCall.enqueue(new Callback<Product2>() {
                @Override
                public void onResponse(Call<Product2> call_productdetail, Response<Product2> response_productdetail) {
                    // onPause cancels productCall, so a response that arrives after cancellation is
                    // dropped here before any view is touched.
                    if (call_productdetail.isCanceled()) return;

                    SharedInstance sharedInstance = SharedInstance.getInstance();

                    // A failed response fills the error view with the API's messages, which
                    // showLoadError joins with ",\n".
                    if (!CommonUtils.isResponseSuccessful(response_productdetail, sharedInstance)) {
                        hideProgressBar();

                        ApiError apiError = ShopUtils.parseResponse(response_productdetail);
                        showLoadError(context, productId, productUrl, productEan, apiError.getErrorMessage());
                        return;
                    }

                    if (response_productdetail.body() == null) {
                        hideProgressBar();

                        // When no response is returned show the default error
                        showLoadError(context, productId, productUrl, productEan, null);
                        return;
                    }

                    ProductPageFragment9 pageFragment = ProductPageFragment9.this;
                    // The field is set before any view is updated, so option and filter callbacks
                    // fired during the update already see the new product.
                    pageFragment.product = response_productdetail.body();

                    // Firebase Analytics: item_view_event
                    if (!pageFragment.isViewItemSent) {
                        Bundle itemViewBundle = CommonUtils.createBundle("content_type", "product");
                        CommonUtils.putProductId(pageFragment.product, itemViewBundle, "item_id");
                        itemViewBundle.putString("item_name", pageFragment.product.getName());
                        itemViewBundle.putString("item_brand", String.valueOf(pageFragment.product.getBrandId()));
                        itemViewBundle.putString("item_brand_name", pageFragment.product.getBrand());
                        // The category name is added to the event only when a category is
                        // returned.
                        Product2.ProductCategory productCategory = pageFragment.product.getRandomProductCategory();
                        if (productCategory != null) {
                            itemViewBundle.putString("item_category_name", productCategory.getName());
                        }
                        ShopUtils2.logAnalyticsEvent(context, "view_item", itemViewBundle);
                        pageFragment.isViewItemSent = true;
                    }

                    // Only save recently viewed if the style requires it
                    if (AppSettings.getRecentlyViewedStyle() != RecentlyViewedStyle.RECENTLY_VIEWED_1) {
                        pageFragment.selectionState.addRecentlyViewed(pageFragment.product);
                    }

                    // Update UI elements with the product properties
                    final Product2 loadedProduct = pageFragment.product;
                    // if product was selected based on ean
                    boolean idSelected = productEan != null;

                    // Top bars 20, 21 and 28 use the brand as the title; every other style uses
                    // the full title, with the name as its alternate. The subtitle is the brand in
                    // both cases.
                    if (AppSettings.getNavigationTopBarProductPage() != NavigationTopBarOption.TOPBAR_20 && AppSettings.getNavigationTopBarProductPage() != NavigationTopBarOption.TOPBAR_21 && AppSettings.getNavigationTopBarProductPage() != NavigationTopBarOption.TOPBAR_28_DUPLICATE_OF_TOPBAR_21) {
                        headerController.setTitleWithAlternate(loadedProduct.getFullTitle(), loadedProduct.getName());
                    } else {
                        headerController.setTitle(loadedProduct.getBrand());
                    }

                    headerController.setSubtitle(loadedProduct.getBrand());

                    //region [Sale badge]
                    saleBadge.setVisibility(AppSettings.isProductShowSaleLabel() && loadedProduct.isSale(15.0) ? View.VISIBLE : View.GONE);
                    CommonUtils.setSaleBadge(loadedProduct, saleBadge);
                    //endregion

                    //region [Product title]
                    productTitle.setText(loadedProduct.getFullTitle() == null ? "" : loadedProduct.getFullTitle());
                    //endregion

                    //region [Product variant images]
                    updatePrices(loadedProduct.getOriginalPriceRespectVat(), loadedProduct.getPriceRespectVat());
                    updateDeliveryTimeFrame(loadedProduct.getDeliveryTimeFrame(), loadedProduct.getVariants());

                    // new images adapter
                    ArrayList<String> productVariantImages = extractImageUrls(loadedProduct.getImages());
                    imageAdapter.setImageUrls(productVariantImages);
                    viewPager.setCurrentItem(0, false);
                    //endregion

                    //region [Customer reviews]
                    float productRating = loadedProduct.getAverageRating();
                    ratingBar.setRating(productRating);
                    //endregion

                    //region [Product in/out of stock condition]
                    updateButtonState(addToCartButton, loadedProduct);
                    setAddToCartVisible(!ShopUtils2.isOutOfStock(loadedProduct.getVariants(), true) && AppSettings.isExpressCheckoutEnabled());
                    updateStockLabel(loadedProduct.getVariants());
                    //endregion

                    //region [Product attributes]
                    // if options exists
                    if (loadedProduct.getOptions() != null && !loadedProduct.getOptions().isEmpty() && loadedProduct.getVariants() != null && !loadedProduct.getVariants().isEmpty()) {
                        // When the selection falls on a single-value attribute and the
                        // single-variant dropdown setting is off, the list is hidden for
                        // single-value products. Options are then preselected from the EAN
                        // variant, or set up as default when there is no EAN or no variant carries
                        // it.
                        if (ShopUtils2.hasSingleValueAttribute(CommonUtils.getSelectedOptionValues(loadedProduct, optionsAdapter, loadedProduct.getOptions()), loadedProduct.getVariants()) && !AppSettings.isShowDropdownForSingleVariant2()) {
                            // if product is single value only, meaning only a single variant exists
                            optionsRecyclerView.setVisibility(ShopUtils2.isSingleValueOnly(loadedProduct.getOptions(), loadedProduct.getVariants()) ? View.GONE : View.VISIBLE);

                            if (idSelected) {
                                // A null result means no variant carries this EAN, which leads to
                                // the default option setup.
                                final ArrayList<String> hasExclusiveOptionIds = ShopUtils2.getOptionIdsByEan(loadedProduct.getVariants(), pageFragment.productEan);
                                if (hasExclusiveOptionIds != null) {
                                    // ean related product exclusive options. These options should be set as selected
                                    optionsAdapter.updateSelection(hasExclusiveOptionIds);
                                } else {
                                    CommonUtils.setupOptions(loadedProduct, loadedProduct.getOptions(), optionsAdapter);
                                }
                            } else {
                                CommonUtils.setupOptions(loadedProduct, loadedProduct.getOptions(), optionsAdapter);
                            }
                        } else {
                            // Product options must be shown
                            optionsRecyclerView.setVisibility(View.VISIBLE);

                            ArrayList<String> defaultOptionIds;
                            if (idSelected && (defaultOptionIds = ShopUtils2.getOptionIdsByEan(loadedProduct.getVariants(), pageFragment.productEan)) != null) {
                                optionsAdapter.updateSelection(defaultOptionIds);
                            } else if (ShopUtils2.isSingleValueOnly(loadedProduct.getOptions(), loadedProduct.getVariants())) {
                                updateItemsInStockInfo(loadedProduct.getVariants().get(0));
                            }
                        }
                    } else {
                        // Hide product options
                        optionsAdapter.setData(null, null);
                        optionsRecyclerView.setVisibility(View.GONE);
                    }
                    //endregion

                    //region [Product description]
                    isDescriptionExpanded = false;
                    // A non-zero result from setupReadMore takes the description branch; zero
                    // hides both the web view and the read-more link.
                    if (CommonUtils.setupReadMore(R.string.read_more, readMoreTitle, loadedProduct, true) != 0) {
                        // The timestamp and the resize runnable posted 100 ms later belong
                        // together. The handler is created lazily and all its callbacks are
                        // removed in onPause.
                        lastDescriptionUpdateTime = System.currentTimeMillis();

                        if (handler == null) {
                            handler = new Handler();
                        }
                        // The handler is created once and reused for later loads; onPause removes
                        // this runnable if it has not yet run.
                        handler.postDelayed(new DescriptionResizeRunnable(pageFragment), 100L);

                        // Descriptions over 300 characters load in a 300-character form with read
                        // more shown. A 450-character text gets the 300 limit and a visible link;
                        // a 200-character text is formatted with a limit of 0 and the link is
                        // hidden.
                        if (loadedProduct.getDescriptionLength(true) > 300) {
                            // collapse description longer than 300 characters
                            descriptionWebView.loadDataWithBaseURL(null, loadedProduct.getDescriptionFormatted(context, 300, true), "text/html", "UTF-8", null);
                            descriptionWebView.setVisibility(View.VISIBLE);
                            readMoreTitle.setVisibility(View.VISIBLE);
                        } else {
                            descriptionWebView.loadDataWithBaseURL(null, loadedProduct.getDescriptionFormatted(context, 0, true), "text/html", "UTF-8", null);
                            descriptionWebView.setVisibility(View.VISIBLE);
                            readMoreTitle.setVisibility(View.GONE);
                        }
                    } else {
                        // In this branch the page spinner is hidden and the scroll view revealed
                        // right here.
                        hideProgressBar();
                        descriptionWebView.setVisibility(View.GONE);
                        readMoreTitle.setVisibility(View.GONE);
                    }
                    //endregion

                    //region [Adjust the like button icon]
                    if (selectionState.hasWishlistProduct(loadedProduct.getId())) {
                        likeIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
                        headerController.setHeartSelected(true);
                    } else {
                        likeIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
                        headerController.setHeartSelected(false);
                    }
                    //endregion

                    //region [Data01 image]
                    if (loadedProduct.getExtraData() != null && loadedProduct.getExtraData().getData1() != null && !CommonUtils.isExtraImageHidden(loadedProduct)) {
                        productImage.setVisibility(View.VISIBLE);
                        CommonUtils.loadExtraImage(loadedProduct, Glide.with(context))
                                .apply(((RequestOptions) ((RequestOptions) CommonUtils.getRequestOptions())
                                        .dontAnimate())
                                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                .into(productImage);
                    } else {
                        productImage.setVisibility(View.GONE);
                    }
                    //endregion

                    //region [Specifications]
                    if (loadedProduct.getSpecifications() != null && !loadedProduct.getSpecifications().isEmpty()) {
                        specificationsContainer.setVisibility(View.VISIBLE);
                    } else {
                        specificationsContainer.setVisibility(View.GONE);
                    }
                    //endregion

                    //region [Reviews title]
                    if (CommonUtils.setReviewsTitle(ShopUtils.getText(R.string.reviews), new Object[]{loadedProduct.getNumberOfReviews()}, customerReviewsTitle) == ProductRecommendation.SAME_BRAND) {
                        recommendationsTitle.setText(String.format("%s\n%s", ShopUtils.getText(R.string.more_from), pageFragment.product.getBrand()));
                    }
                    //endregion

                    //region [Recommended products]
                    if (AppSettings.getProductRecommendations() != ProductRecommendation.NONE && loadedProduct.getRecommendations() != null && !loadedProduct.getRecommendations().isEmpty()) {
                        // update recommendations adapter
                        recommendationsAdapter.updateItems(loadedProduct.getRecommendations());
                        recommendationsContainer.setVisibility(View.VISIBLE);
                    } else {
                        recommendationsAdapter.updateItems(null);
                        recommendationsContainer.setVisibility(View.GONE);
                    }
                    //endregion
                }

                @Override
                public void onFailure(Call<Product2> call_productdetail, Throwable t) {
                    // A cancelled call is dropped; any other failure shows the generic error with
                    // a retry snackbar.
                    if (call_productdetail.isCanceled()) return;

                    // error while receiving product
                    SharedInstance.getInstance();

                    hideProgressBar();

                    showLoadError(context, productId, productUrl, productEan, null);
                }
            });
        }
    }

    /**
     * Despite the name, this toggles the express checkout container. It always clears the express
     * checkout spinner first, so calling it while an order is pending resets the button.
     */
    public final void setAddToCartVisible(boolean show) {
        hideExpressCheckoutProgress();

        expressCheckoutContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Shares the product's website URL. If it cannot be turned into a Uri, nothing happens. If
     * plain URL sharing is configured, the URL goes straight to the share sheet. Otherwise a
     * dynamic link domain and a connection are required: the method builds a Firebase dynamic link
     * with Android, iOS and social preview parameters, shows the loading dialog, and requests a
     * short link whose completion is handled by ShortLinkListener2.
     */
    public final void shareProduct(Context context) {
        Uri productUri = ShopUtils2.toUri(product.getWebsiteUrl(), true);
        if (productUri == null) {
            return;
        }

        if (AppSettings.isShareLinkAsUrlShown()) {
            shareProductLink(context, productUri.toString());
        } else if (AppSettings.getDynamicLinkDomain().isEmpty()) {
            CommonUtils.showToast(R.string.error_fdl_domain_missing, context);
        } else if (!ObdenorApplication.networkMonitor.isConnected()) {
            connectionSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), -1);
            connectionSnackbar.show();
        } else {
            Uri imageUri = null;
            // The preview image is the small URL of the first product image only.
            if (product.getImages() != null && !product.getImages().isEmpty()) {
                imageUri = ShopUtils2.toUri(product.getImages().get(0).getImgUrlSmall(), true);
            }

            DynamicLink.Builder builder = FirebaseDynamicLinks.getInstance().createDynamicLink();
            builder.setLink(productUri);
            builder.setDomainUriPrefix(AppSettings.getDynamicLinkDomain());
            builder.setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build());
            builder.setIosParameters(new DynamicLink.IosParameters.Builder(AppSettings.getDynamicLinkIosIbi())
                    .setAppStoreId(AppSettings.getDynamicLinkIosIsi()).build());
            // Dynamic link parameters: "apn" is the Android package name, "ibi" and "isi" the iOS
            // bundle and App Store ids, and "st", "sd", "si" the social preview title, description
            // and image.
            // "si" is always set. Uri.EMPTY stands in when the product has no image or the first
            // image URL does not convert.
            builder.setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder()
                    .setTitle(product.getFullTitle())
                    .setDescription(product.getShortDescription())
                    .setImageUrl(imageUri == null ? Uri.EMPTY : imageUri).build());
            final DynamicLink dynamicLink = builder.buildDynamicLink();
            String loading_title = ShopUtils.getText(R.string.please_wait);
            String loading_message = ShopUtils.getText(R.string.creating_short_link);
            // The dialog is shown only if it exists and is not already up, so repeated taps do not
            // stack dialogs.
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.setTitle(loading_title);
                loadingDialog.setMessage(loading_message);
                loadingDialog.show();
            }

            // Short Link
            Task shortLinkTask = CommonUtils.buildShortLink(dynamicLink, FirebaseDynamicLinks.getInstance().createDynamicLink());
            ShortLinkListener2 shareListener = new ShortLinkListener2(this, context, dynamicLink);
            Task castToTask = shortLinkTask;

            // The listener is attached on the main-thread executor, so its completion code can
            // touch views and start activities.
            castToTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, shareListener);
        }
    }

    /**
     * Reads the lookup keys either from saved state or from the fragment arguments; arguments are
     * required when there is no saved state. A missing "productId" reads as 0, which makes
     * loadProduct fall back to the URL or EAN.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            productId = savedInstanceState.getLong("productId");
            productUrl = savedInstanceState.getString("productUrl");
            productEan = savedInstanceState.getString("productEAN");
            // Even with a restored product, onResume reloads from the network using the restored
            // id, URL and EAN.
            product = (Product2) savedInstanceState.getParcelable("loadedProduct");
            // Both flags come back from saved state, but only isViewItemSent keeps its effect,
            // because loadProduct resets the description flag.
            isDescriptionExpanded = savedInstanceState.getBoolean("isDescriptionExpanded");
            isViewItemSent = savedInstanceState.getBoolean("isFirebaseAnalyticsViewItemSent");
        } else {
            Bundle bundle = this.getArguments();
            if (bundle == null) {
                throw new IllegalArgumentException("getArguments() == null");
            }

            productId = bundle.getLong("productId");
            productUrl = this.getArguments().getString("productUrl");
            productEan = this.getArguments().getString("productEAN");
        }
    }

    /**
     * Builds the page without product data: the toolbar and optional header, view lookups,
     * colours, strings, fonts, adapters, listeners and a neutral button and stock state. The
     * product itself loads in onResume, after this has run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        productPresenter.showEmptyState();

        View view = inflater.inflate(R.layout.fragment_productpage_5, container, false);

        // Must exist before the toolbar builder below reads the wishlist and cart counts from it.
        selectionState = new CartAdapter(inflater.getContext());

        //region [Header]
        ToolbarController.Builder builder = new ToolbarController.Builder();
        builder.toolbarContainer = (ViewGroup) view.findViewById(R.id.toolbar_container);
        builder.scrollView = (ViewGroup) view.findViewById(R.id.productpage_scroll_view);
        builder.inflater = inflater;
        builder.context = inflater.getContext();
        builder.style = AppSettings.getNavigationTopBarProductPage();
        builder.mode = 6;
        builder.wishlistCount = selectionState.getWishlistCount();
        builder.cartCount = selectionState.getCartQuantity();
        builder.actions = this;
        // The toolbar gets this fragment for its actions, plus separate listeners for inflated
        // views and the favourite state.
        builder.actionListener = new ViewInflateListener(this, inflater);
        builder.favoriteListener = new FavoriteCheckListener(this);
        headerController = new ToolbarController(builder);

        // The extra page header is built only when a product page header style is configured.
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
                    productPresenter.openBanner(item);
                }

                @Override
                public void onImageLoaded(HeaderStyle headerStyle, long loadingTime) {
                    // For HEADER_IMAGE_1, the page jumps to the top if the page is still loading
                    // or the image took under 1000 ms. A 1500 ms load after the spinner has gone
                    // leaves the scroll position alone.
                    if (headerStyle == HeaderStyle.HEADER_IMAGE_1) {
                        if ((progressBar != null && progressBar.getVisibility() != View.GONE) || loadingTime < 1000L) {
                            scrollView.scrollTo(0, 0);
                        }
                    }
                }
            };
            headerBuilder.item = ShopUtils.getStartupData().getCustomContent().getHeaderStyleProductPageHeader();
            new ShopHeaderView(headerBuilder);
        }
        //endregion

        coordinatorLayout = getActivity().findViewById(R.id.fragment_coordinator_layout);
        parentLayout = view.findViewById(R.id.parent_layout);
        scrollView = view.findViewById(R.id.productpage_scroll_view);
        viewPagerContainer = view.findViewById(R.id.view_pager_container);
        viewPager = view.findViewById(R.id.view_pager);
        dotsIndicator = view.findViewById(R.id.view_pager_dots_indicator);
        saleBadge = view.findViewById(R.id.sale_badge);
        productImage = view.findViewById(R.id.data01_image);
        productTitle = view.findViewById(R.id.product_title);
        stockTitle = view.findViewById(R.id.stock_title);
        originalPrice = view.findViewById(R.id.original_price);
        price = view.findViewById(R.id.price);
        shareIconContainer = view.findViewById(R.id.share_icon_container);
        shareIcon = view.findViewById(R.id.share_icon);
        likeIconContainer = view.findViewById(R.id.like_icon_container);
        likeIcon = view.findViewById(R.id.like_icon);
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
        specificationsContainer = view.findViewById(R.id.specifications_container);
        specificationsTitle = view.findViewById(R.id.specifications_title);
        specificationsNextIcon = view.findViewById(R.id.specifications_next_icon);
        customerReviewsTitle = view.findViewById(R.id.customer_reviews_title);
        customerReviewsNextIcon = view.findViewById(R.id.customer_reviews_next_icon);
        recommendationsContainer = view.findViewById(R.id.recommendations_container);
        recommendationsTitle = view.findViewById(R.id.recommendations_title);
        recommendationsButton = view.findViewById(R.id.recommendations_button);
        recommendationsRecyclerView = view.findViewById(R.id.recommendations_recyclerview);
        errorMessageView = view.findViewById(R.id.error_message);
        progressBar = view.findViewById(R.id.progress_bar);

        final Context context = inflater.getContext();

        parentLayout.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));

        // set general icons
        specificationsNextIcon.setImageResource(ShopUtils2.getTriangularRightIcon());
        customerReviewsNextIcon.setImageResource(ShopUtils2.getTriangularRightIcon());
        likeIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());

        //region [ImageViewPager with indicator]
        ConstraintSet set = CommonUtils.newConstraintSet(shareIcon);
        CommonUtils.connectConstraints(set, viewPagerContainer, R.id.view_pager);
        set.applyTo(viewPagerContainer);
        saleBadge.setBackgroundColor(AppSettings.getSaleLabelColorInt2(context));
        dotsIndicator.setSelectedColor(AppSettings.getMainColorInt2(context));
        //endregion

        //region [CTA buttons]
        expressCheckoutButton.setTextColor(AppSettings.getCartButtonColorInt2(context));
        //endregion

        //region [Recommendations based on configuration]
        Context viewContext = inflater.getContext();
        // RELATED_PRODUCTS and SAME_BRAND set their own title and button text; any other setting
        // keeps the layout's defaults. The SAME_BRAND title may later gain the brand name in
        // loadProduct.
        if (AppSettings.getProductRecommendations() == ProductRecommendation.RELATED_PRODUCTS) {
            recommendationsTitle.setText(ShopUtils.getText(R.string.also_something_for_you));
            recommendationsButton.setText(ShopUtils.getText(R.string.see_also));
        } else if (AppSettings.getProductRecommendations() == ProductRecommendation.SAME_BRAND) {
            recommendationsTitle.setText(ShopUtils.getText(R.string.more_from));
            recommendationsButton.setText(ShopUtils.getText(R.string.show_all));
        }
        //endregion

        //region [Assign strings]
        readMoreTitle.setText(ShopUtils.getText(R.string.read_more));
        customerReviewsTitle.setText(ShopUtils.getText(R.string.customer_reviews));
        specificationsTitle.setText(ShopUtils.getText(R.string.specifications));
        expressCheckoutButton.setText(ShopUtils.getText(R.string.product_express_checkout_button));
        //endregion

        //region [Buttons and labels]
        setAddToCartState(addToCartButton);
        setAddToCartVisible(AppSettings.isExpressCheckoutEnabled());
        setStockTitleVisible(false);
        updateItemsInStockInfo(null);
        setDeliveryTimeFrameText(null, false);
        //endregion

        //region [Set and adjust fonts]
        saleBadge.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.REGULAR, viewContext));
        productTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.SEMI_BOLD, viewContext));
        stockTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.BOLD, viewContext));
        CommonUtils.applyTypeface(FontWeight.SEMI_BOLD, viewContext, originalPrice);
        CommonUtils.applyTypeface(FontWeight.SEMI_BOLD, viewContext, price);
        CommonUtils.applyButtonTypeface(FontWeight.SEMI_BOLD, viewContext, addToCartButton);
        CommonUtils.applyButtonTypeface(FontWeight.SEMI_BOLD, viewContext, expressCheckoutButton);
        CommonUtils.applyTypeface(FontWeight.REGULAR, viewContext, itemsInStockInfo);
        CommonUtils.applyTypeface(FontWeight.REGULAR, viewContext, deliveryTimeFrameTitle);
        CommonUtils.applyTypeface(FontWeight.SEMI_BOLD, viewContext, readMoreTitle);
        CommonUtils.applyTypeface(FontWeight.SEMI_BOLD, viewContext, specificationsTitle);
        CommonUtils.applyTypeface(FontWeight.SEMI_BOLD, viewContext, customerReviewsTitle);
        CommonUtils.applyTypeface(FontWeight.SEMI_BOLD, viewContext, recommendationsTitle);
        CommonUtils.applyTypeface(FontWeight.REGULAR, viewContext, recommendationsButton);

        // The same dialog instance is reused for every share; the user may cancel it with back.
        loadingDialog = CommonUtils.createProgressDialog(FontWeight.REGULAR, viewContext, errorMessageView, viewContext);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setCancelable(true);
        //endregion

        //region [Product image view pager]
        imageAdapter = new ProductImagePagerAdapter(viewContext, new ArrayList<>(), this);
        viewPager.setAdapter(imageAdapter);
        viewPager.setCurrentItem(0, false);
        viewPager.setOffscreenPageLimit(1);
        dotsIndicator.setViewPager(viewPager);
        //endregion

        //region [Product options recyclerview adapter]
        optionsAdapter = new ProductOptionAdapter(activity.getSupportFragmentManager(), new ArrayList(), new ArrayList(), 1, this);
        optionsRecyclerView.setAdapter(optionsAdapter);
        optionsRecyclerView.setItemAnimator(null);
        CommonUtils.setLinearLayoutManager(1, false, optionsRecyclerView);
        // With nested scrolling disabled, the options list does not take part in nested scrolling
        // with the page.
        optionsRecyclerView.setNestedScrollingEnabled(false);
        final DividerStyle dividerFlat = DividerStyle.DIVIDER_3;
        float dividerFlatSize = dividerFlat.size;
        optionsRecyclerView.addItemDecoration(new ItemOffsetDecoration(viewContext, dividerFlat.color, dividerFlatSize, dividerFlatSize));
        //endregion

        //region [Recommendation recyclerview adapter]
        recommendationsAdapter = new RecommendationAdapter(viewContext, new ArrayList<>(), RecommendationAdapter.ListType.RECOMMENDATION, false, false, AppSettings.getRecentlyViewedImageResizing(), AppSettings.getRecentlyViewedImageRatioFormatted(), this);
        recommendationsRecyclerView.setAdapter(recommendationsAdapter);
        recommendationsRecyclerView.setItemAnimator(null);
        CommonUtils.setLinearLayoutManager(0, false, recommendationsRecyclerView);
        final DividerStyle dividerDefault = DividerStyle.DIVIDER_2;
        float dividerDefaultSize = dividerDefault.size;
        recommendationsRecyclerView.addItemDecoration(new ItemOffsetDecoration(viewContext, dividerDefault.color, dividerDefaultSize, dividerDefaultSize));
        //endregion

        //region [Product options on click listeners]
        // share button click listener
        shareIconContainer.setOnClickListener(new ShowPageClickListener(this, viewContext));

        // like button click listener
        likeIconContainer.setOnClickListener(new FavoriteToggleListener2(this));

        // add to cart listener
        addToCartButton.setOnClickListener(new AddToCartClickListener3(this, viewContext));

        // express checkout button click listener
        expressCheckoutButton.setOnClickListener(new CheckoutLoginClickListener(this, viewContext));

        // read more click listener
        readMoreTitle.setOnClickListener(new ToggleDetailsClickListener(this, viewContext));

        // click listener on specifications container
        specificationsContainer.setOnClickListener(new SpecificationsClickListener2(this));

        // recommendations button click listener
        recommendationsButton.setOnClickListener(new RelatedProductsClickListener2(this));
        //endregion

        productPresenter.showBadgeCounts(selectionState.getWishlistCount(), selectionState.getCartQuantity());
        return view;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // Frees Glide's in-memory cache when the system reports low memory.
        Glide.get(getActivity()).clearMemory();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Any presenter call after this point would use a null reference, so presenter calls
        // belong between onAttach and onDetach.
        productPresenter = null;
    }

    /**
     * This toolbar action opens search through the presenter.
     */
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

    @Override
    public void onBackClick() {
        productPresenter.navigateBack();
    }

    /**
     * Returns whether the given product id is in the stored wishlist.
     */
    @Override
    public boolean isMenuVisible(long productId) {
        return selectionState.hasWishlistProduct(productId);
    }

    /**
     * Never returns null: a null or empty image list gives an empty list. It uses the full-size
     * URL of each image, not the small one used for share previews.
     */
    public final ArrayList<String> extractImageUrls(ArrayList<Product2.ProductImage> productImages) {
        ArrayList<String> productImageUrls = new ArrayList<>();
        if (productImages != null && !productImages.isEmpty()) {
            for (Product2.ProductImage productImage : productImages) {
                productImageUrls.add(productImage.getImgUrl());
            }
        }
        return productImageUrls;
    }

    /**
     * Toggles a recommended product in the wishlist, then pushes the new wishlist and cart counts
     * to both the toolbar and the host.
     */
    @Override
    public void onMenuItemClicked(Product2.RelatedProduct relatedProduct, RecommendationAdapter.ListType listType) {
        if (selectionState.hasWishlistProduct(relatedProduct.getId())) {
            selectionState.removeFromWishlist(relatedProduct.getId());
        } else {
            selectionState.addRefToWishlist(relatedProduct);
        }
        headerController.setBadgeCounts(selectionState.getWishlistCount(), selectionState.getCartQuantity());
        productPresenter.showBadgeCounts(selectionState.getWishlistCount(), selectionState.getCartQuantity());
    }

    /**
     * Opens the system share sheet with the URL as plain text. The share analytics event is logged
     * only when a product is loaded.
     */
    public final void shareProductLink(Context context, String productUrl) {
        if (product != null) {
            Bundle shareBundle = CommonUtils.createBundle("content_type", "product");
            CommonUtils.putProductId(product, shareBundle, "item_id");
            shareBundle.putString("item_name", product.getName());
            ShopUtils2.logAnalyticsEvent(context, "share", shareBundle);
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, productUrl);
        // The intent is started from this fragment with the new-task flag added.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(shareIntent, ShopUtils.getText(R.string.share_with)));
    }

    /**
     * Opens the full-screen image viewer at the given position. It is added through the parent
     * fragment manager, tagged with the dialog's class name, and its listener is given this
     * fragment.
     */
    @Override
    public void onOptionsSelected(ArrayList<String> imageUrls, int pos) {
        ImageViewerDialog imageViewerDialog = ImageViewerDialog.newInstance(imageUrls, pos);
        imageViewerDialog.listener = new TabSelectListener2(this);
        FragmentManager supportFragmentManager = getParentFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.add(imageViewerDialog, ImageViewerDialog.class.getSimpleName());
        transaction.commit();
    }

    /**
     * Stops everything that could touch the views after the page leaves the foreground: the share
     * dialog, all three network calls, the snackbars and the pending description runnable.
     * onResume loads again afterwards.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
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

        if (connectionSnackbar != null) {
            connectionSnackbar.dismiss();
        }

        if (pendingSnackbar != null) {
            pendingSnackbar.dismiss();
        }

        if (requestErrorSnackbar != null) {
            requestErrorSnackbar.dismiss();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Picks the in-stock or out-of-stock message to match the stock state and hides the row when
     * that message is null or blank. With inStock true and an in-stock message of "  ", the row is
     * hidden even if an out-of-stock message exists.
     */
    public final void setDeliveryTimeFrameText(Product2.DeliveryTimeFrame deliveryTimeFrame, boolean inStock) {
        if (inStock && deliveryTimeFrame != null && deliveryTimeFrame.getInStockMessage() != null && !deliveryTimeFrame.getInStockMessage().trim().isEmpty()) {
            // display delivery time frame in case the product is in stock
            deliveryTimeFrameTitle.setText(deliveryTimeFrame.getInStockMessage());
            deliveryTimeFrameContainer.setVisibility(View.VISIBLE);
        } else if (!inStock && deliveryTimeFrame != null && deliveryTimeFrame.getOutOfStockMessage() != null && !deliveryTimeFrame.getOutOfStockMessage().trim().isEmpty()) {
            // Display delivery time frame in case the product is out of stock
            deliveryTimeFrameTitle.setText(deliveryTimeFrame.getOutOfStockMessage());
            deliveryTimeFrameContainer.setVisibility(View.VISIBLE);
        } else {
            // do not display delivery time frame
            deliveryTimeFrameContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Sets text, colour and visibility together; `show` alone decides whether the label appears.
     */
    public final void setStockText(String text, int color, boolean show) {
        stockTitle.setText(text);
        stockTitle.setTextColor(color);
        stockTitle.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public final void setStockTitleVisible(boolean show) {
        stockTitle.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Three states. If some variant is available without counting backorders, the label reads "in
     * stock". Else, if a backorder makes it available, it reads "backorder". Else it reads "not in
     * stock". The first two follow the stock-visibility setting; "not in stock" shows whenever
     * back-in-stock notifications are on, and the label is hidden otherwise.
     */
    public final void updateStockLabel(ArrayList<Product2.ProductVariant> productVariants) {
        if (!ShopUtils2.isOutOfStock(productVariants, false)) {
            setStockText(ShopUtils.getText(R.string.in_stock), getResources().getColor(R.color.colorGreenStock), AppSettings.isStockShown());
        } else if (!ShopUtils2.isOutOfStock(productVariants, true)) {
            setStockText(ShopUtils.getText(R.string.backorder), getResources().getColor(R.color.colorGreenStock), AppSettings.isStockShown());
        } else {
            if (AppSettings.isBackInStockNotifications()) {
                setStockText(ShopUtils.getText(R.string.not_in_stock), getResources().getColor(R.color.colorRedStock), true);
            } else {
                setStockTitleVisible(false);
            }
        }
    }

    /**
     * The check uses enum position, so reordering ProductStockLayout changes which layouts show
     * this hint.
     */
    public final void updateItemsInStockInfo(Product2.ProductVariant productVariant) {
        // Only some stock styles show the items-in-stock info
        int ordinal = AppSettings.getProductStockLayout().ordinal();
        if (ordinal != 1 && ordinal != 2 && ordinal != 4) {
            itemsInStockInfo.setVisibility(View.GONE);
        } else if (productVariant != null && productVariant.getInStock() == 1) {
            itemsInStockInfo.setText(ShopUtils.getText(R.string.only_1_item_in_stock));
            itemsInStockInfo.setVisibility(View.VISIBLE);
        } else if (productVariant != null && productVariant.getInStock() >= 2 && productVariant.getInStock() <= 3) {
            itemsInStockInfo.setText(String.format(ShopUtils.getText(R.string.only_items_in_stock_formatted), productVariant.getInStock()));
            itemsInStockInfo.setVisibility(View.VISIBLE);
        } else {
            itemsInStockInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes showProgressBar: hides the spinner, restores the label and makes the button
     * clickable. When the spinner is already gone it does nothing.
     */
    public final void hideExpressCheckoutProgress() {
        if (expressCheckoutProgressBar != null && expressCheckoutProgressBar.getVisibility() != View.GONE) {
            expressCheckoutProgressBar.setVisibility(View.GONE);
            expressCheckoutButton.setText(ShopUtils.getText(R.string.product_express_checkout_button));
            expressCheckoutButton.setClickable(true);
        }
    }

    public final void showProgressBar() {
        if (expressCheckoutProgressBar != null && expressCheckoutProgressBar.getVisibility() != View.VISIBLE) {
            // Remove label
            expressCheckoutButton.setText("");
            expressCheckoutButton.setClickable(false);

            // Animate loading dots
            expressCheckoutProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the page spinner and reveals the scroll view; if the spinner is already gone, the
     * scroll view is left as it is.
     */
    public final void hideProgressBar() {
        if (progressBar != null && progressBar.getVisibility() != View.GONE) {
            progressBar.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the error text in place of the page and a retry snackbar. Custom messages are joined
     * with ",\n", so {"A","B"} shows "A,\nB"; null shows the generic loading error.
     */
    public final void showLoadError(Context context, Long productId, String productUrl, String productEan, String[] customMsg) {
        errorMessageView.setText(customMsg == null ? ShopUtils.getText(R.string.error_loading_data_text) : TextUtils.join(",\n", customMsg));

        scrollView.setVisibility(View.INVISIBLE);
        errorMessageView.setVisibility(View.VISIBLE);

        Snackbar snackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_request_cannot_be_processed), -2);

        // The retry action is given this fragment, the context and the same four lookup values.
        snackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new ProductLinkClickListener2(this, context, productId, productUrl, productEan));

        requestErrorSnackbar = snackbar;
        snackbar.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including after a restore with a product already saved, so the
        // page always shows freshly fetched data.
        loadProduct(activity, productId, productUrl, productEan);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onCreate, including the "productEAN" spelling.
        outState.putLong("productId", productId);
        outState.putString("productUrl", productUrl);
        outState.putString("productEAN", productEan);
        outState.putParcelable("loadedProduct", product);
        outState.putBoolean("isDescriptionExpanded", isDescriptionExpanded);
        outState.putBoolean("isFirebaseAnalyticsViewItemSent", isViewItemSent);
    }

    /**
     * Acts only on single option selections when the adapter has no option groups. The variants of
     * the adapter's products are filtered by the chosen option ids. When a list comes back, the
     * first variant's image replaces the pager images, or the parent images return if that variant
     * has none. The stock label is hidden in either case.
     */
    @Override
    public void onSearchRequested(String searchQuery, String sortType, ArrayList<String> brandIds, ArrayList<String> optionIds, ArrayList<String> tagIds, boolean groupsOnly) {
        if (!groupsOnly && !optionsAdapter.hasOptionGroups()) {
            final ArrayList<Product2.ProductVariant> filteredProductVariants = ShopUtils2.filterVariantsByOptions(optionsAdapter.products, optionIds);
            if (filteredProductVariants != null) {
                Uri imageUri = filteredProductVariants.get(0).getImage() == null ? null : CommonUtils.getVariantImageUri(filteredProductVariants.get(0), true);
                if (imageUri != null) {

                    // new images adapter
                    ArrayList<String> productImages = new ArrayList<>(Collections.singletonList(imageUri.toString()));
                    imageAdapter.setImageUrls(productImages);
                    viewPager.setCurrentItem(0, false);
                } else {

                    // restore parent adapter
                    ArrayList<String> productVariantImages = extractImageUrls(product.getImages());
                    imageAdapter.setImageUrls(productVariantImages);
                    viewPager.setCurrentItem(0, false);
                }
            }
            setStockTitleVisible(false);
        }
    }

    /**
     * Any variant with stock above 0 selects the in-stock message. Stocks [0, 0, 3] give the
     * in-stock text, while [0, 0] give the out-of-stock text. A missing timeframe or variant list
     * hides the row.
     */
    public final void updateDeliveryTimeFrame(Product2.DeliveryTimeFrame loadedDeliveryTimeFrame, ArrayList<Product2.ProductVariant> productVariants) {
        if (loadedDeliveryTimeFrame != null && productVariants != null) {
            for (Product2.ProductVariant productVariant : productVariants) {
                // in case at least one variant has stock show the in stock delivery time frame
                if (productVariant.getInStock() > 0) {
                    setDeliveryTimeFrameText(loadedDeliveryTimeFrame, true);
                    return;
                }
            }
            setDeliveryTimeFrameText(loadedDeliveryTimeFrame, false);
        } else {
            // always hide if no timeframe or stock information is available
            setDeliveryTimeFrameText(null, false);
        }
    }

    /**
     * An original price of exactly 0 hides the struck price. The current price is always set, so
     * onVariantChanged(null), which passes 0 and 0, shows a formatted zero.
     */
    public final void updatePrices(double originalPrice, double price) {
        // update prices
        if (originalPrice != 0) {
            this.originalPrice.setVisibility(View.VISIBLE);
            this.originalPrice.setText(ShopUtils.formatPrice(originalPrice));
        } else {
            this.originalPrice.setVisibility(View.GONE);
        }
        this.price.setText(ShopUtils.formatPrice(price));
    }

    /**
     * Repaints the page for the chosen variant. A null variant resets prices to 0, hides the stock
     * label, hints, delivery row and express checkout, and puts the cart button in its stock
     * state. Otherwise it sets the variant's prices, delivery row, image and stock state.
     */
    @Override
    public void onVariantChanged(Product2.ProductVariant productVariant, boolean isImageUpdateDisabled) {
        if (productVariant == null) {
            updatePrices(0, 0);
            updateItemsInStockInfo(null);
            setDeliveryTimeFrameText(null, false);

            // restore parent adapter
            if (!isImageUpdateDisabled) {
                ArrayList<String> productVariantImages = extractImageUrls(product.getImages());
                imageAdapter.setImageUrls(productVariantImages);
                viewPager.setCurrentItem(0, false);
            }

            // Disable the add to cart button
            setStockState(addToCartButton, false);
            setAddToCartVisible(false);
            setStockTitleVisible(false);
            return;
        }

        // update prices
        updatePrices(productVariant.getOriginalPriceRespectVat(), productVariant.getPriceRespectVat());

        // update items in stock information if any should be shown
        if (ShopUtils2.isSingleValueOnly(product.getOptions(), product.getVariants())) {
            updateItemsInStockInfo(productVariant);
        } else {
            updateItemsInStockInfo(null);
        }

        // update delivery time frame
        setDeliveryTimeFrameText(product.getDeliveryTimeFrame(), productVariant.getInStock() > 0);

        if (!isImageUpdateDisabled) {
            Uri imageUri = productVariant.getImage() == null ? null : CommonUtils.getVariantImageUri(productVariant, true);
            if (imageUri != null) {

                // new images adapter
                ArrayList<String> productImages = new ArrayList<>(Collections.singletonList(imageUri.toString()));
                imageAdapter.setImageUrls(productImages);
                viewPager.setCurrentItem(0, false);
            } else {

                // restore parent adapter
                ArrayList<String> productVariantImages = extractImageUrls(product.getImages());
                imageAdapter.setImageUrls(productVariantImages);
                viewPager.setCurrentItem(0, false);
            }
        }

        // The order of checks matters: a variant with stock above 0 takes the in-stock branch even
        // if it is also marked backorder. Only a variant at 0 or less stock without backorder
        // reaches the out-of-stock branch.
        if (productVariant.getInStock() <= 0 && !productVariant.isBackorder()) {
            // disable the add to cart button
            setStockState(addToCartButton, AppSettings.isBackInStockNotifications());
            setAddToCartVisible(false);

            if (AppSettings.isBackInStockNotifications()) {
                setStockText(ShopUtils.getText(R.string.not_in_stock), getResources().getColor(R.color.colorRedStock), true);
            } else {
                setStockTitleVisible(false);
            }
        } else if (productVariant.getInStock() > 0) {
            // enable add to cart button
            setAddToCartState(addToCartButton);
            setAddToCartVisible(AppSettings.isExpressCheckoutEnabled());

            int inStock = productVariant.getInStock();
            int color = getResources().getColor(R.color.colorGreenStock);
            boolean show = AppSettings.isStockShown();
            // Stock layout 5 also shows the count: the format is "%s " followed by the
            // product_stock_value resource text, filled with the "in stock" text and the number.
            if (AppSettings.getProductStockLayout() == ProductStockLayout.PRODUCT_STOCK_5 && inStock > 0) {
                setStockText(String.format(CommonUtils.appendString(R.string.product_stock_value, CommonUtils.newBuilder("%s ")), ShopUtils.getText(R.string.in_stock), inStock), color, show);
            } else {
                setStockText(ShopUtils.getText(R.string.in_stock), color, show);
            }
        } else if (productVariant.isBackorder()) {
            // enable add to cart button
            setAddToCartState(addToCartButton);
            setAddToCartVisible(AppSettings.isExpressCheckoutEnabled());

            setStockText(ShopUtils.getText(R.string.backorder), getResources().getColor(R.color.colorGreenStock), AppSettings.isStockShown());
        }
    }

    /**
     * Restores the parent product's view after the selection is cleared, repeating the price,
     * stock, delivery, image and button steps that loadProduct runs on load.
     */
    @Override
    public void onFiltersCleared(String searchQuery, String sortType, ArrayList<String> brandIds, ArrayList<String> optionIds, ArrayList<String> tagIds) {
        // restore parent
        updatePrices(product.getOriginalPriceRespectVat(), product.getPriceRespectVat());
        updateItemsInStockInfo(null);
        updateDeliveryTimeFrame(product.getDeliveryTimeFrame(), product.getVariants());

        // restore parent adapter
        ArrayList<String> parentImages = extractImageUrls(product.getImages());
        imageAdapter.setImageUrls(parentImages);
        viewPager.setCurrentItem(0, false);

        // update add to cart button
        updateButtonState(addToCartButton, product);
        setAddToCartVisible(!ShopUtils2.isOutOfStock(product.getVariants(), true) && AppSettings.isExpressCheckoutEnabled());
        updateStockLabel(product.getVariants());
    }

    /**
     * Opening a recommended product is handed to the presenter by id.
     */
    @Override
    public void onMenuIdClicked(long recommendationId, RecommendationAdapter.ListType listType) {
        productPresenter.openProduct(recommendationId);
    }
}
