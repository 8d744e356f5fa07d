/*
 * Shows the shopping cart kept in the local cart store (cartDatabase), checks it against the
 * server, and drives checkout. onResume sends the cart's product ids to loadProducts. A good
 * response goes to syncCartWithServer, which rewrites or removes stored rows, rebuilds cartItems
 * from the store and works out which gift tiers still apply. It then calls refreshTotals and
 * updateGiftHeaders to redraw the price summary and the gift banners. startCheckout checks that
 * options are chosen and that the minimum order value is met, then either hands over to the host
 * or, for express checkout, posts an order through submitOrder. The host activity, reached through
 * callback, gets navigation events, badge counts and the checkout URL, and onPause cancels the
 * three Retrofit calls, whose callbacks return early once cancelled.
 */
package app.shop.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.callbacks.ReviewMarker;
import app.callbacks.SearchResultsView;
import app.shop.util.ToolbarController;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.shop.util.CheckoutPreferences;
import app.shop.util.AppSettings;
import app.shop.util.SharedInstance;
import app.shop.util.HtmlUtils;
import app.shop.adapter.CartAdapter;
import app.shop.adapter.VatAdapter;
import app.cache.store.CacheManager;
import app.font.TypefaceRegistry;
import app.ui.recycler.DividerStyle;
import app.ui.recycler.ItemOffsetDecoration;
import app.model.Product;
import app.catalog.model.ApiError;
import app.catalog.model2.Product2;
import app.purchase.model.PurchaseOrder;
import app.config.model.AppConfig;
import app.order.model.CustomerProfile;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import com.bumptech.glide.Glide;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.common.CommonUtils;
import app.address.AddressUtils;
import androidx.recyclerview.widget.LinearSmoothScroller;
import app.catalog.model.Bundle2;

/**
 * The fragment acts for the toolbar through ToolbarController.ToolbarActions and passes most of
 * those actions on to the host's SearchResultsView. Its fields are public, and the static helpers
 * hideProgressBar and showLoadError take the fragment as an argument and change its views
 * directly.
 */
public class ShoppingCartFragment extends Fragment implements ReviewMarker, ToolbarController.ToolbarActions {

    public static final String TAG = ShoppingCartFragment.class.getSimpleName();

    /**
     * Looked up on the host activity, not in this fragment's layout. Every snackbar made here is
     * anchored to it.
     */
    public CoordinatorLayout coordinatorLayout;
    /**
     * Made visible by loadProducts while the cart request runs, and hidden again by
     * hideProgressBar once a response or failure arrives.
     */
    public ProgressBar loadingProgressBar;

    //returned by the server or cache
    public ArrayList<Bundle2.BundleItem> loadedProducts;
    /**
     * The gift tiers exactly as the last successful cart response returned them, before any
     * filtering. They are kept so that onSaveInstanceState can store them.
     */
    public ArrayList<Bundle2.GiftTier> gifts;

    //gifts available in the cart page
    public ArrayList<Bundle2.GiftTier> giftsWithoutCartProducts;

    /**
     * The host activity cast in onAttach and set back to null in onDetach. Every method that calls
     * through it expects the fragment to be attached.
     */
    public SearchResultsView callback;
    public FragmentActivity hostActivity;
    /**
     * The local cart store, created again in every onCreateView. Quantities, selected variants,
     * prices and gifts are read from it and written to it, and cartItems is only a snapshot
     * rebuilt from it.
     */
    public app.shop.util.CartAdapter cartDatabase;
    /**
     * The same list instance is handed to cartAdapter, so the code changes it in place (clear,
     * addAll, removeAll) instead of assigning a new list.
     */
    public ArrayList<Product> cartItems;

    /**
     * All three snackbars are kept in fields only so that onPause can dismiss whichever ones are
     * still on screen.
     */
    public Snackbar noConnectionSnackbar;
    public Snackbar itemDeletedSnackbar;
    public Snackbar errorSnackbar;

    public ToolbarController toolbarController;

    /**
     * Written into the saved state and read back from it, so it outlives a configuration change.
     */
    public Product lastDeletedProduct = null;
    /**
     * The VAT-inclusive cart total from the last refreshTotals, before any layout discount.
     * updateGiftHeaders compares gift thresholds against it.
     */
    public double totalPrice;

    /**
     * The three in-flight requests. onPause cancels any that are set, and their callbacks check
     * isCanceled so they do not touch views after a pause.
     */
    public Call<Bundle2> productsCall;
    public Call<CustomerProfile> customerCall;
    public Call<PurchaseOrder> orderCall;

    // view elements
    public RelativeLayout parentLayout;
    public RecyclerView cartRecyclerView;
    /**
     * Draws cartItems. It is created once per view and told about changes through
     * notifyDataSetChanged.
     */
    public CartAdapter cartAdapter;

    /**
     * loadProducts, hideProgressBar, showLoadError and showEmptyCart show and hide
     * checkoutContainer, checkoutShadow and cartRecyclerView together as one block.
     */
    public LinearLayout checkoutContainer;
    public View checkoutShadow;
    public TextView subtotalExclVatTitle;
    public TextView subtotalExclVatValue;
    /**
     * Shows one row for each non-zero tax rate that refreshTotals finds. It is hidden for the
     * CARTPAGE_2 layout and for an empty cart.
     */
    public RecyclerView vatValuesRecyclerView;
    public VatAdapter vatAdapter;

    public TextView totalInclVatTitle;
    public TextView totalInclVatValue;

    /**
     * The discount views are only shown in the CARTPAGE_5 layout once the cart total reaches 75.
     * Otherwise refreshTotals hides the group and the divider.
     */
    public TextView discountTitle;
    public TextView discountValue;
    public View discountGroup;
    public View dividerView;

    public Button checkoutButton;

    /**
     * Hidden in onCreateView for one shop type, or when the startup settings turn express checkout
     * off.
     */
    public FrameLayout expressCheckoutContainer;
    public Button expressCheckoutButton;
    public ProgressBar expressCheckoutProgressBar;

    public TextView errorMessage;

    public AppBarLayout appBarLayout;

    /**
     * Header one carries the gift progress texts and the choose-gift button. Header two carries
     * the extra cart information. updateGiftHeaders styles and toggles both.
     */
    public LinearLayout giftHeaderOne;
    public TextView gettingGiftText;
    public TextView spendMoreText;

    public TextView chooseGiftButton;
    public LinearLayout giftHeaderTwo;
    public TextView cartExtraInformation;

