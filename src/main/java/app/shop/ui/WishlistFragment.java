/*
 * Shows the stored wishlist as product cards fetched from the server, with buttons to add every
 * product to the cart or to share the list. Wishlist ids come from the local CartAdapter database.
 * onResume asks for the first 100 through loadWishlistProducts, whose ProductListTask callback
 * removes ids the server no longer returns, works out whether every stored id now has a product,
 * and posts a runnable with the batch to the RecyclerView. The products list and the isLoading and
 * isFinished flags are shared by the fragment, the callback and the posted runnables. They survive
 * recreation through onSaveInstanceState, with the list parked in CacheManager under a fresh UUID.
 * onCreateView creates wishlistDb, the views and the adapter that onResume and the callback rely
 * on; onDestroyView cancels pending calls and dismisses the snackbars.
 */
package app.shop.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.shop.adapter.WishlistAdapter;
import app.callbacks.ImageMarker;
import app.callbacks.MenuView;
import app.catalog.model2.Product;
import app.catalog.model.ApiError;
import app.shop.link.ParcelableUrl;
import app.shop.util.AppSettings;
import app.shop.util.CheckoutPreferences;
import app.shop.util.SharedInstance;
import app.shop.util.CartAdapter;
import app.shop.util.ShopUtils;
import app.shop.util.ToolbarController;
import app.cache.store.CacheManager;
import app.font.TypefaceRegistry;
import app.ui.dialog.TintedProgressDialog;
import app.ui.recycler.DividerStyle;
import app.ui.recycler.ItemOffsetDecoration;
import androidx.recyclerview.widget.DefaultItemAnimator;
import com.bumptech.glide.Glide;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.common.CommonUtils;

public class WishlistFragment extends Fragment implements ImageMarker, ToolbarController.ToolbarActions {

    /**
     * Simple class name, used as the log tag in the network callback.
     */
    public static final String TAG = WishlistFragment.class.getSimpleName();

    /**
     * Only cancelled here, in onDestroyView, when non-null.
     */
    public Call<ParcelableUrl> infoCall;
    public WishlistAdapter adapter;
    /**
     * Database helper for both the cart and the wishlist tables; it is created in onCreateView, so
     * methods that use it must not run before the view exists.
     */
    public CartAdapter wishlistDb;
    /**
     * The batch request in flight; onDestroyView cancels it, and the callback drops the results of
     * cancelled calls.
     */
    public Call<ArrayList<Product>> wishlistCall;
    public RelativeLayout parentLayout;
    public TextView errorMessage;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public LinearLayout controlsContainer;
    public View controlsShadow;
    public Button addAllToCartButton;
    public Button shareButton;
    public Context context;
    public String customerId;
    public String customerIdentifier;
    /**
     * Number of products after the latest successful batch (the old size plus the batch size),
     * kept across recreation.
     */
    public int loadedListSize = 0;
    public ArrayList<Product> products = new ArrayList<>();
    /**
     * True from the start of a request until its response or failure; while it is set, onResume
     * starts no new load.
     */
    public boolean isLoading = false;
    /**
     * Set once every stored wishlist id has a loaded product; onResume then makes no further
     * request.
     */
    public boolean isFinished = false;
    public MenuView listener;
    public ToolbarController toolbar;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar noConnectionSnackbar;
    public Snackbar requestErrorSnackbar;
    public Snackbar addedToCartSnackbar;
    public Snackbar generalSnackbar;
    /**
     * Kept across recreation through the saved-state bundle.
     */
    public Product lastDeletedProduct = null;
    public TintedProgressDialog progressDialog;

