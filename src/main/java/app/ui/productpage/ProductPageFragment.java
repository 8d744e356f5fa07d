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
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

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
import app.shop.productoption.ProductImagePagerAdapter;
import app.shop.productoption.ProductOptionAdapter;
import app.shop.productoption.RecommendationAdapter;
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
import app.shop.ui.ImageViewerDialog;
import app.ui.dialog.TintedProgressDialog;
import app.ui.recycler.DividerStyle;
import app.ui.recycler.ItemOffsetDecoration;
import app.address.AddressUtils;

/**
 * The host activity must implement FilterView, which every navigation call goes through as
 * productPresenter. The fragment itself is handed as the callback target to the toolbar, image
 * adapter, option adapter and recommendation adapter it creates, which is why it implements
 * several listener interfaces at once.
 */
public class ProductPageFragment extends AbstractProductFragment implements SelectionCallback, MenuListener, FilterListener, ToolbarController.ToolbarActions {
    public static final String LOG_TAG = ProductPageFragment.class.getSimpleName();
    public LinearLayout addToCartContainer;
    public View addToCartShadow;
    public Button addToCartButton;
    /**
     * The express checkout container holds a button and a progress bar that take turns:
     * showExpressCheckoutProgress blanks and disables the button and shows the bar, and
     * hideExpressCheckoutProgress undoes both.
     */
    public FrameLayout expressCheckoutContainer;
    public Button expressCheckoutButton;
    public ProgressBar expressCheckoutProgressBar;
    public YouTubePlayerView youtubePlayerView;
    public WebView descriptionWebView;
    public TextView readMoreTitle;
    public ImageView readMoreArrow;
    public TextView customerReviewsTitle;
    public ImageView customerReviewsNextIcon;
    public LinearLayout recommendationsContainer;
    public TextView recommendationsTitle;
    public TextView recommendationsButton;
    public RecyclerView recommendationsRecyclerView;
    public RecommendationAdapter recommendationsAdapter;
    public TextView errorMessage;
    public ProgressBar progressBar;
    /**
     * Within this class only shareProduct shows this dialog, while a short link is created;
     * onPause dismisses it.
     */
    public TintedProgressDialog progressDialog;
    /**
     * Snackbar references are kept so that onPause can dismiss whichever one is still on screen.
     */
    public Snackbar noConnectionSnackbar;
    public Snackbar pendingSnackbar;
    public Snackbar errorSnackbar;
    public ToolbarController toolbarController;
    /**
     * True when the price block is shown instead of the option list; only then does
     * onVariantChanged write the chosen variant's prices into the price views. Set in updatePage
     * and restored from saved state.
     */
    public boolean hasOnlyOneOption;
    /**
     * productId, productUrl and productEan are only set in onCreate; loadProduct tries a positive
     * id first, then the URL, then the EAN.
     */
    public long productId;
    public String productUrl;
    public CoordinatorLayout coordinatorLayout;
    public String productEan;
    public RelativeLayout parentLayout;
    /**
     * Last product body returned by the API, also restored from saved state. It is the source of
     * the default images and prices whenever a variant selection is cleared or undone.
     */
    public Product2 loadedProduct;
    public ScrollView scrollView;
    public ConstraintLayout viewPagerContainer;
    public ViewPager viewPager;
    public PageIndicatorView pageIndicator;
    /**
     * Created anew in each onCreateView; answers wishlist membership, toggles wishlist entries,
     * records recently viewed products and supplies the wishlist and cart badge counts.
     */
    public CartAdapter favouritesManager;
    public ProductImagePagerAdapter imageAdapter;
    /**
     * Created lazily in updatePage to schedule the description height poll; onPause removes every
     * pending task from it.
     */
    public Handler handler;
    public TextView saleBadge;
    /**
     * Time in milliseconds at which the description height poll was last scheduled.
     */
    public long lastExpandTime;
    public ImageView data01Image;
    public FragmentActivity activity;
    public FrameLayout shareContainer;
    /**
     * The Retrofit calls are held in fields only so onPause can cancel them; their callbacks check
     * isCanceled and return early.
     */
    public Call<Product2> productCall;
    public ImageView shareIcon;
    public Call<CustomerProfile> customerCall;
    public FrameLayout likeIconContainer;
    public Call<PurchaseOrder> orderCall;
    public ImageView likeIcon;
    public TextView productBrand;
    public TextView productTitle;
    public TextView stockTitle;
    public RecyclerView optionsRecyclerView;
    public ProductOptionAdapter optionsAdapter;
    public LinearLayout priceContainer;
    public TextView inclVatTitle;
    public TextView originalPrice;
    public TextView price;
    public TextView minusIcon;
    public TextView quantityValue;
    public TextView plusIcon;
    /**
     * Quantity chosen with the plus and minus controls. It is reset to 1 on each page fill,
     * variant change and filter clear, and is kept across recreation.
     */
    public int selectedQuantity = 1;
    /**
     * Whether the full description is shown; updatePage sets it back to false together with the
     * read more label.
     */
    public boolean descriptionExpanded = false;
    /**
     * Guards the view_item analytics event so it is logged once per fragment even though onResume
     * reloads the product each time; it is saved and restored with the instance state.
     */
    public boolean viewItemSent = false;

    /**
     * Returns null until a load succeeds or a product is restored from saved state.
     */
    @Override
    public Product2 getProduct() {
        return loadedProduct;
    }

    /**
     * Binds the host as presenter before any view exists. A host that is not a FilterView is
     * reported to Crashlytics and the ClassCastException is rethrown with a message naming the
     * activity, so attaching to such a host fails.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Cached so later code without a view context, such as the load in onResume and the icon
        // colouring in the selection callbacks, can still pass a context.
        activity = getActivity();

        try {
            productPresenter = (FilterView) getActivity();
        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(getActivity().toString()
                    + " must implement " + FilterView.class.getSimpleName());
        }
    }

    /**
     * Posts a purchase order for one product line and, on success, passes the order's
     * VAT-inclusive total and checkout URL to the presenter. Offline it only clears any spinner
     * and shows a short snackbar; online the express checkout button shows its spinner until a
     * response or failure arrives.
     */
    public final void createOrder(final Context context, final long productId, final int quantity, final String variantId, final ArrayList<CustomerProfile.Address> addresses) {
        if (!ObdenorApplication.networkMonitor.isConnected()) {
            hideExpressCheckoutProgress();
            noConnectionSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_SHORT);
            noConnectionSnackbar.show();
        } else {
            // The spinner goes up before the body is built, and onResponse or onFailure takes it
            // down again.
            showExpressCheckoutProgress();
            JSONObject jsonObject = new JSONObject();
            try {
                // Customer data and address ids are only added when a stored customer identity
                // exists; without one the order carries only the products array.
                if (CheckoutPreferences.getInstance().hasCustomerIdentity(context)) {
                    // Customer id and identifier are read from checkout preferences with null
                    // defaults; org.json's put drops a key whose value is null, so a missing value
                    // is left out rather than sent.
                    jsonObject.put("customer", new JSONObject() {{
                        put("customerid", CheckoutPreferences.getInstance().getString(context, "customer_id", null));
                        put("customeridentifier", CheckoutPreferences.getInstance().getString(context, "customer_identifier", null));
                    }});

                    // Address ids depend on the shop type: one type sends fixed id strings, the
                    // other takes the ids of the billing and delivery addresses picked out of the
                    // passed list, and any other type sends no address ids.
                    if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
                        jsonObject.put("billingaddressid", "billingaddress");
                        jsonObject.put("deliveryaddressid", "deliveryaddress");
                    } else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
                        CustomerProfile.Address selectedBillingAddress = AddressUtils.getBillingAddress(addresses);
                        CustomerProfile.Address selectedShippingAddress = AddressUtils.getDeliveryAddress(addresses);
                        // A missing address yields a null id, which org.json's put treats as
                        // removing the key, so that field is omitted.
                        jsonObject.put("billingaddressid", selectedBillingAddress == null ? null : selectedBillingAddress.getId());
                        jsonObject.put("deliveryaddressid", selectedShippingAddress != null ? selectedShippingAddress.getId() : null);
                    }
                }
                // Exactly one product line is sent. For example id 42, quantity 2 and variant "v1"
                // give products:[{"id":42,"numberofitems":2,"variantid":"v1"}].
                JSONArray productsJSONArray = new JSONArray();
                productsJSONArray.put(new JSONObject() {{
                    put("id", productId);
                    put("numberofitems", quantity);
                    // A null or blank variant id leaves variantid out, so a product without
                    // variants is ordered by its id alone.
                    if (variantId != null && !variantId.trim().isEmpty()) {
                        put("variantid", variantId);
                    }
                }});
                jsonObject.put("products", productsJSONArray);
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            // The object is serialised as a UTF-8 JSON body; the call is stored in orderCall
            // before being queued so onPause can cancel it.
            RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            orderCall = ShopUtils.createDefaultApi().createPurchaseOrder(jsonBody);
            orderCall.enqueue(new Callback<PurchaseOrder>() {
                @Override
                public void onResponse(Call<PurchaseOrder> call, Response<PurchaseOrder> response) {
                    if (call.isCanceled()) {
                        return; // Request was cancelled in onPause
                    }
                    SharedInstance.getInstance();
                    ProductPageFragment.this.hideExpressCheckoutProgress();
                    // A non-2xx response shows the API's error messages joined by a comma and
                    // newline in a closing dialog; a 2xx response without a body is shown as a
                    // failed order.
                    if (!response.isSuccessful()) {
                        ApiError apiError = ShopUtils.parseResponse(response);
                        ShopUtils.buildCloseDialog(context, TextUtils.join(",\n", apiError.getErrorMessage())).show();
                    } else if (response.body() != null) {
                        ProductPageFragment.this.productPresenter.openCheckout(response.body().getTotalAmountInclVat(), response.body().getCheckoutUrl());
                    } else {
                        ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.creating_order_failed)).show();
                    }
                }