    /**
     * Runs before onCreate and onCreateView, so callback and hostActivity are set before either of
     * them uses them.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = getActivity();

        // Make sure the host activity implements SearchResultsView, otherwise throw an exception
        try {
            // If the host does not implement SearchResultsView, the cast fails. The exception is
            // recorded with Crashlytics and thrown again with a message that names the activity,
            // so the fragment cannot attach to such a host.
            callback = (SearchResultsView) getActivity();
        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(getActivity().toString()
                    + " must implement " + SearchResultsView.class.getSimpleName());
        }
    }

    /**
     * onCreate has already run, so cartItems may hold a restored list. The method binds every
     * view, styles it from AppSettings, wires the adapters, and then draws totals and gift headers
     * from the local store before any server data arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs callback, which onAttach sets.
        callback.clearResults();

        View view = inflater.inflate(R.layout.fragment_shopping_cart, container, false);
        // The store is created before the toolbar builder because the builder reads the wishlist
        // count and the cart quantity from it for the badges.
        cartDatabase = new app.shop.util.CartAdapter(inflater.getContext());

        ToolbarController.Builder toolbarBuilder = new ToolbarController.Builder();
        toolbarBuilder.toolbarContainer = (ViewGroup) view.findViewById(R.id.toolbar_container);
        toolbarBuilder.scrollView = (ViewGroup) view.findViewById(R.id.coordinator_layout);
        toolbarBuilder.inflater = inflater;
        toolbarBuilder.context = inflater.getContext();
        toolbarBuilder.style = AppSettings.getNavigationTopBar();
        toolbarBuilder.mode = 1;
        toolbarBuilder.wishlistCount = cartDatabase.getWishlistCount();
        toolbarBuilder.cartCount = cartDatabase.getCartQuantity();
        toolbarBuilder.actions = this;
        // The controller is built from the builder's fields, so every builder field must be set
        // before this line.
        toolbarController = new ToolbarController(toolbarBuilder);

        // Taken from the activity, so snackbars appear in the host's coordinator layout and not
        // inside this fragment's view.
        coordinatorLayout = getActivity().findViewById(R.id.fragment_coordinator_layout);

        parentLayout = view.findViewById(R.id.parent_layout);
        checkoutContainer = view.findViewById(R.id.checkout_container);
        checkoutShadow = view.findViewById(R.id.checkout_shadow);
        subtotalExclVatTitle = view.findViewById(R.id.subtotal_excl_vat_title);
        subtotalExclVatValue = view.findViewById(R.id.subtotal_excl_vat_value);
        vatValuesRecyclerView = view.findViewById(R.id.vat_values_recyclerview);
        totalInclVatTitle = view.findViewById(R.id.total_incl_vat_title);
        totalInclVatValue = view.findViewById(R.id.total_incl_vat_value);
        checkoutButton = view.findViewById(R.id.checkout);

        expressCheckoutContainer = view.findViewById(R.id.express_checkout_container);
        expressCheckoutButton = view.findViewById(R.id.express_checkout);
        expressCheckoutProgressBar = view.findViewById(R.id.express_checkout_progress_bar);

        cartRecyclerView = view.findViewById(R.id.shopping_cart_recyclerview);
        errorMessage = view.findViewById(R.id.error_message);

        appBarLayout = view.findViewById(R.id.appbar_layout);
        giftHeaderOne = view.findViewById(R.id.gift_header_1);
        gettingGiftText = view.findViewById(R.id.getting_gift);
        spendMoreText = view.findViewById(R.id.spend_more);
        chooseGiftButton = view.findViewById(R.id.choose_gift);
        giftHeaderTwo = view.findViewById(R.id.gift_header_2);
        cartExtraInformation = view.findViewById(R.id.cart_extra_information);

        loadingProgressBar = view.findViewById(R.id.progress_bar);
        discountTitle = view.findViewById(R.id.discount_title);
        discountValue = view.findViewById(R.id.discount_value);
        discountGroup = view.findViewById(R.id.discount_group);
        dividerView = view.findViewById(R.id.divider_view);

        Context context = inflater.getContext();

        // Set color in code because it may depend on conditions
        parentLayout.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
        checkoutContainer.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));

        // Express checkout is hidden when the shop type matches the tested constant, or when the
        // cart-page settings in the startup data turn it off. Otherwise it is visible.
        expressCheckoutContainer.setVisibility(
                AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED || !ShopUtils.getStartupData().getSettings().getCartPage().isShowExpressCheckout()
                        ? View.GONE : View.VISIBLE
        );
        expressCheckoutButton.setTextColor(AppSettings.getCartButtonColorInt2(context));

        // Set text in code because it may depend on conditions
        Context textContext = inflater.getContext();
        toolbarController.setTitle(ShopUtils.getText(R.string.shopping_cart_title));
        subtotalExclVatTitle.setText(ShopUtils.getText(R.string.subtotal_excl_vat));
        totalInclVatTitle.setText(ShopUtils.getText(R.string.total_incl_vat));
        checkoutButton.setText(ShopUtils.getText(R.string.checkout));

        gettingGiftText.setText(ShopUtils.getText(R.string.you_are_getting_gift));
        chooseGiftButton.setText(ShopUtils.getText(R.string.choose_gift));

        discountTitle.setText(ShopUtils.getText(R.string.discount));

        expressCheckoutButton.setText(ShopUtils.getText(R.string.cart_express_checkout_button));

        // Set fonts in code because it may depend on conditions
        subtotalExclVatTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, textContext));
        subtotalExclVatValue.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, textContext));
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, textContext, discountTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, textContext, discountValue);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, textContext, totalInclVatTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, textContext, totalInclVatValue);
        CommonUtils.applyButtonTypeface(TypefaceRegistry.FontWeight.REGULAR, textContext, checkoutButton);
        CommonUtils.applyButtonTypeface(TypefaceRegistry.FontWeight.REGULAR, textContext, expressCheckoutButton);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, textContext, errorMessage);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, textContext, gettingGiftText);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, textContext, spendMoreText);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, textContext, chooseGiftButton);
        cartExtraInformation.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, textContext));

        // When onCreate restored a list, that list is kept so the restored items reach the
        // adapter. A new empty list is made only when nothing was restored.
        if (cartItems == null)
            cartItems = new ArrayList<>();
        cartAdapter = new CartAdapter(textContext, hostActivity.getSupportFragmentManager(), cartItems, this);
        // With stable ids the adapter has to supply a fixed id for each item. This lets
        // DefaultItemAnimator keep and animate the matching rows when notifyDataSetChanged is
        // called after a sync.
        cartAdapter.setHasStableIds(true);
        cartRecyclerView.setAdapter(cartAdapter);
        cartRecyclerView.setItemAnimator(new DefaultItemAnimator());
        CommonUtils.setLinearLayoutManager(LinearLayoutManager.VERTICAL, false, cartRecyclerView);
        DividerStyle dividerStyle = DividerStyle.DEFAULT;
        float dividerMargin = dividerStyle.size;
        // The default divider's size is used as both offsets, and its color comes from the same
        // style.
        cartRecyclerView.addItemDecoration(new ItemOffsetDecoration(textContext, dividerStyle.color, dividerMargin, dividerMargin));

        // Starts empty. refreshTotals later replaces the adapter's vatRates contents in place, so
        // the adapter keeps working with this same list.
        ArrayList<PurchaseOrder.TaxAmount> vatRates = new ArrayList<>();
        vatAdapter = new VatAdapter(textContext, vatRates);
        vatValuesRecyclerView.setAdapter(vatAdapter);
        // Without an item animator, the VAT rows redraw at once on every refreshTotals instead of
        // animating each change.
        vatValuesRecyclerView.setItemAnimator(null);
        vatValuesRecyclerView.setLayoutManager(new LinearLayoutManager(textContext,
                RecyclerView.VERTICAL,
                false));

        // The summary and the badges are filled from the stored cart straight away, and are drawn
        // again after syncCartWithServer.
        refreshTotals();

        updateGiftHeaders();

        // Both checkout buttons go through listener classes that are given this fragment and a
        // context. The choose-gift button's listener gets only the fragment.
        checkoutButton.setOnClickListener(new FilterOnClickListener(this, textContext));

        expressCheckoutButton.setOnClickListener(new FilterApplyClickListener(this, textContext));

        chooseGiftButton.setOnClickListener(new RefreshClickListener2(this));

        return view;
    }

    /**
     * Restores the lists from CacheManager using the UUID keys written in onSaveInstanceState. The
     * key names must match exactly between the two methods.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a first creation the saved state is null, so nothing is restored and cartItems,
        // loadedProducts and both gift lists stay null until they are filled later.
        if (savedInstanceState != null) {

            // The Bundle only holds the cache key string. The list itself comes from CacheManager
            // under that key.
            cartItems = CacheManager.loadList(savedInstanceState.getString("shoppingCartProducts-uuid"), Product.CREATOR);
            lastDeletedProduct = savedInstanceState.getParcelable("lastDeletedProduct");

            loadedProducts = CacheManager.loadList(savedInstanceState.getString("loadedProductVariants-uuid"), Bundle2.BundleItem.CREATOR);
            gifts = CacheManager.loadList(savedInstanceState.getString("loadedGifts-uuid"), Bundle2.GiftTier.CREATOR);
            giftsWithoutCartProducts = CacheManager.loadList(savedInstanceState.getString("loadedGiftsWithoutShopCartProducts-uuid"), Bundle2.GiftTier.CREATOR);
            // Restoring the total lets the gift threshold check in updateGiftHeaders use the last
            // value before refreshTotals runs again.
            totalPrice = savedInstanceState.getDouble("totalPrice");
        }
    }

    @Override
    public void onWishlistClick() {
        callback.openWishlist();
    }

    /**
     * Runs every time the fragment comes back to the foreground, so the cart is checked against
     * the server on each return and not only on first display.
     */
    @Override
    public void onResume() {
        super.onResume();
        // An empty store shows the empty-cart message and also removes any stored gifts, so no
        // gift is left without purchased items.
        if (cartDatabase.getCartQuantity() == 0) {
            showEmptyCart(true);
            cartDatabase.clearGifts();
        } else {
            showEmptyCart(false);
            // The TreeSet sorts the ids and drops duplicates. For example, stored rows for
            // products 7, 3 and 7 (two variants of product 7) produce the ids 3 and 7.
            TreeSet<Long> loadedProductIds = new TreeSet<>();
            for (Product product : cartDatabase.getCart()) {
                loadedProductIds.add(product.getId());
            }
            loadProducts(hostActivity, loadedProductIds);
        }

        // The app bar is expanded again without animation each time the fragment resumes.
        appBarLayout.setExpanded(true, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The random key is put into outState first and then read back from it. The list is stored
        // in CacheManager under that key, and only the key goes into the Bundle.
        outState.putString("shoppingCartProducts-uuid", UUID.randomUUID().toString());
        CacheManager.putList(outState.getString("shoppingCartProducts-uuid"), cartItems);
        outState.putParcelable("lastDeletedProduct", lastDeletedProduct);

        // Each list gets its own fresh key on every save. These key names must match the ones read
        // in onCreate.
        outState.putString("loadedProductVariants-uuid", UUID.randomUUID().toString());
        CacheManager.putList(outState.getString("loadedProductVariants-uuid"), loadedProducts);
        outState.putString("loadedGifts-uuid", UUID.randomUUID().toString());
        CacheManager.putList(outState.getString("loadedGifts-uuid"), gifts);
        outState.putString("loadedGiftsWithoutShopCartProducts-uuid", UUID.randomUUID().toString());
        CacheManager.putList(outState.getString("loadedGiftsWithoutShopCartProducts-uuid"), giftsWithoutCartProducts);
        // A plain double, so it is stored straight in the Bundle without going through
        // CacheManager.
        outState.putDouble("totalPrice", totalPrice);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling makes each callback's isCanceled check return early, so no progress bar,
        // dialog or snackbar is changed after the pause.
        if (productsCall != null)
            productsCall.cancel();
        if (customerCall != null)
            customerCall.cancel();
        if (orderCall != null)
            orderCall.cancel();
        // Dismiss the open snackbars
        if (noConnectionSnackbar != null)
            noConnectionSnackbar.dismiss();
        if (itemDeletedSnackbar != null)
            itemDeletedSnackbar.dismiss();
        if (errorSnackbar != null)
            errorSnackbar.dismiss();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Clears Glide's in-memory image cache for the activity when the system reports low
        // memory.
        Glide.get(getActivity()).clearMemory();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, the methods that call callback (refreshTotals, the toolbar handlers,
        // checkout) would fail, so none of them may run past detach.
        callback = null;
    }

    /**
     * Works from the rows in cartDatabase, not from cartItems. It adds up price excluding VAT
     * times quantity and price including VAT times quantity, and groups VAT amounts by each row's
     * tax rate. It then sets the summary lines, the CARTPAGE_5 discount, totalPrice and the badge
     * counts on the toolbar and the host.
     */
    public final void refreshTotals() {
        double subTotal = 0.0f;
        double total = 0.0f;

        HashMap<Double, Double> vatVals = new HashMap<>();

        for (Product product : cartDatabase.getCart()) {
            subTotal += product.getPriceExclVat() * product.getQuantity();
            total += product.getPriceInclVat() * product.getQuantity();
            // Rows that share a tax rate are added into one map entry. For example, at rate 0.2, a
            // row of 10 × 2 gives 4.0 and a row of 5 × 1 then adds 1.0, for an entry of 5.0. The
            // keys are boxed Doubles, so only exactly equal rates share an entry.
            if (vatVals.get(product.getTaxRateManually()) == null) {
                vatVals.put(product.getTaxRateManually(), product.getTaxRateManually() * (product.getPriceExclVat() * product.getQuantity()));
            } else {
                vatVals.put(product.getTaxRateManually(), product.getTaxRateManually() * (product.getPriceExclVat() * product.getQuantity()) + vatVals.get(product.getTaxRateManually()));
            }
        }

        //check if price excl text needs to be shown in summary
        if (subTotal == total || AppSettings.getCartPageLayout() == AppConfig.CartPage.CartPageLayout.CARTPAGE_2) {
            subtotalExclVatTitle.setVisibility(View.GONE);
            subtotalExclVatValue.setVisibility(View.GONE);
            subtotalExclVatValue.setText("");
        } else {
            subtotalExclVatTitle.setVisibility(View.VISIBLE);
            subtotalExclVatValue.setVisibility(View.VISIBLE);
            subtotalExclVatValue.setText(ShopUtils.formatPrice(subTotal));
        }

        //check if vats lines need to be shown in summary
        if (vatVals.isEmpty() || AppSettings.getCartPageLayout() == AppConfig.CartPage.CartPageLayout.CARTPAGE_2) {
            vatValuesRecyclerView.setVisibility(View.GONE);
        } else {
            ArrayList<PurchaseOrder.TaxAmount> vats = new ArrayList<>();
            for (Map.Entry<Double, Double> entry: vatVals.entrySet()) {
                if (entry.getKey() != 0.0) {
                    vats.add(new PurchaseOrder.TaxAmount(entry.getKey(), entry.getValue()));
                }
            }

            vatValuesRecyclerView.setVisibility(View.VISIBLE);
            // The adapter's own list is cleared and refilled in place, then one
            // notifyDataSetChanged redraws it.
            vatAdapter.vatRates.clear();
            vatAdapter.vatRates.addAll(vats);
            vatAdapter.notifyDataSetChanged();
        }

        //check if there is a discount to be applied and show lines in summary if so
        if (AppSettings.getCartPageLayout() == AppConfig.CartPage.CartPageLayout.CARTPAGE_5 && total >= 75.0) {
            discountGroup.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);

            if (total >= 100.0) {
                discountValue.setText(ShopUtils.formatPrice(total * 0.05f));
                totalInclVatValue.setText(ShopUtils.formatPrice(total - (total * 0.05f)));
            }
            else {
                discountValue.setText(ShopUtils.formatPrice(total * 0.03f));
                totalInclVatValue.setText(ShopUtils.formatPrice(total - (total * 0.03f)));
            }
        }
        else{
            discountGroup.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            totalInclVatValue.setText(ShopUtils.formatPrice(total));
        }

        // The stored value is the total before any discount, not the discounted figure that may be
        // on screen.
        totalPrice = total;

        // Both counts are read from the store so the toolbar badges and the host's badges always
        // match.
        int cartCount = cartDatabase.getCartQuantity();
        int wishlistCount = cartDatabase.getWishlistCount();
        toolbarController.setBadgeCounts(wishlistCount, cartCount);

        // callback must be set here; onDetach clears it, so this must not run after onDetach.
        callback.showBadgeCounts(wishlistCount, cartCount);
    }

    /**
     * Writes the product's current quantity to the stored row found by product id, selected
     * variant id and selected option ids. It then redraws totals and gift headers, because a
     * change in quantity can move the cart across a gift or discount threshold.
     */
    public void refreshCartItem(Product product) {
        cartDatabase.updateCartQuantity(
                product.getId(),
                product.getSelectedVariantId(),
                product.getSelectedOptionsIds(),
                product.getQuantity(),
                true);

        refreshTotals();
        updateGiftHeaders();
    }

    /**
     * Takes the same steps as refreshCartItem: it stores the quantity for the row keyed by id,
     * variant and options, then recomputes the totals and the gift headers.
     */
    public void updateCartItem(Product product) {
        cartDatabase.updateCartQuantity(
                product.getId(),
                product.getSelectedVariantId(),
                product.getSelectedOptionsIds(),
                product.getQuantity(),
                true);

        refreshTotals();
        updateGiftHeaders();
    }

    /**
     * There are two checks before anything is sent. First, the first item in cartItems with
     * options left unchosen gets a toast and is scrolled to the top. Second, the sum of
     * getPriceRespectVat times quantity must reach the configured minimum order value. Only then
     * does a normal checkout pass to the host, or an express checkout create an order.
     */
    public final void startCheckout(final Context context, boolean expressCheckout) {
        // Check whether or not all options are selected
        int currentIndex = -1;
        for (int i = 0; i < cartItems.size(); i++) {
            Product product = cartItems.get(i);

            ArrayList<String> missingProductOptions = new ArrayList<>();

            // An item counts as incomplete when it has no selected option ids, or when the number
            // of selected ids differs from its number of options. Missing names are only collected
            // for products that have both options and variants, so a product with no options
            // passes even with an empty selection.
            if (product.getSelectedOptionsIds() == null || product.getSelectedOptionsIds().isEmpty() ||
                    (product.getOptions() != null && product.getOptions().size() != product.getSelectedOptionsIds().size())) {
                //check if selected options for variant have been empty or not full
                if (product.getOptions() != null && !product.getOptions().isEmpty() && product.getVariants() != null
                        && !product.getVariants().isEmpty()) {
                    //if options and variants are available

                    missingProductOptions = ShopUtils2.getNamesNotMatching(product.getOptions(), product.getSelectedOptionsIds());
                }
            }

            if (!missingProductOptions.isEmpty()) {
                //not all options are selected so show a message and scroll to item
                CommonUtils.showFormattedToast(
                        "%s: %s",
                        new Object[]{ShopUtils.getText(R.string.please_select), TextUtils.join(", ", missingProductOptions.toArray(new String[0]))},
                        context);
                // Only the first incomplete item is reported and scrolled to, because the loop
                // stops here.
                currentIndex = i;
                break;
            }
        }

        if (currentIndex != -1) {
            //show product missing option
            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(context) {
                @Override
                public int getVerticalSnapPreference() {
                    // Snap to start
                    return -1;
                }
            };
            smoothScroller.setTargetPosition(currentIndex);
            cartRecyclerView.getLayoutManager().startSmoothScroll(smoothScroller);

        } else {
            //all options are selected

            double totalInclVatPrice = 0.0d;
            // This total comes from cartItems using getPriceRespectVat, which is a different
            // source and a different price from the store-based total in refreshTotals. For
            // example, with a minimum of 20, a cart of 2 × 9.50 = 19 shows the minimum-order
            // toast.
            for (Product product : cartItems) {
                totalInclVatPrice = totalInclVatPrice + (product.getPriceRespectVat() * product.getQuantity());
            }
            if (totalInclVatPrice < ShopUtils.getStartupData().getSettings().getCartPage().getMinimumOrderValue()) {
                //minimum order amount required
                CommonUtils.showToast(R.string.minimum_order_amount, context);
            } else {
                // A normal checkout does not create an order here. It hands control to the host
                // through showFilters.
                if (!expressCheckout) {
                    callback.showFilters();
                } else {
                    // Create order and go to checkout
                    if (!CheckoutPreferences.getInstance().hasCustomerIdentity(context)) {
                        //no customer selected
                        submitOrder(context, cartItems, null);
                    } else {
                        // Customer is selected, get profile from server
                        if (!ObdenorApplication.connectivity.isConnected()) {
                            // Device is offline
                            noConnectionSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout,
                                    ShopUtils.getText(R.string.snackbar_no_connection), BaseTransientBottomBar.LENGTH_SHORT);
                            noConnectionSnackbar.show();
                        } else {
                            // Show loading
                            showExpressCheckoutProgress();

                            // The request is built with the stored customer_id and the
                            // "customer_identifier" key, and its Call is kept in customerCall so
                            // onPause can cancel it.
                            customerCall = CommonUtils.createCustomerCall(
                                    context,
                                    "customer_identifier",
                                    null,
                                    ShopUtils.createDefaultApi(),
                                    CheckoutPreferences.getInstance().getString(context, "customer_id", null));

                            customerCall.enqueue(new ProfileLoadCallback(this, context));
                        }
                    }
                }
            }
        }
    }

