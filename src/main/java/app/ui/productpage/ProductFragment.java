/*
 * Shows one shop product and lets the user buy it. onResume fetches the product by id, URL or EAN,
 * and the response callback fills the image pager, title, prices, delivery and stock text,
 * wishlist state, specifications and recommendations. Option picks go through setSelectedOptions,
 * which narrows productVariants to one variant and hands it to updateVariant to refresh price,
 * stock and buttons. Add-to-cart writes to a CartAdapter, while express checkout may first fetch
 * the customer account and then posts a purchase order whose checkout URL goes to the host. The
 * host activity must implement FilterView and receives navigation and badge updates; onPause
 * cancels in-flight calls and dismisses snackbars and the short-link dialog.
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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.common.CommonUtils;
import app.shop.productoption.ProductImagePagerAdapter;
import app.shop.productoption.RecommendationAdapter;
import app.filter.listeners.FilterView;
import app.filter.listeners.MenuListener;
import app.filter.listeners.SelectionCallback;
import app.model.Product;
import app.model.VariantOption;
import app.catalog.model.ApiError;
import app.config.model.AppConfig;
import app.config.model.CustomContent;
import app.order.model.CustomerProfile;
import app.purchase.model.PurchaseOrder;
import app.catalog.model2.Product2;
import app.shop.ui.AddAddressFragment;
import app.shop.ui.ImageViewerDialog;
import app.shop.ui.SpinnerItemsDialog;
import app.shop.util.AppSettings;
import app.shop.util.CheckoutPreferences;
import app.shop.util.SharedInstance;
import app.shop.util.CartAdapter;
import app.shop.util.ShopHeaderView;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.shop.util.ToolbarController;
import app.font.TypefaceRegistry;
import app.font.TypefaceRegistry.FontWeight;
import app.network.ApiService;
import app.ui.dialog.TintedProgressDialog;
import app.ui.recycler.DividerStyle;
import app.ui.recycler.ItemOffsetDecoration;

import com.obdenor.shop.ObdenorApplication;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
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
 * Implements SelectionCallback, MenuListener and ToolbarController.ToolbarActions so the image
 * pager, the recommendation list and the toolbar all call back into this fragment; ratingBar and
 * productPresenter are inherited and not declared here.
 */
public class ProductFragment extends AbstractProductFragment implements SelectionCallback, MenuListener, ToolbarController.ToolbarActions {

    public static final String TAG = ProductFragment.class.getSimpleName();

    /**
     * Set in onAttach. onResume passes it to loadProduct as the context, so each reload and its
     * callbacks use the host activity rather than the inflater context.
     */
    public FragmentActivity hostActivity;

    /**
     * Lookup keys taken from the arguments or from saved state. loadProduct uses productId when it
     * is above zero, otherwise productUrl, otherwise productEan. A non-null productEan also makes
     * the loaded product preselect the variant carrying that EAN.
     */
    public long productId;
    public String productUrl;
    public String productEan;

    /**
     * Null until the first successful load, unless restored from saved state. addToCart,
     * checkoutExpress, shareShopLink, updateVariant and refreshProductState read it without a null
     * check, so they expect a load to have finished first.
     */
    public Product2 loadedProduct;

    /**
     * Created once in onCreateView, then only cleared and refilled, so references handed out keep
     * pointing at current data.
     */
    public ArrayList<Product2.ProductOption> productOptions;
    /**
     * Filled from the loaded product only when it has both options and variants. For any other
     * product both lists stay empty after a load, and no option is preselected.
     */
    public ArrayList<Product2.ProductVariant> productVariants;
    /**
     * Value ids the user has picked. setSelectedOptions keeps the list sorted, so two selections
     * made in a different order compare equal. It is cleared on each load and is not written to
     * saved state.
     */
    public ArrayList<String> selectedOptions;

    /**
     * Created in onCreateView with a spinner style and made cancelable. shareShopLink shows it
     * while a dynamic link is shortened, and onPause dismisses it.
     */
    public TintedProgressDialog shortLinkDialog;
    /**
     * Each snackbar field holds the last snackbar shown of its kind so onPause can dismiss it.
     * They cover, in order, connection and other errors, the add-to-cart confirmation, and the
     * load-retry prompt. Showing a new one overwrites the reference.
     */
    public Snackbar errorSnackbar;
    public Snackbar cartSnackbar;
    public Snackbar retrySnackbar;

    /**
     * Kept so onPause can cancel requests still in flight.
     */
    public Call<Product2> productCall;
    /**
     * Only the latest call of each kind is held. Starting another call overwrites the reference,
     * so onPause cancels just the one stored here.
     */
    public Call<CustomerProfile> customerCall;
    public Call<PurchaseOrder> orderCall;

    /**
     * Built in onCreateView from the inflater context. It holds cart items, the wishlist and
     * recently viewed products, and it supplies both badge counts shown in the toolbar and by the
     * host.
     */
    public CartAdapter cart;
    /**
     * Built in onCreateView from a ToolbarController.Builder. The load callback sets its title,
     * subtitle and heart state, and addToCart and the wishlist toggles update its badges.
     */
    public ToolbarController toolbarHelper;

    /**
     * Guards the view_item analytics event. onResume reloads on every resume, and this flag keeps
     * the event to the first successful load. It is saved and restored with the instance state, so
     * recreation does not log the event again.
     */
    public boolean analyticsViewItemSent = false;

    public CoordinatorLayout coordinatorLayout;
    public RelativeLayout parentLayout;
    public ScrollView scrollView;
    public ConstraintLayout viewPagerContainer;
    public ViewPager viewPager;
    public PageIndicatorView pageIndicator;
    /**
     * Starts with an empty URL list. Its list is replaced as a whole on load and on variant
     * changes, and each replacement is followed by setCurrentItem(0, false), so the pager restarts
     * at the first image without a scroll animation.
     */
    public ProductImagePagerAdapter imageAdapter;

    /**
     * The share, info and like buttons over the gallery. The info button hides when the product
     * has no formatted description, and the like icon follows wishlist membership.
     */
    public FloatingActionButton shareFab;
    public FloatingActionButton infoFab;
    public FloatingActionButton likeFab;

    public TextView saleBadge;
    public ImageView dataImage;
    public TextView productTitle;
    public TextView stockTitle;
    public TextView originalPrice;
    public TextView price;
    /**
     * Switches between its add-to-cart state and its stock state through setAddToCartState and
     * setStockState, depending on the chosen variant's stock and backorder flags.
     */
    public Button addToCartButton;

    /**
     * The express checkout button shares its container with a progress bar. showExpressProgress
     * and hideExpressProgress swap between the button label and the spinner.
     */
    public FrameLayout expressCheckoutContainer;
    public Button expressCheckoutButton;
    public ProgressBar expressCheckoutProgressBar;
    public LinearLayout deliveryInfoContainer;
    public TextView deliveryInfoTitle;

    public RelativeLayout specificationsContainer;
    public TextView specificationsTitle;
    public ImageView specificationsNextIcon;

    public TextView customerReviewsTitle;
    public ImageView customerReviewsNextIcon;

    /**
     * Hidden unless the recommendation setting is not NONE and the product has at least one
     * recommendation. The title text depends on the setting and, for SAME_BRAND, gains the brand
     * after a load.
     */
    public LinearLayout recommendationsContainer;
    public TextView recommendationsTitle;
    public TextView recommendationsButton;
    public RecyclerView recommendationsRecyclerView;
    public RecommendationAdapter recommendationsAdapter;

    /**
     * errorMessage, progressBar and scrollView take turns: loading shows the bar with the scroll
     * view INVISIBLE, an error shows the message with the scroll view INVISIBLE, and success shows
     * the scroll view.
     */
    public TextView errorMessage;
    public ProgressBar progressBar;

    /**
     * Static and takes the fragment as a parameter so the Retrofit callbacks can pass
     * ProductFragment.this. It acts only while the bar is still showing, which means the scroll
     * view is revealed once. The null check covers calls made before onCreateView has bound the
     * views.
     */
    public static void hideLoadingIndicator(final ProductFragment productFragment) {
        if (productFragment.progressBar != null && productFragment.progressBar.getVisibility() != View.GONE) {
            productFragment.progressBar.setVisibility(View.GONE);
            productFragment.scrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null until a product has loaded or been restored.
     */
    @Override
    public Product2 getProduct() {
        return loadedProduct;
    }

    /**
     * Stores getActivity() as hostActivity and requires it to implement FilterView. A failed cast
     * is recorded, then rethrown naming the missing interface.
     */
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        hostActivity = getActivity();

        try {
            productPresenter = (FilterView) getActivity();
        } catch (final ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(getActivity().toString() + " must implement " + FilterView.class.getSimpleName());
        }
    }

    /**
     * Adds one unit of the variant that matches the given options. When no variant matches, the
     * item is stored with an empty variant id and a tax rate of 0.0.
     */
    public final void addToCart(final ArrayList<String> selectedOptions) {
        final ArrayList<Product2.ProductVariant> selectedVariants = ShopUtils2.filterVariantsByOptions(productVariants, selectedOptions);
        final String variantId = selectedVariants == null ? "" : selectedVariants.get(0).getId();
        final double taxRate = selectedVariants == null ? 0.0 : selectedVariants.get(0).getTaxRate();

        // The cart is keyed by product id, variant id and options. An existing entry has its
        // quantity raised by one instead, so 2 becomes 3, and true is passed as the last argument
        // to updateCartQuantity.
        final Product existingCartItem = cart.getCartItem(loadedProduct.getId(), variantId, selectedOptions);
        if (existingCartItem != null) {
            cart.updateCartQuantity(loadedProduct.getId(), variantId, selectedOptions, existingCartItem.getQuantity() + 1, true);
        } else {
            // New entries also store the display names of the chosen values, looked up from
            // productOptions, and they start at quantity 1.
            cart.addItem(loadedProduct, variantId, selectedOptions, ShopUtils2.getMatchingValueNames(productOptions, selectedOptions), taxRate, 1);
        }

        // The toolbar and the host activity each show badges, so both get the same wishlist and
        // cart counts after every change.
        toolbarHelper.setBadgeCounts(cart.getWishlistCount(), cart.getCartQuantity());
        productPresenter.showBadgeCounts(cart.getWishlistCount(), cart.getCartQuantity());

        final Snackbar snackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(com.obdenor.shop.R.string.snackbar_item_added_to_cart), Snackbar.LENGTH_SHORT);
        snackbar.setAction(ShopUtils.getText(com.obdenor.shop.R.string.snackbar_open), new ReviewWriteListener(this));
        // Kept so onPause can dismiss it.
        cartSnackbar = snackbar;
        snackbar.show();
    }