                @Override
                public void onFailure(Call<PurchaseOrder> call, Throwable t) {
                    if (call.isCanceled()) {
                        return; // Request was cancelled in onPause
                    }
                    SharedInstance.getInstance();
                    ProductPageFragment.this.hideExpressCheckoutProgress();
                    // Network failures show the same failed order dialog as an empty body.
                    ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.creating_order_failed)).show();
                }
            });
        }
    }

    /**
     * Load all data of the product specified by id, URL or EAN.
     */
    public final void loadProduct(final Context context, final Long productId, final String productUrl, final String productEan) {
        // Offline, an indefinite snackbar offers a retry that calls this method again with the
        // same arguments; nothing else on the page changes.
        if (!ObdenorApplication.networkMonitor.isConnected()) {
            Snackbar snackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), v -> loadProduct(context, productId, productUrl, productEan));
            noConnectionSnackbar = snackbar;
            snackbar.show();
        } else {
            // Start the loading state only if it is not shown yet
            if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
                // The scroll view is set INVISIBLE rather than GONE, so it keeps its place in the
                // layout while the spinner shows.
                scrollView.setVisibility(View.INVISIBLE);
                addToCartContainer.setVisibility(View.GONE);
                addToCartShadow.setVisibility(View.GONE);
                errorMessage.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
            ApiService service = ShopUtils.createDefaultApi();

            // Lookup priority: a positive id wins, then a non-null URL, then an EAN. Because
            // onCreate reads the id with getLong, a missing id arrives as 0 and falls through. For
            // example id 0, URL null and EAN "123" loads by EAN; all three empty shows the generic
            // error at once with no request.
            if (productId != null && productId > 0L) {
                productCall = service.getProduct(productId);
            } else if (productUrl != null) {
                productCall = service.getProductByUrl(productUrl);
            } else {
                if (productEan == null) {
                    // With no identifier at all the spinner is removed and the error view with its
                    // retry snackbar is shown.
                    hideLoadingState();
                    showLoadError(context, productId, productUrl, productEan, null);
                    return;
                }
                productCall = service.getProductByEan(productEan);
            }

            // The chosen call is stored in productCall before queueing so onPause can cancel it.
            productCall.enqueue(new Callback<Product2>() {
                @Override
                public void onResponse(Call<Product2> call, Response<Product2> response) {
                    if (call.isCanceled()) {
                        return; // Request was cancelled in onPause
                    }
                    SharedInstance.getInstance();

                    // Errors hide the spinner and show either the API's messages or, for an empty
                    // body or a network failure, the generic error text, each with a retry
                    // snackbar.
                    if (!response.isSuccessful()) {
                        hideLoadingState();
                        ApiError apiError = ShopUtils.parseResponse(response);
                        showLoadError(context, productId, productUrl, productEan, apiError.getErrorMessage());
                    } else if (response.body() != null) {
                        // The body is stored in loadedProduct before updatePage runs, because
                        // updatePage and the later selection callbacks read the field as well as
                        // the argument.
                        loadedProduct = response.body();

                        // Firebase analytics
                        if (!viewItemSent) {
                            // Event parameters carry brand id and brand name separately; a
                            // category name is added only when the product returns a category.
                            Bundle params = new Bundle();
                            params.putString("content_type", "product");
                            params.putString("item_id", String.valueOf(loadedProduct.getId()));
                            params.putString("item_name", loadedProduct.getName());
                            params.putString("item_brand", String.valueOf(loadedProduct.getBrandId()));
                            params.putString("item_brand_name", loadedProduct.getBrand());
                            Product2.ProductCategory categoryContainer = loadedProduct.getRandomProductCategory();
                            if (categoryContainer != null) {
                                params.putString("item_category_name", categoryContainer.getName());
                            }
                            ShopUtils2.logAnalyticsEvent(context, "view_item", params);
                            viewItemSent = true;
                        }

                        // Every successful load records the product as recently viewed, unless the
                        // recently viewed style is RECENTLY_VIEWED_1.
                        if (AppSettings.getRecentlyViewedStyle() != AppConfig.HomepageConfig.RecentlyViewedStyle.RECENTLY_VIEWED_1) {
                            // Add product to recently viewed
                            favouritesManager.addRecentlyViewed(loadedProduct);
                        }

                        // A non-null productEan marks an entry by scanned code, which lets
                        // updatePage preselect the variant whose EAN matches.
                        ProductPageFragment.this.updatePage(context, loadedProduct, productEan != null);
                    } else {
                        hideLoadingState();
                        showLoadError(context, productId, productUrl, productEan, null);
                    }
                }

                @Override
                public void onFailure(Call<Product2> call, Throwable t) {
                    if (call.isCanceled()) {
                        return; // Request was cancelled in onPause
                    }
                    SharedInstance.getInstance();
                    hideLoadingState();
                    showLoadError(context, productId, productUrl, productEan, null);
                }
            });
        }
    }

    /**
     * Fills every product-dependent view from one loaded product and decides how options are
     * shown. With withEAN set it first tries to preselect the variant matching productEan;
     * otherwise it picks a default or first available variant, or simply the first variant when
     * the option list is hidden. Each call also resets quantity to 1 and collapses the
     * description.
     */
    private void updatePage(final Context context, Product2 product, final boolean withEAN) {
        // Three top bar styles show only the brand as title; every other style shows the full
        // title with the name as alternate. The brand is set as subtitle in all cases.
        if (AppSettings.getNavigationTopBarProductPage() == AppConfig.NavigationStyle.NavigationTopBarOption.TOPBAR_20
                || AppSettings.getNavigationTopBarProductPage() == AppConfig.NavigationStyle.NavigationTopBarOption.TOPBAR_21
                || AppSettings.getNavigationTopBarProductPage() == AppConfig.NavigationStyle.NavigationTopBarOption.TOPBAR_28_DUPLICATE_OF_TOPBAR_21) {
            toolbarController.setTitle(product.getBrand());
        } else {
            toolbarController.setTitleWithAlternate(product.getFullTitle(), product.getName());
        }
        toolbarController.setSubtitle(product.getBrand());

        // The badge needs both the sale label setting and isSale(0.0); its discount text is set
        // even when it stays hidden.
        saleBadge.setVisibility(AppSettings.isProductShowSaleLabel() && product.isSale(0.0) ? View.VISIBLE : View.GONE);
        saleBadge.setText(ShopUtils.formatDiscount(product.getDiscountPercentage()));
        if (product.getBrand() != null && !product.getBrand().trim().isEmpty()) {
            productBrand.setText(product.getBrand());
            productBrand.setVisibility(View.VISIBLE);
        } else {
            productBrand.setVisibility(View.GONE);
        }
        // A null name is shown as an empty title.
        productTitle.setText(product.getName() == null ? "" : product.getName());

        // Add images to viewPager adapter
        final ArrayList<String> imageLinks = extractImageUrls(product.getImages());
        // The pager receives all product image URLs in order and jumps to the first page without
        // animation.
        imageAdapter.setImageUrls(imageLinks);
        viewPager.setCurrentItem(0, false);

        float rating = product.getAverageRating();
        ratingBar.setRating(rating);

        // Button and express checkout state first follow stock across all variants;
        // onVariantChanged later sets them for a single chosen variant.
        updateButtonState(addToCartButton, product);
        // Express checkout shows only when isOutOfStock(variants, true) is false and the feature
        // is enabled in settings.
        setExpressCheckoutVisible(!ShopUtils2.isOutOfStock(product.getVariants(), true) && AppSettings.isExpressCheckoutEnabled());
        updateStockStatus(product.getVariants());
        // Options are used only when the product has both options and variants; otherwise the
        // product is shown as a single option with its own prices.
        if (product.getOptions() != null && !product.getOptions().isEmpty() && product.getVariants() != null && !product.getVariants().isEmpty()) {
            optionsAdapter.setData(product.getOptions(), product.getVariants());
            // The option list shows unless every option has a single value, and the dropdown
            // setting can force it anyway. The price block is then hidden and hasOnlyOneOption is
            // false, so onVariantChanged leaves the price views alone.
            if (!ShopUtils2.isSingleValueOnly(product.getOptions(), product.getVariants()) || AppSettings.isShowDropdownForSingleVariant2()) {
                hasOnlyOneOption = false;
                optionsRecyclerView.setVisibility(View.VISIBLE);
                priceContainer.setVisibility(View.GONE);
                ArrayList<String> selectedOptions;
                // The EAN lookup runs only for an entry by scanned code; a null result falls
                // through to the default variant search.
                if (withEAN && (selectedOptions = ShopUtils2.getOptionIdsByEan(product.getVariants(), productEan)) != null) {
                    // Preselect the variant when product contains the scanned EAN
                    optionsAdapter.updateSelection(selectedOptions);
                } else {
                    Product2.ProductVariant displayedVariant = null;
                    // Find variant that is marked as default (or fallback to first available)
                    for (Product2.ProductVariant variant : product.getVariants()) {
                        if (variant.isDefault() && (variant.getInStock() > 0 || variant.isBackorder())) {
                            displayedVariant = variant;
                            break;
                        } else if (displayedVariant == null && (variant.getInStock() > 0 || variant.isBackorder())) {
                            displayedVariant = variant;
                        }
                    }
                    // When no variant is available nothing is preselected.
                    if (displayedVariant != null) {
                        optionsAdapter.updateSelection(displayedVariant.getOptionIds());
                    }
                }
            } else {
                // This branch runs only when every option has a single value and the dropdown
                // setting is off, so with the same inputs each isSingleValueOnly check is true
                // here: the list hides, the price block shows and hasOnlyOneOption is true.
                hasOnlyOneOption = ShopUtils2.isSingleValueOnly(product.getOptions(), product.getVariants());
                optionsRecyclerView.setVisibility(ShopUtils2.isSingleValueOnly(product.getOptions(), product.getVariants()) ? View.GONE : View.VISIBLE);
                priceContainer.setVisibility(ShopUtils2.isSingleValueOnly(product.getOptions(), product.getVariants()) ? View.VISIBLE : View.GONE);
                if (withEAN) {
                    // Preselect the variant when product contains the scanned EAN
                    ArrayList<String> selectedOptions = ShopUtils2.getOptionIdsByEan(product.getVariants(), productEan);
                    if (selectedOptions != null) {
                        optionsAdapter.updateSelection(selectedOptions);
                    } else {
                        // Without a matching EAN the first variant is selected; the outer check
                        // guarantees the variant list holds at least one entry.
                        optionsAdapter.updateSelection(product.getVariants().get(0).getOptionIds());
                    }
                } else {
                    optionsAdapter.updateSelection(product.getVariants().get(0).getOptionIds());
                }
            }
        } else {
            // No options or no variants: the product is treated as a single option priced from its
            // own values, and the adapter is given null data.
            hasOnlyOneOption = true;
            optionsAdapter.setData(null, null);
            optionsRecyclerView.setVisibility(View.GONE);
            priceContainer.setVisibility(View.VISIBLE);
            updatePrices(product.getOriginalPriceRespectVat(), product.getPriceRespectVat());
        }

        // Reset the selected quantity to 1
        selectedQuantity = 1;
        // Quantity restarts at 1 on every page fill; at quantity 1 the minus control is disabled
        // and greyed out.
        quantityValue.setText(String.valueOf(1));

        boolean enableMinusIcon = selectedQuantity > 1;
        updateTextColor(context, minusIcon, enableMinusIcon);
        minusIcon.setEnabled(enableMinusIcon);

        // Plus colour is active for products without options or variants. Otherwise it is active
        // only when the adapter has option groups and its current selection resolves to a variant
        // whose stock exceeds the quantity or that allows backorder; for example stock 3 at
        // quantity 1 is active, stock 1 at quantity 1 is not unless backorder is allowed. Only the
        // text colour is set here.
        if (loadedProduct != null && (loadedProduct.getOptions() == null || loadedProduct.getOptions().isEmpty() || loadedProduct.getVariants() == null || loadedProduct.getVariants().isEmpty())) {
            updateTextColor(context, plusIcon, true);
        } else {
            if (optionsAdapter.hasOptionGroups()) {
                // Check if selected variant has stock to enable or disable the plus button
                ArrayList<Product2.ProductVariant> selectedVariant = optionsAdapter.getProductsForIds(optionsAdapter.selectedIds);
                if (selectedVariant != null) {
                    updateTextColor(context, plusIcon, selectedVariant.get(0).getInStock() > selectedQuantity || selectedVariant.get(0).isBackorder());
                } else {
                    updateTextColor(context, plusIcon, false);
                }
            } else {
                updateTextColor(context, plusIcon, false);
            }
        }
        // Each product fill starts the description collapsed with the read more label.
        descriptionExpanded = false;
        readMoreTitle.setText(ShopUtils.getText(R.string.read_more));
        // A description whose length exceeds 300 is rendered with the limit 300 passed to
        // getDescriptionFormatted and gets the read more toggle; a shorter one is rendered with
        // limit 0 and no toggle. For example length 450 takes the first branch, length 120 the
        // second.
        if (product.getDescriptionLength(false) != 0) {
            // Schedule the height check of the description web view
            lastExpandTime = System.currentTimeMillis();
            if (handler == null) {
                handler = new Handler();
            }
            // The poller task is posted 100 ms later and receives this fragment; onPause removes
            // it if still pending.
            handler.postDelayed(new WebViewHeightPoller(this), 100L);

            if (product.getDescriptionLength(false) > 300) {
                // With a null base URL the description HTML has no base against which relative
                // links could resolve.
                descriptionWebView.loadDataWithBaseURL(null, product.getDescriptionFormatted(context, 300, false), "text/html", "UTF-8", null);
                descriptionWebView.setVisibility(View.VISIBLE);
                readMoreTitle.setVisibility(View.VISIBLE);
                readMoreArrow.setVisibility(View.VISIBLE);
                readMoreArrow.setImageResource(ShopUtils2.getTriangularDownIcon());
            } else {
                descriptionWebView.loadDataWithBaseURL(null, product.getDescriptionFormatted(context, 0, false), "text/html", "UTF-8", null);
                descriptionWebView.setVisibility(View.VISIBLE);
                readMoreTitle.setVisibility(View.GONE);
                readMoreArrow.setVisibility(View.GONE);
            }
        } else {
            // Only this branch, with no description, ends the loading state inside updatePage.
            hideLoadingState();
            descriptionWebView.setVisibility(View.GONE);
            readMoreTitle.setVisibility(View.GONE);
            readMoreArrow.setVisibility(View.GONE);
        }

        // The video player shows only when the second extra data field is non-blank; the listener
        // holding the product is handed to the player once it is ready.
        if (product.getExtraData() != null && product.getExtraData().getData2() != null && !product.getExtraData().getData2().trim().isEmpty()) {
            youtubePlayerView.setVisibility(View.VISIBLE);
            youtubePlayerView.getYouTubePlayerWhenReady(new ProductImageLoadListener(product));
        } else {
            youtubePlayerView.setVisibility(View.GONE);
        }

        // Check if the current product is in the list of favourites, if so show liked icon and vice versa
        if (favouritesManager.hasWishlistProduct(product.getId())) {
            // The page heart and the toolbar heart are set from the same wishlist check so they
            // always match.
            likeIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
            toolbarController.setHeartSelected(true);
        } else {
            likeIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
            toolbarController.setHeartSelected(false);
        }

        // Setup data01 image, gone if there is no image URL extra data available
        if (product.getExtraData() != null && product.getExtraData().getData1() != null && !product.getExtraData().getData1().trim().isEmpty()) {
            // The image from the first extra data field is loaded with Glide without animation,
            // caching the decoded resource on disk.
            data01Image.setVisibility(View.VISIBLE);
            Glide.with(context).load(product.getExtraData().getData1())
                    .apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(data01Image);
        } else {
            data01Image.setVisibility(View.GONE);
        }

        // Review count container
        customerReviewsTitle.setText(String.format(ShopUtils.getText(R.string.reviews), product.getNumberOfReviews()));
        // For same-brand recommendations the title becomes the more from text plus the brand on a
        // second line, replacing the text set in onCreateView.
        if (AppSettings.getProductRecommendations() == AppConfig.ProductPage.ProductRecommendation.SAME_BRAND) {
            recommendationsTitle.setText(String.format("%s\n%s", ShopUtils.getText(R.string.more_from), loadedProduct.getBrand()));
        }

        // Recommendations container
        if (AppSettings.getProductRecommendations() != AppConfig.ProductPage.ProductRecommendation.NONE
                && product.getRecommendations() != null && !product.getRecommendations().isEmpty()) {
            // Recommendations show only when the setting is not NONE and the product returns at
            // least one; otherwise the adapter gets null and the block hides.
            recommendationsAdapter.updateItems(product.getRecommendations());
            recommendationsContainer.setVisibility(View.VISIBLE);
        } else {
            recommendationsAdapter.updateItems(null);
            recommendationsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shares the product, either by its website URL or by a short dynamic link.
     */
    public final void shareProduct(Context context) {
        // Sharing needs a website URL that converts to a Uri; without one the method returns and
        // nothing is shown.
        Uri productUri = ShopUtils2.toUri(loadedProduct.getWebsiteUrl(), true);
        if (productUri == null) {
            return;
        }
        // Order of checks: direct URL sharing wins; then a missing dynamic link domain shows an
        // error dialog; then an offline device gets a short snackbar; only after all three is a
        // dynamic link built.
        if (AppSettings.isShareLinkAsUrlShown()) {
            shareLink(context, productUri.toString());
        } else if (AppSettings.getDynamicLinkDomain().isEmpty()) {
            ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.error_fdl_domain_missing)).show();
        } else if (!ObdenorApplication.networkMonitor.isConnected()) {
            noConnectionSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_SHORT);
            noConnectionSnackbar.show();
        } else {
            Uri imageUri;
            // The preview image is the small URL of the first product image; with no images
            // Uri.EMPTY is passed instead.
            if (loadedProduct.getImages() != null && !loadedProduct.getImages().isEmpty()) {
                imageUri = ShopUtils2.toUri(loadedProduct.getImages().get(0).getImgUrlSmall(), true);
            } else {
                imageUri = null;
            }
            // The long link carries the product URL, the configured domain prefix, default Android
            // parameters, the iOS bundle and store ids from settings, and a social preview made of
            // full title, short description and image.
            DynamicLink dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                    .setLink(productUri)
                    .setDomainUriPrefix(AppSettings.getDynamicLinkDomain())
                    .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build())
                    .setIosParameters(new DynamicLink.IosParameters.Builder(AppSettings.getDynamicLinkIosIbi())
                            .setAppStoreId(AppSettings.getDynamicLinkIosIsi())
                            .build())
                    .setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder()
                            .setTitle(loadedProduct.getFullTitle())
                            .setDescription(loadedProduct.getShortDescription())
                            .setImageUrl(imageUri == null ? Uri.EMPTY : imageUri)
                            .build())
                    .buildDynamicLink();
            String title = ShopUtils.getText(R.string.please_wait);
            String message = ShopUtils.getText(R.string.creating_short_link);
            // The dialog is only set up and shown when it exists and is not already open, so a
            // second tap during creation leaves it as it is.
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.setTitle(title);
                progressDialog.setMessage(message);
                progressDialog.show();
            }
            // The long link is shortened in a second request; the completion listener gets this
            // fragment, the context and the long link.
            Task<ShortDynamicLink> shortLinkTask = FirebaseDynamicLinks.getInstance().createDynamicLink()
                    .setLongLink(dynamicLink.getUri())
                    .buildShortDynamicLink();
            shortLinkTask.addOnCompleteListener(new ShortLinkCompleteListener2(this, context, dynamicLink));
        }
    }

    /**
     * Saved state takes priority over arguments, so after recreation the last product, quantity,
     * description state and analytics flag return. Without saved state the arguments are required
     * and their absence throws IllegalArgumentException.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            hasOnlyOneOption = savedInstanceState.getBoolean("isProductHasOnlyOneOption");
            productId = savedInstanceState.getLong("productId");
            productUrl = savedInstanceState.getString("productUrl");
            productEan = savedInstanceState.getString("productEAN");
            loadedProduct = savedInstanceState.getParcelable("loadedProduct");
            selectedQuantity = savedInstanceState.getInt("selectedQuantity");
            descriptionExpanded = savedInstanceState.getBoolean("isDescriptionExpanded");
            viewItemSent = savedInstanceState.getBoolean("isFirebaseAnalyticsViewItemSent");
        } else {
            Bundle arguments = getArguments();
            if (arguments != null) {
                // getLong yields 0 when productId is absent, which loadProduct treats as having no
                // id.
                productId = getArguments().getLong("productId");
                productUrl = getArguments().getString("productUrl");
                productEan = getArguments().getString("productEAN");
            } else {
                throw new IllegalArgumentException("getArguments() == null");
            }
        }
    }

    /**
     * Changes colour only, never the enabled state: active uses the configured regular icon
     * colour, inactive the iconTintNotActive colour.
     */
    public final void updateTextColor(Context context, TextView text, boolean enabled) {
        text.setTextColor(enabled
                ? AppSettings.getRegularIconsColorInt2(context)
                : ContextCompat.getColor(context, R.color.iconTintNotActive));
    }

    /**
     * Clearing the spinner first means that showing or hiding the container always leaves the
     * button with its normal label and clickable.
     */
    public final void setExpressCheckoutVisible(boolean set) {
        hideExpressCheckoutProgress();
        expressCheckoutContainer.setVisibility(set ? View.VISIBLE : View.GONE);
    }

    /**
     * Answers with the wishlist membership of the given product id.
     */
    @Override
    public boolean isMenuVisible(long productId) {
        return favouritesManager.hasWishlistProduct(productId);
    }

    public final void setStockTitleVisible(boolean set) {
        stockTitle.setVisibility(set ? View.VISIBLE : View.GONE);
    }

    /**
     * Toggles a recommended product in the wishlist, then pushes the new wishlist and cart counts
     * to both the page toolbar and the host activity so the two sets of badges agree.
     */
    @Override
    public void onMenuItemClicked(Product2.RelatedProduct product, RecommendationAdapter.ListType listType) {
        // Toggle product in favourites
        if (favouritesManager.hasWishlistProduct(product.getId())) {
            favouritesManager.removeFromWishlist(product.getId());
        } else {
            favouritesManager.addRefToWishlist(product);
        }

        // Update loaded lists in ToolbarController
        toolbarController.setBadgeCounts(favouritesManager.getWishlistCount(), favouritesManager.getCartQuantity());

        productPresenter.showBadgeCounts(favouritesManager.getWishlistCount(), favouritesManager.getCartQuantity());
    }

    /**
     * Builds the page shell before any product is known: views get colours, fonts, adapters and
     * listeners here, and updatePage later fills them. The presenter is told to show its empty
     * state before anything is inflated.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        productPresenter.showEmptyState();

        View view = layoutInflater.inflate(R.layout.fragment_productpage_9, viewGroup, false);

        // The manager reads the inflater's context and is replaced each time the view is rebuilt.
        favouritesManager = new CartAdapter(layoutInflater.getContext());

        // Initialize Toolbar
        ToolbarController.Builder toolbarBuilder = new ToolbarController.Builder();
        toolbarBuilder.toolbarContainer = (ViewGroup) view.findViewById(R.id.toolbar_container);
        toolbarBuilder.scrollView = (ViewGroup) view.findViewById(R.id.productpage_scroll_view);
        toolbarBuilder.inflater = layoutInflater;
        toolbarBuilder.context = layoutInflater.getContext();
        toolbarBuilder.style = AppSettings.getNavigationTopBarProductPage();
        toolbarBuilder.mode = 6;
        toolbarBuilder.wishlistCount = favouritesManager.getWishlistCount();
        toolbarBuilder.cartCount = favouritesManager.getCartQuantity();
        toolbarBuilder.actions = this;
        toolbarBuilder.actionListener = new ToolbarShareListener(this, layoutInflater);
        toolbarBuilder.favoriteListener = new WishlistToggleListener2(this);
        toolbarController = new ToolbarController(toolbarBuilder);

        // Initialize custom header
        if (AppSettings.getProductPageHeaderStyle() != null) {
            // A custom header is built only when a header style is configured; its content block
            // comes from the startup data.
            ShopHeaderView.HeaderBuilder headerBuilder = new ShopHeaderView.HeaderBuilder();
            headerBuilder.container = (ViewGroup) view.findViewById(R.id.page_header_container);
            headerBuilder.inflater = layoutInflater;
            headerBuilder.context = layoutInflater.getContext();
            headerBuilder.headerType = AppSettings.getProductPageHeaderStyle();
            headerBuilder.position = 3;
            headerBuilder.listener = new ShopHeaderView.HeaderListener() {
                @Override
                public void onItemSelected(CustomContent.ContentBlock contentBlock) {
                    ProductPageFragment.this.productPresenter.openBanner(contentBlock);
                }

                @Override
                public void onImageLoaded(AppConfig.HeaderStyles.HeaderStyle style, long imageDurationMs) {
                    // With HEADER_IMAGE_1 the page scrolls back to the top when the product is
                    // still loading or the header image took under 1000 ms. For example an image
                    // at 400 ms always scrolls, while one at 1500 ms scrolls only if the spinner
                    // is still showing.
                    if (style == AppConfig.HeaderStyles.HeaderStyle.HEADER_IMAGE_1) {
                        if ((progressBar != null && progressBar.getVisibility() != View.GONE) || imageDurationMs < 1000L) {
                            scrollView.scrollTo(0, 0);
                        }
                    }
                }
            };
            headerBuilder.item = ShopUtils.getStartupData().getCustomContent().getHeaderStyleProductPageHeader();
            new ShopHeaderView(headerBuilder);
        }

        // The coordinator layout is looked up in the activity, not in this view; every snackbar on
        // the page is anchored to it.
        coordinatorLayout = getActivity().findViewById(R.id.fragment_coordinator_layout);
        parentLayout = view.findViewById(R.id.parent_layout);
        scrollView = view.findViewById(R.id.productpage_scroll_view);
        viewPagerContainer = view.findViewById(R.id.view_pager_container);
        viewPager = view.findViewById(R.id.view_pager);
        pageIndicator = view.findViewById(R.id.view_pager_dots_indicator);
        descriptionWebView = view.findViewById(R.id.description_web_view);
        readMoreTitle = view.findViewById(R.id.read_more_title);
        readMoreArrow = view.findViewById(R.id.read_more_arrow);
        minusIcon = view.findViewById(R.id.minus_icon);
        quantityValue = view.findViewById(R.id.quantity_value);
        plusIcon = view.findViewById(R.id.plus_icon);
        likeIcon = view.findViewById(R.id.like_icon);
        likeIconContainer = view.findViewById(R.id.like_icon_container);
        shareIcon = view.findViewById(R.id.share_icon);
        saleBadge = view.findViewById(R.id.sale_badge);
        data01Image = view.findViewById(R.id.data01_image);
        shareContainer = view.findViewById(R.id.share_container);
        productTitle = view.findViewById(R.id.product_title);
        productBrand = view.findViewById(R.id.product_brand);
        stockTitle = view.findViewById(R.id.stock_title);
        priceContainer = view.findViewById(R.id.price_container);
        inclVatTitle = view.findViewById(R.id.incl_vat_title);
        originalPrice = view.findViewById(R.id.original_price);
        price = view.findViewById(R.id.price);
        optionsRecyclerView = view.findViewById(R.id.product_options_recyclerview);
        addToCartContainer = view.findViewById(R.id.add_to_cart_container);
        addToCartShadow = view.findViewById(R.id.add_to_cart_shadow);
        addToCartButton = view.findViewById(R.id.add_to_cart);
        expressCheckoutContainer = view.findViewById(R.id.express_checkout_container);
        expressCheckoutButton = view.findViewById(R.id.express_checkout);
        expressCheckoutProgressBar = view.findViewById(R.id.express_checkout_progress_bar);
        youtubePlayerView = view.findViewById(R.id.youtube_player_view);
        customerReviewsTitle = view.findViewById(R.id.customer_reviews_title);
        customerReviewsNextIcon = view.findViewById(R.id.customer_reviews_next_icon);
        recommendationsContainer = view.findViewById(R.id.recommendations_container);
        recommendationsTitle = view.findViewById(R.id.recommendations_title);
        recommendationsButton = view.findViewById(R.id.recommendations_button);
        recommendationsRecyclerView = view.findViewById(R.id.recommendations_recyclerview);
        errorMessage = view.findViewById(R.id.error_message);
        progressBar = view.findViewById(R.id.progress_bar);

        final Context context = layoutInflater.getContext();

        parentLayout.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
        addToCartContainer.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));

        readMoreArrow.setImageResource(ShopUtils2.getTriangularDownIcon());
        customerReviewsNextIcon.setImageResource(ShopUtils2.getTriangularRightIcon());
        likeIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
        shareIcon.setImageResource(ShopUtils2.getShareIcon());

        // The pager's aspect ratio comes from settings and is applied through a ConstraintSet
        // cloned from its container.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(viewPagerContainer);
        constraintSet.setDimensionRatio(R.id.view_pager, AppSettings.getProductImageRatioFormatted());
        constraintSet.applyTo(viewPagerContainer);

        saleBadge.setBackgroundColor(AppSettings.getSaleLabelColorInt2(context));
        pageIndicator.setSelectedColor(AppSettings.getMainColorInt2(context));
        expressCheckoutButton.setTextColor(AppSettings.getCartButtonColorInt2(context));

        final Context viewContext = layoutInflater.getContext();
        // Registering the player as a lifecycle observer ties it to the fragment's lifecycle.
        getLifecycle().addObserver(youtubePlayerView);

        // Recommendation texts depend on the recommendation type; for same brand the title is
        // extended with the brand later in updatePage.
        if (AppSettings.getProductRecommendations() == AppConfig.ProductPage.ProductRecommendation.RELATED_PRODUCTS) {
            recommendationsTitle.setText(ShopUtils.getText(R.string.also_something_for_you));
            recommendationsButton.setText(ShopUtils.getText(R.string.see_also));
        } else if (AppSettings.getProductRecommendations() == AppConfig.ProductPage.ProductRecommendation.SAME_BRAND) {
            recommendationsTitle.setText(ShopUtils.getText(R.string.more_from));
            recommendationsButton.setText(ShopUtils.getText(R.string.show_all));
        }

        readMoreTitle.setText(ShopUtils.getText(R.string.read_more));
        customerReviewsTitle.setText(ShopUtils.getText(R.string.customer_reviews));

        inclVatTitle.setText(ShopUtils.getText(R.string.price_incl_vat));
        expressCheckoutButton.setText(ShopUtils.getText(R.string.product_express_checkout_button));

        // Initialize 'Add to Cart'
        setAddToCartState(addToCartButton);
        // Initialize 'Express Checkout'
        setExpressCheckoutVisible(AppSettings.isExpressCheckoutEnabled());
        // Initialize 'Stock Title', gone until product is loaded
        setStockTitleVisible(false);

        // Titles, prices, buttons and the review title use semi bold, the stock label bold, the
        // rest regular weight.
        saleBadge.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, viewContext));
        productTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, viewContext));
        productBrand.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, viewContext));
        stockTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, viewContext));
        inclVatTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, viewContext));
        originalPrice.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, viewContext));
        price.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, viewContext));
        addToCartButton.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, viewContext));
        expressCheckoutButton.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, viewContext));
        quantityValue.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, viewContext));
        readMoreTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, viewContext));
        customerReviewsTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, viewContext));
        recommendationsTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, viewContext));
        recommendationsButton.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, viewContext));
        errorMessage.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, viewContext));

        // One cancelable spinner dialog is created per view.
        progressDialog = new TintedProgressDialog(viewContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);

        // Setup viewPager image slider
        imageAdapter = new ProductImagePagerAdapter(viewContext, new ArrayList<>(), this);
        // The adapter starts with an empty list; updatePage and the selection callbacks replace
        // its URLs.
        viewPager.setAdapter(imageAdapter);
        viewPager.setCurrentItem(0, false);
        // Maintain at least 1 extra page on left / right side
        viewPager.setOffscreenPageLimit(1);
        pageIndicator.setViewPager(viewPager);

        // The option adapter starts empty and gets its data in updatePage; item animations are
        // off, and nested scrolling is off so the list scrolls as part of the page's scroll view.
        optionsAdapter = new ProductOptionAdapter(activity.getSupportFragmentManager(), new ArrayList<>(), new ArrayList<>(), 1, this);
        optionsRecyclerView.setAdapter(optionsAdapter);
        optionsRecyclerView.setItemAnimator(null);
        optionsRecyclerView.setLayoutManager(new LinearLayoutManager(optionsRecyclerView.getContext(), RecyclerView.VERTICAL, false));
        optionsRecyclerView.setNestedScrollingEnabled(false);
        optionsRecyclerView.addItemDecoration(new ItemOffsetDecoration(viewContext, DividerStyle.DIVIDER_3.color, DividerStyle.DIVIDER_3.size, DividerStyle.DIVIDER_3.size));

        // Setup recommendation slider, only used when it is filled with new data
        recommendationsAdapter = new RecommendationAdapter(viewContext, new ArrayList<>(), RecommendationAdapter.ListType.RECOMMENDATION, false, false, AppSettings.getRecentlyViewedImageResizing(), AppSettings.getRecentlyViewedImageRatioFormatted(), this);
        // Recommendations scroll horizontally; this fragment is passed to the adapter as its
        // listener.
        recommendationsRecyclerView.setAdapter(recommendationsAdapter);
        recommendationsRecyclerView.setItemAnimator(null);
        recommendationsRecyclerView.setLayoutManager(new LinearLayoutManager(recommendationsRecyclerView.getContext(), RecyclerView.HORIZONTAL, false));
        recommendationsRecyclerView.addItemDecoration(new ItemOffsetDecoration(viewContext, DividerStyle.DIVIDER_2.color, DividerStyle.DIVIDER_2.size, DividerStyle.DIVIDER_2.size));

        // Same quantity control setup as in updatePage; here the options adapter has just been
        // created, while loadedProduct may already be set from saved state.
        boolean enableMinusIcon = selectedQuantity > 1;
        updateTextColor(viewContext, minusIcon, enableMinusIcon);
        minusIcon.setEnabled(enableMinusIcon);

        if (loadedProduct != null && (loadedProduct.getOptions() == null || loadedProduct.getOptions().isEmpty() || loadedProduct.getVariants() == null || loadedProduct.getVariants().isEmpty())) {
            updateTextColor(viewContext, plusIcon, true);
        } else {
            if (optionsAdapter.hasOptionGroups()) {
                // Check if selected variant has stock to enable or disable the plus button
                ArrayList<Product2.ProductVariant> selectedVariant = optionsAdapter.getProductsForIds(optionsAdapter.selectedIds);
                if (selectedVariant != null) {
                    updateTextColor(viewContext, plusIcon, selectedVariant.get(0).getInStock() > selectedQuantity || selectedVariant.get(0).isBackorder());
                } else {
                    updateTextColor(viewContext, plusIcon, false);
                }
            } else {
                updateTextColor(viewContext, plusIcon, false);
            }
        }

        // Each click listener receives this fragment, and most receive the view context as well.
        minusIcon.setOnClickListener(new QuantityDecrementListener(this, viewContext));
        plusIcon.setOnClickListener(new QuantityIncrementClickListener(this, viewContext));
        addToCartButton.setOnClickListener(new AddToCartClickListener8(this, viewContext));
        expressCheckoutButton.setOnClickListener(new RelatedAddToCartClickListener(this, viewContext));
        shareContainer.setOnClickListener(new OpenStoreClickListener(this, viewContext));
        likeIconContainer.setOnClickListener(new ProductPageWishlistClickListener(this));
        readMoreTitle.setOnClickListener(new DescriptionToggleListener3(this, viewContext));
        recommendationsButton.setOnClickListener(new RelatedOrBrandClickListener(this));

        // Badge counts are pushed to the host activity once the view exists.
        productPresenter.showBadgeCounts(favouritesManager.getWishlistCount(), favouritesManager.getCartQuantity());

        return view;
    }

    /**
     * Maps images to their getImgUrl values in order; null or empty input gives an empty list,
     * never null.
     */
    public final ArrayList<String> extractImageUrls(ArrayList<Product2.ProductImage> productImageObjects) {
        ArrayList<String> imageUrls = new ArrayList<>();
        if (productImageObjects != null && !productImageObjects.isEmpty()) {
            for (Product2.ProductImage imgObj : productImageObjects) {
                imageUrls.add(imgObj.getImgUrl());
            }
        }
        return imageUrls;
    }

    @Override
    public void onShareClick() {
        productPresenter.openSearch();
    }

    /**
     * Acts only when the spinner is visible, restoring the button label and clickability; when
     * already hidden the call does nothing.
     */
    public final void hideExpressCheckoutProgress() {
        if (expressCheckoutProgressBar != null && expressCheckoutProgressBar.getVisibility() != View.GONE) {
            expressCheckoutProgressBar.setVisibility(View.GONE);
            expressCheckoutButton.setText(ShopUtils.getText(R.string.product_express_checkout_button));
            expressCheckoutButton.setClickable(true);
        }
    }

    @Override
    public void onWishlistClick() {
        productPresenter.openWishlist();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears Glide's memory cache when the fragment is destroyed.
        Glide.get(getActivity()).clearMemory();
    }

    public final void hideLoadingState() {
        // Reverses the loading view state only while the spinner is still shown, so repeated calls
        // change nothing.
        if (progressBar != null && progressBar.getVisibility() != View.GONE) {
            progressBar.setVisibility(View.GONE);
            addToCartContainer.setVisibility(View.VISIBLE);
            addToCartShadow.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the host reference taken in onAttach.
        productPresenter = null;
    }

    /**
     * Shows the error text in place of the content: the API messages joined by a comma and
     * newline, or a generic text when there are none. For example ["Not found", "Try later"] shows
     * "Not found,\nTry later". The indefinite retry snackbar calls loadProduct with the same
     * lookup values.
     */
    public final void showLoadError(final Context context, final Long productId, final String productUrl, final String productEAN, final String[] errorMsgs) {
        errorMessage.setText(errorMsgs == null ? ShopUtils.getText(R.string.error_loading_data_text) : TextUtils.join(",\n", errorMsgs));
        scrollView.setVisibility(View.INVISIBLE);
        addToCartContainer.setVisibility(View.GONE);
        addToCartShadow.setVisibility(View.GONE);
        errorMessage.setVisibility(View.VISIBLE);
        Snackbar snackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_request_cannot_be_processed), Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), v -> loadProduct(context, productId, productUrl, productEAN));
        errorSnackbar = snackbar;
        snackbar.show();
    }

    @Override
    public void onCartClick() {
        productPresenter.openCart();
    }

    /**
     * Share the given URL.
     */
    public final void shareLink(Context context, String link) {
        // A share analytics event with product id and name is logged only when a product is
        // loaded; the chooser opens in either case.
        if (loadedProduct != null) {
            Bundle params = new Bundle();
            params.putString("content_type", "product");
            params.putString("item_id", String.valueOf(loadedProduct.getId()));
            params.putString("item_name", loadedProduct.getName());
            ShopUtils2.logAnalyticsEvent(context, "share", params);
        }
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, link);
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(sharingIntent, ShopUtils.getText(R.string.share_with)));
    }

    public final void showExpressCheckoutProgress() {
        // Acts only when the spinner is not yet visible: the button is blanked and made
        // unclickable while the order request runs.
        if (expressCheckoutProgressBar != null && expressCheckoutProgressBar.getVisibility() != View.VISIBLE) {
            expressCheckoutButton.setText("");
            expressCheckoutButton.setClickable(false);
            expressCheckoutProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackClick() {
        productPresenter.navigateBack();
    }

    /**
     * Sets text, colour and visibility together; callers pass the stock visibility setting, except
     * for the out-of-stock notice, which they always make visible.
     */
    public final void setStockStatus(String value, int color, boolean isVisible) {
        stockTitle.setText(value);
        stockTitle.setTextColor(color);
        stockTitle.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Updating the stock title.
     */
    public final void updateStockStatus(ArrayList<Product2.ProductVariant> variants) {
        // Decides with two isOutOfStock checks, the second passing true: if the first check is
        // false the label reads in stock; if only the second is false it reads backorder; if both
        // are true, the red notice shows only with back-in-stock notifications on, and otherwise
        // the label hides.
        if (!ShopUtils2.isOutOfStock(variants, false)) {
            setStockStatus(ShopUtils.getText(R.string.in_stock), getResources().getColor(R.color.colorGreenStock), AppSettings.isStockShown());
        } else if (!ShopUtils2.isOutOfStock(variants, true)) {
            setStockStatus(ShopUtils.getText(R.string.backorder), getResources().getColor(R.color.colorGreenStock), AppSettings.isStockShown());
        } else if (AppSettings.isBackInStockNotifications()) {
            setStockStatus(ShopUtils.getText(R.string.not_in_stock), getResources().getColor(R.color.colorRedStock), true);
        } else {
            setStockTitleVisible(false);
        }
    }

    @Override
    public void onMenuClick() {
        productPresenter.openMenu();
    }

    /**
     * An original price of exactly 0.0 hides the original price view; any other value shows it.
     * For example (0.0, 0.0) from a cleared selection hides the original and shows a formatted
     * zero price.
     */
    public final void updatePrices(double originalPriceEUR, double priceEUR) {
        if (originalPriceEUR != 0.0) {
            originalPrice.setVisibility(View.VISIBLE);
            originalPrice.setText(ShopUtils.formatPrice(originalPriceEUR));
        } else {
            originalPrice.setVisibility(View.GONE);
        }

        price.setText(ShopUtils.formatPrice(priceEUR));
    }

    /**
     * Opens the image viewer at position pos as a dialog fragment added through the parent
     * fragment manager; its listener holds this fragment.
     */
    @Override
    public void onOptionsSelected(ArrayList<String> imageLinks, final int pos) {
        ImageViewerDialog imageViewerDialog = ImageViewerDialog.newInstance(imageLinks, pos);
        imageViewerDialog.listener = new PageChangeListener(this);

        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.add(imageViewerDialog, ImageViewerDialog.class.getSimpleName());
        fragmentTransaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop ProgressDialog from running without fragment
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Every stored call is cancelled, so late callbacks see isCanceled and skip their view
        // updates; onResume starts a fresh product load.
        if (productCall != null) {
            productCall.cancel();
        }
        if (customerCall != null) {
            customerCall.cancel();
        }
        if (orderCall != null) {
            orderCall.cancel();
        }

        // Snackbars are dismissed so retry offers and notices do not remain on the activity's
        // layout after the page leaves the screen.
        if (noConnectionSnackbar != null) {
            noConnectionSnackbar.dismiss();
        }
        if (pendingSnackbar != null) {
            pendingSnackbar.dismiss();
        }
        if (errorSnackbar != null) {
            errorSnackbar.dismiss();
        }
        if (handler != null) {
            // Removing all callbacks and messages also stops a pending description height poll.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onMenuIdClicked(long productId, RecommendationAdapter.ListType listType) {
        // Navigating the user into the clicked recommended product to view it in full details.
        productPresenter.openProduct(productId);
    }

    /**
     * Acts only when permanentHide is false and the option adapter has no option groups: the
     * adapter's products are filtered by the given colours, the first match's image becomes the
     * only pager page if it converts to a Uri, else the product's images return. The stock label
     * is hidden in either case.
     */
    @Override
    public void onSearchRequested(final String colorTitle,
                                 final String colorHex,
                                 final ArrayList<String> selectedColors,
                                 final ArrayList<String> colors,
                                 final ArrayList<String> hexList,
                                 final boolean permanentHide) {
        if (!permanentHide && !optionsAdapter.hasOptionGroups()) {
            ArrayList<Product2.ProductVariant> variants = ShopUtils2.filterVariantsByOptions(optionsAdapter.products, colors);
            // A null filter result leaves the pager as it is.
            if (variants != null) {
                Uri imgUrl;
                if (variants.get(0).getImage() != null
                        && (imgUrl = ShopUtils2.toUri(variants.get(0).getImage().getImg(), true)) != null) {
                    // Update the viewpager adapter for the selected option object
                    ArrayList<String> imgUrls = new ArrayList<>(Collections.singletonList(imgUrl.toString()));
                    imageAdapter.setImageUrls(imgUrls);
                    viewPager.setCurrentItem(0, false);
                } else {
                    ArrayList<String> originalImages = extractImageUrls(loadedProduct.getImages());
                    imageAdapter.setImageUrls(originalImages);
                    viewPager.setCurrentItem(0, false);
                }
            }

            setStockTitleVisible(false);
        }
    }

    @Override
    public void onVariantChanged(Product2.ProductVariant variant, boolean scrollToVariant) {
        if (variant == null) {
            if (hasOnlyOneOption) {
                updatePrices(0.0, 0.0);
            }

            if (!scrollToVariant) {
                // With scrollToVariant false the product's full image list returns.
                ArrayList<String> originalImages = extractImageUrls(loadedProduct.getImages());
                imageAdapter.setImageUrls(originalImages);
                viewPager.setCurrentItem(0, false);
            }

            setStockState(addToCartButton, false);
            setExpressCheckoutVisible(false);
            setStockTitleVisible(false);
        } else {
            if (hasOnlyOneOption) {
                updatePrices(variant.getOriginalPriceRespectVat(), variant.getPriceRespectVat());
            }

            if (!scrollToVariant) {
                Uri imageUri;
                // A variant image that converts to a Uri becomes the pager's only page; otherwise
                // the product's full image list returns.
                if (variant.getImage() != null && (imageUri = ShopUtils2.toUri(variant.getImage().getImg(), true)) != null) {
                    // Update the viewpager adapter for the selected option object
                    ArrayList<String> imgUrls = new ArrayList<>(Collections.singletonList(imageUri.toString()));
                    imageAdapter.setImageUrls(imgUrls);
                    viewPager.setCurrentItem(0, false);
                } else {
                    ArrayList<String> originalImages = extractImageUrls(loadedProduct.getImages());
                    imageAdapter.setImageUrls(originalImages);
                    viewPager.setCurrentItem(0, false);
                }
            }

            // No stock and no backorder blocks buying, passing the notifications flag to
            // setStockState and showing the red notice only when notifications are on. Positive
            // stock allows buying and shows in stock; zero stock with backorder allows buying and
            // shows backorder. Stock is checked before backorder, so a variant with both is
            // labelled in stock.
            if (variant.getInStock() <= 0 && !variant.isBackorder()) {
                setStockState(addToCartButton, AppSettings.isBackInStockNotifications());
                setExpressCheckoutVisible(false);
                if (AppSettings.isBackInStockNotifications()) {
                    setStockStatus(ShopUtils.getText(R.string.not_in_stock), getResources().getColor(R.color.colorRedStock), true);
                } else {
                    setStockTitleVisible(false);
                }
            } else if (variant.getInStock() > 0) {
                setAddToCartState(addToCartButton);
                setExpressCheckoutVisible(AppSettings.isExpressCheckoutEnabled());
                int inStock = variant.getInStock();
                int color = getResources().getColor(R.color.colorGreenStock);
                boolean isVisible = AppSettings.isStockShown();
                // With PRODUCT_STOCK_5 the count is appended: the format is "%s " followed by the
                // product_stock_value text, filled first with the in stock label and then with the
                // count, for example 7.
                if (AppSettings.getProductStockLayout() == AppConfig.ProductPage.ProductStockLayout.PRODUCT_STOCK_5 && inStock > 0) {
                    setStockStatus(
                            String.format("%s " + ShopUtils.getText(R.string.product_stock_value), ShopUtils.getText(R.string.in_stock), Integer.valueOf(inStock)),
                            color, isVisible);
                } else {
                    setStockStatus(ShopUtils.getText(R.string.in_stock), color, isVisible);
                }
            } else if (variant.isBackorder()) {
                setAddToCartState(addToCartButton);
                setExpressCheckoutVisible(AppSettings.isExpressCheckoutEnabled());
                setStockStatus(ShopUtils.getText(R.string.backorder), getResources().getColor(R.color.colorGreenStock), AppSettings.isStockShown());
            }
        }

        // Reset the selected quantity to 1
        selectedQuantity = 1;
        quantityValue.setText(String.valueOf(1));

        // Quantity reset and plus colour follow the same rules as updatePage, using the cached
        // activity as context.
        boolean enableMinusIcon = selectedQuantity > 1;
        updateTextColor(activity, minusIcon, enableMinusIcon);
        minusIcon.setEnabled(enableMinusIcon);

        if (loadedProduct != null && (loadedProduct.getOptions() == null || loadedProduct.getOptions().isEmpty() || loadedProduct.getVariants() == null || loadedProduct.getVariants().isEmpty())) {
            updateTextColor(activity, plusIcon, true);
        } else {
            if (optionsAdapter.hasOptionGroups()) {
                // Check if selected variant has stock to enable or disable the plus button
                ArrayList<Product2.ProductVariant> selectedVariant = optionsAdapter.getProductsForIds(optionsAdapter.selectedIds);
                if (selectedVariant != null) {
                    updateTextColor(activity, plusIcon, selectedVariant.get(0).getInStock() > selectedQuantity || selectedVariant.get(0).isBackorder());
                } else {
                    updateTextColor(activity, plusIcon, false);
                }
            } else {
                updateTextColor(activity, plusIcon, false);
            }
        }
    }

    @Override
    public void onFiltersCleared(final String colorTitle,
                                   final String colorHex,
                                   final ArrayList<String> selectedColors,
                                   final ArrayList<String> colorTitles,
                                   final ArrayList<String> colorHexCodes) {
        if (hasOnlyOneOption) {
            updatePrices(loadedProduct.getOriginalPriceRespectVat(), loadedProduct.getPriceRespectVat());
        }

        ArrayList<String> originalImages = extractImageUrls(loadedProduct.getImages());
        imageAdapter.setImageUrls(originalImages);
        viewPager.setCurrentItem(0, false);
        // Button and express checkout state use the whole variant list, as on the first fill.
        updateButtonState(addToCartButton, loadedProduct);
        setExpressCheckoutVisible(!ShopUtils2.isOutOfStock(loadedProduct.getVariants(), true) && AppSettings.isExpressCheckoutEnabled());
        updateStockStatus(loadedProduct.getVariants());

        // Reset the selected quantity to 1
        selectedQuantity = 1;
        quantityValue.setText(String.valueOf(1));

        boolean enableMinusIcon = selectedQuantity > 1;
        updateTextColor(activity, minusIcon, enableMinusIcon);
        minusIcon.setEnabled(enableMinusIcon);

        if (loadedProduct != null && (loadedProduct.getOptions() == null || loadedProduct.getOptions().isEmpty() || loadedProduct.getVariants() == null || loadedProduct.getVariants().isEmpty())) {
            updateTextColor(activity, plusIcon, true);
        } else {
            if (optionsAdapter.hasOptionGroups()) {
                // Check if selected variant has stock to enable or disable the plus button
                ArrayList<Product2.ProductVariant> selectedVariant = optionsAdapter.getProductsForIds(optionsAdapter.selectedIds);
                if (selectedVariant != null) {
                    updateTextColor(activity, plusIcon, selectedVariant.get(0).getInStock() > selectedQuantity || selectedVariant.get(0).isBackorder());
                } else {
                    updateTextColor(activity, plusIcon, false);
                }
            } else {
                updateTextColor(activity, plusIcon, false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadProduct(activity, productId, productUrl, productEan);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("isProductHasOnlyOneOption", hasOnlyOneOption);
        outState.putLong("productId", productId);
        outState.putString("productUrl", productUrl);
        outState.putString("productEAN", productEan);
        outState.putParcelable("loadedProduct", loadedProduct);
        outState.putInt("selectedQuantity", selectedQuantity);
        outState.putBoolean("isDescriptionExpanded", descriptionExpanded);
        outState.putBoolean("isFirebaseAnalyticsViewItemSent", viewItemSent);
    }
}