    public final void submitOrder(final Context context, ArrayList<Product> cartItems, ArrayList<CustomerProfile.Address> addresses) {
        // An offline device gets a short no-connection snackbar, and the express progress is
        // cleared first because startCheckout may already have shown it.
        if (!ObdenorApplication.connectivity.isConnected()) {
            // Device is offline
            hideExpressCheckoutProgress();

            noConnectionSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout,
                    ShopUtils.getText(R.string.snackbar_no_connection), BaseTransientBottomBar.LENGTH_SHORT);
            noConnectionSnackbar.show();
        } else {
            // Show loading
            showExpressCheckoutProgress();

            JSONObject postData = new JSONObject();
            try {
                // With no customer identity the body carries no customer or address keys, only
                // products and an optional gift.
                if (!CheckoutPreferences.getInstance().hasCustomerIdentity(context)) {
                    // No customer set
                } else {
                    // Customer set
                    postData.put("customer", new JSONObject() {{
                        put("customerid", CheckoutPreferences.getInstance().getString(context, "customer_id", null));
                        put("customeridentifier", CheckoutPreferences.getInstance().getString(context, "customer_identifier", null));
                    }});

                    // One shop type sends fixed address id strings. The other looks up the billing
                    // and delivery addresses among the profile addresses. For any other shop type
                    // no address keys are added.
                    if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
                        postData.put("billingaddressid", "billingaddress");
                        postData.put("deliveryaddressid", "deliveryaddress");
                    } else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
                        CustomerProfile.Address billingAddress = AddressUtils.getBillingAddress(addresses);
                        CustomerProfile.Address shippingAddress = AddressUtils.getDeliveryAddress(addresses);

                        // JSONObject.put with a null value removes the key, so a missing address
                        // leaves out "billingaddressid" or "deliveryaddressid" instead of sending
                        // null.
                        postData.put("billingaddressid", billingAddress == null ? null : billingAddress.getId());
                        postData.put("deliveryaddressid", shippingAddress == null ? null : shippingAddress.getId());
                    }
                }