    /**
     * Replaces the list with error text and an indefinite snackbar whose retry action gets the
     * same ids and limit through ItemsClickListener. A null message array shows the generic
     * loading error; otherwise the server messages are joined one per line, so {"A","B"} becomes
     * "A,\nB".
     */
    public static void showLoadError(WishlistFragment fragment, final Context context, ArrayList<Long> requestedIds, int requestSize, String[] message) {
        fragment.errorMessage.setText(message == null ? ShopUtils.getText(R.string.error_loading_data_text) : TextUtils.join(",\n", message));
        fragment.hideControls();
        fragment.recyclerView.setVisibility(View.GONE);
        fragment.errorMessage.setVisibility(View.VISIBLE);
        Snackbar retrySnackbar = ShopUtils.makeStyledSnackbar(fragment.coordinatorLayout, ShopUtils.getText(R.string.snackbar_request_cannot_be_processed), Snackbar.LENGTH_INDEFINITE);
        retrySnackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new ItemsClickListener(fragment, context, requestedIds, requestSize));
        fragment.requestErrorSnackbar = retrySnackbar;
        retrySnackbar.show();
    }

    /**
     * Returns the requested ids that match no received product, in request order, by comparing
     * each requested id with every product. For example, requested [1,2,3] with products 1 and 3
     * gives [2]; a requested id listed twice is returned twice if missing.
     */
    public static ArrayList<Long> getIdsMissingFrom(WishlistFragment fragment, ArrayList<Long> requested, ArrayList<Product> received) {
        final ArrayList<Long> missingProductsIds = new ArrayList<>();
        for (Long requestedId : requested) {
            boolean idNotPresent = true;
            for (Product receivedProduct : received) {
                if (requestedId == receivedProduct.getId()) {
                    idNotPresent = false;
                    break;
                }
            }
            if (idNotPresent) missingProductsIds.add(requestedId);
        }
        return missingProductsIds;
    }

    /**
     * Asks for up to LOAD_LIMIT_SIZE ids, taken from the front of values. When offline it only
     * shows an indefinite snackbar whose retry repeats this call with the same arguments, and
     * isLoading stays unchanged.
     */
    public final void loadWishlistProducts(Context context, ArrayList<Long> values, final int LOAD_LIMIT_SIZE) {
        if (!ObdenorApplication.networkMonitor.isConnected()) {
            Snackbar noConnectionSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_INDEFINITE);
            noConnectionSnackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new ItemsClickListener2(this, context, values, LOAD_LIMIT_SIZE));
            this.noConnectionSnackbar = noConnectionSnackbar;
            noConnectionSnackbar.show();
        } else {
            isLoading = true;
            // With products already shown, the change is posted to the RecyclerView so it runs
            // later on the UI thread. With none, the full-screen spinner replaces the list, the
            // error text and the controls.
            if (!products.isEmpty()) {
                recyclerView.post(new ListItemInsertTask(this));
            } else {
                // The visibility check skips the swap when the spinner is already showing, so a
                // repeated call does not toggle the views again.
                if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
                    hideControls();
                    recyclerView.setVisibility(View.GONE);
                    errorMessage.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
            // requested records exactly the ids sent, so the callback can tell which of them the
            // server left out.
            final ArrayList<Long> requested = new ArrayList<>();
            JSONObject json = new JSONObject();
            try {
                final JSONArray list = new JSONArray();
                // Both bounds apply: with 250 ids and a limit of 100 only the first 100 are sent;
                // with 30 ids all 30 go.
                for (int q = 0; q < LOAD_LIMIT_SIZE && q < values.size(); q++) {
                    requested.add(values.get(q));
                    list.put(values.get(q));
                }
                json.put("ids", list);
            } catch (JSONException e) {
                CommonUtils.logException(e);
            }
            RequestBody rawJson = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            // The call is stored before it is enqueued so onDestroyView can cancel it. The
            // callback gets the full id list and the limit, so it can offer a retry of the same
            // request.
            wishlistCall = ShopUtils.createDefaultApi().getProductsByIds(rawJson);

            wishlistCall.enqueue(new ProductListTask(context, values, LOAD_LIMIT_SIZE, requested));
        }
    }

    /**
     * Swaps the full-screen spinner for the list. It does nothing unless the spinner is showing,
     * so a second call has no effect.
     */
    public static void hideLoading(WishlistFragment fragment) {
        if (fragment.progressBar != null && fragment.progressBar.getVisibility() != View.GONE) {
            fragment.progressBar.setVisibility(View.GONE);
            fragment.hideControls();
            fragment.recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (MenuView) getActivity();
        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(getActivity().toString() + " must implement " + MenuView.class.getSimpleName());
        }
    }

    /**
     * Passing true shows the empty-wishlist text in place of the list; passing false shows the
     * list and hides the error text. The controls are hidden in both cases.
     */
    public final void showEmptyState(boolean isEmpty) {
        if (!isEmpty) {
            errorMessage.setVisibility(View.GONE);
            hideControls();
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            errorMessage.setText(ShopUtils.getText(R.string.empty_wishlist));
            hideControls();
            recyclerView.setVisibility(View.GONE);
            errorMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the bar with the add-all and share buttons, along with its shadow.
     */
    public final void hideControls() {
        controlsContainer.setVisibility(View.GONE);
        controlsShadow.setVisibility(View.GONE);
    }

    /**
     * Adds one unit of each product to the cart, keyed by its id with an empty variant and no
     * options. A product with no such entry is inserted with quantity 1; an existing one goes
     * from, say, 2 to 3. The list and the badges are then refreshed, and the snackbar matches the
     * count: one text for a single product, another for several, and none for an empty list.
     */
    public final void addProductsToCart(ArrayList<Product> products) {
        for (Product product : products) {
            app.model.Product entry = wishlistDb.getCartItem(product.getId(), "", new ArrayList<>());
            if (entry == null) {
                wishlistDb.addToCartQuantity(product, 1);
            } else {
                wishlistDb.updateCartQuantity(product.getId(), "", new ArrayList<>(), entry.getQuantity() + 1, true);
            }
        }
        adapter.notifyDataSetChanged();
        updateCartBadge();

        if (products.size() == 1) {
            Snackbar snackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_item_added_to_cart), Snackbar.LENGTH_SHORT);
            snackbar.setAction(ShopUtils.getText(R.string.snackbar_open), new RetryClickListener8(this));
            addedToCartSnackbar = snackbar;
            snackbar.show();
        } else if (products.size() > 1) {
            Snackbar snackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_items_added_to_cart), Snackbar.LENGTH_SHORT);
            snackbar.setAction(ShopUtils.getText(R.string.snackbar_open), new ViewClickDelegate(this));
            addedToCartSnackbar = snackbar;
            snackbar.show();
        }

    }

    /**
     * Reports whether the cart table has any row with this product id, whatever variant or options
     * were chosen. A full product is built from the first row only to test it against null. The
     * lock on the database helper stops this open, query and close sequence from interleaving with
     * other code that locks on the same helper.
     */
    public boolean isInCart(long id) {
        CartAdapter wishlistDb = this.wishlistDb;
        boolean inCart;
        synchronized (wishlistDb) {
            app.model.Product entry = null;
            SQLiteDatabase readableDatabase = wishlistDb.getReadableDatabase();
            // Looks the product up in the shopping cart table by its id only
            Cursor cursor = readableDatabase.query("products_shoppingcart_table", null,
                    String.format("%s = ?", "product_id"), new String[]{String.valueOf(id)}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    entry = new app.model.Product(cursor.getLong(cursor.getColumnIndex("product_id")),
                            cursor.getString(cursor.getColumnIndex("product_name")),
                            cursor.getString(cursor.getColumnIndex("product_brand")),
                            cursor.getDouble(cursor.getColumnIndex("product_price")),
                            cursor.getDouble(cursor.getColumnIndex("product_price_ex")),
                            cursor.getDouble(cursor.getColumnIndex("product_original_price")),
                            cursor.getDouble(cursor.getColumnIndex("product_original_price_ex")),
                            cursor.getString(cursor.getColumnIndex("product_image_url")),
                            cursor.getString(cursor.getColumnIndex("product_image_url_small")),
                            cursor.getDouble(cursor.getColumnIndex("product_tax_rate")),
                            cursor.getString(cursor.getColumnIndex("product_category")),
                            cursor.getString(cursor.getColumnIndex("product_selected_variant_image_url")),
                            cursor.getString(cursor.getColumnIndex("product_selected_variant_id")),
                            wishlistDb.fromJsonList(cursor.getString(cursor.getColumnIndex("product_selected_options_ids"))),
                            wishlistDb.fromJsonList(cursor.getString(cursor.getColumnIndex("product_selected_options_values"))),
                            cursor.getInt(cursor.getColumnIndex("product_quantity")));
                }
                cursor.close();
            }
            // The database is closed after each lookup, so each call opens it again through
            // getReadableDatabase.
            readableDatabase.close();
            inCart = entry != null;
        }
        return inCart;
    }

    /**
     * State is restored only on recreation. The product list comes from CacheManager under the
     * UUID saved in onSaveInstanceState, and this runs before onCreateView hands products to the
     * adapter.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            loadedListSize = savedInstanceState.getInt("loadedWishlistProductsListSize");
            products = CacheManager.loadList(savedInstanceState.getString("loadedWishlistProducts-uuid"), Product.CREATOR);
            isLoading = savedInstanceState.getBoolean("isWishlistProductsLoading");
            isFinished = savedInstanceState.getBoolean("isWishlistProductsListFinished");
            lastDeletedProduct = savedInstanceState.getParcelable("lastDeletedProduct");
            customerId = savedInstanceState.getString("customerId");
            customerIdentifier = savedInstanceState.getString("customerIdentifier");
        }
    }

    /**
     * Reads both counts from the database and gives them to the toolbar and the host activity, so
     * the two show the same numbers. It needs wishlistDb, toolbar and listener to be set, and
     * listener is null after onDetach.
     */
    public final void updateCartBadge() {
        int cartCount = wishlistDb.getCartQuantity();
        int wishlistCount = wishlistDb.getWishlistCount();
        toolbar.setItemCount(wishlistCount);
        toolbar.setBadgeCounts(wishlistCount, cartCount);
        listener.showBadgeCounts(wishlistCount, cartCount);
    }

    /**
     * Inflates the wishlist layout and sets up its toolbar, product list and controls.
     *
     * @param inflater           Inflates layout resources
     * @param container          UI container
     * @param savedInstanceState Saved fragment state
     * @return Inflated layout
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // listener was set in onAttach, which runs before this method.
        listener.hideMenu();
        View view;
        view = inflater.inflate(R.layout.fragment_wishlist, container, false);

        // The helper is created here and not in onCreate, so each new view gets a new one.
        wishlistDb = new CartAdapter(inflater.getContext());
        context = inflater.getContext();
        customerId = CheckoutPreferences.getInstance().getString(inflater.getContext(), "customer_id", null);
        customerIdentifier = CheckoutPreferences.getInstance().getString(inflater.getContext(), "customer_identifier", null);

        ToolbarController.Builder builder = new ToolbarController.Builder();
        builder.toolbarContainer = view.findViewById(R.id.toolbar_container);
        builder.scrollView = view.findViewById(R.id.wishlist_recyclerview);
        builder.inflater = inflater;
        builder.context = inflater.getContext();
        builder.style = AppSettings.getNavigationTopBar();
        builder.mode = 1;
        // The counts are read from the newly created helper so the toolbar starts with current
        // badges.
        builder.wishlistCount = wishlistDb.getWishlistCount();
        builder.cartCount = wishlistDb.getCartQuantity();
        builder.actions = this;
        toolbar = new ToolbarController(builder);

        // The coordinator comes from the activity, not from this layout, so snackbars are anchored
        // to the host screen.
        coordinatorLayout = getActivity().findViewById(R.id.fragment_coordinator_layout);
        parentLayout = view.findViewById(R.id.parent_layout);
        errorMessage = view.findViewById(R.id.error_message);
        progressBar = view.findViewById(R.id.progress_bar);
        recyclerView = view.findViewById(R.id.wishlist_recyclerview);
        controlsContainer = view.findViewById(R.id.controls_container);
        controlsShadow = view.findViewById(R.id.controls_shadow);
        addAllToCartButton = view.findViewById(R.id.add_all_to_cart);
        shareButton = view.findViewById(R.id.share_wishlist);

        Context themedContext = inflater.getContext();
        parentLayout.setBackgroundColor(AppSettings.getBackgroundColorInt2(themedContext));
        controlsContainer.setBackgroundColor(AppSettings.getBackgroundColorInt2(themedContext));
        // The control bar starts hidden.
        hideControls();

        Context fontContext = inflater.getContext();
        toolbar.setTitle(ShopUtils.getText(R.string.wishlist_title));
        addAllToCartButton.setText(ShopUtils.getText(R.string.add_all_to_cart));
        shareButton.setText(ShopUtils.getText(R.string.share_wishlist));
        // This must follow the toolbar's creation above, because it sets the toolbar's counts.
        updateCartBadge();

        errorMessage.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, fontContext));
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, fontContext, addAllToCartButton);
        shareButton.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, fontContext));

        progressDialog = new TintedProgressDialog(fontContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);

        // The adapter is given the list now held in products, which onCreate may have restored
        // from the cache.
        adapter = new WishlistAdapter(fontContext, products, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        CommonUtils.setLinearLayoutManager(1, false, recyclerView);
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(fontContext, DividerStyle.DEFAULT.color, DividerStyle.DEFAULT.size, DividerStyle.DEFAULT.size);
        recyclerView.addItemDecoration(itemDecoration);

        // Scroll events go to ProductListScrollListener, which gets this fragment and the themed
        // context.
        recyclerView.addOnScrollListener(new ProductListScrollListener(this, fontContext));

        addAllToCartButton.setOnClickListener(new ProductListClickListener(this));
        shareButton.setOnClickListener(new ShareLinkClickListener(this, fontContext));

        return view;
    }

    @Override
    public void onMenuClick() {
        listener.openMenu();
    }

    @Override
    public void onBackClick() {
        listener.navigateBack();
    }

    @Override
    public void onWishlistClick() {
        listener.openSearch();
    }

    @Override
    public void onCartClick() {
        listener.openCart();
    }

    @Override
    public void onShareClick() {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears Glide's memory cache each time the fragment stops, freeing the decoded images
        // held in memory.
        Glide.get(getActivity()).clearMemory();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the activity after detaching; code that
        // uses listener must not run after this.
        listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // isLoading is reset along with the cancel. Otherwise the rebuilt view's onResume would
        // wait for a response that the callback drops because the call was cancelled.
        if (wishlistCall != null) {
            wishlistCall.cancel();
            isLoading = false;
        }
        if (infoCall != null) {
            infoCall.cancel();
        }
        if (noConnectionSnackbar != null) noConnectionSnackbar.dismiss();
        if (requestErrorSnackbar != null) requestErrorSnackbar.dismiss();
        if (addedToCartSnackbar != null) addedToCartSnackbar.dismiss();
        if (generalSnackbar != null) generalSnackbar.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty wishlist shows the empty text and starts no load.
        if (wishlistDb.getWishlistCount() == 0) {
            showEmptyState(true);
            return;
        } else showEmptyState(false);
        // A load in flight or a complete list stops any new request here.
        if (isLoading || isFinished) return;
        // Only a first batch of up to 100 ids is asked for here, and only while nothing has been
        // loaded.
        if (wishlistDb.getWishlistCount() > 0 && products.isEmpty()) {
            loadWishlistProducts(context, wishlistDb.getWishlistIds(), 100);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("loadedWishlistProductsListSize", loadedListSize);
        // A new UUID is made on each save and the list is stored in CacheManager under it, so the
        // Bundle holds only the key, which onCreate reads back.
        outState.putString("loadedWishlistProducts-uuid", UUID.randomUUID().toString());
        CacheManager.putList(outState.getString("loadedWishlistProducts-uuid"), products);
        outState.putBoolean("isWishlistProductsLoading", isLoading);
        outState.putBoolean("isWishlistProductsListFinished", isFinished);
        outState.putParcelable("lastDeletedProduct", lastDeletedProduct);
        outState.putString("customerId", customerId);
        outState.putString("customerIdentifier", customerIdentifier);
    }

    /**
     * Handles the response of one batch of wishlist products. The runnables it posts reach the
     * fragment through fragment.
     */
    public class ProductListTask implements Callback<ArrayList<Product>> {
        public final WishlistFragment fragment = WishlistFragment.this;
        public final Context context;
        public final ArrayList<Long> values;
        /**
         * values and LOAD_LIMIT_SIZE are kept only to rebuild the same request for a retry;
         * requested holds the ids of the batch that was sent.
         */
        public final int LOAD_LIMIT_SIZE;
        public final ArrayList<Long> requested;

        public ProductListTask(Context context, ArrayList<Long> values, int LOAD_LIMIT_SIZE, ArrayList<Long> requested) {
            this.context = context;
            this.values = values;
            this.LOAD_LIMIT_SIZE = LOAD_LIMIT_SIZE;
            this.requested = requested;
        }

        @Override
        public void onResponse(Call<ArrayList<Product>> call, final Response<ArrayList<Product>> response) {
            // Responses to calls cancelled by onDestroyView are dropped before any view is
            // touched.
            if (call.isCanceled()) return;
            SharedInstance.getInstance().log(TAG, String.valueOf(response.isSuccessful()));
            // The loading state is cleared before the outcome is handled. With products shown, the
            // loading row is dealt with through a posted runnable; otherwise the spinner is
            // hidden.
            isLoading = false;
            if (!products.isEmpty()) {
                recyclerView.post(new RemoveLoadingRowRunnable(this));
            } else {
                hideLoading(WishlistFragment.this);
            }
            if (!response.isSuccessful()) {
                // A server error shows the parsed messages, with a retry of the same batch.
                final ApiError error = ShopUtils.parseResponse(response);
                showLoadError(WishlistFragment.this, context, values, LOAD_LIMIT_SIZE, error.getErrorMessage());
                return;
            }
            final ArrayList<Product> receivedList = response.body();
            if (receivedList != null) {
                // Any requested id that the server did not return is removed from the stored
                // wishlist. If [4,7,9] was sent and only 4 and 9 came back, 7 is deleted, and the
                // badge then shows the smaller count.
                for (Long incomingId : requested) {
                    boolean isFound = false;
                    for (Product product : receivedList) {
                        if (incomingId.longValue() == product.getId()) {
                            isFound = true;
                            break;
                        }
                    }
                    if (!isFound) wishlistDb.removeFromWishlist(incomingId);
                }
                updateCartBadge();
                // The list is finished once every stored wishlist id has a loaded product
                ArrayList<Long> uniquedIds = new ArrayList<>();
                // The check joins the current products, with nulls filtered out, and this batch,
                // then compares them with the id list as read after the removals above. Stored
                // [4,9,12] with 4 and 9 loaded gives a missing list of [12], so isFinished stays
                // false.
                ArrayList<Product> products2 = Stream.concat(products.stream().filter(Objects::nonNull), response.body().stream())
                        .collect(Collectors.toCollection(ArrayList::new));
                uniquedIds.addAll(getIdsMissingFrom(WishlistFragment.this, wishlistDb.getWishlistIds(), products2));
                isFinished = uniquedIds.size() == 0;

                int oldSize = products.size();
                // products is not changed here; the batch goes to the posted
                // MergeSelectedItemsRunnable. With 100 products held and a batch of 40,
                // loadedListSize becomes 140 while products.size() still reads 100.
                loadedListSize = oldSize + response.body().size();
                recyclerView.post(new MergeSelectedItemsRunnable(this, requested, response));
            } else {
                // A successful response with no body is handled as a load error with the generic
                // message.
                showLoadError(WishlistFragment.this, context, values, LOAD_LIMIT_SIZE, null);
            }
        }

        @Override
        public void onFailure(Call<ArrayList<Product>> call, Throwable t) {
            // A failed call gets the same cleanup as a response, then the generic error with a
            // retry of the same batch.
            if (call.isCanceled()) return;
            SharedInstance.getInstance().log(TAG, t.getMessage());
            isLoading = false;
            if (!products.isEmpty()) {
                recyclerView.post(new RemoveItemRunnable3(this));
            } else {
                hideLoading(WishlistFragment.this);
            }
            showLoadError(WishlistFragment.this, context, values, LOAD_LIMIT_SIZE, null);
        }
    }
}
