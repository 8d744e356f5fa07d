/*
 * Shows a paged product grid or list that is filled by a text search, a category, a brand or a
 * given list of product IDs, and lets the customer add products to a local cart database. onCreate
 * takes the query from the fragment arguments or from saved state, and onCreateView builds the
 * toolbar, optional header, search bar, sort/filter bar and view-selection buttons from the
 * startup settings. onResume requests the first page of 100 only while nothing is loaded and no
 * request is running. Each load method sets isProductsLoading, stores its Retrofit call for
 * onPause to cancel, and enqueues one of the inner callback classes. That callback advances
 * productsLoadingOffset and isProductsListFinished and posts list changes to the recycler, or
 * shows an error with an indefinite retry snackbar.
 */
package app.shop.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.apache.commons.lang3.ArrayUtils;

import app.callbacks.GroupMarker;
import app.callbacks.ProductDetailView;
import app.catalog.model.ApiError;
import app.catalog.model2.Product2;
import app.catalog.model2.SearchResult;
import app.config.model.AppConfig;
import app.config.model.CustomContent;
import app.font.TypefaceRegistry;
import app.model.Product;
import app.model.VariantOption;
import app.network.CartFilter;
import app.shop.util.AppSettings;
import app.shop.util.SearchBarView;
import app.shop.util.CartAdapter;
import app.shop.util.ShopHeaderView;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.shop.util.SortFilterView;
import app.shop.util.ToolbarController;
import app.cache.store.CacheManager;
import app.ui.dialog.TintedProgressDialog;
import app.ui.recycler.DividerStyle;
import app.ui.recycler.ItemOffsetDecoration;
import com.bumptech.glide.Glide;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.common.CommonUtils;
import app.catalog.model.Bundle2;

/**
 * Toolbar action callbacks at the end of the class forward each click to the host activity through
 * listener, so they only work while the fragment is attached.
 */
public class ProductsOverviewFragment extends Fragment implements GroupMarker, ToolbarController.ToolbarActions {

    public static final String TAG = ProductsOverviewFragment.class.getSimpleName();

    /**
     * Host activity cast to ProductDetailView in onAttach and set to null in onDetach, so it is
     * usable only between those two callbacks. onCreateView, the header and sort/filter callbacks,
     * the brand response and the toolbar actions all call into it.
     */
    public ProductDetailView listener;

    // Saved to the instance state bundle
    public AppConfig.OverviewSettings.AvailableView previewType;
    /**
     * Sort option sent with each request as its sortKey; when it is null, the search request has
     * no "sorting" parameter and the category and brand requests pass null.
     */
    public CartFilter sortingType;
    /**
     * Chooses which first-page request onResume starts; a value with no branch in onResume starts
     * nothing.
     */
    public LoadingType loadingType;
    /**
     * Only passed on to listener.showDetailOption when the sort/filter bar's selection is clicked.
     */
    public PageType pageType;

    /**
     * Taken from the inflater in onCreateView, so it is null before the view is first created; the
     * load methods started in onResume receive this value.
     */
    public Context context;
    /**
     * Cart and wishlist helper built per view in onCreateView; addToCart reads, updates and
     * inserts rows through it, and the badges read their counts from it.
     */
    public CartAdapter cartDatabase;

    // Force hide
    public boolean forceHideSortFilter;

    // For cancelling ongoing requests
    public Call<SearchResult> searchCall;
    /**
     * Each request is stored when it is enqueued so onPause can cancel it; a new request of the
     * same kind replaces the stored reference.
     */
    public Call<SearchResult> categoryCall;
    public Call<SearchResult> brandCall;
    public Call<ArrayList<app.catalog.model2.Product>> productIdsCall;
    /**
     * Variant request started by handleProductClick; unlike the page requests, cancelling it in
     * onPause does not touch isProductsLoading.
     */
    public Call<ArrayList<Bundle2.BundleItem>> productDetailsCall;

    // Loading popup
    public TintedProgressDialog loadingDialog;

    // Snackbars
    public Snackbar noConnectionSnackbar;
    /**
     * Kept in fields only so onPause can dismiss whichever snackbar is still on screen.
     */
    public Snackbar retrySnackbar;
    public Snackbar addedToCartSnackbar;
    public Snackbar failedToCartSnackbar;

    /**
     * Created in onCreateView before updateTitle and updateItemCount run; those helpers null-check
     * it because they may be called without a view.
     */
    public ToolbarController toolbar;
    /**
     * Stays null when the sort/filter setting is SORTFILTER_1, in which case title and item count
     * updates skip it.
     */
    public SortFilterView sortFilterBar;
    /**
     * Looked up in the activity's layout rather than the fragment's, and used as the anchor for
     * every snackbar this fragment shows.
     */
    public CoordinatorLayout coordinatorLayout;
    public RelativeLayout parentLayout;
    public AppBarLayout appBarLayout;
    public View filterDivider;
    public RelativeLayout viewsFiltersContainer;
    public LinearLayout viewsContainer;
    public View viewsDivider;
    /**
     * Hidden while the progress bar or the error text is shown; showProducts, showLoading,
     * showEmptyState and the error helpers toggle the three views.
     */
    public RecyclerView productsRecycler;
    public TextView errorMessage;
    public ProgressBar progressBar;

    // The adapter which shows the products and optionally a loading screen
    public app.shop.client.main.adapter.OverviewAdapter productsAdapter;

    // Item decorations of the grid and list layouts
    public ItemOffsetDecoration gridItemDecoration;
    /**
     * Kept so setPreviewType can remove the old decoration before adding the one for the new
     * layout; without that, offsets from earlier layouts would add up on the same recycler.
     */
    public ItemOffsetDecoration listItemDecoration;

    /**
     * Seven selector buttons; button i stands for entry i of
     * AppSettings.getOverviewPageAvailableViews(), and buttons beyond that array's length are
     * hidden.
     */
    public ImageView viewButton1;
    public ImageView viewButton2;
    public ImageView viewButton3;
    public ImageView viewButton4;
    public ImageView viewButton5;
    public ImageView viewButton6;
    public ImageView viewButton7;

    /**
     * Saved as -1 when null and read back as null when -1, so a real count of -1 cannot survive a
     * state restore.
     */
    public Integer totalItemsCount = null; // The amount of items found for the selected query, category, brand or all info queries
    /**
     * Set in each success callback to the current list size plus the size of the new page, before
     * the posted runnable adds that page to the list.
     */
    public int loadedProductsListSize = 0; // The amount of loaded items
    /**
     * Passed to the adapter in onCreateView, and stored through CacheManager under a random key on
     * save, because only the key goes into the Bundle.
     */
    public ArrayList<app.catalog.model2.Product> loadedProducts = new ArrayList<>(); // A list with the products to show to the customer

    public int productsLoadingOffset = 0; // Tells the offset from where the products should start loading. Required for endless loading.
    public boolean isProductsLoading = false; // Determines if the products are loading or not. Ensures a loading lock so no multiple items are instantiated.
    public boolean isProductsListFinished = false; // Determines if all the products have been loaded. If yes, stop all future requests
    /**
     * Read from the "toolbarTitle" argument on first creation but saved and restored under
     * "toolbarTitleString", so the two keys must stay as they are.
     */
    public String toolbarTitle = null;

    /**
     * Search text sent as the "input" parameter; the search response callback also logs it once as
     * the analytics search term.
     */
    public String searchInput;
    /**
     * Price bounds as a two-element array; onResume sends them only when both entries are present
     * and they are not exactly 0.0 and 1.01.
     */
    public double[] searchPrice = null;

    // (SPECIFIC: SEARCH_RESULTS) The brand ID of the brand selected for filtering the results
    public long searchBrandId = -1;

    // (SPECIFIC: SEARCH_RESULTS) The category ID of the category selected for filtering the results
    public long searchCategoryId = -1;

    // (SPECIFIC: CATEGORY) Category ID used for summoning the category selected from the nav drawer
    public long selectedNavDrawerId = -1;

    // (SPECIFIC: CATEGORY | BRAND) Category or brand ID of the loaded products
    public long selectedCategoryId = -1;
    /**
     * -1 means no brand; loadProductsByBrand uses it as given when loadingType is BY_BRAND_ID.
     */
    public long selectedBrandId = -1;

    // Holds the brand name we got from the response
    public String loadedBrandName = null;

    // Ensures the analytics view event is only sent once
    public boolean isFirebaseAnalyticsViewEventSent = false;

    /**
     * Must be non-null whenever loadingType is one of the BY_PRODUCTS_IDS values, because onResume
     * reads its length; the whole array is sent with every page request for those types.
     */
    public long[] productsIds;

    /**
     * Stored in saved state and handed to listener.showDetailOption together with previewType.
     */
    public enum PageType {
        OVERVIEW,
        SEARCH
    }

    /**
     * onResume maps each value to a first request: a search with optional brand, category and
     * price filters, a category or brand request by ID, or an ID-list request with sorting, with
     * no sorting and afterSorting true, or with sorting plus selectedCategoryId.
     */
    public enum LoadingType {
        BY_CATEGORY_ID,
        BY_BRAND_ID,
        BY_PRODUCTS_IDS,
        BY_PRODUCTS_IDS_POST_SORTING,
        BY_PRODUCTS_IDS_WITH_CATEGORY,
        BY_SEARCH_INPUT
    }

    /**
     * Adds count to productsLoadingOffset in place and returns the new value; with an offset of
     * 100 and a count of 40 the field and the result are both 140.
     */
    public static int addLoadingOffset(ProductsOverviewFragment fragment, int count) {
        return fragment.productsLoadingOffset += count;
    }