                JSONArray products = new JSONArray();
                // A regular item becomes {id, numberofitems, variantid}, and variantid is added
                // only when the stored variant id is not blank. For example, A × 2 with variant
                // "v1" and B × 1 with no variant give
                // [{id:A,numberofitems:2,variantid:"v1"},{id:B,numberofitems:1}]. A gift item is
                // written to the single "gift" key instead, so with several gifts the last one in
                // the list is the one sent.
                for (Product product : cartItems) {
                    if (!product.isGift()) {
                        JSONObject cartItem = new JSONObject();
                        cartItem.put("id", product.getId());
                        cartItem.put("numberofitems", product.getQuantity());
                        if (!product.getSelectedVariantId().trim().isEmpty()) {
                            cartItem.put("variantid", product.getSelectedVariantId());
                        }

                        products.put(cartItem);
                    } else {
                        JSONObject giftObj = new JSONObject();
                        giftObj.put("giftid", product.getGiftId());
                        giftObj.put("productid", product.getId());

                        postData.put("gift", giftObj);
                    }
                }
                postData.put("products", products);

            } catch (JSONException e) {
                // A JSON error is only logged. The request is still sent with whatever was put
                // into postData before the exception.
                CommonUtils.logException(e);
            }

            // The media type comes from CommonUtils.parseMediaType with a JSON content type
            // string, and the body is the serialized postData.
            RequestBody body = RequestBody.create(CommonUtils.parseMediaType(postData, "application/json; charset=utf-8"), postData.toString());

            orderCall = ShopUtils.createDefaultApi()
                    .createPurchaseOrder(body);

            orderCall.enqueue(new Callback<PurchaseOrder>() {
                @Override
                public void onResponse(Call<PurchaseOrder> call, Response<PurchaseOrder> response) {
                    // onPause cancels orderCall, and this early return stops any view change after
                    // the fragment has paused.
                    if (call.isCanceled())
                        return;
                    Objects.requireNonNull(SharedInstance.getInstance());
                    hideExpressCheckoutProgress();
                    if (response.isSuccessful()) {
                        PurchaseOrder purchaseOrder = response.body();
                        // A successful response with a body gives the host the order's
                        // VAT-inclusive total and its checkout URL. A successful response with an
                        // empty body only shows a toast.
                        if (purchaseOrder != null) {
                            // Pass the order total and checkout url to the host
                            callback.openCheckout(purchaseOrder.getTotalAmountInclVat(), purchaseOrder.getCheckoutUrl());
                        } else {
                            CommonUtils.showToast(R.string.creating_order_failed, context);
                        }
                    } else {
                        // Get error details
                        ApiError error = ShopUtils.parseResponse(response);

                        // Show the error
                        CommonUtils.showErrors(error, ",\n", context);
                    }
                }

                @Override
                public void onFailure(Call<PurchaseOrder> call, Throwable t) {
                    if (call.isCanceled())
                        return;
                    Objects.requireNonNull(SharedInstance.getInstance());
                    hideExpressCheckoutProgress();
                    // A transport failure shows a dialog with a close action instead of a toast.
                    ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.creating_order_failed)).show();
                }
            });
        }
    }

    /**
     * Shows a long snackbar whose undo action gets the removed product through
     * CartItemClickListener. The snackbar is kept in the field so onPause can dismiss it.
     */
    public final void showItemDeletedSnackbar(Product deletedProduct) {
        itemDeletedSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout,
                ShopUtils.getText(R.string.snackbar_item_deleted), BaseTransientBottomBar.LENGTH_LONG);
        itemDeletedSnackbar.setAction(ShopUtils.getText(R.string.snackbar_undo), new CartItemClickListener(this, deletedProduct));
        itemDeletedSnackbar.show();
    }

    /*
    * Filters cart items based on product ids, then assigns value to variants
    * and gets rid of products that are not available anymore
    * */
    public final void syncCartWithServer(ArrayList<Bundle2.BundleItem> loadedProducts, ArrayList<Bundle2.GiftTier> loadedGifts) {
        // Loop through cart items and get variant stock levels
        for (Product cartItem : cartDatabase.getCart()) {
            // This is the first pass over each stored row. The row is matched to a server product
            // by id, and it is dropped if the product is gone or no variant can be ordered.
            // Otherwise the row's variant, images, prices, tax rate and option ids are rewritten
            // in the store. The in-memory row objects are changed here too, but only as input to
            // these checks.
            boolean productLoaded = false;
            productLoop:
            for (Bundle2.BundleItem loadedProduct : loadedProducts) {
                // The server's images, variants and options are copied onto this in-memory row so
                // the variant and stock checks below work on current data.
                if (cartItem.getId() == loadedProduct.getId()) {
                    cartItem.setImgUrl(loadedProduct.getImgUrl());
                    cartItem.setImgUrlSmall(loadedProduct.getImgUrlSmall());
                    cartItem.setVariants(loadedProduct.getVariants());
                    cartItem.setOptions(loadedProduct.getOptions());
                    productLoaded = true;
                    break productLoop;
                }
            }

            // A product missing from the response is removed from the store. continue skips every
            // other update for this row.
            if (!productLoaded) {
                // Product is not available anymore
                cartDatabase.removeFromCart(cartItem, false);
                continue;
            }

            // Check cart items the stock levels
            Product2.ProductVariant foundVariant = findSelectedVariant(cartItem.getVariants(), cartItem.getSelectedOptionsIds());
            if (foundVariant != null) {
                // A variant is found that the user selected
                if (!foundVariant.isBackorder() && foundVariant.getInStock() < cartItem.getQuantity()) {
                    // Variant is not available anymore
                    //check if inventory for a variant of the product exists
                    boolean removeFromCart = true;
                    findStockValuesGreaterThan0Loop:
                    for (Product2.ProductVariant productVariant : cartItem.getVariants()) {
                        if (productVariant.isBackorder() || productVariant.getInStock() > 0) {
                            //variant with stock or backorder items exists
                            removeFromCart = false;
                            break findStockValuesGreaterThan0Loop;
                        }
                    }
                    if (removeFromCart) {
                        //remove from cart
                        cartDatabase.removeFromCart(cartItem, false);
                        continue;
                    }
                }
            }

            //update variant, images and prices if the selected variant is missing or cannot be ordered
            if (foundVariant == null || (!foundVariant.getId().equalsIgnoreCase(cartItem.getSelectedVariantId()) &&
                    !cartItem.getSelectedVariantId().trim().isEmpty()) ||
                    !foundVariant.isBackorder() && foundVariant.getInStock() < cartItem.getQuantity()) {
                // The reset branch is reached when no variant matched, when the matched variant's
                // id differs from a non-blank stored variant id, or when the matched variant
                // cannot cover the quantity. How the row is reset depends on whether the product
                // has both options and variants.
                if (cartItem.getOptions() != null && !cartItem.getOptions().isEmpty() &&
                        cartItem.getVariants() != null && !cartItem.getVariants().isEmpty()) {
                    // When ShopUtils2.isSingleValueOnly holds and the setting to show a dropdown
                    // for a single variant is off, the only combination is chosen automatically.
                    // The quantity is kept when that variant is on backorder or has enough stock,
                    // and is set to 1 otherwise. For example, quantity 4 with stock 2 becomes 1,
                    // and with stock 6 it stays 4.
                    if (ShopUtils2.isSingleValueOnly(cartItem.getOptions(), cartItem.getVariants()) && !AppSettings.isShowDropdownForSingleVariant2()) {
                        ArrayList<String> optionValueIds = ShopUtils2.getSingleValueIds(cartItem.getOptions(), cartItem.getVariants());
                        Product2.ProductVariant selectedVariant = findSelectedVariant(cartItem.getVariants(), optionValueIds);
                        String selectedVariantId = selectedVariant == null ? "" : selectedVariant.getId();
                        ArrayList<String> optionValueNames = ShopUtils2.getMatchingValueNames(cartItem.getOptions(), optionValueIds);
                        int inventory = selectedVariant == null || !(selectedVariant.isBackorder() ||
                                selectedVariant.getInStock() >= cartItem.getQuantity()) ? 1 : cartItem.getQuantity();
                        // The variant's small image is used when there is one, then the product's
                        // small image, and an empty string when both are null.
                        Uri imgUrl = selectedVariant == null || selectedVariant.getImage() == null ? null
                                : ShopUtils2.toUri(selectedVariant.getImage().getImgS(), true);
                        if (imgUrl == null)
                            imgUrl = ShopUtils2.toUri(cartItem.getImgUrlSmall(), true);

                        // Both the stored variant id and option ids and the new ones are passed
                        // in, so the row can be found by its old key and given the new selection,
                        // names and quantity.
                        cartDatabase.updateCartVariant(
                                cartItem.getId(),
                                cartItem.getSelectedVariantId(),
                                selectedVariantId,
                                cartItem.getSelectedOptionsIds(),
                                optionValueIds,
                                optionValueNames,
                                inventory,
                                false
                        );

                        // This call looks up the row by the new variant id and option ids. It
                        // therefore has to run after updateCartVariant has written that new key.
                        cartDatabase.updateCartImages(
                                cartItem.getId(),
                                selectedVariantId,
                                optionValueIds,
                                cartItem.getImgUrl(),
                                cartItem.getImgUrlSmall(),
                                imgUrl == null ? "" : imgUrl.toString());

                    } else {
                        //reset the selection and use the prices of the default variant

                        ArrayList<String> selectedValues = new ArrayList<>();
                        ArrayList<String> selectedValueNames = new ArrayList<>();

                        // Without a single automatic choice, the selection is cleared to an empty
                        // variant id with no options and the quantity is set to 1. Prices are
                        // taken from the first variant marked as default.
                        Product2.ProductVariant defaultVariant = null;

                        searchDefaultVariantLoop:
                        for (Product2.ProductVariant productVariant : cartItem.getVariants()) {
                            if (productVariant.isDefault()) {
                                defaultVariant = productVariant;
                                break searchDefaultVariantLoop;
                            }
                        }

                        // Clears the selection and sets the quantity to 1, using the old key to
                        // find the row.
                        cartDatabase.updateCartVariant(
                                cartItem.getId(),
                                cartItem.getSelectedVariantId(),
                                "",
                                cartItem.getSelectedOptionsIds(),
                                selectedValues,
                                selectedValueNames,
                                1,
                                false
                        );

                        // Images and prices below are both written under the cleared key (empty
                        // variant id, empty options), so they must run after the variant reset
                        // above.
                        cartDatabase.updateCartImages(
                                cartItem.getId(),
                                "",
                                selectedValues,
                                cartItem.getImgUrl(),
                                cartItem.getImgUrlSmall(),
                                cartItem.getImgUrlSmall()
                        );

                        // If no variant is marked as default, all four stored prices become 0.0.
                        if (defaultVariant == null) {
                            cartDatabase.updateCartPrices(
                                    cartItem.getId(),
                                    "",
                                    selectedValues,
                                    0.0,
                                    0.0,
                                    0.0,
                                    0.0
                            );
                        } else {
                            cartDatabase.updateCartPrices(
                                    cartItem.getId(),
                                    "",
                                    selectedValues,
                                    defaultVariant.getPriceInclVat(),
                                    defaultVariant.getPriceExclVat(),
                                    defaultVariant.getOriginalPriceInclVat(),
                                    defaultVariant.getOriginalPriceExclVat()
                            );
                        }
                    }
                } else {
                    //no options or variants exist, reset the selected variant
                    ArrayList<String> selectedValues = new ArrayList<>();
                    ArrayList<String> selectedValueNames = new ArrayList<>();
                    // A product without options or variants has its selection cleared and its
                    // quantity set to 1. Its images fall back to the small image, and its stored
                    // prices are left unchanged.
                    cartDatabase.updateCartVariant(
                            cartItem.getId(),
                            cartItem.getSelectedVariantId(),
                            "",
                            cartItem.getSelectedOptionsIds(),
                            selectedValues,
                            selectedValueNames,
                            1,
                            false
                    );

                    cartDatabase.updateCartImages(
                            cartItem.getId(),
                            "",
                            selectedValues,
                            cartItem.getImgUrl(),
                            cartItem.getImgUrlSmall(),
                            cartItem.getImgUrlSmall()
                    );
                }

            } else {
                //the selected variant is valid, refresh images, prices, tax rate and options
                Uri imgUrl = null;

                // The selected variant is found by id, ignoring case, and its small image is used.
                // If no variant matches or it has no image, the product's small image is used
                // instead.
                if (cartItem.getVariants() != null && !cartItem.getVariants().isEmpty()) {
                    for (Product2.ProductVariant variant : cartItem.getVariants()) {
                        if (cartItem.getSelectedVariantId().equalsIgnoreCase(variant.getId())) {
                            //product's selected variant information was found, update image
                            imgUrl = variant.getImage() == null ? null : ShopUtils2.toUri(variant.getImage().getImgS(), true);
                            break;
                        }
                    }
                }

                if (imgUrl == null)
                    imgUrl = ShopUtils2.toUri(cartItem.getImgUrlSmall(), true);

                // The image, price and tax-rate writes all find the row by its current key, so
                // they all run before the option ids are rewritten at the end.
                cartDatabase.updateCartImages(
                        cartItem.getId(),
                        cartItem.getSelectedVariantId(),
                        cartItem.getSelectedOptionsIds(),
                        cartItem.getImgUrl(),
                        cartItem.getImgUrlSmall(),
                        imgUrl == null ? "" : imgUrl.toString());

                cartDatabase.updateCartPrices(
                        cartItem.getId(),
                        cartItem.getSelectedVariantId(),
                        cartItem.getSelectedOptionsIds(),
                        foundVariant.getPriceInclVat(),
                        foundVariant.getPriceExclVat(),
                        foundVariant.getOriginalPriceInclVat(),
                        foundVariant.getOriginalPriceExclVat()
                );

                // The tax rate is written with a direct SQL update on products_shoppingcart_table.
                // The WHERE clause matches the three key columns, and the option ids are
                // serialized with toJsonList so they match the stored form.
                double taxRate = foundVariant.getTaxRate();
                // The update is synchronized on the cartDatabase object, so it does not overlap
                // other code that locks the same object. The database is closed right after the
                // write.
                synchronized (cartDatabase) {
                    SQLiteDatabase writableDatabase = cartDatabase.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("product_tax_rate", Double.valueOf(taxRate));
                    writableDatabase.update("products_shoppingcart_table", values,
                            String.format("%s = ? AND %s = ? AND %s = ?", "product_id",
                                    "product_selected_variant_id", "product_selected_options_ids"),
                            new String[]{String.valueOf(cartItem.getId()), cartItem.getSelectedVariantId(),
                                    cartDatabase.toJsonList(cartItem.getSelectedOptionsIds())});
                    Objects.requireNonNull(SharedInstance.getInstance());
                    writableDatabase.close();
                }

                // The stored option ids are replaced with the ids of the values
                // ShopUtils2.findMatchingValues finds. The old ids are used in the WHERE clause,
                // so this has to be the last write for the row, because its key changes
                // afterwards.
                if (cartItem.getOptions() != null && !cartItem.getSelectedOptionsIds().isEmpty()) {
                    ArrayList<String> optionValueIds = new ArrayList<>();
                    for (Product2.ProductOption.OptionValue optionValue : ShopUtils2.findMatchingValues(cartItem.getOptions(), cartItem.getSelectedOptionsIds())) {
                        optionValueIds.add(optionValue.getId());
                    }
                    // The old key parts are read into locals before the locked block. The update
                    // can then match the row by its old ids while writing the new ones.
                    long productId = cartItem.getId();
                    String selectedVariantId = cartItem.getSelectedVariantId();
                    ArrayList<String> selectedOptionsIds = cartItem.getSelectedOptionsIds();
                    ArrayList<String> selectedOptionsValues = cartItem.getSelectedOptionsValues();
                    synchronized (cartDatabase) {
                        SQLiteDatabase writableDatabase = cartDatabase.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("product_selected_options_ids", cartDatabase.toJsonList(optionValueIds));
                        values.put("product_selected_options_values", cartDatabase.toJsonList(selectedOptionsValues));
                        writableDatabase.update("products_shoppingcart_table", values,
                                String.format("%s = ? AND %s = ? AND %s = ?", "product_id",
                                        "product_selected_variant_id", "product_selected_options_ids"),
                                new String[]{String.valueOf(productId), selectedVariantId, cartDatabase.toJsonList(selectedOptionsIds)});
                        Objects.requireNonNull(SharedInstance.getInstance());
                        writableDatabase.close();
                    }
                }
            }
        }
        // Clear the cart items list
        cartItems.clear();
        // Get items from the database
        cartItems.addAll(cartDatabase.getCart());

        // Set the gifts valid for the cart
        giftsWithoutCartProducts = new ArrayList<>();
        // Each server tier is copied before its products are trimmed, so the lists in gifts stay
        // untouched for saving. Gift products already in cartItems are removed from the copy. For
        // example, a tier with products 5 and 8, when 8 is in the cart, keeps only 5.
        for (Bundle2.GiftTier loadedGift : loadedGifts) {
            // Create a copy
            Bundle2.GiftTier giftTier = new Bundle2.GiftTier(loadedGift);

            // Remove products that already exist in the cart
            Iterator<Bundle2.GiftTier.GiftProduct> giftProductIterator = giftTier.getProducts().iterator();
            while (giftProductIterator.hasNext()) {
                Bundle2.GiftTier.GiftProduct giftProduct = giftProductIterator.next();

                for (Product product : cartItems) {
                    if (giftProduct.getId() == product.getId()) {
                        giftProductIterator.remove();
                        break;
                    }
                }
            }

            // A tier left with no gift products is not kept, so giftsWithoutCartProducts only
            // holds tiers that still offer something.
            if (!giftTier.getProducts().isEmpty()) {
                giftsWithoutCartProducts.add(giftTier);
            }
        }


        // Get the gifts in the current cart, check them against the loaded gifts and remove them if necessary
        ArrayList<Product> cartGifts = cartDatabase.getGifts();
        // Each stored gift must still appear in one of the filtered tiers. If it does, that tier
        // entry's variants and options are copied onto it for the checks below. If it does not,
        // the gift is removed from the store.
        for (Product cartGift : cartGifts) {
            boolean foundGift = false;
            foundGiftLoop:
            for (Bundle2.GiftTier loadedGift : giftsWithoutCartProducts) {
                if (loadedGift.getProducts() == null || loadedGift.getProducts().isEmpty()) {
                    continue;
                }
                for (Bundle2.GiftTier.GiftProduct giftProduct : loadedGift.getProducts()) {
                    if (cartGift.getId() == giftProduct.getId()) {
                        cartGift.setVariants(giftProduct.getVariants());
                        cartGift.setOptions(giftProduct.getOptions());

                        foundGift = true;
                        break foundGiftLoop;
                    }
                }
            }

            if (!foundGift) {
                // Gift is not available anymore
                cartDatabase.removeGift(cartGift);
                continue;
            }

            // Check the gift
            Product2.ProductVariant foundVariant = findSelectedVariant(cartGift.getVariants(), cartGift.getSelectedOptionsIds());
            // Unlike regular items, a gift whose matched variant cannot cover its quantity is
            // removed at once. Other variants are not checked.
            if (foundVariant != null) {
                // A variant is found that the user selected
                if (!foundVariant.isBackorder() && foundVariant.getInStock() < cartGift.getQuantity()) {
                    // Variant is not available anymore
                    cartDatabase.removeGift(cartGift);
                    continue;
                }
            }

            //keep the gift only if its variant still matches the found variant and can be ordered
            String cartGiftVariantId = cartGift.getSelectedVariantId() == null ? "" : cartGift.getSelectedVariantId();
            // Null ids become empty strings so the comparison below works when there is no
            // variant.
            String foundVariantIdNotEqual = foundVariant == null ? "" : foundVariant.getId();
            // A gift is kept only if its stored variant id equals the matched variant's id
            // (ignoring case) and that variant can be ordered. For example, a gift with no options
            // has "" on both sides and is kept. A stored "v2" with no matching variant compares
            // "v2" with "" and is removed.
            if (!(cartGiftVariantId.equalsIgnoreCase(foundVariantIdNotEqual) &&
                    (foundVariant == null || foundVariant.isBackorder() || foundVariant.getInStock() >= cartGift.getQuantity()))) {
                //gift variant is not available anymore
                cartDatabase.removeGift(cartGift);
            }
        }

        // Reload the remaining gifts
        cartGifts.clear();
        // The gifts are read again from the store so that the removals above are reflected.
        cartGifts.addAll(cartDatabase.getGifts());

        // Add cart gifts to the cart item list
        for (Product cartGift : cartGifts) {
            // Each remaining gift is added to cartItems together with the from-amount of the first
            // tier that lists it. updateGiftHeaders later compares that amount against totalPrice.
            foundGiftLoop:
            for (Bundle2.GiftTier loadedGift : giftsWithoutCartProducts) {
                if (loadedGift.getProducts() == null) {
                    continue;
                }

                for (Bundle2.GiftTier.GiftProduct giftProduct : loadedGift.getProducts()) {
                    if (giftProduct.getId() == cartGift.getId()) {
                        // Add it to the cart item list
                        cartGift.setGiftFromAmount(loadedGift.getFromAmount());
                        cartItems.add(cartGift);
                        break foundGiftLoop;
                    }
                }
            }
        }

        // Copy all variants to the cartitems that were found on the loaded products
        for (Product cartItem : cartItems) {
            // The objects reloaded from the store are given the server's variants and options
            // again, because startCheckout and the adapter read them from cartItems.
            for (Bundle2.BundleItem loadedProduct : loadedProducts) {
                if (cartItem.getId() == loadedProduct.getId()) {
                    cartItem.setVariants(loadedProduct.getVariants());
                    cartItem.setOptions(loadedProduct.getOptions());
                    break;
                }
            }
        }

        // cartItems was cleared and refilled above rather than reassigned, keeping the list
        // instance handed to CartAdapter in onCreateView. The database writes in the loop are not
        // reflected in the old objects, which is why the list is rebuilt from the database.
        cartAdapter.notifyDataSetChanged();

        // Removals during the sync can empty the cart, so the empty view is shown and the stored
        // gifts are cleared just as in onResume.
        if (cartDatabase.getCartQuantity() == 0) {
            showEmptyCart(true);
            cartDatabase.clearGifts();
        }

        // Totals run before the gift headers, because updateGiftHeaders reads the totalPrice that
        // refreshTotals sets.
        refreshTotals();
        updateGiftHeaders();
    }

    @Override
    public void onBackClick() {
        callback.navigateBack();
    }

    @Override
    public void onMenuClick() {
        callback.openMenu();
    }

    @Override
    public void onShareClick() {
        // The share action opens the host's search.
        callback.openSearch();
    }

    /**
     * The cart action does nothing, since this fragment is already the cart screen.
     */
    @Override
    public void onCartClick() {
    }

    /**
     * Loads the products based on the given parameters
     */
    public final void loadProducts(final Context context, final Set<Long> loadedProductIds) {
        // When offline, no request is made. An indefinite snackbar offers a retry with the same id
        // set through SelectedSetClickListener.
        if (!ObdenorApplication.connectivity.isConnected()) {
            noConnectionSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout,
                    ShopUtils.getText(R.string.snackbar_no_connection), BaseTransientBottomBar.LENGTH_INDEFINITE);
            noConnectionSnackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new SelectedSetClickListener(this, context, loadedProductIds));
            noConnectionSnackbar.show();
        } else {
            // Show the loading progressbar
            if (loadingProgressBar != null && loadingProgressBar.getVisibility() != View.VISIBLE) {
                checkoutContainer.setVisibility(View.GONE);
                checkoutShadow.setVisibility(View.GONE);
                cartRecyclerView.setVisibility(View.GONE);
                errorMessage.setVisibility(View.GONE);
                loadingProgressBar.setVisibility(View.VISIBLE);
            }

            // The ids are joined with commas, for example {3, 7} becomes "3,7". The Call is kept
            // in productsCall so onPause can cancel it.
            productsCall = ShopUtils.createApi(10).checkShoppingCart(TextUtils.join(",", loadedProductIds));

            productsCall.enqueue(new Callback<Bundle2>() {
                @Override
                public void onResponse(Call<Bundle2> call, Response<Bundle2> response) {
                    if (call.isCanceled()) {
                        return;
                    }
                    Objects.requireNonNull(SharedInstance.getInstance());

                    // The progress bar is hidden before the response is checked, so the content
                    // comes back on success and showLoadError can then replace it on an error.
                    hideProgressBar(ShoppingCartFragment.this);

                    if (response.isSuccessful()) {
                        Bundle2 content = response.body();
                        if (content != null)  {
                            // Gifts and products are kept on the fragment before syncing, so
                            // onSaveInstanceState can save them.
                            gifts = content.getGifts();
                            loadedProducts = response.body().getProducts();
                            syncCartWithServer(loadedProducts, gifts);
                        } else {
                            // Show error message
                            showLoadError(ShoppingCartFragment.this, context, loadedProductIds, null);
                        }
                    } else {
                        // Get the error details
                        ApiError error = ShopUtils.parseResponse(response);

                        // The parsed error's message array goes to showLoadError, which joins it
                        // into the error text.
                        showLoadError(ShoppingCartFragment.this, context, loadedProductIds, error.getErrorMessage());
                    }
                }

                @Override
                public void onFailure(Call<Bundle2> call, Throwable t) {
                    if (call.isCanceled()) {
                        return;
                    }
                    Objects.requireNonNull(SharedInstance.getInstance());

                    hideProgressBar(ShoppingCartFragment.this);

                    // A transport failure shows the generic load error with the same retry ids.
                    showLoadError(ShoppingCartFragment.this, context, loadedProductIds, null);
                }
            });
        }
    }

    /**
     * Hides the loading progressbar
     */
    public static void hideProgressBar(ShoppingCartFragment cartFragment) {
        // Content is only restored when the progress bar is not already gone, so a second call
        // changes nothing.
        if (cartFragment.loadingProgressBar != null && cartFragment.loadingProgressBar.getVisibility() != View.GONE) {
            cartFragment.loadingProgressBar.setVisibility(View.GONE);
            cartFragment.checkoutContainer.setVisibility(View.VISIBLE);
            cartFragment.checkoutShadow.setVisibility(View.VISIBLE);
            cartFragment.cartRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows an error on the bottom of the users screen so they can attempt to reload the products
     */
    public static void showLoadError(ShoppingCartFragment cartFragment, final Context context, final Set<Long> loadedProductIds, String[] errors) {
        // A null error list shows the generic loading text. Otherwise the messages are joined with
        // ",\n", for example ["a","b"] becomes "a,\nb".
        String errorText = errors == null ?
                ShopUtils.getText(R.string.error_loading_data_text) : TextUtils.join(",\n", errors);
        cartFragment.errorMessage.setText(errorText);

        cartFragment.checkoutContainer.setVisibility(View.GONE);
        cartFragment.checkoutShadow.setVisibility(View.GONE);
        cartFragment.cartRecyclerView.setVisibility(View.GONE);
        cartFragment.errorMessage.setVisibility(View.VISIBLE);

        // The retry snackbar stays until dismissed. SetContextClickListener is given the same
        // context and ids for the retry.
        cartFragment.errorSnackbar = ShopUtils.makeStyledSnackbar(cartFragment.coordinatorLayout,
                ShopUtils.getText(R.string.snackbar_request_cannot_be_processed), BaseTransientBottomBar.LENGTH_INDEFINITE);
        cartFragment.errorSnackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new SetContextClickListener(cartFragment, context, loadedProductIds));
        cartFragment.errorSnackbar.show();
    }

    /**
     * Shows the empty shopping cart view
     */
    public final void showEmptyCart(boolean emptyShopCart) {
        // The two branches are exact opposites: either the summary and list are shown with the
        // message hidden, or the message is set to the empty-cart text and shown alone.
        if (!emptyShopCart) {
            // Hide the empty shopping cart error message
            errorMessage.setVisibility(View.GONE);
            // Show the entire content
            checkoutContainer.setVisibility(View.VISIBLE);
            checkoutShadow.setVisibility(View.VISIBLE);
            cartRecyclerView.setVisibility(View.VISIBLE);
        } else {
            // Hide everything but the empty shopping cart error message
            checkoutContainer.setVisibility(View.GONE);
            checkoutShadow.setVisibility(View.GONE);
            cartRecyclerView.setVisibility(View.GONE);
            // Show the empty shopping cart error message
            errorMessage.setText(ShopUtils.getText(R.string.empty_shopping_cart));
            errorMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the loading progressbar on the express checkout button
     */
    public final void showExpressCheckoutProgress() {
        // The button text is cleared so only the progress bar shows on it. Both checkout buttons
        // stop taking clicks until hideExpressCheckoutProgress runs.
        if (expressCheckoutProgressBar != null && expressCheckoutProgressBar.getVisibility() != View.VISIBLE) {
            // Show the loading progressbar
            expressCheckoutButton.setText("");
            expressCheckoutButton.setClickable(false);
            checkoutButton.setClickable(false);
            expressCheckoutProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the loading progressbar on the express checkout button and makes the buttons clickable again
     */
    public final void hideExpressCheckoutProgress() {
        // Brings back the button label and clickability only if the progress bar was showing, so
        // it can be called on every exit path.
        if (expressCheckoutProgressBar != null && expressCheckoutProgressBar.getVisibility() != View.GONE) {
            expressCheckoutProgressBar.setVisibility(View.GONE);
            expressCheckoutButton.setText(ShopUtils.getText(R.string.cart_express_checkout_button));
            expressCheckoutButton.setClickable(true);
            checkoutButton.setClickable(true);
        }
    }

    /**
     * Returns null for null or empty input, or when no variant passes
     * ShopUtils2.filterVariantsByOptions. When several pass, the first one in the server's variant
     * order is used.
     */
    public final Product2.ProductVariant findSelectedVariant(ArrayList<Product2.ProductVariant> variants, ArrayList<String> selectedOptionsIds) {
        Product2.ProductVariant selectedVariant = null;
        if (variants != null && !variants.isEmpty() && selectedOptionsIds != null && !selectedOptionsIds.isEmpty()) {
            //filter variants by selected options
            ArrayList<Product2.ProductVariant> filteredVariants = ShopUtils2.filterVariantsByOptions(variants, selectedOptionsIds);

            if (filteredVariants != null && filteredVariants.size() != 0) {
                selectedVariant = filteredVariants.get(0);
            }
        }
        return selectedVariant;
    }

    /**
     * Sums the VAT-inclusive prices of the stored rows, applies each layout's own header styling
     * and text, and for CARTPAGE_2 and CARTPAGE_4 then works out the gift progress against the
     * cheapest remaining tier. Layouts 1, 3 and 7, and an empty or zero-total cart, also clear the
     * stored gifts.
     */
    public final void updateGiftHeaders() {
        AppConfig.CartPage.CartPageLayout cartPageLayout = AppSettings.getCartPageLayout();

        double totalInclVatPrice = 0.0d;
        for (Product product : cartDatabase.getCart()) {
            totalInclVatPrice = totalInclVatPrice + (product.getPriceInclVat() * product.getQuantity());
        }
        // A total of zero or less, including a cart of only free items, hides both headers and
        // clears every stored gift.
        if (totalInclVatPrice <= 0.0d) {
            //nothing is in the cart so hide the gift headers
            hideGiftHeaderOne(true);
            hideGiftHeaderTwo();
            return;
        }

        // Layouts 1, 3 and 7 never show gift headers, and hideGiftHeaderOne(true) removes stored
        // gifts on every call for them.
        switch (cartPageLayout) {
            case CARTPAGE_1:
            case CARTPAGE_3:
                hideGiftHeaderOne(true);
                hideGiftHeaderTwo();
                break;
            case CARTPAGE_7:
                hideGiftHeaderOne(true);
                hideGiftHeaderTwo();
                break;
            // CARTPAGE_2 sets only header one's horizontal margins and keeps its vertical ones.
            // Header two is shown only when the extra-information text is not blank. Which gift
            // texts are visible is decided after the switch.
            case CARTPAGE_2: {
                // Make changes to gift header1 layout programmatically
                LinearLayout.LayoutParams header1LayoutParams = (LinearLayout.LayoutParams) giftHeaderOne.getLayoutParams();
                header1LayoutParams.setMargins(
                        (int) ShopUtils2.dpToPx(4),
                        header1LayoutParams.topMargin,
                        (int) ShopUtils2.dpToPx(4),
                        header1LayoutParams.bottomMargin);
                giftHeaderOne.setLayoutParams(header1LayoutParams);
                giftHeaderOne.setBackgroundResource(R.drawable.background_gift_header_1);
                gettingGiftText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccentBoozy));
                spendMoreText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccentBoozy));
                chooseGiftButton.setTextColor(Color.WHITE);
                chooseGiftButton.setBackgroundResource(R.drawable.background_button_accent_boozy);

                String extraInformationText = ShopUtils.getText(R.string.cart_extra_information);
                if (!extraInformationText.trim().isEmpty()) {
                    // Make changes to gift header2 layout programmatically
                    LinearLayout.LayoutParams header2LayoutParams = (LinearLayout.LayoutParams) giftHeaderTwo.getLayoutParams();
                    header2LayoutParams.setMargins(
                            (int) ShopUtils2.dpToPx(16),
                            (int) ShopUtils2.dpToPx(8),
                            (int) ShopUtils2.dpToPx(16),
                            (int) ShopUtils2.dpToPx(8));
                    giftHeaderTwo.setLayoutParams(header2LayoutParams);
                    giftHeaderTwo.setBackgroundResource(R.drawable.background_gift_header_2);
                    cartExtraInformation.setTextColor(Color.BLACK);

                    giftHeaderTwo.setVisibility(View.VISIBLE);
                    cartExtraInformation.setText(extraInformationText);
                } else {
                    hideGiftHeaderTwo();
                }
                break;
            }
            // Same as CARTPAGE_2, except that header one gets full margins and a black text color.
            case CARTPAGE_4: {
                // Make changes to gift header1 layout programmatically
                LinearLayout.LayoutParams header1LayoutParams = (LinearLayout.LayoutParams) giftHeaderOne.getLayoutParams();
                header1LayoutParams.setMargins(
                        (int) ShopUtils2.dpToPx(16),
                        (int) ShopUtils2.dpToPx(8),
                        (int) ShopUtils2.dpToPx(16),
                        (int) ShopUtils2.dpToPx(8));
                giftHeaderOne.setLayoutParams(header1LayoutParams);
                giftHeaderOne.setBackgroundResource(R.drawable.background_gift_header_2);
                gettingGiftText.setTextColor(Color.BLACK);
                spendMoreText.setTextColor(Color.BLACK);
                chooseGiftButton.setTextColor(Color.WHITE);
                chooseGiftButton.setBackgroundResource(R.drawable.background_button_accent_boozy);

                String extraInformationText = ShopUtils.getText(R.string.cart_extra_information);
                if (!extraInformationText.trim().isEmpty()) {
                    // Make changes to gift header2 layout programmatically
                    LinearLayout.LayoutParams header2LayoutParams = (LinearLayout.LayoutParams) giftHeaderTwo.getLayoutParams();
                    header2LayoutParams.setMargins(
                            (int) ShopUtils2.dpToPx(16),
                            (int) ShopUtils2.dpToPx(8),
                            (int) ShopUtils2.dpToPx(16),
                            (int) ShopUtils2.dpToPx(8));
                    giftHeaderTwo.setLayoutParams(header2LayoutParams);
                    giftHeaderTwo.setBackgroundResource(R.drawable.background_gift_header_2);
                    cartExtraInformation.setTextColor(Color.BLACK);

                    giftHeaderTwo.setVisibility(View.VISIBLE);
                    cartExtraInformation.setText(extraInformationText);
                } else {
                    hideGiftHeaderTwo();
                }
                break;
            }
            // CARTPAGE_5 uses header one for its discount slogan and not for gifts. The discount
            // line chosen uses the same 75 and 100 thresholds as refreshTotals on the same stored
            // total. For example, 90 picks the 75 text and 100 picks the 100 text.
            case CARTPAGE_5: {
                // Make changes to gift header1 layout programmatically
                LinearLayout.LayoutParams header1LayoutParams = (LinearLayout.LayoutParams) giftHeaderOne.getLayoutParams();
                header1LayoutParams.setMargins(
                        (int) ShopUtils2.dpToPx(16),
                        (int) ShopUtils2.dpToPx(8),
                        (int) ShopUtils2.dpToPx(16),
                        (int) ShopUtils2.dpToPx(8));
                giftHeaderOne.setLayoutParams(header1LayoutParams);
                giftHeaderOne.setBackgroundResource(R.drawable.background_gift_header_2);

                spendMoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                spendMoreText.setTextColor(Color.BLACK);
                spendMoreText.setMaxLines(4);

                giftHeaderOne.setVisibility(View.VISIBLE);
                spendMoreText.setVisibility(View.VISIBLE);
                gettingGiftText.setVisibility(View.GONE);
                chooseGiftButton.setVisibility(View.GONE);

                if (totalInclVatPrice >= 75.0d) {
                    String cart5DiscountText = ShopUtils.getText(R.string.cart_5_discount_75eur_applied);
                    if (totalInclVatPrice >= 100.0d) {
                        cart5DiscountText = ShopUtils.getText(R.string.cart_5_discount_100eur_applied);
                    }
                    String cart5HeaderText = String.format(
                            ShopUtils.getDefaultLocale(),
                            "%s\n\n%s",
                            ShopUtils.getText(R.string.cart_5_discount_slogan),
                            cart5DiscountText);
                    // Create spannable
                    Spannable spannable = new SpannableString(cart5HeaderText);
                    ForegroundColorSpan mainColor = new ForegroundColorSpan(AppSettings.getMainColorInt2(hostActivity));
                    // The span covers the discount line where indexOf first finds it in the joined
                    // text, and colors it with the main app color.
                    int startIndex = cart5HeaderText.indexOf(cart5DiscountText);
                    spannable.setSpan(mainColor, startIndex, startIndex + cart5DiscountText.length(), 0);
                    // Set new text
                    spendMoreText.setText(spannable);
                } else {
                    spendMoreText.setText(ShopUtils.getText(R.string.cart_5_discount_slogan));
                }

                hideGiftHeaderTwo();
                break;
            }
            // CARTPAGE_6 also uses header one, showing the extra-information text as it is, even
            // when blank.
            case CARTPAGE_6: {
                // Make changes to gift header1 layout programmatically
                LinearLayout.LayoutParams header1LayoutParams = (LinearLayout.LayoutParams) giftHeaderOne.getLayoutParams();
                header1LayoutParams.setMargins(
                        (int) ShopUtils2.dpToPx(16),
                        (int) ShopUtils2.dpToPx(8),
                        (int) ShopUtils2.dpToPx(16),
                        (int) ShopUtils2.dpToPx(8));
                giftHeaderOne.setLayoutParams(header1LayoutParams);
                giftHeaderOne.setBackgroundResource(R.drawable.background_gift_header_2);

                spendMoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                spendMoreText.setTextColor(Color.BLACK);
                spendMoreText.setMaxLines(4);

                giftHeaderOne.setVisibility(View.VISIBLE);
                spendMoreText.setVisibility(View.VISIBLE);
                gettingGiftText.setVisibility(View.GONE);
                chooseGiftButton.setVisibility(View.GONE);

                // Show the extra information in the first header
                spendMoreText.setText(ShopUtils.getText(R.string.cart_extra_information));

                hideGiftHeaderTwo();
                break;
            }
            // Any other layout leaves both headers exactly as they were.
            default:
                break;
        }
        // For these two layouts the choose-gift button's background must be a StateListDrawable
        // whose children at indexes 1 to 3 are GradientDrawables. Indexes 1 and 2 get the cart
        // button color passed through scaleColor with 0.7, and index 3 gets the plain color.
        if (cartPageLayout == AppConfig.CartPage.CartPageLayout.CARTPAGE_2 || cartPageLayout == AppConfig.CartPage.CartPageLayout.CARTPAGE_4) {
            StateListDrawable drawable = (StateListDrawable) chooseGiftButton.getBackground();
            DrawableContainer.DrawableContainerState dcs = (DrawableContainer.DrawableContainerState) drawable.getConstantState();
            Drawable[] drawableItems = dcs.getChildren();
            ((GradientDrawable) drawableItems[1]).setColor(ShopUtils2.scaleColor(AppSettings.getCartButtonColorInt2(getActivity()), 0.7f));
            ((GradientDrawable) drawableItems[2]).setColor(ShopUtils2.scaleColor(AppSettings.getCartButtonColorInt2(getActivity()), 0.7f));
            ((GradientDrawable) drawableItems[3]).setColor(AppSettings.getCartButtonColorInt2(getActivity()));

            // Stays null until syncCartWithServer sets it or a saved state restores it. The header
            // is then hidden but stored gifts are kept, as happens on the first draw from
            // onCreateView.
            if (giftsWithoutCartProducts == null) {
                hideGiftHeaderOne(false);
                hideGiftHeaderTwo();
            } else if (!giftsWithoutCartProducts.isEmpty()) {
                //show available gifts
                FromAmountComparator comparator = FromAmountComparator.INSTANCE;
                // Sorts the field's own list in place. The first tier after sorting is taken as
                // the one that sets the spend threshold.
                Collections.sort(giftsWithoutCartProducts, comparator);

                Bundle2.GiftTier lowestTier = giftsWithoutCartProducts.get(0);

                //check if there is a gift that can not be ordered anymore because the requirement of low total amount
                ArrayList<Product> gifts = new ArrayList<>();
                // This local list holds the gift items in cartItems and hides the field named
                // gifts within this block.
                for (Product product : cartItems) {
                    if (product.isGift()) {
                        gifts.add(product);
                    }
                }

                // If any gift in the cart needs more than the last undiscounted total, every gift
                // is dropped from the list and from the store. For example, a gift from a tier of
                // 50 with totalPrice 42 leads to all gifts being removed.
                double shoppingCartAmount = totalPrice;
                boolean remove = false;
                removeGiftLoop:
                for (Product gift : gifts) {
                    if (gift.getGiftFromAmount() > shoppingCartAmount) {
                        //gift needs to be removed
                        remove = true;
                        break removeGiftLoop;
                    }
                }

                if (remove) {
                    //purge all gifts from the list of cart items
                    cartItems.removeAll(gifts);

                    cartAdapter.notifyDataSetChanged();
                    cartDatabase.clearGifts();
                }
                giftHeaderOne.setVisibility(View.VISIBLE);

                // Reaching the first tier's amount shows the getting-gift text and the choose
                // button. Below it, the missing amount is shown. For example, a tier of 50 with a
                // total of 35 formats 15 into the spend-another text.
                if (totalInclVatPrice >= lowestTier.getFromAmount()) {
                    spendMoreText.setVisibility(View.GONE);
                    gettingGiftText.setVisibility(View.VISIBLE);
                    chooseGiftButton.setVisibility(View.VISIBLE);
                } else {
                    String moreAmountString = ShopUtils.formatPrice(lowestTier.getFromAmount() - totalInclVatPrice);

                    spendMoreText.setText(HtmlUtils.fromHtmlCompat(String.format(ShopUtils.getText(R.string.spend_another_for_gift), moreAmountString)));
                    spendMoreText.setVisibility(View.VISIBLE);
                    gettingGiftText.setVisibility(View.GONE);
                    chooseGiftButton.setVisibility(View.GONE);
                }
            } else {
                //hide available gift when this is the case
                hideGiftHeaderOne(true);
            }
        }
    }

    /**
     * Only hides the header. With the flag set it also removes every stored gift, but cartItems
     * and the adapter are left as they are.
     */
    public final void hideGiftHeaderOne(boolean clearAllGifts) {
        giftHeaderOne.setVisibility(View.GONE);
        if (clearAllGifts) {
            cartDatabase.clearGifts();
        }
    }

    public final void hideGiftHeaderTwo() {
        giftHeaderTwo.setVisibility(View.GONE);
    }
}