    /**
     * Posts a purchase order for one product. On success it hands the total including VAT and the
     * checkout URL to the host through openCheckout. With no connection it sends nothing; it
     * resets the express button and shows a no-connection snackbar.
     */
    public final void placeOrder(final Context context, final long productId, final int quantity, final String variant,
                                 final ArrayList<CustomerProfile.Address> addresses) {
        // Check connection first
        if (ObdenorApplication.networkMonitor.isConnected()) {
            // showExpressProgress does nothing while the spinner is already visible. That is the
            // case when checkoutExpress calls in after fetching the account, so the spinner stays
            // up across both requests.
            showExpressProgress();

            // The body is built as {customer:{customerid, customeridentifier}, billingaddressid,
            // deliveryaddressid, products:[{id, numberofitems, variantid}]}. The customer block
            // and address ids are added only when a customer identity is stored, so a guest order
            // carries just the products array.
            final JSONObject jsonBody = new JSONObject();
            try {
                if (CheckoutPreferences.getInstance().hasCustomerIdentity(context)) {
                    // These anonymous JSONObjects call put from an instance initializer, which
                    // runs inside this try, so a JSONException they throw is caught below. In
                    // org.json, put with a null value removes the key, so a missing stored id
                    // leaves that key out of the customer block.
                    final JSONObject customer = new JSONObject() {{
                        put("customerid", CheckoutPreferences.getInstance().getString(context, "customer_id", null));
                        put("customeridentifier", CheckoutPreferences.getInstance().getString(context, "customer_identifier", null));
                    }};
                    jsonBody.put("customer", customer);

                    // Required for Lightspeed
                    if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
                        jsonBody.put("billingaddressid", "billingaddress");
                        jsonBody.put("deliveryaddressid", "deliveryaddress");
                    } else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
                        // For the SHOPIFY shop type, the ids come from the billing and delivery
                        // addresses picked from the passed list. A missing address gives a null
                        // id, which drops that key. This branch runs only with a stored customer
                        // identity, so the guest call with null addresses never reaches it. Shop
                        // types other than the two checked here send no address ids.
                        final CustomerProfile.Address billingAddress = AddressUtils.getBillingAddress(addresses);
                        final CustomerProfile.Address shippingAddress = AddressUtils.getDeliveryAddress(addresses);

                        String billingId = null;
                        if (billingAddress != null) {
                            billingId = billingAddress.getId();
                        }
                        String shippingId = null;
                        if (shippingAddress != null) {
                            shippingId = shippingAddress.getId();
                        }

                        jsonBody.put("billingaddressid", billingId);
                        jsonBody.put("deliveryaddressid", shippingId);
                    }
                }

                // Add the selected product
                final JSONArray products = new JSONArray();

                // One product entry per order. numberofitems is the quantity argument, which
                // checkoutExpress always passes as 1.
                final JSONObject selectedProduct = new JSONObject() {{
                    put("id", productId);
                    put("numberofitems", quantity);
                    // A null, empty or whitespace-only variant omits variantid. This covers the
                    // empty id that callers pass when no variant matched the selected options.
                    if (variant != null && !variant.trim().isEmpty()) {
                        put("variantid", variant);
                    }
                }};

                products.put(selectedProduct);
                jsonBody.put("products", products);
            } catch (final JSONException e) {
                CommonUtils.logException(e);
            }

            // The body is the JSON text of jsonBody. Its media type comes from
            // CommonUtils.parseMediaType with a UTF-8 JSON fallback string.
            final RequestBody body = RequestBody.create(CommonUtils.parseMediaType(jsonBody, "application/json; charset=utf-8"), jsonBody.toString());
            orderCall = ShopUtils.createDefaultApi().createPurchaseOrder(body);

            orderCall.enqueue(new Callback<PurchaseOrder>() {
                @Override
                public void onResponse(final Call<PurchaseOrder> call, final Response<PurchaseOrder> response) {
                    // onPause cancels orderCall. A cancelled call returns here without touching
                    // the views or the host.
                    if (call.isCanceled()) {
                        return;
                    }

                    final SharedInstance instance = SharedInstance.getInstance();
                    response.isSuccessful();
                    Objects.requireNonNull(instance);

                    // The button is restored before any branch runs, so every response, including
                    // error responses, leaves it clickable again.
                    hideExpressProgress();

                    // A 2xx response with a body opens checkout. A 2xx response with an empty body
                    // is reported as a failed order through a toast.
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            productPresenter.openCheckout(response.body().getTotalAmountInclVat(), response.body().getCheckoutUrl());
                        } else {
                            CommonUtils.showToast(com.obdenor.shop.R.string.creating_order_failed, context);
                        }
                    } else {
                        // For a non-2xx response, the messages parsed from the error body are
                        // joined with a comma and a newline and shown together.
                        CommonUtils.showErrors(ShopUtils.parseResponse(response), ",\n", context);
                    }
                }