    /**
     * Switches from the progress bar to the list only while the progress bar exists and is not
     * already GONE, so repeated calls after the first change nothing; the error text is left as it
     * is.
     */
    public static void showProducts(ProductsOverviewFragment fragment) {
        ProgressBar progressBar = fragment.progressBar;
        if (progressBar != null && progressBar.getVisibility() != View.GONE) {
            fragment.progressBar.setVisibility(View.GONE);
            fragment.productsRecycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * errorMessages null gives the generic loading error; otherwise the messages are joined with a
     * comma and newline, so {"a","b"} becomes "a," then "b" on the next line. The boxed filters
     * may be null, meaning that filter was not sent.
     */
    public static void showSearchError(ProductsOverviewFragment fragment, Context context, String input, Long brandId, Long categoryId, Double[] priceRange, int offset, int quantity, CartFilter sortingType, String[] errorMessages) {
        fragment.errorMessage.setText(errorMessages == null ? ShopUtils.getText(R.string.error_loading_data_text)
                : TextUtils.join(",\n", errorMessages));
        // The list is hidden and the message shown before the snackbar, so the error stays visible
        // while the indefinite snackbar waits for a tap.
        fragment.productsRecycler.setVisibility(View.GONE);
        fragment.errorMessage.setVisibility(View.VISIBLE);
        Snackbar snackbar = ShopUtils.makeStyledSnackbar(fragment.coordinatorLayout, ShopUtils.getText(R.string.snackbar_request_cannot_be_processed), Snackbar.LENGTH_INDEFINITE);
        // The retry action gets a listener built from the same search arguments the failed request
        // used.
        snackbar.setAction(ShopUtils.getText(R.string.snackbar_retry),
                new OrderClickListener(fragment, context, input, brandId, categoryId, priceRange, offset, quantity, sortingType));
        // Stored as retrySnackbar so onPause can dismiss it; a later error replaces the reference.
        fragment.retrySnackbar = snackbar;
        snackbar.show();
    }

    /**
     * Same layout as the search error, but the retry listener only needs the category ID, offset,
     * page size and sorting.
     */
    public static void showCategoryError(ProductsOverviewFragment fragment, Context context, long categoryId, int offset, int quantity, CartFilter sortingType, String[] errorMessages) {
        fragment.errorMessage.setText(errorMessages == null ? ShopUtils.getText(R.string.error_loading_data_text)
                : TextUtils.join(",\n", errorMessages));
        fragment.productsRecycler.setVisibility(View.GONE);
        fragment.errorMessage.setVisibility(View.VISIBLE);
        Snackbar snackbar = ShopUtils.makeStyledSnackbar(fragment.coordinatorLayout, ShopUtils.getText(R.string.snackbar_request_cannot_be_processed), Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(ShopUtils.getText(R.string.snackbar_retry),
                new VariantClickListener(fragment, context, categoryId, offset, quantity, sortingType));
        fragment.retrySnackbar = snackbar;
        snackbar.show();
    }

    /**
     * Brand counterpart; its retry listener is the same class loadProductsByBrand uses when there
     * is no connection.
     */
    public static void showBrandError(ProductsOverviewFragment fragment, Context context, long brandId, int offset, int quantity, CartFilter sortingType, String[] errorMessages) {
        fragment.errorMessage.setText(errorMessages == null ? ShopUtils.getText(R.string.error_loading_data_text)
                : TextUtils.join(",\n", errorMessages));
        fragment.productsRecycler.setVisibility(View.GONE);
        fragment.errorMessage.setVisibility(View.VISIBLE);
        Snackbar snackbar = ShopUtils.makeStyledSnackbar(fragment.coordinatorLayout, ShopUtils.getText(R.string.snackbar_request_cannot_be_processed), Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(ShopUtils.getText(R.string.snackbar_retry),
                new FilterClickListener3(fragment, context, brandId, offset, quantity, sortingType));
        fragment.retrySnackbar = snackbar;
        snackbar.show();
    }

    /**
     * ID-list counterpart; the retry listener also carries the nullable category ID and
     * afterSorting, so the retry keeps the same request variant.
     */
    public static void showProductIdsError(ProductsOverviewFragment fragment, Context context, long[] ids, int offset, int quantity, CartFilter sortingType, Long categoryId, Boolean afterSorting, String[] errorMessages) {
        fragment.errorMessage.setText(errorMessages == null ? ShopUtils.getText(R.string.error_loading_data_text)
                : TextUtils.join(",\n", errorMessages));
        fragment.productsRecycler.setVisibility(View.GONE);
        fragment.errorMessage.setVisibility(View.VISIBLE);
        Snackbar snackbar = ShopUtils.makeStyledSnackbar(fragment.coordinatorLayout, ShopUtils.getText(R.string.snackbar_request_cannot_be_processed), Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(ShopUtils.getText(R.string.snackbar_retry),
                new ConfirmClickListener(fragment, context, ids, offset, quantity, sortingType, categoryId, afterSorting));
        fragment.retrySnackbar = snackbar;
        snackbar.show();
    }

    /**
     * Runs before onCreate, so listener is set before onCreateView uses it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Uses getActivity rather than the context argument; any host activity that does not
            // implement ProductDetailView fails here.
            listener = ((ProductDetailView) getActivity());
        } catch (ClassCastException e) {
            // The cast failure is reported to Crashlytics, then rethrown with a message naming the
            // activity, so attaching to a wrong host crashes right away.
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(getActivity().toString() + " must implement " + ProductDetailView.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null savedInstanceState means a recreation: every field comes from the keys
        // written in onSaveInstanceState and the fragment arguments are ignored.
        if (savedInstanceState != null) {
            // -1 is the stored form of an unknown count; 25 comes back as 25 and -1 comes back as
            // null.
            totalItemsCount = savedInstanceState.getInt("totalItemsCount") == -1 ? null : savedInstanceState.getInt("totalItemsCount");
            loadedProductsListSize = savedInstanceState.getInt("loadedProductsListSize");
            // The list itself was stored in CacheManager; the Bundle only holds the random key,
            // which is read back here together with the Product Parcelable creator.
            loadedProducts = CacheManager.loadList(savedInstanceState.getString("loadedProducts-uuid"), app.catalog.model2.Product.CREATOR);
            productsLoadingOffset = savedInstanceState.getInt("productsLoadingOffset");
            // isProductsLoading is restored as saved, but onPause already cleared it for every
            // cancelled page request.
            isProductsLoading = savedInstanceState.getBoolean("isProductsLoading");
            isProductsListFinished = savedInstanceState.getBoolean("isProductsListFinished");
            previewType = (AppConfig.OverviewSettings.AvailableView) savedInstanceState.getSerializable("productsPreviewType");
            sortingType = (CartFilter) savedInstanceState.getSerializable("productsSortingType");
            loadingType = (LoadingType) savedInstanceState.getSerializable("productsLoadingType");
            pageType = (PageType) savedInstanceState.getSerializable("pageType");
            // The key differs from the argument key used in the else branch below.
            toolbarTitle = savedInstanceState.getString("toolbarTitleString");
            searchInput = savedInstanceState.getString("searchInput");
            searchPrice = savedInstanceState.getDoubleArray("searchPrice");
            searchBrandId = savedInstanceState.getLong("searchBrandId");
            searchCategoryId = savedInstanceState.getLong("searchCategoryId");
            selectedNavDrawerId = savedInstanceState.getLong("selectedNavDrawerId");
            selectedCategoryId = savedInstanceState.getLong("selectedCategoryId");
            selectedBrandId = savedInstanceState.getLong("selectedBrandId");
            loadedBrandName = savedInstanceState.getString("loadedBrandName");
            productsIds = savedInstanceState.getLongArray("productsIds");
            forceHideSortFilter = savedInstanceState.getBoolean("forceHideSortFilter");
            // Restored so a recreated fragment does not send the view analytics event a second
            // time.
            isFirebaseAnalyticsViewEventSent = savedInstanceState.getBoolean("isFirebaseAnalyticsViewEventSent");
        } else {
            // On first creation the arguments are required; a fragment created without them fails
            // in onCreate.
            Bundle bundle = getArguments();
            if (bundle == null) {
                throw new IllegalArgumentException("getArguments() == null");
            }

            previewType = (AppConfig.OverviewSettings.AvailableView) bundle.getSerializable("productsPreviewType");
            sortingType = (CartFilter) bundle.getSerializable("productsSortingType");
            loadingType = (LoadingType) bundle.getSerializable("productsLoadingType");
            pageType = (PageType) bundle.getSerializable("pageType");
            toolbarTitle = bundle.getString("toolbarTitle");
            searchInput = bundle.getString("searchInput");
            searchPrice = bundle.getDoubleArray("searchPrice");
            // The ID arguments default to -1 when absent, the value the rest of the class treats
            // as no ID.
            searchBrandId = bundle.getLong("searchBrandId", -1);
            searchCategoryId = bundle.getLong("searchCategoryId", -1);
            selectedNavDrawerId = bundle.getLong("selectedNavDrawerId", -1);
            selectedCategoryId = bundle.getLong("selectedCategoryId", -1);
            selectedBrandId = bundle.getLong("selectedBrandId", -1);
            // No default here: a missing "productsIds" leaves the field null.
            productsIds = bundle.getLongArray("productsIds");
            // loadedBrandName and the analytics flag are not arguments; they keep their field
            // defaults of null and false.
            forceHideSortFilter = bundle.getBoolean("forceHideSortFilter", false);
        }

    }

    /**
     * Builds the whole screen each time the view is created; the final setPreviewType call
     * attaches the adapter and layout manager, and loading starts later in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Showcase the entered category/brand details
        listener.showDetailSummary(selectedNavDrawerId, selectedCategoryId, selectedBrandId, loadedBrandName, searchInput, searchPrice, searchBrandId, searchCategoryId);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View rootView = inflater.inflate(R.layout.fragment_products_overview, container, false);

        // The helper and context are both taken from the inflater, before the toolbar builder
        // reads the cart and wishlist counts.
        cartDatabase = new CartAdapter(inflater.getContext());
        context = inflater.getContext();

        // Toolbar setup comes from the startup settings; the badge counts are read now, and
        // toolbar clicks come back through the ToolbarActions methods of this fragment.
        ToolbarController.Builder toolbarBuilder = new ToolbarController.Builder();
        toolbarBuilder.toolbarContainer = rootView.findViewById(R.id.toolbar_container);
        toolbarBuilder.scrollView = rootView.findViewById(R.id.coordinator_layout);
        toolbarBuilder.inflater = inflater;
        toolbarBuilder.context = inflater.getContext();
        toolbarBuilder.style = ShopUtils.getStartupData().getSettings().getNavigation().getTopBarOverviewPage();
        toolbarBuilder.mode = 5;
        toolbarBuilder.wishlistCount = cartDatabase.getWishlistCount();
        toolbarBuilder.cartCount = cartDatabase.getCartQuantity();
        toolbarBuilder.actions = this;
        // A separate listener object holding this fragment handles the toolbar's other actions.
        toolbarBuilder.actionListener = new ShortLinkListener(this);
        toolbar = new ToolbarController(toolbarBuilder);

        // A header is built only when an overview header style is configured; it is not kept in a
        // field.
        if (AppSettings.getOverviewPageHeaderStyle() != null) {
            ShopHeaderView.HeaderBuilder headerBuilder = new ShopHeaderView.HeaderBuilder();
            headerBuilder.container = rootView.findViewById(R.id.page_header_container);
            headerBuilder.inflater = inflater;
            headerBuilder.context = inflater.getContext();
            headerBuilder.headerType = AppSettings.getOverviewPageHeaderStyle();
            headerBuilder.position = 2;
            // Selecting a header content block opens it as a banner through the host activity;
            // image load events are ignored.
            headerBuilder.listener = new ShopHeaderView.HeaderListener() {
                @Override
                public void onItemSelected(CustomContent.ContentBlock item) {
                    listener.openBanner(item);
                }

                @Override
                public void onImageLoaded(AppConfig.HeaderStyles.HeaderStyle headerStyle, long id) {

                }
            };
            headerBuilder.item = ShopUtils.getStartupData().getCustomContent().getHeaderStyleOverviewPageHeader();
            new ShopHeaderView(headerBuilder);
        }

        // Every search type except SEARCH_1 gets a search bar; its search, sort and filter
        // callbacks are three objects that each hold this fragment.
        if (ShopUtils.getStartupData().getSettings().getOverviewPage().getSearchType() != AppConfig.ColorResolver.SearchType.SEARCH_1) {
            SearchBarView.SearchBarBuilder searchBarBuilder = new SearchBarView.SearchBarBuilder();
            searchBarBuilder.container = rootView.findViewById(R.id.appbar_search_bar_container);
            searchBarBuilder.inflater = inflater;
            searchBarBuilder.context = inflater.getContext();
            searchBarBuilder.style = ShopUtils.getStartupData().getSettings().getOverviewPage().getSearchType();
            searchBarBuilder.mode = 2;
            searchBarBuilder.callback = new CartRefreshListener(this);
            searchBarBuilder.sortCallback = new ProductListCallback(this);
            searchBarBuilder.filterCallback = new CallbackHolder(this);
            new SearchBarView(searchBarBuilder);
        }

        // The sort/filter bar exists for every style except SORTFILTER_1, and only then is
        // sortFilterBar non-null.
        if (AppSettings.getOverviewSortFilter() != AppConfig.OverviewSettings.SortFilter.SORTFILTER_1) {
            SortFilterView.SortFilterBuilder sortFilterBuilder = new SortFilterView.SortFilterBuilder();
            sortFilterBuilder.parent = rootView.findViewById(R.id.appbar_sort_filter_container_main);
            sortFilterBuilder.alternateParent = rootView.findViewById(R.id.appbar_sort_filter_container_small);
            sortFilterBuilder.inflater = inflater;
            sortFilterBuilder.context = inflater.getContext();
            sortFilterBuilder.style = AppSettings.getOverviewSortFilter();
            // The callbacks read previewType and pageType when clicked, not when the bar is built,
            // so they see later view changes.
            sortFilterBuilder.callback = new SortFilterView.SortFilterCallback() {
                @Override
                public void onOptionClick() {
                    listener.showDetailSelection(previewType);
                }

                @Override
                public void onSelectionClick() {
                    listener.showDetailOption(previewType, pageType);
                }
            };
            // With forceHideSortFilter set, the bar is built in its compact form instead of being
            // left out.
            sortFilterBuilder.compact = forceHideSortFilter;
            this.sortFilterBar = new SortFilterView(sortFilterBuilder);
        }

        // Taken from the activity, so the host layout must contain fragment_coordinator_layout for
        // the snackbars to have an anchor.
        coordinatorLayout = getActivity().findViewById(R.id.fragment_coordinator_layout);

        parentLayout = rootView.findViewById(R.id.parent_layout);
        appBarLayout = rootView.findViewById(R.id.appbar_layout);
        filterDivider = rootView.findViewById(R.id.filter_divider);
        viewsFiltersContainer = rootView.findViewById(R.id.views_filters_container);
        viewsContainer = rootView.findViewById(R.id.views_container);
        viewButton1 = rootView.findViewById(R.id.view_1);
        viewButton2 = rootView.findViewById(R.id.view_2);
        viewButton3 = rootView.findViewById(R.id.view_3);
        viewButton4 = rootView.findViewById(R.id.view_4);
        viewButton5 = rootView.findViewById(R.id.view_5);
        viewButton6 = rootView.findViewById(R.id.view_6);
        viewButton7 = rootView.findViewById(R.id.view_7);
        viewsDivider = rootView.findViewById(R.id.views_divider);
        productsRecycler = rootView.findViewById(R.id.products_overview_recyclerview);
        errorMessage = rootView.findViewById(R.id.error_message);
        progressBar = rootView.findViewById(R.id.progress_bar);

        // Set the background colors from the settings
        parentLayout.setBackgroundColor(AppSettings.getBackgroundColorInt2(inflater.getContext()));
        // Both background colors come from the settings and are resolved with the current context.
        viewsFiltersContainer.setBackgroundColor(ShopUtils.getStartupData().getSettings().getLayout().getViewSelectionColorInt(inflater.getContext()));

        // Position the view selection container (by the ordinal of the view selection setting)
        switch (ShopUtils.getStartupData().getSettings().getOverviewPage().getViewSelection().ordinal()) {
            // Ordinal 0 places the view selector at the start, 1 centres it horizontally, and 2
            // places it before the small sort/filter container; each is vertically centred, and
            // other ordinals keep the layout's own params.
            case 0:
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                viewsContainer.setLayoutParams(layoutParams);
                break;
            case 1:
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                viewsContainer.setLayoutParams(layoutParams);
                break;
            case 2:
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.START_OF, R.id.appbar_sort_filter_container_small);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                viewsContainer.setLayoutParams(layoutParams);
                break;
        }

        // Update the appearance of the view options
        if (AppSettings.getOverviewPageAvailableViews() != null && AppSettings.getOverviewPageAvailableViews().length > 1) {
            // The selector is shown only when more than one view is available; with three views,
            // buttons 1 to 3 are shown and 4 to 7 hidden.
            viewsContainer.setVisibility(View.VISIBLE);

            // Set image buttons' states
            ArrayList<ImageView> buttons = new ArrayList<ImageView>() {{
                add(viewButton1);
                add(viewButton2);
                add(viewButton3);
                add(viewButton4);
                add(viewButton5);
                add(viewButton6);
                add(viewButton7);
            }};

            // Hide the view options that aren't available
            for (int i = 0; i < buttons.size(); i++) {
                // Button i is shown only if view i exists; its icon family depends on that view's
                // enum ordinal.
                if (AppSettings.getOverviewPageAvailableViews().length > i) {
                    buttons.get(i).setVisibility(View.VISIBLE);

                    // Set the appropriate drawable to the current option (by the ordinal of the view)
                    int drawableResource = -1;
                    // Each family is a list of 41 drawables handed to ShopUtils2.selectByIndex
                    // together with AppSettings.getIconSet2(): ordinal 0 uses one two-style icon,
                    // 1 to 4 the image-left icons, 5 and 6 single image-top, 7 to 18 the
                    // two-column icons and 19 and 20 the three-column icons.
                    switch (AppSettings.getOverviewPageAvailableViews()[i].ordinal()) {
                        case 0:
                            drawableResource = ShopUtils2.selectByIndex(Arrays.asList(
                                    R.drawable.ic_1_2pr_imagetop1,
                                    R.drawable.ic_1_2pr_imagetop2,
                                    R.drawable.ic_1_2pr_imagetop3,
                                    R.drawable.ic_1_2pr_imagetop4,
                                    R.drawable.ic_1_2pr_imagetop5,
                                    R.drawable.ic_1_2pr_imagetop6,
                                    R.drawable.ic_1_2pr_imagetop7,
                                    R.drawable.ic_1_2pr_imagetop8,
                                    R.drawable.ic_1_2pr_imagetop9,
                                    R.drawable.ic_1_2pr_imagetop10,
                                    R.drawable.ic_1_2pr_imagetop11,
                                    R.drawable.ic_1_2pr_imagetop12,
                                    R.drawable.ic_1_2pr_imagetop13,
                                    R.drawable.ic_1_2pr_imagetop14,
                                    R.drawable.ic_1_2pr_imagetop15,
                                    R.drawable.ic_1_2pr_imagetop16,
                                    R.drawable.ic_1_2pr_imagetop17,
                                    R.drawable.ic_1_2pr_imagetop18,
                                    R.drawable.ic_1_2pr_imagetop19,
                                    R.drawable.ic_1_2pr_imagetop20,
                                    R.drawable.ic_1_2pr_imagetop21,
                                    R.drawable.ic_1_2pr_imagetop22,
                                    R.drawable.ic_1_2pr_imagetop23,
                                    R.drawable.ic_1_2pr_imagetop24,
                                    R.drawable.ic_1_2pr_imagetop25,
                                    R.drawable.ic_1_2pr_imagetop26,
                                    R.drawable.ic_1_2pr_imagetop27,
                                    R.drawable.ic_1_2pr_imagetop28,
                                    R.drawable.ic_1_2pr_imagetop29,
                                    R.drawable.ic_1_2pr_imagetop30,
                                    R.drawable.ic_1_2pr_imagetop31,
                                    R.drawable.ic_1_2pr_imagetop32,
                                    R.drawable.ic_1_2pr_imagetop33,
                                    R.drawable.ic_1_2pr_imagetop34,
                                    R.drawable.ic_1_2pr_imagetop35,
                                    R.drawable.ic_1_2pr_imagetop36,
                                    R.drawable.ic_1_2pr_imagetop37,
                                    R.drawable.ic_1_2pr_imagetop38,
                                    R.drawable.ic_1_2pr_imagetop39,
                                    R.drawable.ic_1_2pr_imagetop40,
                                    R.drawable.ic_1_2pr_imagetop41)
                                    , AppSettings.getIconSet2());
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            drawableResource = ShopUtils2.selectByIndex(Arrays.asList(
                                    R.drawable.ic_1pr_imageleft1,
                                    R.drawable.ic_1pr_imageleft2,
                                    R.drawable.ic_1pr_imageleft3,
                                    R.drawable.ic_1pr_imageleft4,
                                    R.drawable.ic_1pr_imageleft5,
                                    R.drawable.ic_1pr_imageleft6,
                                    R.drawable.ic_1pr_imageleft7,
                                    R.drawable.ic_1pr_imageleft8,
                                    R.drawable.ic_1pr_imageleft9,
                                    R.drawable.ic_1pr_imageleft10,
                                    R.drawable.ic_1pr_imageleft11,
                                    R.drawable.ic_1pr_imageleft12,
                                    R.drawable.ic_1pr_imageleft13,
                                    R.drawable.ic_1pr_imageleft14,
                                    R.drawable.ic_1pr_imageleft15,
                                    R.drawable.ic_1pr_imageleft16,
                                    R.drawable.ic_1pr_imageleft17,
                                    R.drawable.ic_1pr_imageleft18,
                                    R.drawable.ic_1pr_imageleft19,
                                    R.drawable.ic_1pr_imageleft20,
                                    R.drawable.ic_1pr_imageleft21,
                                    R.drawable.ic_1pr_imageleft22,
                                    R.drawable.ic_1pr_imageleft23,
                                    R.drawable.ic_1pr_imageleft24,
                                    R.drawable.ic_1pr_imageleft25,
                                    R.drawable.ic_1pr_imageleft26,
                                    R.drawable.ic_1pr_imageleft27,
                                    R.drawable.ic_1pr_imageleft28,
                                    R.drawable.ic_1pr_imageleft29,
                                    R.drawable.ic_1pr_imageleft30,
                                    R.drawable.ic_1pr_imageleft31,
                                    R.drawable.ic_1pr_imageleft32,
                                    R.drawable.ic_1pr_imageleft33,
                                    R.drawable.ic_1pr_imageleft34,
                                    R.drawable.ic_1pr_imageleft35,
                                    R.drawable.ic_1pr_imageleft36,
                                    R.drawable.ic_1pr_imageleft37,
                                    R.drawable.ic_1pr_imageleft38,
                                    R.drawable.ic_1pr_imageleft39,
                                    R.drawable.ic_1pr_imageleft40,
                                    R.drawable.ic_1pr_imageleft41)
                                    , AppSettings.getIconSet2());
                            break;
                        case 5:
                        case 6:
                            drawableResource = ShopUtils2.selectByIndex(Arrays.asList(
                                    R.drawable.ic_1pr_imagetop1,
                                    R.drawable.ic_1pr_imagetop2,
                                    R.drawable.ic_1pr_imagetop3,
                                    R.drawable.ic_1pr_imagetop4,
                                    R.drawable.ic_1pr_imagetop5,
                                    R.drawable.ic_1pr_imagetop6,
                                    R.drawable.ic_1pr_imagetop7,
                                    R.drawable.ic_1pr_imagetop8,
                                    R.drawable.ic_1pr_imagetop9,
                                    R.drawable.ic_1pr_imagetop10,
                                    R.drawable.ic_1pr_imagetop11,
                                    R.drawable.ic_1pr_imagetop12,
                                    R.drawable.ic_1pr_imagetop13,
                                    R.drawable.ic_1pr_imagetop14,
                                    R.drawable.ic_1pr_imagetop15,
                                    R.drawable.ic_1pr_imagetop16,
                                    R.drawable.ic_1pr_imagetop17,
                                    R.drawable.ic_1pr_imagetop18,
                                    R.drawable.ic_1pr_imagetop19,
                                    R.drawable.ic_1pr_imagetop20,
                                    R.drawable.ic_1pr_imagetop21,
                                    R.drawable.ic_1pr_imagetop22,
                                    R.drawable.ic_1pr_imagetop23,
                                    R.drawable.ic_1pr_imagetop24,
                                    R.drawable.ic_1pr_imagetop25,
                                    R.drawable.ic_1pr_imagetop26,
                                    R.drawable.ic_1pr_imagetop27,
                                    R.drawable.ic_1pr_imagetop28,
                                    R.drawable.ic_1pr_imagetop29,
                                    R.drawable.ic_1pr_imagetop30,
                                    R.drawable.ic_1pr_imagetop31,
                                    R.drawable.ic_1pr_imagetop32,
                                    R.drawable.ic_1pr_imagetop33,
                                    R.drawable.ic_1pr_imagetop34,
                                    R.drawable.ic_1pr_imagetop35,
                                    R.drawable.ic_1pr_imagetop36,
                                    R.drawable.ic_1pr_imagetop37,
                                    R.drawable.ic_1pr_imagetop38,
                                    R.drawable.ic_1pr_imagetop39,
                                    R.drawable.ic_1pr_imagetop40,
                                    R.drawable.ic_1pr_imagetop41)
                                    , AppSettings.getIconSet2());
                            break;
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                        case 18:
                            drawableResource = ShopUtils2.selectByIndex(Arrays.asList(
                                    R.drawable.ic_2pr_imagetop1,
                                    R.drawable.ic_2pr_imagetop2,
                                    R.drawable.ic_2pr_imagetop3,
                                    R.drawable.ic_2pr_imagetop4,
                                    R.drawable.ic_2pr_imagetop5,
                                    R.drawable.ic_2pr_imagetop6,
                                    R.drawable.ic_2pr_imagetop7,
                                    R.drawable.ic_2pr_imagetop8,
                                    R.drawable.ic_2pr_imagetop9,
                                    R.drawable.ic_2pr_imagetop10,
                                    R.drawable.ic_2pr_imagetop11,
                                    R.drawable.ic_2pr_imagetop12,
                                    R.drawable.ic_2pr_imagetop13,
                                    R.drawable.ic_2pr_imagetop14,
                                    R.drawable.ic_2pr_imagetop15,
                                    R.drawable.ic_2pr_imagetop16,
                                    R.drawable.ic_2pr_imagetop17,
                                    R.drawable.ic_2pr_imagetop18,
                                    R.drawable.ic_2pr_imagetop19,
                                    R.drawable.ic_2pr_imagetop20,
                                    R.drawable.ic_2pr_imagetop21,
                                    R.drawable.ic_2pr_imagetop22,
                                    R.drawable.ic_2pr_imagetop23,
                                    R.drawable.ic_2pr_imagetop24,
                                    R.drawable.ic_2pr_imagetop25,
                                    R.drawable.ic_2pr_imagetop26,
                                    R.drawable.ic_2pr_imagetop27,
                                    R.drawable.ic_2pr_imagetop28,
                                    R.drawable.ic_2pr_imagetop29,
                                    R.drawable.ic_2pr_imagetop30,
                                    R.drawable.ic_2pr_imagetop31,
                                    R.drawable.ic_2pr_imagetop32,
                                    R.drawable.ic_2pr_imagetop33,
                                    R.drawable.ic_2pr_imagetop34,
                                    R.drawable.ic_2pr_imagetop35,
                                    R.drawable.ic_2pr_imagetop36,
                                    R.drawable.ic_2pr_imagetop37,
                                    R.drawable.ic_2pr_imagetop38,
                                    R.drawable.ic_2pr_imagetop39,
                                    R.drawable.ic_2pr_imagetop40,
                                    R.drawable.ic_2pr_imagetop41)
                                    , AppSettings.getIconSet2());
                            break;
                        case 19:
                        case 20:
                            drawableResource = ShopUtils2.selectByIndex(Arrays.asList(
                                    R.drawable.ic_3pr_imagetop1,
                                    R.drawable.ic_3pr_imagetop2,
                                    R.drawable.ic_3pr_imagetop3,
                                    R.drawable.ic_3pr_imagetop4,
                                    R.drawable.ic_3pr_imagetop5,
                                    R.drawable.ic_3pr_imagetop6,
                                    R.drawable.ic_3pr_imagetop7,
                                    R.drawable.ic_3pr_imagetop8,
                                    R.drawable.ic_3pr_imagetop9,
                                    R.drawable.ic_3pr_imagetop10,
                                    R.drawable.ic_3pr_imagetop11,
                                    R.drawable.ic_3pr_imagetop12,
                                    R.drawable.ic_3pr_imagetop13,
                                    R.drawable.ic_3pr_imagetop14,
                                    R.drawable.ic_3pr_imagetop15,
                                    R.drawable.ic_3pr_imagetop16,
                                    R.drawable.ic_3pr_imagetop17,
                                    R.drawable.ic_3pr_imagetop18,
                                    R.drawable.ic_3pr_imagetop19,
                                    R.drawable.ic_3pr_imagetop20,
                                    R.drawable.ic_3pr_imagetop21,
                                    R.drawable.ic_3pr_imagetop22,
                                    R.drawable.ic_3pr_imagetop23,
                                    R.drawable.ic_3pr_imagetop24,
                                    R.drawable.ic_3pr_imagetop25,
                                    R.drawable.ic_3pr_imagetop26,
                                    R.drawable.ic_3pr_imagetop27,
                                    R.drawable.ic_3pr_imagetop28,
                                    R.drawable.ic_3pr_imagetop29,
                                    R.drawable.ic_3pr_imagetop30,
                                    R.drawable.ic_3pr_imagetop31,
                                    R.drawable.ic_3pr_imagetop32,
                                    R.drawable.ic_3pr_imagetop33,
                                    R.drawable.ic_3pr_imagetop34,
                                    R.drawable.ic_3pr_imagetop35,
                                    R.drawable.ic_3pr_imagetop36,
                                    R.drawable.ic_3pr_imagetop37,
                                    R.drawable.ic_3pr_imagetop38,
                                    R.drawable.ic_3pr_imagetop39,
                                    R.drawable.ic_3pr_imagetop40,
                                    R.drawable.ic_3pr_imagetop41)
                                    , AppSettings.getIconSet2());
                            break;

                    }
                    // drawableResource keeps its initial -1 only when the ordinal falls outside
                    // every case above.
                    buttons.get(i).setImageResource(drawableResource);
                } else {
                    buttons.get(i).setVisibility(View.GONE);
                }
            }
        } else {
            // With one or no views, or a null array, the whole selector is hidden and the buttons
            // keep their layout state.
            viewsContainer.setVisibility(View.GONE);
        }

        // Proper divider handling
        if (forceHideSortFilter) {
            // With the bar forced compact, the filter divider is always hidden and the shared
            // container is shown only when there is something to choose between.
            filterDivider.setVisibility(View.GONE);
            viewsFiltersContainer.setVisibility(AppSettings.getOverviewPageAvailableViews().length > 1 ? View.VISIBLE : View.GONE);
        } else {
            // Otherwise the container is shown when there are several views or the style is
            // SORTFILTER_5. For example, one view with SORTFILTER_5 shows both the container and
            // the divider, while several views with SORTFILTER_1 show the container without the
            // divider.
            if (AppSettings.getOverviewPageAvailableViews().length > 1 || AppSettings.getOverviewSortFilter() == AppConfig.OverviewSettings.SortFilter.SORTFILTER_5) {
                filterDivider.setVisibility(AppSettings.getOverviewSortFilter() == AppConfig.OverviewSettings.SortFilter.SORTFILTER_1 ? View.GONE : View.VISIBLE);
                viewsFiltersContainer.setVisibility(View.VISIBLE);
            } else {
                filterDivider.setVisibility(View.GONE);
                viewsFiltersContainer.setVisibility(View.GONE);
            }
        }

        // Re-applies the stored title and count to the toolbar and bar just created; after a
        // recreation these come from the saved state.
        updateTitle(toolbarTitle);
        updateItemCount(totalItemsCount);
        errorMessage.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, inflater.getContext()));

        filterDivider.setBackgroundColor(DividerStyle.DEFAULT_VIEW_LINE.color);
        // The divider size is a float in the style and is cut down to whole pixels by the int
        // cast.
        filterDivider.getLayoutParams().height = (int) DividerStyle.DEFAULT_VIEW_LINE.size;
        viewsDivider.setBackgroundColor(DividerStyle.DEFAULT_VIEW_LINE.color);
        viewsDivider.getLayoutParams().height = (int) DividerStyle.DEFAULT_VIEW_LINE.size;

        // Cancelable by the user; onPause dismisses it if it is still showing.
        loadingDialog = new TintedProgressDialog(inflater.getContext());
        loadingDialog.setProgressStyle(TintedProgressDialog.STYLE_SPINNER);
        loadingDialog.setCancelable(true);

        // Setting the adapter to prepare it for showing the products
        productsAdapter = new app.shop.client.main.adapter.OverviewAdapter(inflater.getContext(), loadedProducts, previewType, this);
        // Stable IDs let the RecyclerView match items across notifyDataSetChanged calls.
        productsAdapter.setHasStableIds(true);

        // Prepare the adapter for display and update the layout manager if needed
        setPreviewType(previewType, inflater.getContext(), true);

        // Listen to the scrolling of the products list
        productsRecycler.addOnScrollListener(new ProductListScrollListener2(this, inflater.getContext()));

        // Each view button gets its own listener class holding this fragment and the context, in
        // the same index order as the available views.
        viewButton1.setOnClickListener(new FilterClickListener2(this, inflater.getContext()));
        viewButton2.setOnClickListener(new DefaultPageClickListener(this, inflater.getContext()));
        viewButton3.setOnClickListener(new DefaultCountryClickListener(this, inflater.getContext()));
        viewButton4.setOnClickListener(new OptionClickListener(this, inflater.getContext()));
        viewButton5.setOnClickListener(new SettingsClickListener(this, inflater.getContext()));
        viewButton6.setOnClickListener(new CategoryClickListener(this, inflater.getContext()));
        viewButton7.setOnClickListener(new ContextClickListener4(this, inflater.getContext()));

        // Update the wishlist and cart counts
        listener.showBadgeCounts(cartDatabase.getWishlistCount(), cartDatabase.getCartQuantity());

        // The inflated root is returned unattached; the toolbar, header, search bar and
        // sort/filter bar were already placed into containers inside it.
        return rootView;
    }

    /**
     * Switches the product layout when the requested view differs from the current one, or always
     * when forceUpdate is true. onCreateView must pass true because it passes the field's own
     * value, which would otherwise change nothing.
     */
    public final void setPreviewType(AppConfig.OverviewSettings.AvailableView previewType, Context context, boolean forceUpdate) {
        if (this.previewType != previewType || forceUpdate) {
            // Update the selected view except if we need to force it
            this.previewType = previewType;
            // Change colors of view options
            ArrayList<ImageView> buttons = new ArrayList<ImageView>() {{
                add(viewButton1);
                add(viewButton2);
                add(viewButton3);
                add(viewButton4);
                add(viewButton5);
                add(viewButton6);
                add(viewButton7);
            }};
            for (int i = 0; i < buttons.size(); i++) {
                // Button i gets the rectangle background only when available view i equals the new
                // view; every other button has its background cleared with 0.
                if (AppSettings.getOverviewPageAvailableViews().length > i && previewType == AppSettings.getOverviewPageAvailableViews()[i]) {
                    buttons.get(i).setBackgroundResource(R.drawable.background_rectangle);
                } else {
                    buttons.get(i).setBackgroundResource(0);
                }
            }

            // Set the layout type for the adapter (and then update the layout)
            productsAdapter.layoutType = this.previewType;
            // Setting the adapter again, after its layoutType is updated, makes the recycler
            // rebuild every visible row for the new layout.
            productsRecycler.setAdapter(productsAdapter);
            // Removing the item animator turns off the default animations for the adapter updates
            // that follow.
            productsRecycler.setItemAnimator(null);

            // Reset item decorations to new layouts
            if (productsRecycler.getItemDecorationCount() != 0 && gridItemDecoration != null) {
                // Both old decorations are removed before the new one is added; the fields still
                // point to them afterwards, which only matters if they are removed again.
                productsRecycler.removeItemDecoration(gridItemDecoration);
            }
            if (productsRecycler.getItemDecorationCount() != 0 && listItemDecoration != null) {
                productsRecycler.removeItemDecoration(listItemDecoration);
            }

            // Grid or list layout, by the ordinal of the view
            switch (previewType.ordinal()) {
                // Ordinals 0 and 7 to 20 use a vertical grid with the view's own span count;
                // ordinals 1 to 6 use a vertical linear list below.
                case 0:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20: {
                    GridLayoutManager layoutManager = new GridLayoutManager(context, previewType.spanCount(), GridLayoutManager.VERTICAL, false);
                    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int currentPosition) {
                            // The lookup reads productsAdapter.layoutType on each call rather than
                            // the captured view, so it follows later changes to the adapter.
                            if (productsAdapter.getItemViewType(currentPosition) == 0) {
                                // Let this item take the full row
                                return productsAdapter.layoutType.spanCount();
                            } else {
                                // With span count 2 under OVERVIEW_S_ROW_1, a highlighted product
                                // spans 2 and any other spans 2 / 2 = 1; an odd span count would
                                // round the half down.
                                if (productsAdapter.layoutType == AppConfig.OverviewSettings.AvailableView.OVERVIEW_S_ROW_1) {
                                    // Let products take the full or half of the row
                                    return productsAdapter.isHighlightedPosition(currentPosition) ? productsAdapter.layoutType.spanCount() : productsAdapter.layoutType.spanCount() / 2;
                                } else {
                                    // Let products take single spans...
                                    return 1;
                                }
                            }
                        }
                    });
                    productsRecycler.setLayoutManager(layoutManager);

                    // A decoration is added only when the view has a section style; the style's
                    // size is used for both offset arguments.
                    DividerStyle dividerStyle = ShopUtils.getSectionStyle(previewType);
                    if (dividerStyle != null) {
                        gridItemDecoration = new ItemOffsetDecoration(context, dividerStyle.color, dividerStyle.size, dividerStyle.size);
                        productsRecycler.addItemDecoration(gridItemDecoration);
                    }

                    break;
                }
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6: {
                    // The list layout manager is set through a shared helper; any previous grid
                    // lookup goes away with the old manager.
                    CommonUtils.setLinearLayoutManager(RecyclerView.VERTICAL, false, productsRecycler);
                    DividerStyle dividerStyle = ShopUtils.getSectionStyle(previewType);
                    if (dividerStyle != null) {
                        listItemDecoration = new ItemOffsetDecoration(context, dividerStyle.color, dividerStyle.size, dividerStyle.size);
                        productsRecycler.addItemDecoration(listItemDecoration);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Starts the first page only when nothing is loaded, nothing is running, the offset is 0 and
     * the list is not finished, so coming back to a filled list sends no request. Every first
     * request asks for 100 products.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (loadingType == LoadingType.BY_SEARCH_INPUT && !isProductsLoading && !isProductsListFinished && productsLoadingOffset == 0 && loadedProducts.isEmpty()) {
            // Only positive IDs are sent; the default -1 becomes null, so the search request
            // leaves that filter out.
            Long brandId = searchBrandId > 0 ? searchBrandId : null;
            Long categoryId = searchCategoryId > 0 ? searchCategoryId : null;
            // {10.0, 50.0} is sent as the boxed pair, while {0.0, 1.01}, a null array or a single
            // value sends no price range.
            Double[] price = searchPrice != null && searchPrice.length == 2 && (searchPrice[0] != 0.0 || searchPrice[1] != 1.01) ? ArrayUtils.toObject(searchPrice) : null;
            loadSearchResults(context, searchInput, brandId, categoryId, price, productsLoadingOffset, 100, sortingType);
        }

        if (loadingType == LoadingType.BY_CATEGORY_ID && !isProductsLoading && !isProductsListFinished && productsLoadingOffset == 0 && loadedProducts.isEmpty()) {
            loadProductsByCategory(context, selectedCategoryId, productsLoadingOffset, 100, sortingType);
        }

        if (loadingType == LoadingType.BY_BRAND_ID && !isProductsLoading && !isProductsListFinished && productsLoadingOffset == 0 && loadedProducts.isEmpty()) {
            loadProductsByBrand(context, selectedBrandId, productsLoadingOffset, 100, sortingType);
        }

        // The empty state is re-evaluated on every resume from the ID list length alone;
        // productsIds must be set here.
        if (loadingType == LoadingType.BY_PRODUCTS_IDS) {
            if (productsIds.length == 0) {
                showEmptyState(true);
            } else
                showEmptyState(false);

            if (!isProductsLoading && !isProductsListFinished && productsLoadingOffset == 0 && productsIds.length != 0 && loadedProducts.isEmpty()) {
                // Plain ID-list request: the current sorting is sent, with no category and
                // afterSorting null.
                loadProductsByIds(context, productsIds, productsLoadingOffset, 100, sortingType, null, null);
            }
        }
        if (loadingType == LoadingType.BY_PRODUCTS_IDS_POST_SORTING) {
            if (productsIds.length == 0) {
                showEmptyState(true);
            } else
                showEmptyState(false);

            if (!isProductsLoading && !isProductsListFinished && productsLoadingOffset == 0 && productsIds.length != 0 && loadedProducts.isEmpty()) {
                // After-sorting variant: no sort key is sent and afterSorting is true, which the
                // response handler passes on to the list updater.
                loadProductsByIds(context, productsIds, productsLoadingOffset, 100, null, null, true);
            }
        }

        if (loadingType == LoadingType.BY_PRODUCTS_IDS_WITH_CATEGORY) {
            if (productsIds.length == 0) {
                showEmptyState(true);
            } else
                showEmptyState(false);

            if (!isProductsLoading && !isProductsListFinished && productsLoadingOffset == 0 && productsIds.length != 0 && loadedProducts.isEmpty()) {
                // Category variant: sends selectedCategoryId, which also enables the category
                // analytics event in the response.
                loadProductsByIds(context, productsIds, productsLoadingOffset, 100, sortingType, selectedCategoryId, null);
            }
        }
        // The app bar is expanded without animation on every resume, so the toolbar is always
        // fully visible on return.
        appBarLayout.setExpanded(true, false);
    }

    @Override
    public void onPause() {
        // Cancelled calls are ignored by their callbacks, so isProductsLoading is cleared here;
        // otherwise the loading lock would stay set and onResume would never start the request
        // again.
        super.onPause();

        // Dismiss all open views
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        // Each page request that was ever stored is cancelled, even if it already finished;
        // cancelling a finished call changes nothing, but the flag is still cleared.
        if (searchCall != null) {
            searchCall.cancel();
            isProductsLoading = false;
        }
        if (categoryCall != null) {
            categoryCall.cancel();
            isProductsLoading = false;
        }
        if (brandCall != null) {
            brandCall.cancel();
            isProductsLoading = false;
        }
        if (productIdsCall != null) {
            productIdsCall.cancel();
            isProductsLoading = false;
        }
        if (productDetailsCall != null) {
            // The variant request is cancelled without touching the page loading flag.
            productDetailsCall.cancel();
        }
        // Every snackbar created so far is dismissed, so none stays on screen over the next page.
        if (noConnectionSnackbar != null) {
            noConnectionSnackbar.dismiss();
        }
        if (retrySnackbar != null) {
            retrySnackbar.dismiss();
        }
        if (addedToCartSnackbar != null) {
            addedToCartSnackbar.dismiss();
        }
        if (failedToCartSnackbar != null) {
            failedToCartSnackbar.dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes -1 for an unknown count, matching the check in onCreate.
        outState.putInt("totalItemsCount", totalItemsCount == null ? -1 : totalItemsCount);
        outState.putInt("loadedProductsListSize", loadedProductsListSize);
        // A new random key is used on each save; the product list goes into CacheManager under it
        // because only the key fits the Bundle pattern used here.
        outState.putString("loadedProducts-uuid", UUID.randomUUID().toString());
        CacheManager.putList(outState.getString("loadedProducts-uuid"), loadedProducts);
        // The paging state is saved with the list, so a restored fragment continues from the same
        // offset instead of starting again.
        outState.putInt("productsLoadingOffset", productsLoadingOffset);
        outState.putBoolean("isProductsLoading", isProductsLoading);
        outState.putBoolean("isProductsListFinished", isProductsListFinished);
        outState.putSerializable("productsPreviewType", previewType);
        outState.putSerializable("productsSortingType", sortingType);
        outState.putSerializable("productsLoadingType", loadingType);
        outState.putSerializable("pageType", pageType);
        // Saved under "toolbarTitleString", the key onCreate reads when restoring.
        outState.putString("toolbarTitleString", toolbarTitle);
        outState.putString("searchInput", searchInput);
        outState.putDoubleArray("searchPrice", searchPrice);
        outState.putLong("searchBrandId", searchBrandId);
        outState.putLong("searchCategoryId", searchCategoryId);
        outState.putLong("selectedNavDrawerId", selectedNavDrawerId);
        outState.putLong("selectedCategoryId", selectedCategoryId);
        outState.putLong("selectedBrandId", selectedBrandId);
        outState.putString("loadedBrandName", loadedBrandName);
        // The full ID array is saved, so later pages of an ID-list load still have every ID after
        // recreation.
        outState.putLongArray("productsIds", productsIds);
        outState.putBoolean("forceHideSortFilter", forceHideSortFilter);
        outState.putBoolean("isFirebaseAnalyticsViewEventSent", isFirebaseAnalyticsViewEventSent);
    }

    /**
     * Adds the product to the cart, increasing the quantity of an existing cart item if there is one
     */
    public final void addToCart(final app.catalog.model2.Product product, final Bundle2.BundleItem bundleItem, final ArrayList<String> selectedValues) {
        // Two paths: with variant data and a selection, the matching variant, stock cap and row
        // fields are worked out here; otherwise the product is stored with an empty variant ID and
        // an empty selection through the helper methods.
        if (bundleItem != null && selectedValues != null) {
            // Only the first matching variant is used; a null result gives variant ID "" and tax
            // rate 0.00.
            ArrayList<Product2.ProductVariant> optionsMatchingVariants = ShopUtils2.filterVariantsByOptions(bundleItem.getVariants(), selectedValues);
            String matchingVariantId = optionsMatchingVariants == null ? "" : optionsMatchingVariants.get(0).getId();
            double taxRate = optionsMatchingVariants == null ? 0.00 : optionsMatchingVariants.get(0).getTaxRate();

            // Cap the quantity
            if (optionsMatchingVariants != null
                    && !optionsMatchingVariants.get(0).isBackorder()
                    && optionsMatchingVariants.get(0).getInStock() < product.getQuantity()) {
                // Lowers the product's requested quantity to the stock when the variant is not on
                // backorder; a request of 5 with 3 in stock becomes 3, and this changes the
                // product object passed in.
                product.setQuantity(optionsMatchingVariants.get(0).getInStock());
            }

            // Get the item from the database (cart, selection)
            Product cartItem = cartDatabase.getCartItem(product.getId(), matchingVariantId, selectedValues);

            // Insert a new item to the database / update the database
            if (cartItem != null) {
                // An existing row for the same product, variant and selection is updated to the
                // sum of both quantities, so 2 in the cart plus 3 requested stores 5.
                cartDatabase.updateCartQuantity(product.getId(), matchingVariantId, selectedValues,
                        cartItem.getQuantity() + product.getQuantity(), true);
            } else {
                // Display names of the selected option values, stored next to their IDs in the new
                // row.
                ArrayList<String> selectedValueNames = ShopUtils2.getMatchingValueNames(bundleItem.getOptions(), selectedValues);
                // Read after the stock cap, so the inserted quantity is the capped one.
                int quantity = product.getQuantity();
                // Locking on the helper serializes this analytics event and insert with any other
                // code that locks the same object.
                synchronized (cartDatabase) {
                    Bundle analyticsData = new Bundle();
                    // The add_to_cart event is logged before the row is written.
                    analyticsData.putString("item_id", String.valueOf(product.getId()));
                    analyticsData.putString("item_name", product.getName());
                    analyticsData.putString("item_brand_name", product.getBrand());
                    analyticsData.putString("item_category_name", product.getCategoryName());
                    ShopUtils2.logAnalyticsEvent(cartDatabase.context, "add_to_cart", analyticsData);

                    ContentValues values = new ContentValues();
                    // The writable database opened here is closed right after the insert.
                    SQLiteDatabase writableDatabase = cartDatabase.getWritableDatabase();
                    // Insertion time in epoch milliseconds.
                    values.put("date_time_ms", System.currentTimeMillis());
                    values.put("product_id", product.getId());
                    values.put("product_name", product.getName());
                    values.put("product_brand", product.getBrand());
                    values.put("product_category", product.getCategoryName());
                    // Prices with and without VAT, current and original, are all stored with the
                    // row.
                    values.put("product_price", product.getPriceInclVat());
                    values.put("product_price_ex", product.getPriceExclVat());
                    values.put("product_original_price", product.getOriginalPriceInclVat());
                    values.put("product_original_price_ex", product.getOriginalPriceExclVat());
                    values.put("product_image_url", product.getImgUrl());
                    values.put("product_image_url_small", product.getImgUrlSmall());

                    // Prefer the image of the selected variant, else the small product image
                    Uri imageUri = null;
                    // Walks the variants for the first ID equal to the matched one, ignoring case,
                    // and stops there even when that variant has no image.
                    if (bundleItem.getVariants() != null && !bundleItem.getVariants().isEmpty()) {
                        for (Product2.ProductVariant variant : bundleItem.getVariants()) {
                            if (matchingVariantId.equalsIgnoreCase(variant.getId())) {
                                if (variant.getImage() != null) {
                                    imageUri = ShopUtils2.toUri(variant.getImage().getImgS(), true);
                                }
                                break;
                            }
                        }
                    }
                    if (imageUri == null) {
                        // Falls back to the small product image when no variant image was found.
                        imageUri = ShopUtils2.toUri(product.getImgUrlSmall(), true);
                    }
                    // An empty string is stored when neither image gave a Uri.
                    values.put("product_selected_variant_image_url", imageUri == null ? "" : imageUri.toString());
                    values.put("product_selected_variant_id", matchingVariantId);
                    // Selected option IDs and names are stored as JSON lists built by the cart
                    // helper.
                    values.put("product_selected_options_ids", cartDatabase.toJsonList(selectedValues));
                    values.put("product_selected_options_values", cartDatabase.toJsonList(selectedValueNames));
                    values.put("product_tax_rate", taxRate);
                    values.put("product_quantity", quantity);
                    // The row goes straight into products_shoppingcart_table with the column names
                    // set above.
                    writableDatabase.insert("products_shoppingcart_table", null, values);
                    writableDatabase.close();
                }
            }
        } else {
            // Products without variants are matched on an empty variant ID and an empty selection,
            // so repeat adds raise the quantity of the one row.
            Product cartItem = cartDatabase.getCartItem(product.getId(), "", new ArrayList<>());
            if (cartItem != null) {
                cartDatabase.updateCartQuantity(product.getId(), "", new ArrayList<>(), cartItem.getQuantity() + product.getQuantity(), true);
            } else {
                // A product not yet in the cart is added with its own quantity.
                cartDatabase.addToCartQuantity(product, product.getQuantity());
            }
        }

        // Update the toolbar's icons
        toolbar.setBadgeCounts(cartDatabase.getWishlistCount(), cartDatabase.getCartQuantity());
        // The activity's badges are refreshed with the same counts as the toolbar.
        listener.showBadgeCounts(cartDatabase.getWishlistCount(), cartDatabase.getCartQuantity());

        // Show snackbars for adding the products
        addedToCartSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_item_added_to_cart), Snackbar.LENGTH_SHORT);
        // The short snackbar offers an open action; it is stored so onPause can dismiss it.
        addedToCartSnackbar.setAction(ShopUtils.getText(R.string.snackbar_open), new InnerViewClickListener(this));
        addedToCartSnackbar.show();
    }

    /**
     * Opens the system chooser to send prefilledText as plain text.
     */
    public final void shareText(String prefilledText) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, prefilledText);
        // The new-task flag is added to the send intent before it is wrapped in the chooser.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, ShopUtils.getText(R.string.share_with)));
    }

    /**
     * Does nothing while the progress bar is already visible, so repeated calls during one load
     * change nothing; otherwise it hides the list and the error text.
     */
    public final void showLoading() {
        if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
            productsRecycler.setVisibility(View.GONE);
            errorMessage.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The count is shown only when it is known and the overview settings allow item counts;
     * otherwise both widgets receive null to clear it.
     */
    public final void updateItemCount(Integer totalItems) {
        if (totalItems != null && ShopUtils.getStartupData().getSettings().getOverviewPage().isShowNumberOfItems()) {
            if (toolbar != null) toolbar.setItemCount(totalItems);
            if (sortFilterBar != null) sortFilterBar.setItemCount(totalItems);
        } else {
            if (toolbar != null) toolbar.setItemCount(null);
            if (sortFilterBar != null) sortFilterBar.setItemCount(null);
        }
    }

    /**
     * A null or whitespace-only title, such as "  ", clears the title on both widgets instead of
     * showing blank text.
     */
    public final void updateTitle(String title) {
        if (title != null && !title.trim().isEmpty()) {
            if (toolbar != null) toolbar.setTitle(title);
            if (sortFilterBar != null) sortFilterBar.setCategoryTitle(title);
        } else {
            if (toolbar != null) toolbar.setTitle(null);
            if (sortFilterBar != null) sortFilterBar.setCategoryTitle(null);
        }
    }

    /**
     * Short, action-less snackbar, stored so onPause can dismiss it.
     */
    public final void showAddToCartFailure() {
        failedToCartSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_failed_adding_to_cart), Snackbar.LENGTH_SHORT);
        failedToCartSnackbar.show();
    }

    /**
     * true shows the no-products text in place of the list; false hides the text and shows the
     * list again.
     */
    public final void showEmptyState(boolean showEmptyState) {
        if (showEmptyState) {
            errorMessage.setText(ShopUtils.getText(R.string.no_products_found));
            productsRecycler.setVisibility(View.GONE);
            errorMessage.setVisibility(View.VISIBLE);
        } else {
            errorMessage.setVisibility(View.GONE);
            productsRecycler.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared here so the host activity can be released; callbacks that run after this and use
        // listener would get null.
        listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears Glide's in-memory image cache when the view goes, freeing the bitmaps the product
        // rows loaded.
        Glide.get(getActivity()).clearMemory();
    }

    @Override
    public void onMenuClick() {
        // Each toolbar action forwards directly to the matching host activity method.
        listener.openMenu();
    }

    @Override
    public void onShareClick() {
        // The share action is forwarded to listener.openSearch.
        listener.openSearch();
    }

    @Override
    public void onWishlistClick() {
        listener.openWishlist();
    }

    @Override
    public void onBackClick() {
        listener.navigateBack();
    }

    @Override
    public void onCartClick() {
        listener.openCart();
    }

    /**
     * Sends one page of a text search; offline, it shows only an indefinite no-connection snackbar
     * whose retry listener holds the same arguments, and it neither sends a request nor sets the
     * loading flag.
     */
    public final void loadSearchResults(Context context, String input, Long brandId, Long categoryId, Double[] priceRange, int offset, int quantity, CartFilter sortingType) {
        if (!ObdenorApplication.connectivity.isOnline()) {
            noConnectionSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_INDEFINITE);
            noConnectionSnackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new ProductClickListener(this, context, input, brandId, categoryId, priceRange, offset, quantity, sortingType));
            noConnectionSnackbar.show();
        } else {
            // Allow only one load at a time
            isProductsLoading = true;

            // With products already on screen, a runnable is posted to the recycler instead of
            // showing the full-screen progress bar; the first page uses the progress bar.
            if (!loadedProducts.isEmpty()) {
                productsRecycler.post(new LoadMoreRunnable(this));
            } else {    // Nothing loaded yet, show the progress bar
                showLoading();
            }

            // All values go into a string map: offset 0, quantity 100 and price {10.0, 50.0} give
            // "0", "100", "10.0" and "50.0".
            HashMap<String, String> params = new HashMap<>();
            params.put("input", input);
            params.put("offset", String.valueOf(offset));
            params.put("quantity", String.valueOf(quantity));
            // Optional filters are added only when present, so a null sorting, category, brand or
            // price leaves out its keys.
            if (sortingType != null) params.put("sorting", sortingType.sortKey);
            if (categoryId != null) params.put("categoryid", String.valueOf(categoryId));
            if (brandId != null) params.put("brandid", String.valueOf(brandId));
            if (priceRange != null && priceRange.length == 2) {
                params.put("pricefrom", String.valueOf(priceRange[0]));
                params.put("priceto", String.valueOf(priceRange[1]));
            }

            searchCall = ShopUtils.createDefaultApi().searchProducts(params);
            // The callback receives every request argument so its error path can rebuild the retry
            // action with them.
            searchCall.enqueue(new ProductHolder(context, input, brandId, categoryId, priceRange, offset, quantity, sortingType));
        }
    }

    /**
     * Category counterpart of loadSearchResults; the sort key is passed as null when no sorting is
     * set.
     */
    public final void loadProductsByCategory(Context context, long categoryId, int offset, int quantity, CartFilter sortingType) {
        if (!ObdenorApplication.connectivity.isOnline()) {
            noConnectionSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_INDEFINITE);
            noConnectionSnackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new OptionClickListener2(this, context, categoryId, offset, quantity, sortingType));
            noConnectionSnackbar.show();
        } else {
            isProductsLoading = true;

            if (!loadedProducts.isEmpty()) {
                productsRecycler.post(new AddLoadingItemRunnable(this));
            } else {
                showLoading();
            }

            // The category request takes positional arguments instead of a map, with the category
            // ID, offset, quantity and sort key.
            categoryCall = ShopUtils.createDefaultApi().getProductsByCategory(categoryId, offset, quantity, sortingType == null ? null : sortingType.sortKey);
            categoryCall.enqueue(new ProductsLoadCallback(context, categoryId, offset, quantity, sortingType));
        }
    }

    /**
     * Brand counterpart; the brand name comes back in the response and is stored by the callback.
     */
    public final void loadProductsByBrand(Context context, long brandId, int offset, int quantity, CartFilter sortingType) {
        if (!ObdenorApplication.connectivity.isOnline()) {
            noConnectionSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_INDEFINITE);
            noConnectionSnackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new FilterClickListener3(this, context, brandId, offset, quantity, sortingType));
            noConnectionSnackbar.show();
        } else {
            isProductsLoading = true;

            if (!loadedProducts.isEmpty()) {
                productsRecycler.post(new ItemInsertRunnable(this));
            } else {
                showLoading();
            }

            brandCall = ShopUtils.createDefaultApi().getProductsByBrand(brandId, offset, quantity, sortingType == null ? null : sortingType.sortKey);
            brandCall.enqueue(new SortFilterTask(context, brandId, offset, quantity, sortingType));
        }
    }

    /**
     * Sends one page of an ID-list request as a JSON body; the whole ID array goes with every
     * page, and the server is given the offset and quantity to choose the slice.
     */
    public final void loadProductsByIds(Context context, long[] ids, int offset, int quantity, CartFilter sortingType, Long categoryId, Boolean afterSorting) {
        if (!ObdenorApplication.connectivity.isOnline()) {
            noConnectionSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_INDEFINITE);
            noConnectionSnackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new VariantSelectClickListener(this, context, ids, offset, quantity, sortingType, categoryId, afterSorting));
            noConnectionSnackbar.show();
        } else {
            isProductsLoading = true;

            if (!loadedProducts.isEmpty()) {
                productsRecycler.post(new AddLoadingRunnable(this));
            } else {
                showLoading();
            }

            JSONObject params = new JSONObject();
            try {
                // The long[] is wrapped in a JSONArray directly; a JSONException is logged and the
                // body is still sent with the keys added before it.
                params.put("ids", new JSONArray(ids));
                params.put("offset", offset);
                params.put("quantity", quantity);
                // org.json drops a key put with a null value, so a missing category or sorting is
                // left out of the body rather than sent as null.
                params.put("categoryid", categoryId == null ? null : (long) categoryId);
                params.put("sorting", sortingType == null ? null : sortingType.sortKey);
            } catch (JSONException ex) {
                CommonUtils.logException(ex);
            }
            // The JSON text is sent as a UTF-8 JSON request body.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString());

            productIdsCall = ShopUtils.createDefaultApi().getProductsByIds(body);
            productIdsCall.enqueue(new SelectionHolder(context, ids, offset, quantity, sortingType, categoryId, afterSorting));
        }
    }

    /**
     * Opens at most one selection dialog per call, for the first option in order that has no
     * matching value in selectedValues; if every option is matched, nothing happens.
     */
    public static void showVariantSelection(ProductsOverviewFragment fragment, app.catalog.model2.Product product, Bundle2.BundleItem bundleItem, ArrayList<String> selectedValues) {
        // Show a selection dialog for the first option that isn't selected yet
        for (Product2.ProductOption productOption : bundleItem.getOptions()) {
            // The option's selected value, if any, gives selectedId, which may be null.
            if (!ShopUtils2.hasMatchingValue(productOption, selectedValues)) {
                Product2.ProductOption.OptionValue selectedOptionValue = ShopUtils2.getSelectedValue(productOption, selectedValues);
                String selectedId = selectedOptionValue == null ? null : selectedOptionValue.getId();

                // Find all matching variants based on the current selections
                ArrayList<VariantOption> availableVariantOptions = ShopUtils2.buildVariantOptions(productOption, selectedId, bundleItem.getVariants());

                // Update the active states of the variant options
                ArrayList<String> futureSelection = new ArrayList<>(selectedValues);
                // The copy drops selectedId so the remaining variants and active states are worked
                // out as if this option were not chosen yet; removing null only drops a null
                // entry.
                futureSelection.remove(selectedId);
                ArrayList<Product2.ProductVariant> remainingVariants = ShopUtils2.filterVariantsByOptions(bundleItem.getVariants(), futureSelection);
                ShopUtils2.updateActiveStates(futureSelection, availableVariantOptions,
                        bundleItem.getVariants(), remainingVariants, 2);

                // The dialog lists the option's values under the option name, and its listener
                // gets everything needed to continue the selection or add to the cart.
                SpinnerItemsDialog dialog = SpinnerItemsDialog.newInstance(availableVariantOptions, productOption.getName(), false);
                dialog.listener = new SelectionHandler(fragment, selectedValues, selectedId, bundleItem, product, dialog);

                FragmentManager fragmentManager = fragment.getChildFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Added through the child fragment manager with container id 0 and the dialog
                // class's simple name as its tag.
                fragmentTransaction.add(0, dialog, SpinnerItemsDialog.class.getSimpleName());
                fragmentTransaction.commit();
                break;
            }
        }
    }

    /**
     * With shouldLoadSelection, the product's variants are fetched before anything is added;
     * without it, the product goes straight into the cart with no variant data.
     */
    public void handleProductClick(app.catalog.model2.Product product, boolean shouldLoadSelection) {
        if (shouldLoadSelection) {
            // Check for connectivity
            final Context finalContext = context;
            // Offline, only a short snackbar is shown and neither the selection state nor any
            // request changes.
            if (!ObdenorApplication.connectivity.isOnline()) {
                noConnectionSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_SHORT);
                noConnectionSnackbar.show();
                return;
            }

            // Marks the clicked product in the adapter and redraws every row, since only the ID is
            // known and not its position.
            productsAdapter.selectedId = product.getId();
            productsAdapter.notifyDataSetChanged();

            // Fetch the details and determine state
            productDetailsCall = ShopUtils.createDefaultApi().getProductVariants(String.valueOf(product.getId()));
            // The details request is stored for onPause to cancel, and its callback receives the
            // context captured before the request.
            productDetailsCall.enqueue(new ProductLoadCallback(this, finalContext, product));
        } else {
            // Null bundle item and selection take the plain path in addToCart.
            addToCart(product, null, null);
        }
    }

    /**
     * Handles the response of the search request. The runnables it posts reach the fragment through
     * fragment.
     */
    public class ProductHolder implements Callback<SearchResult> {
        /**
         * Handles one search page response. The fragment field gives the posted runnables, which
         * receive this callback, a way back to the fragment; the other fields keep the request
         * arguments for the retry action.
         */
        public final ProductsOverviewFragment fragment = ProductsOverviewFragment.this;
        public final Context context;
        public final String input;
        public final Long brandId;
        public final Long categoryId;
        public final Double[] priceRange;
        public final int offset;
        public final int quantity;
        public final CartFilter sortingType;

        public ProductHolder(Context context, String input, Long brandId, Long categoryId, Double[] priceRange, int offset, int quantity, CartFilter sortingType) {
            this.context = context;
            this.input = input;
            this.brandId = brandId;
            this.categoryId = categoryId;
            this.priceRange = priceRange;
            this.offset = offset;
            this.quantity = quantity;
            this.sortingType = sortingType;
        }

        @Override
        public void onResponse(Call<SearchResult> call, Response<SearchResult> response) {
            // A cancelled call returns before touching any state, which is why onPause clears the
            // loading flag itself.
            if (call.isCanceled()) return;
            // The loading flag is cleared before the result is checked, so a failed page does not
            // block later requests.
            isProductsLoading = false;

            // With products already shown, the change to the list is posted to the recycler;
            // otherwise the progress bar is swapped for the list.
            if (!loadedProducts.isEmpty()) {
                productsRecycler.post(new RemoveItemRunnable2(this));
            } else {
                ProductsOverviewFragment.showProducts(ProductsOverviewFragment.this);
            }

            // An unsuccessful response shows the server's error messages, parsed from the
            // response; a successful one with no body shows the generic error.
            if (!response.isSuccessful()) {
                ApiError error = ShopUtils.parseResponse(response);
                ProductsOverviewFragment.showSearchError(
                        ProductsOverviewFragment.this, context, input, brandId, categoryId,
                        priceRange, offset, quantity, sortingType, error.getErrorMessage());
                return;
            } else if (response.body() != null) {
                // Logs the search view event only once for the fragment's whole life, including
                // after recreation.
                if (!isFirebaseAnalyticsViewEventSent) {
                    Bundle data = new Bundle();
                    data.putString("search_term", input);
                    ShopUtils2.logAnalyticsEvent(context, "view_search_results", data);
                    isFirebaseAnalyticsViewEventSent = true;
                }

                // The offset advances by the number of products received, and a short page ends
                // the list: with quantity 100, 37 products give offset 37 and finished true, while
                // 100 give offset 100 and more to load.
                productsLoadingOffset += response.body().getProducts().size();
                isProductsListFinished = response.body().getProducts().size() < quantity;

                // Counted before the posted runnable adds the page, so the sum already includes
                // the new products.
                loadedProductsListSize = loadedProducts.size() + response.body().getProducts().size();

                final Response<SearchResult> finalResponse = response;

                // Let the layout add the new products to the list
                productsRecycler.post(new ProductsLoadedRunnable(this, finalResponse));
                return;
            } else {
                ProductsOverviewFragment.showSearchError(
                        ProductsOverviewFragment.this, context, input, brandId, categoryId,
                        priceRange, offset, quantity, sortingType, null);
                return;
            }
        }

        @Override
        public void onFailure(Call<SearchResult> call, Throwable t) {
            // Cancelled calls are ignored here too; any other failure clears the loading flag and
            // shows the generic error with a retry action.
            if (call.isCanceled()) return;
            isProductsLoading = false;

            if (!loadedProducts.isEmpty()) {
                // Uses a different runnable class from the success path, but with the same
                // list-is-not-empty check.
                productsRecycler.post(new RemoveItemRunnable(this));
            } else {
                ProductsOverviewFragment.showProducts(ProductsOverviewFragment.this);
            }

            // Show the error and offer a retry
            ProductsOverviewFragment.showSearchError(
                    ProductsOverviewFragment.this, context, input, brandId, categoryId,
                    priceRange, offset, quantity, sortingType, null);
        }
    }

    /**
     * Handles the response of the category request. The runnables it posts reach the fragment through
     * fragment.
     */
    public class ProductsLoadCallback implements Callback<SearchResult> {
        /**
         * Handles one category page response; same structure as the search callback, with the
         * category ID kept for the retry action.
         */
        public final ProductsOverviewFragment fragment = ProductsOverviewFragment.this;
        public final Context context;
        public final long categoryId;
        public final int offset;
        public final int quantity;
        public final CartFilter sortingType;

        public ProductsLoadCallback(Context context, long categoryId, int offset, int quantity, CartFilter sortingType) {
            this.context = context;
            this.categoryId = categoryId;
            this.offset = offset;
            this.quantity = quantity;
            this.sortingType = sortingType;
        }

        @Override
        public void onResponse(Call<SearchResult> call, Response<SearchResult> response) {
            if (call.isCanceled()) return;
            isProductsLoading = false;

            if (!loadedProducts.isEmpty()) {
                productsRecycler.post(new ItemRemovedRunnable(this));
            } else {
                ProductsOverviewFragment.showProducts(ProductsOverviewFragment.this);
            }

            if (!response.isSuccessful()) {
                ApiError error = ShopUtils.parseResponse(response);
                ProductsOverviewFragment.showCategoryError(
                        ProductsOverviewFragment.this, context, categoryId, offset, quantity,
                        sortingType, error.getErrorMessage());
                return;
            } else if (response.body() != null) {
                // The list view event is logged once with the category ID and the category name
                // from the response.
                if (!isFirebaseAnalyticsViewEventSent) {
                    Bundle data = new Bundle();
                    data.putString("item_category", String.valueOf(categoryId));
                    data.putString("item_category_name", response.body().getCategoryName());
                    ShopUtils2.logAnalyticsEvent(context, "view_item_list", data);
                    isFirebaseAnalyticsViewEventSent = true;
                }

                // Same paging rule as the search: the offset grows by the number received, and
                // fewer than requested ends the list.
                productsLoadingOffset += response.body().getProducts().size();
                isProductsListFinished = response.body().getProducts().size() < quantity;

                loadedProductsListSize = loadedProducts.size() + response.body().getProducts().size();

                final Response<SearchResult> finalResponse = response;

                // Let the layout add the new products to the list
                productsRecycler.post(new ProductsLoadedRunnable2(this, finalResponse));
                return;
            } else {
                ProductsOverviewFragment.showCategoryError(
                        ProductsOverviewFragment.this, context, categoryId, offset, quantity,
                        sortingType, null);
                return;
            }
        }

        @Override
        public void onFailure(Call<SearchResult> call, Throwable t) {
            if (call.isCanceled()) return;
            // Failure path: the loading flag is cleared, and the error with its retry action
            // replaces the list.
            isProductsLoading = false;

            if (!loadedProducts.isEmpty()) {
                productsRecycler.post(new RemoveLoadingRunnable(this));
            } else {
                ProductsOverviewFragment.showProducts(ProductsOverviewFragment.this);
            }

            // Show the error and offer a retry
            ProductsOverviewFragment.showCategoryError(ProductsOverviewFragment.this,
                    context, categoryId, offset, quantity, sortingType, null);
        }
    }

    /**
     * Handles the response of the brand request. The runnables it posts reach the fragment through
     * fragment.
     */
    public class SortFilterTask implements Callback<SearchResult> {
        /**
         * Handles one brand page response; same structure as the category callback, keyed by brand
         * ID.
         */
        public final ProductsOverviewFragment fragment = ProductsOverviewFragment.this;
        public final Context context;
        public final long brandId;
        public final int offset;
        public final int quantity;
        public final CartFilter sortingType;

        public SortFilterTask(Context context, long brandId, int offset, int quantity, CartFilter sortingType) {
            this.context = context;
            this.brandId = brandId;
            this.offset = offset;
            this.quantity = quantity;
            this.sortingType = sortingType;
        }

        @Override
        public void onResponse(Call<SearchResult> call, Response<SearchResult> response) {
            if (call.isCanceled()) return;
            isProductsLoading = false;

            if (!loadedProducts.isEmpty()) {
                productsRecycler.post(new RemoveLoadingItemRunnable(this));
            } else {
                ProductsOverviewFragment.showProducts(ProductsOverviewFragment.this);
            }

            if (!response.isSuccessful()) {
                ApiError error = ShopUtils.parseResponse(response);
                ProductsOverviewFragment.showBrandError(
                        ProductsOverviewFragment.this, context, brandId, offset, quantity,
                        sortingType, error.getErrorMessage());
                return;
            } else if (response.body() != null) {
                // The brand event uses the same view_item_list name as categories, with brand keys
                // instead.
                if (!isFirebaseAnalyticsViewEventSent) {
                    Bundle data = new Bundle();
                    data.putString("item_brand", String.valueOf(brandId));
                    data.putString("item_brand_name", response.body().getBrandName());
                    ShopUtils2.logAnalyticsEvent(context, "view_item_list", data);
                    isFirebaseAnalyticsViewEventSent = true;
                }

                // Same paging rule: the offset grows by the number received, and a page shorter
                // than quantity ends the list.
                productsLoadingOffset += response.body().getProducts().size();
                isProductsListFinished = response.body().getProducts().size() < quantity;

                loadedProductsListSize = loadedProducts.size() + response.body().getProducts().size();

                // The brand name from the response is kept, so it is saved with the state, and is
                // shown as the detail title through the host activity.
                loadedBrandName = response.body().getBrandName();
                listener.showDetailTitle(loadedBrandName);

                final Response<SearchResult> finalResponse = response;

                // Let the layout add the new products to the list
                productsRecycler.post(new ProductsLoadedRunnable3(this, finalResponse));
                return;
            } else {
                ProductsOverviewFragment.showBrandError(
                        ProductsOverviewFragment.this, context, brandId, offset, quantity,
                        sortingType, null);
                return;
            }
        }

        @Override
        public void onFailure(Call<SearchResult> call, Throwable t) {
            if (call.isCanceled()) return;
            // Failure path: the loading flag is cleared, and the brand error with its retry action
            // replaces the list.
            isProductsLoading = false;

            if (!loadedProducts.isEmpty()) {
                productsRecycler.post(new RemoveItemRunnable4(this));
            } else {
                ProductsOverviewFragment.showProducts(ProductsOverviewFragment.this);
            }

            // Show the error and offer a retry
            ProductsOverviewFragment.showBrandError(
                    ProductsOverviewFragment.this, context, brandId, offset, quantity,
                    sortingType, null);
        }
    }

    /**
     * Handles the response of the product ids request. The runnables it posts reach the fragment through
     * fragment.
     */
    public class SelectionHolder implements Callback<ArrayList<app.catalog.model2.Product>> {
        /**
         * Handles one ID-list page response; the response body is a plain product list, and the
         * fields keep every request argument for the retry action.
         */
        public final ProductsOverviewFragment fragment = ProductsOverviewFragment.this;
        public final Context context;
        public final long[] ids;
        public final int offset;
        public final int quantity;
        public final CartFilter sortingType;
        public final Long categoryId;
        public final Boolean afterSorting;

        public SelectionHolder(Context context, long[] ids, int offset, int quantity, CartFilter sortingType, Long categoryId, Boolean afterSorting) {
            this.context = context;
            this.ids = ids;
            this.offset = offset;
            this.quantity = quantity;
            this.sortingType = sortingType;
            this.categoryId = categoryId;
            this.afterSorting = afterSorting;
        }

        @Override
        public void onResponse(Call<ArrayList<app.catalog.model2.Product>> call, Response<ArrayList<app.catalog.model2.Product>> response) {
            if (call.isCanceled()) return;
            isProductsLoading = false;

            if (!loadedProducts.isEmpty()) {
                productsRecycler.post(new ItemRemovedRunnable2(this));
            } else {
                ProductsOverviewFragment.showProducts(ProductsOverviewFragment.this);
            }

            if (!response.isSuccessful()) {
                ApiError error = ShopUtils.parseResponse(response);
                ProductsOverviewFragment.showProductIdsError(
                        ProductsOverviewFragment.this, context, ids, offset, quantity, sortingType, categoryId, afterSorting,
                        error.getErrorMessage());
                return;
            } else if (response.body() != null) {
                // Send the analytics only when a category is known
                if (!isFirebaseAnalyticsViewEventSent && categoryId != null) {
                    Bundle data = new Bundle();
                    data.putString("item_category", String.valueOf((long) categoryId));
                    data.putString("item_category_name", toolbarTitle);
                    ShopUtils2.logAnalyticsEvent(context, "view_item_list", data);
                    isFirebaseAnalyticsViewEventSent = true;
                }

                // Unlike the other callbacks, the offset grows by the requested quantity, and the
                // list ends once it reaches the ID count: with 250 IDs and quantity 100, the
                // offsets are 100, 200, then 300, which ends it.
                productsLoadingOffset += quantity;
                isProductsListFinished = productsLoadingOffset >= ids.length;

                // The size still uses the number of products actually returned, so it can differ
                // from the offset when some IDs return no product.
                loadedProductsListSize = loadedProducts.size() + response.body().size();

                // Let the layout add the new products to the list
                productsRecycler.post(new ListItemsUpdater(this, afterSorting, quantity, offset, ids, response));
            } else {
                // A successful response with no body shows the generic error with a retry action
                // for the same ID request.
                ProductsOverviewFragment.showProductIdsError(
                        ProductsOverviewFragment.this, context, ids, offset, quantity, sortingType, categoryId,
                        afterSorting, null);
                return;
            }
        }

        @Override
        public void onFailure(Call<ArrayList<app.catalog.model2.Product>> call, Throwable t) {
            if (call.isCanceled()) return;
            // Failure path: the loading flag is cleared, and the ID-list error with its retry
            // action replaces the list.
            isProductsLoading = false;

            if (!loadedProducts.isEmpty()) {
                productsRecycler.post(new NotifyItemRemovedRunnable(this));
            } else {
                ProductsOverviewFragment.showProducts(ProductsOverviewFragment.this);
            }

            // Show the error and offer a retry
            ProductsOverviewFragment.showProductIdsError(
                    ProductsOverviewFragment.this, context, ids, offset, quantity, sortingType, categoryId,
                    afterSorting, null);
        }
    }
}