                @Override
                public void onFailure(final Call<PurchaseOrder> call, final Throwable throwable) {
                    if (call.isCanceled()) {
                        return;
                    }

                    final SharedInstance instance = SharedInstance.getInstance();
                    throwable.getMessage();
                    Objects.requireNonNull(instance);

                    // A transport failure resets the button and shows a dialog with a close
                    // action, not a toast.
                    hideExpressProgress();
                    ShopUtils.buildCloseDialog(context, ShopUtils.getText(com.obdenor.shop.R.string.creating_order_failed)).show();
                }
            });
        } else {
            // On this offline path the spinner may still be visible from checkoutExpress, so it is
            // reset before the snackbar is shown.
            hideExpressProgress();
            final Snackbar snackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(com.obdenor.shop.R.string.snackbar_no_connection), Snackbar.LENGTH_SHORT);
            errorSnackbar = snackbar;
            snackbar.show();
        }
    }

    /**
     * Saved state wins over j_3. Keys must match the ones written in onSaveInstanceState.
     * selectedOptions is not restored; it is rebuilt when the product reloads. With neither source
     * present, this fails fast.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            productId = savedInstanceState.getLong("productId");
            productUrl = savedInstanceState.getString("productUrl");
            productEan = savedInstanceState.getString("productEAN");
            loadedProduct = savedInstanceState.getParcelable("loadedProduct");
            productOptions = savedInstanceState.getParcelableArrayList("productOptions");
            productVariants = savedInstanceState.getParcelableArrayList("productVariants");
            analyticsViewItemSent = savedInstanceState.getBoolean("isFirebaseAnalyticsViewItemSent");
        } else if (getArguments() != null) {
            productId = getArguments().getLong("productId");
            productUrl = getArguments().getString("productUrl");
            productEan = getArguments().getString("productEAN");
        } else {
            throw new IllegalArgumentException("getArguments() == null");
        }
    }

    /**
     * Buys one unit of the variant matching options right away. A guest, with no stored customer
     * identity, goes straight to placeOrder with null addresses. A known customer first has the
     * account fetched so the address ids can go into the order.
     */
    public final void checkoutExpress(final Context context, final ArrayList<String> options) {
        if (CheckoutPreferences.getInstance().hasCustomerIdentity(context)) {
            // Check connection first
            if (ObdenorApplication.networkMonitor.isConnected()) {
                // The spinner shown here stays up if the account check passes, because
                // placeOrder's own showExpressProgress is then a no-op and only placeOrder's
                // callbacks hide it. Every other exit in the callback below hides it itself.
                showExpressProgress();

                customerCall = ShopUtils.createDefaultApi().getAccount(CheckoutPreferences.getInstance().getString(context, "customer_id", null),
                        CheckoutPreferences.getInstance().getString(context, "customer_identifier", null));

                customerCall.enqueue(new Callback<CustomerProfile>() {
                    @Override
                    public void onResponse(final Call<CustomerProfile> call, final Response<CustomerProfile> response) {
                        if (call.isCanceled()) {
                            return;
                        }

                        final SharedInstance instance = SharedInstance.getInstance();

                        // Success is decided by CommonUtils.isResponseSuccessful with the shared
                        // instance, unlike the other callbacks, which test response.isSuccessful
                        // directly.
                        if (CommonUtils.isResponseSuccessful(response, instance)) {
                            if (response.body() != null && response.body().getCustomer() != null) {
                                final CustomerProfile.Address billingAddress = AddressUtils.getBillingAddress(response.body().getAddresses());
                                final CustomerProfile.Address shippingAddress = AddressUtils.getDeliveryAddress(response.body().getAddresses());
                                // Both a billing and a delivery address are required. If the list
                                // or either address is missing, the host opens the add-address
                                // screen with AfterAddAction.NONE, and no order is placed.
                                if (response.body().getAddresses() == null || billingAddress == null || shippingAddress == null) {
                                    hideExpressProgress();
                                    productPresenter.openAddAddress(response.body().getCustomer(), AddAddressFragment.AfterAddAction.NONE);
                                } else {
                                    // For the SHOPIFY shop type the billing address is tested
                                    // first, then the delivery address. The first one that meets
                                    // the condition is passed, with the full address list, to
                                    // showProvinceMissingDialog, and no order is placed. The order
                                    // goes out only when neither address meets it, or for other
                                    // shop types.
                                    if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY && CommonUtils.isAddressComplete(billingAddress) && (billingAddress.getRegionCode() == null || CommonUtils.isRegionValid(billingAddress))) {
                                        hideExpressProgress();
                                        productPresenter.showProvinceMissingDialog(response.body().getCustomer(), billingAddress, response.body().getAddresses());
                                    } else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY && CommonUtils.isAddressComplete(shippingAddress) && (shippingAddress.getRegionCode() == null || CommonUtils.isRegionValid(shippingAddress))) {
                                        hideExpressProgress();
                                        productPresenter.showProvinceMissingDialog(response.body().getCustomer(), shippingAddress, response.body().getAddresses());
                                    } else {
                                        // The variant id is resolved from the options captured
                                        // when the button was tapped, not from selectedOptions at
                                        // response time. No match gives an empty id, which
                                        // placeOrder leaves out of the body.
                                        final ArrayList<Product2.ProductVariant> selectedVariants = ShopUtils2.filterVariantsByOptions(productVariants, options);
                                        final String variantId = selectedVariants == null ? "" : selectedVariants.get(0).getId();

                                        // The fetched addresses are passed on so the SHOPIFY
                                        // branch of placeOrder can send their ids.
                                        placeOrder(context, loadedProduct.getId(), 1, variantId, response.body().getAddresses());
                                    }
                                }
                            } else {
                                // A 2xx response without a body or without a customer is treated
                                // as a failed profile load.
                                hideExpressProgress();
                                CommonUtils.showToast(com.obdenor.shop.R.string.userprofile_load_failed, context);
                            }
                        } else {
                            hideExpressProgress();
                            CommonUtils.showErrors(ShopUtils.parseResponse(response), ",\n", context);
                        }
                    }

                    @Override
                    public void onFailure(final Call<CustomerProfile> call, final Throwable throwable) {
                        if (call.isCanceled()) {
                            return;
                        }

                        final SharedInstance instance = SharedInstance.getInstance();
                        throwable.getMessage();
                        Objects.requireNonNull(instance);

                        hideExpressProgress();
                        ShopUtils.buildCloseDialog(context, ShopUtils.getText(com.obdenor.shop.R.string.userprofile_load_failed)).show();
                    }
                });
            } else {
                // Offline with a stored identity: the spinner was not shown on this path, so
                // nothing needs resetting and only the snackbar appears.
                final Snackbar snackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(com.obdenor.shop.R.string.snackbar_no_connection), Snackbar.LENGTH_SHORT);
                errorSnackbar = snackbar;
                snackbar.show();
            }
        } else {
            // Guest path. No account request is made, and the order is placed at once with
            // quantity 1 and no addresses.
            final ArrayList<Product2.ProductVariant> selectedVariants = ShopUtils2.filterVariantsByOptions(productVariants, options);
            final String variantId = selectedVariants == null ? "" : selectedVariants.get(0).getId();

            placeOrder(context, loadedProduct.getId(), 1, variantId, null);
        }
    }

    //region ACTIONS

    public final void loadProduct(final Context context, final Long productId, final String productUrl, final String productEan) {
        // Fetches the product and redraws the whole page from the response. Only one lookup key is
        // used, chosen in the order below. With no usable key, the error view and retry snackbar
        // appear without any request. Offline, an indefinite snackbar offers a retry with the same
        // keys instead.
        if (ObdenorApplication.networkMonitor.isConnected()) {
            // The loading state is applied only when the bar is not already visible, so
            // back-to-back calls do not hide the error text or scroll view twice.
            if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
                scrollView.setVisibility(View.INVISIBLE);
                errorMessage.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            final ApiService api = ShopUtils.createDefaultApi();
            // An id of 0 or below counts as absent. For example, id 0 with a URL set fetches by
            // URL, and the EAN is used only when both the id and the URL are missing.
            if (productId != null && productId > 0L) {
                this.productCall = api.getProduct(productId);
            } else if (productUrl != null) {
                this.productCall = api.getProductByUrl(productUrl);
            } else if (productEan != null) {
                this.productCall = api.getProductByEan(productEan);
            } else {
                // hideLoadingIndicator runs before showLoadError, so the scroll view it reveals is
                // set back to INVISIBLE and the error message is left showing.
                hideLoadingIndicator(this);
                showLoadError(context, productId, productUrl, productEan, null);
                return;
            }

            // Both callbacks check isCanceled first, because onPause cancels productCall and the
            // fragment may no longer be resumed when the callback arrives.
            productCall.enqueue(new Callback<Product2>() {
                @Override
                public void onResponse(final Call<Product2> call, final Response<Product2> response) {
                    if (call.isCanceled()) {
                        return;
                    }

                    final SharedInstance instance = SharedInstance.getInstance();
                    response.isSuccessful();
                    Objects.requireNonNull(instance);

                    // The spinner is cleared before any branch runs, so success and error paths
                    // both start with it gone. The error paths then hide the scroll view again
                    // through showLoadError.
                    hideLoadingIndicator(ProductFragment.this);

                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            // The response body replaces loadedProduct before anything reads it.
                            // Every view update below draws from p, which is the same object.
                            loadedProduct = response.body();

                            // Analytics event
                            if (!analyticsViewItemSent) {
                                // The event carries the content type, item id, name, brand id,
                                // brand name and, when getRandomProductCategory returns non-null,
                                // a category name.
                                final Bundle bundle = CommonUtils.createBundle("content_type", "product");
                                CommonUtils.putProductId(loadedProduct, bundle, "item_id");
                                bundle.putString("item_name", loadedProduct.getName());
                                bundle.putString("item_brand", String.valueOf(loadedProduct.getBrandId()));
                                bundle.putString("item_brand_name", loadedProduct.getBrand());
                                Product2.ProductCategory category = loadedProduct.getRandomProductCategory();
                                if (category != null) {
                                    bundle.putString("item_category_name", category.getName());
                                }
                                ShopUtils2.logAnalyticsEvent(context, "view_item", bundle);
                                analyticsViewItemSent = true;
                            }

                            // Update latest viewed products
                            if (AppSettings.getRecentlyViewedStyle() != AppConfig.HomepageConfig.RecentlyViewedStyle.RECENTLY_VIEWED_1) {
                                // Products are recorded as recently viewed for every
                                // recently-viewed style except RECENTLY_VIEWED_1.
                                cart.addRecentlyViewed(loadedProduct);
                            }

                            final Product2 p;
                            final Context c = context;

                            p = loadedProduct;
                            // Whether a variant is preselected by EAN depends only on an EAN key
                            // being present, not on anything in the response.
                            final boolean hasEan = productEan != null;

                            // The TOPBAR_20, TOPBAR_21 and TOPBAR_28_DUPLICATE_OF_TOPBAR_21 styles
                            // show the brand as the title. Other styles show the full title with
                            // the name as an alternate. The subtitle is set to the brand in every
                            // case.
                            if (AppSettings.getNavigationTopBarProductPage() == AppConfig.NavigationStyle.NavigationTopBarOption.TOPBAR_20 ||
                                    AppSettings.getNavigationTopBarProductPage() == AppConfig.NavigationStyle.NavigationTopBarOption.TOPBAR_21 ||
                                    AppSettings.getNavigationTopBarProductPage() == AppConfig.NavigationStyle.NavigationTopBarOption.TOPBAR_28_DUPLICATE_OF_TOPBAR_21) {
                                toolbarHelper.setTitle(p.getBrand());
                            } else {
                                toolbarHelper.setTitleWithAlternate(p.getFullTitle(), p.getName());
                            }
                            toolbarHelper.setSubtitle(p.getBrand());

                            // Set on sale message
                            saleBadge.setVisibility(AppSettings.isProductShowSaleLabel() && p.isSale(15.0) ? View.VISIBLE : View.GONE);

                            CommonUtils.setSaleBadge(p, saleBadge);

                            // A null full title shows as an empty string, so the text from an
                            // earlier product is not left behind.
                            productTitle.setText(p.getFullTitle() != null ? p.getFullTitle() : "");

                            // Product-level prices and delivery first. A later complete option
                            // choice overwrites them through updateVariant.
                            updatePrices(p.getOriginalPriceRespectVat(), p.getPriceRespectVat());
                            updateDelivery(p.getDeliveryTimeFrame(), p.getVariants());

                            // The gallery resets to the product images on every load, replacing
                            // any variant image shown before.
                            final ArrayList<String> imageUrls = extractImageUrls(p.getImages());
                            imageAdapter.setImageUrls(imageUrls);
                            viewPager.setCurrentItem(0, false);

                            final float rating = p.getAverageRating();
                            ratingBar.setRating(rating);
                            updateButtonState(addToCartButton, p);

                            // Express checkout shows only when the setting allows it and
                            // isOutOfStock with true reports stock. That true flag is the same one
                            // updateStockStatus uses to let backorder variants count.
                            setExpressCheckoutVisible(!ShopUtils2.isOutOfStock(p.getVariants(), true) && AppSettings.isExpressCheckoutEnabled());

                            updateStockStatus(p.getVariants());

                            // The lists are cleared in place, not replaced. Clearing
                            // selectedOptions before setSelectedOptions means any non-empty
                            // preselection counts as a change and drives updateVariant when it
                            // covers every option.
                            productOptions.clear();
                            productVariants.clear();
                            selectedOptions.clear();

                            // Options and variants are copied only when the product has both. A
                            // product with just one of them keeps all three lists empty, and
                            // nothing is preselected.
                            if (p.getOptions() != null && !p.getOptions().isEmpty() && p.getVariants() != null && !p.getVariants().isEmpty()) {
                                productOptions.addAll(p.getOptions());
                                productVariants.addAll(p.getVariants());

                                // When hasSingleValueAttribute holds and the single-variant
                                // dropdown setting is off, a selection is always applied: the EAN
                                // match when one is found, otherwise the single-value ids. In the
                                // other branch only an EAN match preselects, and without one the
                                // user picks every option.
                                if (ShopUtils2.hasSingleValueAttribute(p.getOptions(), p.getVariants()) && !AppSettings.isShowDropdownForSingleVariant2()) {
                                    // Select variant by EAN if hasEan is true
                                    if (hasEan) {
                                        // A null result means no variant carries the requested
                                        // EAN, and the code falls back to the single-value ids.
                                        final ArrayList<String> selected = ShopUtils2.getOptionIdsByEan(p.getVariants(), ProductFragment.this.productEan);
                                        if (selected != null) {
                                            setSelectedOptions(selected);
                                        } else {
                                            // Select the option with only one value
                                            setSelectedOptions(ShopUtils2.getSingleValueIds(p.getOptions(), p.getVariants()));
                                        }
                                    } else {
                                        // Select the option with only one value
                                        setSelectedOptions(ShopUtils2.getSingleValueIds(p.getOptions(), p.getVariants()));
                                    }
                                } else {
                                    // Select variant by EAN if hasEan is true
                                    if (hasEan) {
                                        final ArrayList<String> selected = ShopUtils2.getOptionIdsByEan(p.getVariants(), ProductFragment.this.productEan);
                                        if (selected != null) {
                                            setSelectedOptions(selected);
                                        }
                                    }
                                }
                            }

                            // Hide info button when description is empty
                            if (!p.getDescriptionFormatted(c, 0, true).isEmpty()) {
                                infoFab.setVisibility(View.VISIBLE);
                            } else {
                                infoFab.setVisibility(View.GONE);
                            }

                            // Set wishlist state
                            if (ProductFragment.this.cart.hasWishlistProduct(p.getId())) {
                                // The floating heart icon and the toolbar heart are set from the
                                // same wishlist check, so both always show the same state.
                                likeFab.setImageResource(ShopUtils2.getLikedHeartIcon());
                                toolbarHelper.setHeartSelected(true);
                            } else {
                                likeFab.setImageResource(ShopUtils2.getEmptyHeartIcon());
                                toolbarHelper.setHeartSelected(false);
                            }

                            // Load data01 image
                            if (p.getExtraData() != null && p.getExtraData().getData1() != null && !CommonUtils.isExtraImageHidden(p)) {
                                // Shown only when the extra data has a data1 value and
                                // isExtraImageHidden is false. Glide loads it without animation
                                // and with DiskCacheStrategy.RESOURCE, so the decoded image is
                                // what gets cached on disk.
                                dataImage.setVisibility(View.VISIBLE);
                                CommonUtils.loadExtraImage(p, Glide.with(c))
                                        .apply(((RequestOptions) ((RequestOptions) CommonUtils.getRequestOptions()).dontAnimate()).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                        .into(dataImage);
                            } else {
                                dataImage.setVisibility(View.GONE);
                            }

                            // The specifications row shows only when the list is non-null and
                            // non-empty; its click listener was set in onCreateView.
                            if (p.getSpecifications() != null && !p.getSpecifications().isEmpty()) {
                                specificationsContainer.setVisibility(View.VISIBLE);
                            } else {
                                specificationsContainer.setVisibility(View.GONE);
                            }

                            // Reviews title
                            final TextView reviewsTitle = customerReviewsTitle;
                            // Only the SAME_BRAND result rewrites the title, putting the brand on
                            // a second line under "more from". onCreateView set the title without a
                            // brand.
                            if (CommonUtils.setReviewsTitle(ShopUtils.getText(com.obdenor.shop.R.string.reviews),
                                    new Object[]{p.getNumberOfReviews()}, reviewsTitle)
                                    == AppConfig.ProductPage.ProductRecommendation.SAME_BRAND) {
                                // The brand is read from loadedProduct, which is the same object
                                // as p at this point.
                                recommendationsTitle.setText(String.format("%s\n%s", ShopUtils.getText(com.obdenor.shop.R.string.more_from), loadedProduct.getBrand()));
                            }

                            // The container shows only when the setting is not NONE and the
                            // product has at least one recommendation. In every other case null is
                            // passed to updateItems and the container is hidden, so the previous
                            // product's section is not shown.
                            if (AppSettings.getProductRecommendations() != AppConfig.ProductPage.ProductRecommendation.NONE &&
                                    p.getRecommendations() != null && !p.getRecommendations().isEmpty()) {
                                recommendationsAdapter.updateItems(p.getRecommendations());
                                recommendationsContainer.setVisibility(View.VISIBLE);
                            } else {
                                recommendationsAdapter.updateItems(null);
                                recommendationsContainer.setVisibility(View.GONE);
                            }
                        } else {
                            // A 2xx response with no body falls back to the generic loading-error
                            // text, because null is passed as errors.
                            showLoadError(context, productId, productUrl, productEan, null);
                        }
                    } else {
                        // A non-2xx response shows the messages parsed from the error body, which
                        // showLoadError joins one per line.
                        final ApiError error = ShopUtils.parseResponse(response);
                        showLoadError(context, productId, productUrl, productEan, error.getErrorMessage());
                    }
                }

                @Override
                public void onFailure(final Call<Product2> call, final Throwable throwable) {
                    if (call.isCanceled()) {
                        return;
                    }

                    final SharedInstance instance = SharedInstance.getInstance();
                    throwable.getMessage();
                    Objects.requireNonNull(instance);

                    // A transport failure takes the same route as an empty body: spinner cleared,
                    // generic error text, retry snackbar.
                    hideLoadingIndicator(ProductFragment.this);

                    showLoadError(context, productId, productUrl, productEan, null);
                }
            });
        } else {
            final Snackbar snackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(com.obdenor.shop.R.string.snackbar_no_connection), Snackbar.LENGTH_INDEFINITE);
            // LENGTH_INDEFINITE keeps the retry action up until it is tapped or dismissed in
            // onPause. The retry reuses the same lookup keys.
            snackbar.setAction(ShopUtils.getText(com.obdenor.shop.R.string.snackbar_retry), new AddToListClickListener2(this, context, productId, productUrl, productEan));
            // Stored as errorSnackbar, not retrySnackbar, so onPause dismisses it through that
            // field.
            errorSnackbar = snackbar;
            snackbar.show();
        }
    }

    //endregion

    @Override
    public boolean isMenuVisible(final long productId) {
        // Answers from the cart whether the product id is on the wishlist; nothing is fetched.
        return cart.hasWishlistProduct(productId);
    }

    /**
     * Shares the product's web URL. The checks run in order: no parsable URL stops silently; the
     * share-as-URL setting shares the long URL as is; otherwise a dynamic-link domain and a
     * connection are both required, and the link is built and shortened asynchronously.
     */
    public final void shareShopLink(final Context context) {
        Uri uri = ShopUtils2.toUri(loadedProduct.getWebsiteUrl(), true);
        if (uri == null) {
            return;
        }

        // With the share-as-URL setting on, the domain and connection checks are skipped entirely,
        // because nothing is sent to the link service.
        if (AppSettings.isShareLinkAsUrlShown()) {
            shareLink(context, uri.toString());
        } else if (AppSettings.getDynamicLinkDomain().isEmpty()) {
            CommonUtils.showToast(com.obdenor.shop.R.string.error_fdl_domain_missing, context);
        } else if (!ObdenorApplication.networkMonitor.isConnected()) {
            final Snackbar snackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(com.obdenor.shop.R.string.snackbar_no_connection), Snackbar.LENGTH_SHORT);
            errorSnackbar = snackbar;
            snackbar.show();
        } else {
            // Manually shorten the link using Firebase Dynamic Links
            Uri imageUri = null;
            // Only the first image's small URL is used for the social preview. A product without
            // images gets no image URI here.
            if (loadedProduct.getImages() != null && !loadedProduct.getImages().isEmpty()) {
                imageUri = ShopUtils2.toUri(loadedProduct.getImages().get(0).getImgUrlSmall(), true);
            }

            // The long dynamic link is built from the product URL, the configured domain prefix,
            // default Android parameters and iOS parameters taken from settings.
            final DynamicLink.Builder dynamicLinkBuilder = FirebaseDynamicLinks.getInstance().createDynamicLink();
            dynamicLinkBuilder.setLink(uri);
            dynamicLinkBuilder.setDomainUriPrefix(AppSettings.getDynamicLinkDomain());
            dynamicLinkBuilder.setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build());
            dynamicLinkBuilder.setIosParameters(new DynamicLink.IosParameters.Builder(AppSettings.getDynamicLinkIosIbi())
                    .setAppStoreId(AppSettings.getDynamicLinkIosIsi()).build());
            // Android package (apn), iOS bundle id (ibi) and App Store id (isi) are written into
            // the link so it opens the app on either platform.
            // Uri.EMPTY stands in when the product has no image, so the si key is always present.
            dynamicLinkBuilder.setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder()
                    .setTitle(loadedProduct.getFullTitle())
                    .setDescription(loadedProduct.getShortDescription())
                    .setImageUrl(imageUri == null ? Uri.EMPTY : imageUri).build());
            final DynamicLink dynamicLink = dynamicLinkBuilder.buildDynamicLink();

            final String title = ShopUtils.getText(com.obdenor.shop.R.string.please_wait);
            final String message = ShopUtils.getText(com.obdenor.shop.R.string.creating_short_link);

            // The dialog is shown only when it exists and is not already showing, so a second tap
            // does not reset it. onPause dismisses it if the activity pauses mid-request.
            final ProgressDialog progressDialog = shortLinkDialog;
            if (progressDialog != null && !progressDialog.isShowing()) {
                shortLinkDialog.setTitle(title);
                shortLinkDialog.setMessage(message);
                shortLinkDialog.show();
            }

            // The built link and a fresh builder go to CommonUtils.buildShortLink, which returns
            // the task whose completion is handled below.
            final Task shortLinkTask = CommonUtils.buildShortLink(dynamicLink, FirebaseDynamicLinks.getInstance().createDynamicLink());
            final ReviewShareLinkListener listener = new ReviewShareLinkListener(this, context, dynamicLink);
            final Task task = shortLinkTask;
            // Completion is delivered on the main thread, so ReviewShareLinkListener can touch
            // views and start the share chooser. It also gets the long link it was built from.
            task.addOnCompleteListener(TaskExecutors.MAIN_THREAD, listener);
        }
    }

    /**
     * Toggles a recommended product on the wishlist: it is removed if present and added as a
     * reference otherwise. Both badge sets are then refreshed from the cart.
     */
    @Override
    public void onMenuItemClicked(final Product2.RelatedProduct product, final RecommendationAdapter.ListType listType) {
        if (cart.hasWishlistProduct(product.getId())) {
            cart.removeFromWishlist(product.getId());
        } else {
            cart.addRefToWishlist(product);
        }

        toolbarHelper.setBadgeCounts(cart.getWishlistCount(), cart.getCartQuantity());
        productPresenter.showBadgeCounts(cart.getWishlistCount(), cart.getCartQuantity());
    }

    /**
     * Builds the page shell before any data arrives: toolbar, optional header, view lookups,
     * colours, typefaces, adapters and click listeners. Everything product-specific is filled in
     * later by loadProduct from onResume, so the pager and the recommendation list start empty.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The host is told to show its empty state before the layout is inflated.
        productPresenter.showEmptyState();
        final View view = inflater.inflate(com.obdenor.shop.R.layout.fragment_productpage_3, container, false);

        // A new CartAdapter is built every time the view is created; the badge counts below and in
        // the toolbar builder come from it.
        cart = new CartAdapter(inflater.getContext());

        // The toolbar is built from the shared scroll view and the product-page top bar style. It
        // gets the current wishlist and cart counts so its badges are correct before any load.
        final ToolbarController.Builder toolbarBuilder = new ToolbarController.Builder();
        toolbarBuilder.toolbarContainer = view.findViewById(com.obdenor.shop.R.id.toolbar_container);
        toolbarBuilder.scrollView = view.findViewById(com.obdenor.shop.R.id.productpage_scroll_view);
        toolbarBuilder.inflater = inflater;
        toolbarBuilder.context = inflater.getContext();
        toolbarBuilder.style = AppSettings.getNavigationTopBarProductPage();
        toolbarBuilder.mode = 6;
        toolbarBuilder.wishlistCount = cart.getWishlistCount();
        toolbarBuilder.cartCount = cart.getCartQuantity();
        // This fragment receives the toolbar's back, share, wishlist, cart and menu actions
        // through ToolbarActions. Refresh and favourite actions go to the two listener objects
        // below.
        toolbarBuilder.actions = this;
        toolbarBuilder.actionListener = new LayoutRefreshListener(this, inflater);
        toolbarBuilder.favoriteListener = new WishlistToggleListener(this);
        toolbarHelper = new ToolbarController(toolbarBuilder);

        // Page header
        if (AppSettings.getProductPageHeaderStyle() != null) {
            // A header is built only when a product-page header style is configured. Tapping a
            // content block opens it as a banner through the host.
            final ShopHeaderView.HeaderBuilder headerBuilder = new ShopHeaderView.HeaderBuilder();
            headerBuilder.container = view.findViewById(com.obdenor.shop.R.id.page_header_container);
            headerBuilder.inflater = inflater;
            headerBuilder.context = inflater.getContext();
            headerBuilder.headerType = AppSettings.getProductPageHeaderStyle();
            headerBuilder.position = 3;
            headerBuilder.listener = new ShopHeaderView.HeaderListener() {
                @Override
                public void onItemSelected(final CustomContent.ContentBlock contentBlock) {
                    productPresenter.openBanner(contentBlock);
                }

                @Override
                public void onImageLoaded(final AppConfig.HeaderStyles.HeaderStyle headerStyle, final long delay) {
                    // For HEADER_IMAGE_1 only, the page jumps back to the top when the image
                    // arrives while loading is still showing or within a second. For example, a
                    // delay of 400 scrolls to the top, while 1500 after loading has finished
                    // leaves the scroll position alone.
                    if (headerStyle == AppConfig.HeaderStyles.HeaderStyle.HEADER_IMAGE_1 && ((progressBar != null && progressBar.getVisibility() != View.GONE) || delay < 1000L)) {
                        scrollView.scrollTo(0, 0);
                    }
                }
            };
            // The header content comes from the startup data's custom content, not from the
            // product.
            headerBuilder.item = ShopUtils.getStartupData().getCustomContent().getHeaderStyleProductPageHeader();
            new ShopHeaderView(headerBuilder);
        }

        // Snackbars attach to the host's coordinator layout, which is looked up on getActivity()
        // rather than on this view.
        coordinatorLayout = getActivity().findViewById(com.obdenor.shop.R.id.fragment_coordinator_layout);

        // Every view is looked up on the inflated layout. The coordinator layout above is the only
        // view taken from the activity.
        parentLayout = view.findViewById(com.obdenor.shop.R.id.parent_layout);
        scrollView = view.findViewById(com.obdenor.shop.R.id.productpage_scroll_view);

        viewPagerContainer = view.findViewById(com.obdenor.shop.R.id.view_pager_container);
        viewPager = view.findViewById(com.obdenor.shop.R.id.view_pager);
        pageIndicator = view.findViewById(com.obdenor.shop.R.id.view_pager_dots_indicator);

        shareFab = view.findViewById(com.obdenor.shop.R.id.share_fab);
        infoFab = view.findViewById(com.obdenor.shop.R.id.info_fab);
        likeFab = view.findViewById(com.obdenor.shop.R.id.like_fab);

        saleBadge = view.findViewById(com.obdenor.shop.R.id.sale_badge);
        dataImage = view.findViewById(com.obdenor.shop.R.id.data01_image);
        productTitle = view.findViewById(com.obdenor.shop.R.id.product_title);
        stockTitle = view.findViewById(com.obdenor.shop.R.id.stock_title);
        originalPrice = view.findViewById(com.obdenor.shop.R.id.original_price);
        price = view.findViewById(com.obdenor.shop.R.id.price);
        addToCartButton = view.findViewById(com.obdenor.shop.R.id.add_to_cart);

        expressCheckoutContainer = view.findViewById(com.obdenor.shop.R.id.express_checkout_container);
        expressCheckoutButton = view.findViewById(com.obdenor.shop.R.id.express_checkout);
        expressCheckoutProgressBar = view.findViewById(com.obdenor.shop.R.id.express_checkout_progress_bar);

        deliveryInfoContainer = view.findViewById(com.obdenor.shop.R.id.deliverytimeframe_info_container);
        deliveryInfoTitle = view.findViewById(com.obdenor.shop.R.id.deliverytimeframe_info_title);

        specificationsContainer = view.findViewById(com.obdenor.shop.R.id.specifications_container);
        specificationsTitle = view.findViewById(com.obdenor.shop.R.id.specifications_title);
        specificationsNextIcon = view.findViewById(com.obdenor.shop.R.id.specifications_next_icon);

        customerReviewsTitle = view.findViewById(com.obdenor.shop.R.id.customer_reviews_title);
        customerReviewsNextIcon = view.findViewById(com.obdenor.shop.R.id.customer_reviews_next_icon);

        recommendationsContainer = view.findViewById(com.obdenor.shop.R.id.recommendations_container);
        recommendationsTitle = view.findViewById(com.obdenor.shop.R.id.recommendations_title);
        recommendationsButton = view.findViewById(com.obdenor.shop.R.id.recommendations_button);
        recommendationsRecyclerView = view.findViewById(com.obdenor.shop.R.id.recommendations_recyclerview);

        errorMessage = view.findViewById(com.obdenor.shop.R.id.error_message);
        progressBar = view.findViewById(com.obdenor.shop.R.id.progress_bar);

        final Context appContext = inflater.getContext();

        // Background, sale badge, page indicator and express button colours come from app
        // settings, resolved against the inflater context.
        parentLayout.setBackgroundColor(AppSettings.getBackgroundColorInt2(appContext));

        specificationsNextIcon.setImageResource(ShopUtils2.getTriangularRightIcon());
        customerReviewsNextIcon.setImageResource(ShopUtils2.getTriangularRightIcon());

        likeFab.setImageResource(ShopUtils2.getEmptyHeartIcon());
        infoFab.setImageResource(ShopUtils2.getInfoIcon());
        shareFab.setImageResource(ShopUtils2.getShareIcon());

        // A fresh ConstraintSet is filled by CommonUtils.connectConstraints for the pager inside
        // its container, then applied to that container.
        final ConstraintSet constraintSet = new ConstraintSet();
        CommonUtils.connectConstraints(constraintSet, viewPagerContainer, com.obdenor.shop.R.id.view_pager);
        constraintSet.applyTo(viewPagerContainer);

        saleBadge.setBackgroundColor(AppSettings.getSaleLabelColorInt2(appContext));
        pageIndicator.setSelectedColor(AppSettings.getMainColorInt2(appContext));
        expressCheckoutButton.setTextColor(AppSettings.getCartButtonColorInt2(appContext));

        // RELATED_PRODUCTS and SAME_BRAND set their own title and button text; any other setting
        // keeps the layout's text. For SAME_BRAND the load later adds the brand on a second line.
        if (AppSettings.getProductRecommendations() == AppConfig.ProductPage.ProductRecommendation.RELATED_PRODUCTS) {
            recommendationsTitle.setText(ShopUtils.getText(com.obdenor.shop.R.string.also_something_for_you));
            recommendationsButton.setText(ShopUtils.getText(com.obdenor.shop.R.string.see_also));
        } else if (AppSettings.getProductRecommendations() == AppConfig.ProductPage.ProductRecommendation.SAME_BRAND) {
            recommendationsTitle.setText(ShopUtils.getText(com.obdenor.shop.R.string.more_from));
            recommendationsButton.setText(ShopUtils.getText(com.obdenor.shop.R.string.show_all));
        }

        customerReviewsTitle.setText(ShopUtils.getText(com.obdenor.shop.R.string.customer_reviews));

        specificationsTitle.setText(ShopUtils.getText(com.obdenor.shop.R.string.specifications));
        expressCheckoutButton.setText(ShopUtils.getText(com.obdenor.shop.R.string.product_express_checkout_button));

        // Initial button and stock state
        setAddToCartState(addToCartButton);
        // Until a product loads, the add button is in its add state, express checkout follows the
        // setting alone, and the stock title and delivery message are hidden.
        setExpressCheckoutVisible(AppSettings.isExpressCheckoutEnabled());
        setStockTitleVisible(false);

        // Hide delivery message by default
        updateDeliveryMessage(null, false);

        // Set typefaces
        saleBadge.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.REGULAR, appContext));
        productTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.SEMI_BOLD, appContext));
        stockTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.BOLD, appContext));
        CommonUtils.applyTypeface(FontWeight.SEMI_BOLD, appContext, originalPrice);
        CommonUtils.applyTypeface(FontWeight.SEMI_BOLD, appContext, price);
        CommonUtils.applyButtonTypeface(FontWeight.SEMI_BOLD, appContext, addToCartButton);
        CommonUtils.applyButtonTypeface(FontWeight.SEMI_BOLD, appContext, expressCheckoutButton);
        CommonUtils.applyTypeface(FontWeight.REGULAR, appContext, deliveryInfoTitle);
        CommonUtils.applyTypeface(FontWeight.SEMI_BOLD, appContext, specificationsTitle);
        CommonUtils.applyTypeface(FontWeight.SEMI_BOLD, appContext, customerReviewsTitle);
        CommonUtils.applyTypeface(FontWeight.SEMI_BOLD, appContext, recommendationsTitle);
        CommonUtils.applyTypeface(FontWeight.REGULAR, appContext, recommendationsButton);

        // Built from the inflater context with a regular-weight font. errorMessage is also passed
        // in, and the dialog is reused for every share.
        shortLinkDialog = CommonUtils.createProgressDialog(FontWeight.REGULAR, appContext, errorMessage, appContext);
        shortLinkDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        shortLinkDialog.setCancelable(true);

        // The adapter gets this fragment as its SelectionCallback, so a tap on an image reaches
        // onOptionsSelected.
        imageAdapter = new ProductImagePagerAdapter(appContext, new ArrayList<String>(0), this);

        viewPager.setAdapter(imageAdapter);
        viewPager.setCurrentItem(0, false);
        // One page on each side of the current image is kept in memory.
        viewPager.setOffscreenPageLimit(1);
        pageIndicator.setViewPager(viewPager);

        // These are the instances shared with the option dialogs and cart lookups; loads only
        // clear and refill them, and they replace any lists restored in onCreate.
        productOptions = new ArrayList<>();
        productVariants = new ArrayList<>();
        selectedOptions = new ArrayList<>();

        recommendationsAdapter = new RecommendationAdapter(appContext, new ArrayList<Product2.RelatedProduct>(0), RecommendationAdapter.ListType.RECOMMENDATION, false, false, AppSettings.getRecentlyViewedImageResizing(), AppSettings.getRecentlyViewedImageRatioFormatted(), this);
        recommendationsRecyclerView.setAdapter(recommendationsAdapter);

        // With no item animator, updateItems replaces rows without change animations.
        recommendationsRecyclerView.setItemAnimator(null);

        // A horizontal, non-reversed linear layout, so recommendations scroll sideways.
        CommonUtils.setLinearLayoutManager(LinearLayout.HORIZONTAL, false, recommendationsRecyclerView);
        final DividerStyle dividerStyle = DividerStyle.DIVIDER_2;
        // DIVIDER_2 supplies the offset colour and one size value, used for both offset arguments.
        recommendationsRecyclerView.addItemDecoration(new ItemOffsetDecoration(appContext, dividerStyle.color, dividerStyle.size, dividerStyle.size));

        // Each click listener gets this fragment, and some also get the inflater context, and
        // calls back into it when tapped.
        addToCartButton.setOnClickListener(new NotifyWhenInStockClickListener(this, appContext));
        expressCheckoutButton.setOnClickListener(new SelectedItemsClickListener(this, appContext));
        shareFab.setOnClickListener(new OpenClickListener(this, appContext));
        infoFab.setOnClickListener(new ShowDescriptionClickListener(this, appContext));
        likeFab.setOnClickListener(new ProductWishlistClickListener(this));
        specificationsContainer.setOnClickListener(new SpecificationsClickListener4(this));
        recommendationsButton.setOnClickListener(new RelatedClickListener(this));

        // The host's badges are refreshed here as well, so the activity matches the toolbar counts
        // from the first frame.
        productPresenter.showBadgeCounts(cart.getWishlistCount(), cart.getCartQuantity());

        return view;
    }

    /**
     * The spinner is always reset first, so showing or hiding the button also ends any express
     * progress and restores its label.
     */
    public final void setExpressCheckoutVisible(final boolean visible) {
        hideExpressProgress();
        expressCheckoutContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackClick() {
        productPresenter.navigateBack();
    }

    public final void setStockTitleVisible(final boolean visible) {
        stockTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onShareClick() {
        productPresenter.openSearch();
    }

    /**
     * Drops Glide's memory cache when the system reports low memory; images are then reloaded from
     * the disk cache or the network.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(getActivity()).clearMemory();
    }

    /**
     * Never returns null. Null or empty input gives an empty list, which leaves the pager with no
     * pages. Otherwise the URLs keep the order of images, one per image.
     */
    public final ArrayList<String> extractImageUrls(final ArrayList<Product2.ProductImage> images) {
        final ArrayList<String> imageUrls = new ArrayList<>();
        if (images != null && !images.isEmpty()) {
            for (final Product2.ProductImage productImage : images) {
                imageUrls.add(productImage.getImgUrl());
            }
        }
        return imageUrls;
    }

    /**
     * productPresenter stays null after this until onAttach assigns it again.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        productPresenter = null;
    }

    /**
     * Restores the label and re-enables clicks only when the spinner is actually showing. Repeated
     * calls, or a call before the views are bound, do nothing.
     */
    public final void hideExpressProgress() {
        if (expressCheckoutProgressBar != null && expressCheckoutProgressBar.getVisibility() != View.GONE) {
            expressCheckoutProgressBar.setVisibility(View.GONE);
            expressCheckoutButton.setText(ShopUtils.getText(com.obdenor.shop.R.string.product_express_checkout_button));
            expressCheckoutButton.setClickable(true);
        }
    }

    @Override
    public void onWishlistClick() {
        productPresenter.openWishlist();
    }

    //region VIEWS

    public final void updateImages(final ArrayList<String> options, final boolean variantImageTransition) {
        // Show the variant image while not all options are selected
        if (!variantImageTransition && !ShopUtils2.allAttributesMatch(productOptions, selectedOptions)) {
            // Acts only when variantImageTransition is false and the selection does not yet cover
            // every option. A variant matching options then shows its own image alone, if it has
            // one with a usable URI, and otherwise the product gallery. With no matching variant
            // the images stay as they are.
            final ArrayList<Product2.ProductVariant> selectedVariants = ShopUtils2.filterVariantsByOptions(productVariants, options);
            if (selectedVariants != null) {
                final Uri imageUri;
                // The URI is assigned inside the condition, so the single-image branch runs only
                // when both the image and its URI are non-null.
                if (selectedVariants.get(0).getImage() != null && (imageUri = CommonUtils.getVariantImageUri(selectedVariants.get(0), true)) != null) {
                    final ArrayList<String> imageUrls = new ArrayList<>(Collections.singletonList(imageUri.toString()));
                    imageAdapter.setImageUrls(imageUrls);
                    viewPager.setCurrentItem(0, false);
                } else {
                    final ArrayList<String> imageUrls = extractImageUrls(loadedProduct.getImages());
                    imageAdapter.setImageUrls(imageUrls);
                    viewPager.setCurrentItem(0, false);
                }
            }
            // Within that case the stock title is hidden, since an incomplete selection has no
            // single stock level to show.
            setStockTitleVisible(false);
        }
    }

    /**
     * Redraws price, delivery, images, buttons and stock from the product itself, dropping
     * whatever a variant choice had shown. selectedOptions is left unchanged.
     */
    public final void refreshProductState() {
        updatePrices(loadedProduct.getOriginalPriceRespectVat(), loadedProduct.getPriceRespectVat());
        updateDelivery(loadedProduct.getDeliveryTimeFrame(), loadedProduct.getVariants());
        final ArrayList<String> imageUrls = extractImageUrls(loadedProduct.getImages());
        imageAdapter.setImageUrls(imageUrls);
        viewPager.setCurrentItem(0, false);
        updateButtonState(addToCartButton, loadedProduct);
        setExpressCheckoutVisible(!ShopUtils2.isOutOfStock(loadedProduct.getVariants(), true) && AppSettings.isExpressCheckoutEnabled());
        updateStockStatus(loadedProduct.getVariants());
    }

    @Override
    public void onCartClick() {
        productPresenter.openCart();
    }

    /**
     * Shows error text in place of the page, with an indefinite retry snackbar. A null errors
     * array uses the generic text; otherwise the entries are joined, so {"A", "B"} shows as A, a
     * comma, a newline, then B.
     */
    public final void showLoadError(final Context context, final Long productId, final String productUrl, final String productEan, final String[] errors) {
        errorMessage.setText(errors == null ? ShopUtils.getText(com.obdenor.shop.R.string.error_loading_data_text)
                : TextUtils.join(",\n", errors));
        scrollView.setVisibility(View.INVISIBLE);
        errorMessage.setVisibility(View.VISIBLE);
        final Snackbar snackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout,
                ShopUtils.getText(com.obdenor.shop.R.string.snackbar_request_cannot_be_processed), Snackbar.LENGTH_INDEFINITE);
        // Retry reuses the same lookup keys, and the action's listener gets this fragment and the
        // context. Stored as retrySnackbar so onPause can dismiss it.
        snackbar.setAction(ShopUtils.getText(com.obdenor.shop.R.string.snackbar_retry), new ShareClickListener2(this, context, productId, productUrl, productEan));
        retrySnackbar = snackbar;
        snackbar.show();
    }

    /**
     * Replaces the selection and redraws for the new variant. It returns without work when the new
     * values equal the current ones, ignoring order.
     */
    public void setSelectedOptions(final ArrayList<String> selectedValues) {
        // The copy is taken before any sorting. It is only used to find the variant that matched
        // the previous selection.
        final ArrayList<String> previousSelection = new ArrayList<>(selectedOptions);
        // Both lists are sorted in place, including the caller's list, so order does not matter.
        // Picking [b, a] while [a, b] is selected counts as no change.
        Collections.sort(selectedValues);
        Collections.sort(selectedOptions);
        if (!selectedValues.equals(selectedOptions)) {
            selectedOptions.clear();
            selectedOptions.addAll(selectedValues);

            // updateVariant runs only once every option has a value. With colour and size options,
            // choosing only a colour is stored but leaves price and stock as they were. A complete
            // selection that no variant matches passes null, which shows a zero price and puts the
            // button into its stock state.
            if (ShopUtils2.allAttributesMatch(productOptions, selectedOptions)) {
                final ArrayList<Product2.ProductVariant> selectedVariants = ShopUtils2.filterVariantsByOptions(productVariants, selectedOptions);
                updateVariant(selectedVariants == null ? null : selectedVariants.get(0), true);
            }

            // The previous and current matching variants are looked up, and each one's id is read
            // when a match exists.
            final ArrayList<Product2.ProductVariant> previous = ShopUtils2.filterVariantsByOptions(productVariants, previousSelection);
            if (previous != null) {
                previous.get(0).getId();
            }
            final ArrayList<Product2.ProductVariant> current = ShopUtils2.filterVariantsByOptions(productVariants, selectedOptions);
            if (current != null) {
                current.get(0).getId();
            }

            final ArrayList<String> options = selectedOptions;
            ShopUtils2.getMatchingValueNames(productOptions, options);
            updateImages(options, true);
        }
    }

    @Override
    public void onMenuClick() {
        productPresenter.openMenu();
    }

    /**
     * When a product is loaded, logs a share event with its id and name, then opens the system
     * chooser with content as plain text. The event is skipped when loadedProduct is null, but the
     * chooser still opens.
     */
    public final void shareLink(final Context context, final String content) {
        if (loadedProduct != null) {
            final Bundle bundle = CommonUtils.createBundle("content_type", "product");
            CommonUtils.putProductId(loadedProduct, bundle, "item_id");
            bundle.putString("item_name", loadedProduct.getName());
            ShopUtils2.logAnalyticsEvent(context, "share", bundle);
        }

        // FLAG_ACTIVITY_NEW_TASK is set on the inner send intent, and the chooser wraps it with a
        // localized title.
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, content);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        final Intent chooserIntent = Intent.createChooser(shareIntent, ShopUtils.getText(com.obdenor.shop.R.string.share_with));

        startActivity(chooserIntent);
    }

    /**
     * Opens the full-screen image viewer at the tapped position with the URL list supplied by the
     * pager. It is added through the parent fragment manager, tagged with the dialog's class name,
     * and a VariantSelectListener is attached.
     */
    @Override
    public void onOptionsSelected(final ArrayList<String> imageUrls, final int position) {
        final ImageViewerDialog imageViewerDialog = ImageViewerDialog.newInstance(imageUrls, position);
        imageViewerDialog.listener = new VariantSelectListener(this);
        final FragmentManager fragmentManager = getParentFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(imageViewerDialog, ImageViewerDialog.class.getSimpleName());
        transaction.commit();
    }

    /**
     * Pairs with onResume, which reloads the product each time. Everything started while resumed
     * is stopped here: the short-link dialog, all three network calls and all three snackbars.
     * Cancelled calls then return early through their isCanceled checks.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (shortLinkDialog != null && shortLinkDialog.isShowing()) {
            shortLinkDialog.dismiss();
        }

        // Each reference is null-checked, since a call field stays null until its first request is
        // made.
        if (productCall != null) {
            productCall.cancel();
        }

        if (customerCall != null) {
            customerCall.cancel();
        }

        if (orderCall != null) {
            orderCall.cancel();
        }

        if (errorSnackbar != null) {
            errorSnackbar.dismiss();
        }

        if (cartSnackbar != null) {
            cartSnackbar.dismiss();
        }

        if (retrySnackbar != null) {
            retrySnackbar.dismiss();
        }
    }

    /**
     * Blanks the label and blocks taps while the spinner shows, so a second tap cannot start
     * another order until hideExpressProgress restores both.
     */
    public final void showExpressProgress() {
        if (expressCheckoutProgressBar != null && expressCheckoutProgressBar.getVisibility() != View.VISIBLE) {
            expressCheckoutButton.setText("");
            expressCheckoutButton.setClickable(false);
            expressCheckoutProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A tapped recommendation opens that product through the host.
     */
    @Override
    public void onMenuIdClicked(final long productId, final RecommendationAdapter.ListType listType) {
        productPresenter.openProduct(productId);
    }

    /**
     * Opens a picker for the first option in productOptions that has no value in
     * selectedOptionValues, then stops. Each call opens at most one dialog, and none when every
     * option already has a value.
     */
    public final void showOptionDialog(final Context context, final ArrayList<String> selectedOptionValues, final boolean shouldSelect) {
        // Iteration follows productOptions order, so options are offered one at a time in the
        // product's order.
        for (final Product2.ProductOption option : productOptions) {
            // Skip options that already have a selected value
            if (ShopUtils2.hasMatchingValue(option, selectedOptionValues)) {
                continue;
            }

            // Load selection in dialog
            Product2.ProductOption.OptionValue selectedValue = ShopUtils2.getSelectedValue(option, selectedOptionValues);
            // getSelectedValue may return null; the id is then null, and nothing is marked as
            // current in the built list.
            String selectedValueId = selectedValue == null ? null : selectedValue.getId();
            final ArrayList<VariantOption> variantOptions = ShopUtils2.buildVariantOptions(option, selectedValueId, productVariants);

            // Check the option values against the other selected values
            final ArrayList<String> selected = new ArrayList<>(selectedOptionValues);
            // The option's own value is removed so availability is worked out against the other
            // selected values only. The variants matching those values then set each entry's
            // active state.
            selected.remove(selectedValueId);
            final ArrayList<Product2.ProductVariant> selectedVariants = ShopUtils2.filterVariantsByOptions(productVariants, selected);
            ShopUtils2.updateActiveStates(selected, variantOptions, productVariants, selectedVariants, 1);

            // The dialog lists this option's values under the option name. VariantSelectionTask
            // handles the pick with the current selection, the previous value id, shouldSelect,
            // the context and the option.
            final SpinnerItemsDialog itemsDialog = SpinnerItemsDialog.newInstance(variantOptions, option.getName(), true);

            itemsDialog.listener = new VariantSelectionTask(this, selectedOptionValues, selectedValueId, shouldSelect, context, option, itemsDialog);

            final FragmentManager fragmentManager = getParentFragmentManager();
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(itemsDialog, SpinnerItemsDialog.class.getSimpleName());
            transaction.commit();

            // Stops after the first dialog so only one picker is open at a time.
            break;
        }
    }

    /**
     * Shows the in-stock message when at least one variant has stock above zero, and the
     * out-of-stock message otherwise. For example, variants with stock 0 and 3 give the in-stock
     * text. A null timeframe or variant list hides the row.
     */
    public final void updateDelivery(final Product2.DeliveryTimeFrame deliveryTimeFrame, final ArrayList<Product2.ProductVariant> product2s) {
        // Backorder is not considered here; only a positive stock count selects the in-stock
        // message.
        if (deliveryTimeFrame != null && product2s != null) {
            for (final Product2.ProductVariant product2 : product2s) {
                // If at least one variant is in stock - show in stock message
                if (product2.getInStock() > 0) {
                    updateDeliveryMessage(deliveryTimeFrame, true);
                    return;
                }
            }
            updateDeliveryMessage(deliveryTimeFrame, false);
        } else {
            updateDeliveryMessage(null, false);
        }
    }

    /**
     * Redraws price, delivery, image, button and stock text for one variant, or clears them when
     * it is null. With variantImageTransition true the images are left as they are; otherwise the
     * variant's own image replaces the gallery when it has a usable URI.
     */
    public final void updateVariant(final Product2.ProductVariant productVariant, final boolean variantImageTransition) {
        if (productVariant != null) {
            // Set prices for given variant
            updatePrices(productVariant.getOriginalPriceRespectVat(), productVariant.getPriceRespectVat());
            // The delivery text comes from the product's timeframe but uses this variant's stock.
            // For example, stock 0 shows the out-of-stock message even when another variant has
            // stock.
            updateDeliveryMessage(loadedProduct.getDeliveryTimeFrame(), productVariant.getInStock() > 0);

            // Load the variant image unless the images are kept
            if (!variantImageTransition) {
                // Without an image, or when its URI is null, the full product gallery is shown
                // again.
                if (productVariant.getImage() != null) {
                    final Uri imageUri = CommonUtils.getVariantImageUri(productVariant, true);
                    if (imageUri != null) {
                        final ArrayList<String> imageUrls = new ArrayList<>(Collections.singletonList(imageUri.toString()));
                        imageAdapter.setImageUrls(imageUrls);
                        viewPager.setCurrentItem(0, false);
                    } else {
                        final ArrayList<String> imageUrls = extractImageUrls(loadedProduct.getImages());
                        imageAdapter.setImageUrls(imageUrls);
                        viewPager.setCurrentItem(0, false);
                    }
                } else {
                    final ArrayList<String> imageUrls = extractImageUrls(loadedProduct.getImages());
                    imageAdapter.setImageUrls(imageUrls);
                    viewPager.setCurrentItem(0, false);
                }
            }

            // Set button state
            if (productVariant.getInStock() <= 0 && !productVariant.isBackorder()) {
                // The branches are checked in order. Stock 0 without backorder ends here; stock 5
                // takes the in-stock branch; stock 0 with backorder takes the last branch. With
                // back-in-stock notifications on, the button switches to that mode and a red
                // out-of-stock label is forced visible.
                setStockState(addToCartButton, AppSettings.isBackInStockNotifications());
                setExpressCheckoutVisible(false);
                if (AppSettings.isBackInStockNotifications()) {
                    setStockMessage(ShopUtils.getText(com.obdenor.shop.R.string.not_in_stock), getResources().getColor(com.obdenor.shop.R.color.colorRedStock),
                            true);
                } else {
                    setStockTitleVisible(false);
                }
            } else if (productVariant.getInStock() > 0) {
                setAddToCartState(addToCartButton);
                setExpressCheckoutVisible(AppSettings.isExpressCheckoutEnabled());

                // Reached only when stock is above zero. Express checkout then depends on the
                // setting alone, and stock text visibility on isStockShown.
                final int stockLevel = productVariant.getInStock();
                final int color = getResources().getColor(com.obdenor.shop.R.color.colorGreenStock);
                final boolean visibility = AppSettings.isStockShown();

                // Layout PRODUCT_STOCK_5 adds the count, so stock 7 is formatted with the in-stock
                // label and 7. Other layouts show the label alone.
                if (AppSettings.getProductStockLayout() == AppConfig.ProductPage.ProductStockLayout.PRODUCT_STOCK_5 && stockLevel > 0) {
                    setStockMessage(String.format(CommonUtils.appendString(com.obdenor.shop.R.string.product_stock_value, CommonUtils.newBuilder("%s ")),
                            ShopUtils.getText(com.obdenor.shop.R.string.in_stock), stockLevel), color, visibility);
                } else {
                    setStockMessage(ShopUtils.getText(com.obdenor.shop.R.string.in_stock), color, visibility);
                }
            } else if (productVariant.isBackorder()) {
                // Backorder keeps buying open and shows the backorder label in the in-stock
                // colour.
                setAddToCartState(addToCartButton);
                setExpressCheckoutVisible(AppSettings.isExpressCheckoutEnabled());
                setStockMessage(ShopUtils.getText(com.obdenor.shop.R.string.backorder), getResources().getColor(com.obdenor.shop.R.color.colorGreenStock),
                        AppSettings.isStockShown());
            }
        } else {
            // No matching variant: a 0 original price hides that row, the current price shows as
            // formatted zero, the delivery row is hidden and buying is shut off.
            updatePrices(0, 0);
            updateDeliveryMessage(null, false);

            // Load the product images unless the images are kept
            if (!variantImageTransition) {
                final ArrayList<String> imageUrls = extractImageUrls(loadedProduct.getImages());
                imageAdapter.setImageUrls(imageUrls);
                viewPager.setCurrentItem(0, false);
            }

            // The button goes into its stock state with notifications off, and express checkout
            // and the stock title are hidden.
            setStockState(addToCartButton, false);
            setExpressCheckoutVisible(false);
            setStockTitleVisible(false);
        }
    }

    /**
     * Picks the in-stock or out-of-stock text according to isInStock. A null timeframe, or a null,
     * empty or whitespace-only message for that case, hides the row. For example, isInStock true
     * with a blank in-stock message hides it even when an out-of-stock message exists.
     */
    public final void updateDeliveryMessage(final Product2.DeliveryTimeFrame deliveryTimeFrame, final boolean isInStock) {
        if (isInStock && deliveryTimeFrame != null && deliveryTimeFrame.getInStockMessage() != null && !deliveryTimeFrame.getInStockMessage().trim().isEmpty()) {
            deliveryInfoTitle.setText(deliveryTimeFrame.getInStockMessage());
            deliveryInfoContainer.setVisibility(View.VISIBLE);
        } else if (!isInStock && deliveryTimeFrame != null && deliveryTimeFrame.getOutOfStockMessage() != null && !deliveryTimeFrame.getOutOfStockMessage().trim().isEmpty()) {
            deliveryInfoTitle.setText(deliveryTimeFrame.getOutOfStockMessage());
            deliveryInfoContainer.setVisibility(View.VISIBLE);
        } else {
            deliveryInfoContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads on every resume, rebuilding options, variants and the selection from the fresh
     * response. This replaces the calls that onPause cancelled.
     */
    @Override
    public void onResume() {
        super.onResume();

        loadProduct(hostActivity, productId, productUrl, productEan);
    }

    /**
     * Sets text and colour before visibility, so a hidden title still holds the latest message
     * when it is shown again.
     */
    public final void setStockMessage(final String stockMessage, final int color, final boolean visible) {
        stockTitle.setText(stockMessage);
        stockTitle.setTextColor(color);

        stockTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Keys must stay in sync with the reads in onCreate. selectedOptions is not saved.
     */
    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        savedInstanceState.putLong("productId", productId);
        savedInstanceState.putString("productUrl", productUrl);
        savedInstanceState.putString("productEAN", productEan);
        savedInstanceState.putParcelable("loadedProduct", loadedProduct);
        savedInstanceState.putParcelableArrayList("productOptions", productOptions);
        savedInstanceState.putParcelableArrayList("productVariants", productVariants);
        savedInstanceState.putBoolean("isFirebaseAnalyticsViewItemSent", analyticsViewItemSent);
    }

    /**
     * Three levels for the product as a whole. Stock without counting backorder gives the in-stock
     * label; availability only with backorder counted gives the backorder label. With nothing
     * available, a red label shows when back-in-stock notifications are on, and the title is
     * hidden otherwise.
     */
    public final void updateStockStatus(final ArrayList<Product2.ProductVariant> productVariants) {
        // The false flag asks about real stock only, and the true flag used next also lets
        // backorder variants count.
        if (!ShopUtils2.isOutOfStock(productVariants, false)) {
            // In stock
            setStockMessage(ShopUtils.getText(com.obdenor.shop.R.string.in_stock), getResources().getColor(com.obdenor.shop.R.color.colorGreenStock),
                    AppSettings.isStockShown());
        } else if (!ShopUtils2.isOutOfStock(productVariants, true)) {
            // Backorder
            setStockMessage(ShopUtils.getText(com.obdenor.shop.R.string.backorder), getResources().getColor(com.obdenor.shop.R.color.colorGreenStock),
                    AppSettings.isStockShown());
        } else {
            // The out-of-stock label ignores isStockShown and is always visible when notifications
            // are on.
            if (AppSettings.isBackInStockNotifications()) {
                // Out of stock
                setStockMessage(ShopUtils.getText(com.obdenor.shop.R.string.not_in_stock), getResources().getColor(com.obdenor.shop.R.color.colorRedStock),
                        true);
            } else {
                setStockTitleVisible(false);
            }
        }
    }

    /**
     * An original price of exactly 0.0 hides the original price row; any other value, such as
     * 24.95, shows it formatted. The current price is always written, so a null variant shows a
     * formatted zero.
     */
    public final void updatePrices(final double originalProductPrice, final double productPrice) {
        if (originalProductPrice != 0.0) {
            originalPrice.setVisibility(View.VISIBLE);
            originalPrice.setText(ShopUtils.formatPrice(originalProductPrice));
        } else {
            originalPrice.setVisibility(View.GONE);
        }

        // Formatting goes through ShopUtils.formatPrice for both prices, so they share one
        // currency format.
        price.setText(ShopUtils.formatPrice(productPrice));
    }

    //endregion
}
