package com.obdenor.shop.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.handler.FilterActivityCallback;
import app.handler.FilterApplyClickListener;
import app.handler.FilterConfirmClickListener;
import app.handler.FilterLoadCallback;
import app.handler.FilterProductsCallback;
import app.handler.FilterSelectionCallback;
import app.handler.FilterStateCallback;
import app.handler.FilterStateMap;
import app.shop.ui.FilterBottomFragment;
import app.shop.ui.FilterTopLevelFragment;
import app.shop.ui.ProductsOverviewFragment;
import app.callbacks.MapView;
import app.callbacks.SplashView;
import app.model.BrandFilter;
import app.model.CategoryFilter;
import app.model.Filter;
import app.model.PriceFilter;
import app.catalog.model2.CatalogData;
import app.catalog.model2.FilterGroup;
import app.catalog.model2.SearchResult;
import app.shop.util.AppSettings;
import app.shop.util.HtmlUtils;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.shop.util.SharedInstance;
import app.filter.task.ApplyFilterTask;
import app.filter.task.LoadFiltersTask;
import app.filter.task.RefreshFiltersTask;
import app.cache.store.CacheBundle;
import app.cache.store.CacheManager;
import app.font.TypefaceRegistry;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.ArrayUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FilterActivity extends AppCompatActivity implements MapView, SplashView {

    public static final String TAG = FilterActivity.class.getSimpleName();

    /**
     * The id of the category for which the user wishes to view the filters
     */
    public long categoryId = -1L; //-1 by default indicates the root of the catalog

    /**
     * The text that the user searched for
     */
    public String searchInput = null;

    /**
     * The type of filter page that should be shown, either an overview of filters for a category,
     * or search filters
     */
    public ProductsOverviewFragment.PageType pageType = null;

    /**
     * The current list of category filters
     */
    public ArrayList<CategoryFilter> categoryFilters = null;

    /**
     * The current price filter
     */
    public PriceFilter priceFilter = null;

    /**
     * The current list of regular filters
     */
    public ArrayList<BrandFilter> brandFilters = null;

    /**
     * The ids of the products matching the current filters
     */
    public long[] productCounts = null;

    /**
     * The currently selected category if any
     */
    public CategoryFilter selectedCategory = null;

    /**
     * The currently selected regular filters if any
     */
    public LinkedHashSet<Long> selectedBrandIds = null;

    /**
     * The calls used to load filters, kept so that they can be canceled
     */
    public Call<CatalogData> productFiltersCall;
    public Call<SearchResult> productSearchCall;
    public Call<ArrayList<FilterGroup>> categoriesCall;

    /**
     * The async tasks used to load filter values
     */
    public LoadFiltersTask searchTask;
    public ApplyFilterTask productFiltersTask;
    public RefreshFiltersTask categoryFiltersTask;

    /**
     * The callbacks notified when the async tasks complete
     */
    public RefreshFiltersTask.RefreshCallback categoryFiltersCallback;
    public ApplyFilterTask.Callback productFiltersCallback;
    public LoadFiltersTask.LoadCallback searchFiltersCallback;

    /**
     * The overall layout of this activity
     */
    public RelativeLayout parentLayout;

    /**
     * The coordinator layout used to show snackbars on this activity
     */
    public CoordinatorLayout coordinatorLayout;

    /**
     * A dark overlay background view
     */
    public LinearLayout dimmedBackground;

    /**
     * The view that shows the progress status
     */
    public LinearLayout progressContainer;

    /**
     * TextView that shows the loading text
     */
    public TextView progressTitle;

    /**
     * Snackbar shown when a message is to be conveyed to the user
     */
    public Snackbar connectionSnackbar;
    public Snackbar errorSnackbar;

    /**
     * A map used to track whether an async load step has completed
     */
    public Map<LoadStep, Boolean> loadStates;

    /**
     * Enum used to represent each of the asynchronous load steps
     */
    public enum LoadStep {
        /**
         * Which steps apply depends on the page type; markStepLoaded fills in the ones that do not
         * apply.
         */
        LOAD_FILTER_VALUES,
        LOAD_PRODUCT_FILTERS,
        LOAD_PRODUCT_SEARCH_FILTERS
    }

    /**
     * The indefinite length keeps the snackbar shown until it is acted on or dismissed. The dim
     * overlay stays up with it.
     */
    public static void showRetrySnackbar(FilterActivity filterActivity, String message) {

        //Notify the user that the request cannot be processed
        Snackbar snackbar;
        snackbar = ShopUtils.makeStyledSnackbar(filterActivity.coordinatorLayout, message, Snackbar.LENGTH_INDEFINITE);

        snackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new FilterApplyClickListener(filterActivity));
        filterActivity.errorSnackbar = snackbar;

        filterActivity.setDimVisible(true);
        //Show the snackbar
        filterActivity.errorSnackbar.show();
    }

    /**
     * Called once per finished step. Only the steps that belong to the current page type are
     * waited for, so the other steps are forced to true on every call. Without that, the all-true
     * check below would never pass. OVERVIEW waits on LOAD_FILTER_VALUES and LOAD_PRODUCT_FILTERS,
     * and SEARCH waits on LOAD_PRODUCT_SEARCH_FILTERS. Any false entry returns early. Once every
     * entry is true, progress is hidden and the follow-up task for the page type is started. In
     * SEARCH, brand ids go to that task only when both the selection and the price filter exist;
     * otherwise it gets null.
     */
    public static void markStepLoaded(FilterActivity filterActivity, LoadStep step, boolean value) {

        //Mark the value in the map
        filterActivity.loadStates.put(step, value);

        //If page type is overview
        if(filterActivity.pageType == ProductsOverviewFragment.PageType.OVERVIEW) {

            //No search filters need to be loaded, so mark this step as loaded
            filterActivity.loadStates.put(LoadStep.LOAD_PRODUCT_SEARCH_FILTERS, true);

        } else if (filterActivity.pageType == ProductsOverviewFragment.PageType.SEARCH) {

            //No filter values need to be loaded, so mark this step as loaded
            filterActivity.loadStates.put(LoadStep.LOAD_FILTER_VALUES, true);

            //No product filters need to be loaded, so mark this step as loaded
            filterActivity.loadStates.put(LoadStep.LOAD_PRODUCT_FILTERS, true);
        }

        //Now check that each of the steps has been marked loaded
        for(Map.Entry<LoadStep, Boolean> entry : filterActivity.loadStates.entrySet()) {

            //If this entry is equal to false
            if(!entry.getValue()) {

                //Not all steps have completed yet
                return;
            }
        }

        //If this line of code executes, then all filter requests have completed
        //Hide the progress
        filterActivity.hideProgress();

        //If page type is overview
        if(filterActivity.pageType == ProductsOverviewFragment.PageType.OVERVIEW) {

            //Now load all possible filters for the current category
            filterActivity.categoryFiltersTask = new RefreshFiltersTask(
                    filterActivity.categoryId,
                    null,
                    null,
                    filterActivity.categoryFiltersCallback
            );

            //Begin fetching filters
            filterActivity.categoryFiltersTask.execute();

        } else if (filterActivity.pageType == ProductsOverviewFragment.PageType.SEARCH) {

            //If there are currently applied filters, and price has been set
            if(filterActivity.selectedBrandIds != null && filterActivity.priceFilter != null) {

                //Retrieve the selected filters as an array of Long
                Long[] brandIds = filterActivity.selectedBrandIds.toArray(new Long[0]);

                //Initialize the async task with the filter ids
                filterActivity.searchTask =
                        new LoadFiltersTask(brandIds, filterActivity.searchFiltersCallback);

            } else {

                //Initialize the async task without filter ids
                filterActivity.searchTask =
                        new LoadFiltersTask(null, filterActivity.searchFiltersCallback);

            }

            //Begin loading filters
            filterActivity.searchTask.execute();
        }
    }

    /**
     * Listener interface used to trigger display of a filter drilldown page
     * @param brandFilter is the filter currently being viewed
     */
    @Override
    public void showStoreLocation(Filter brandFilter) {

        //Launch a new filter page drilldown to this filter's sub-filters
        if(brandFilter instanceof CategoryFilter) {
            // The sub-filter list is copied, but the filter objects inside it are shared. Filters
            // other than CategoryFilter and BrandFilter open nothing.
            pushFragment(
                    FilterBottomFragment.newInstance(
                            brandFilter.getName(),
                            brandFilter.getFilterType(),
                            new ArrayList<>(((CategoryFilter) brandFilter).getSubFilters())
                    )
            );
        } else if(brandFilter instanceof BrandFilter) {

            pushFragment(
                    FilterBottomFragment.newInstance(
                            brandFilter.getName(),
                            brandFilter.getFilterType(),
                            new ArrayList<>(((BrandFilter) brandFilter).getSubFilters())
                    )
            );

        }
    }

    /**
     * Overridden listener that navigates back
     */
    @Override
    public void showSplash() {

        // Every close path goes through onBackPressed, so the result intent is always built the
        // same way.
        onBackPressed();
    }

    /**
     * Overridden listener used to reset the filters
     */
    @Override
    public void showMapEmpty() {

        // SEARCH drops every loaded value and reloads from scratch. OVERVIEW keeps the current
        // category, resets the price to that category's default (the -1 key for the root), clears
        // the brands, and reapplies with no brands and no price. OVERVIEW requires priceFilter and
        // selectedBrandIds to be non-null.
        switch (pageType) {

            case SEARCH:

                //Reset fields to original values
                this.categoryId = -1;

                this.categoryFilters = null;
                this.priceFilter = null;
                this.brandFilters = null;
                this.productCounts = null;
                this.selectedCategory = null;
                this.selectedBrandIds = null;

                //Delete filter caches
                ShopUtils.clearFilterCaches();

                //Load the default filter values
                loadFilters();

                break;

            case OVERVIEW:

                //Reset the price
                if (selectedCategory == null) {
                    priceFilter.resetPrice(ShopUtils.getDefaultFilters().samples.get(-1L));
                } else {
                    priceFilter.resetPrice(ShopUtils.getDefaultFilters().samples.get(selectedCategory.getId()));
                }

                //Now clear all regular filters (if there are any currently applied)
                selectedBrandIds.clear();

                //Apply the filters for the selected category
                productFiltersTask = new ApplyFilterTask(
                        (selectedCategory == null) ? null : selectedCategory.getId(),
                        null,
                        null,
                        productFiltersCallback
                );

                //Begin applying the filters
                productFiltersTask.execute();

                break;

            default:
                break;
        }
    }

    /**
     * SEARCH sends only the first selected brand id. OVERVIEW sends all of them. Both read
     * priceFilter and selectedBrandIds, so neither may be null here.
     */
    @Override
    public void showCoordinates(double latitude, double longitude) {

        switch (pageType) {

            case SEARCH:

                //Retrieve the selected filters
                Long[] brandIds = selectedBrandIds.toArray(new Long[0]);

                //Apply filters (API Call)
                loadProductSearchFilters(
                        searchInput,
                        false,
                        (brandIds.length == 0) ? null : brandIds[0],
                        (selectedCategory == null) ? null : selectedCategory.getId(),
                        priceFilter.getCurrentValue()
                );

                break;

            case OVERVIEW:

                //Apply filters
                productFiltersTask = new ApplyFilterTask(
                        (selectedCategory == null) ? null : selectedCategory.getId(),
                        selectedBrandIds.toArray(new Long[0]),
                        priceFilter.getCurrentValue(),
                        productFiltersCallback
                );

                //Begin applying the filters
                productFiltersTask.execute();

                break;

            default: break;
        }
    }

    @Override
    public void hideMap() {
        onBackPressed();
    }

    /**
     * Overridden listener to handle back press navigation
     */
    @Override
    public void onBackPressed() {

        //Retrieve number of back stack entries
        int numFragments = getSupportFragmentManager().getBackStackEntryCount();

        //If there are no back stacked fragments, return the selected filters to the caller
        if (numFragments == 0) {

            //Save the filter list object
            if (categoryFilters != null && priceFilter != null && brandFilters != null) {
                // The lists are only saved when all three have been loaded. A partial set is never
                // stored as the top list.
                ShopUtils.saveFilterTopList(new CacheBundle(categoryFilters, priceFilter, brandFilters));
            }

            //Create an intent to be returned to caller indicating custom result
            Intent intent = new Intent();
            // -1 in the result means no category is selected.
            intent.putExtra("selectedCategoryId", (selectedCategory == null) ? -1 : selectedCategory.getId());
            intent.putExtra("selectedCategoryName", (selectedCategory == null) ? null : selectedCategory.getName());

            //Convert the current price range to a primitive array
            double[] selectedPrice = null;
            // The range is converted to a primitive array for the extra. A null price filter or a
            // null current value sends a null extra.
            if (priceFilter != null) {
                Double[] currentValue = priceFilter.getCurrentValue();
                if (currentValue != null) {
                    if (currentValue.length == 0) {
                        selectedPrice = ArrayUtils.EMPTY_DOUBLE_ARRAY;
                    } else {
                        selectedPrice = new double[currentValue.length];
                        for (int i = 0; i < currentValue.length; i++) {
                            selectedPrice[i] = currentValue[i];
                        }
                    }
                }
            }
            intent.putExtra("selectedSearchPrice", selectedPrice);
            // Only the first brand id in selection order is returned. -1 means no brand, whether
            // the set is null or empty.
            intent.putExtra("selectedSearchBrandId", (selectedBrandIds == null) ? -1 : selectedBrandIds.toArray(new Long[0]).length == 0 ? -1 : selectedBrandIds.toArray(new Long[0])[0]);
            intent.putExtra("selectedSearchCategoryId", (selectedCategory == null) ? -1 : selectedCategory.getId());
            // The matching product ids go through ShopUtils rather than the intent. The caller
            // reads them from there.
            ShopUtils.saveFilteredProductIds(productCounts);
            setResult(RESULT_OK, intent);
            finish();

        } else {

            //Retrieve tag of the top-most fragment
            String tag = getSupportFragmentManager().getBackStackEntryAt(numFragments - 1).getName();

            //Retrieve the fragment
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);

            // Only a drilldown on top leads to syncing with the top-level fragment. Popping any
            // other fragment changes no filter state.
            if (fragment instanceof FilterBottomFragment) {

                //Get the filter type
                Filter.FilterType filterType = ((FilterBottomFragment) fragment).filterType;

                //Pop the drilldown fragment
                getSupportFragmentManager().popBackStackImmediate();

                //Retrieve top level fragment
                Fragment topLevelFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

                //Check the instance
                if (topLevelFragment instanceof FilterTopLevelFragment) {

                    //Retrieve instance
                    FilterTopLevelFragment topLevel = (FilterTopLevelFragment) topLevelFragment;

                    //Update current filters
                    categoryFilters = topLevel.categoryFilter.getSubFilters();
                    priceFilter = topLevel.priceFilter;
                    brandFilters = topLevel.regularFilters;

                    //Depending on the popped fragment's filter type
                    switch (filterType.ordinal()) {
                        // Switches on the ordinal of the popped drilldown's filter type. The type
                        // is read before the drilldown is popped. Every branch works on the values
                        // just copied back from the top-level fragment.
                        case 1:

                            //Find selected category if any
                            Filter selectedFilter = findSelectedCategory(categoryFilters);

                            // Picking a different category invalidates the loaded price range,
                            // brands and product ids. All of them are dropped and reloaded for the
                            // new categoryId. Choosing the same category again, or no category,
                            // leaves everything as it is.
                            if(selectedFilter != null) {

                                //If selectedCategory is null or different category is selected
                                if (selectedCategory == null || selectedCategory.getId() != selectedFilter.getId()) {

                                    //Set the category id to this one
                                    categoryId = selectedFilter.getId();

                                    //Reset fields to original values
                                    categoryFilters = null;
                                    priceFilter = null;
                                    brandFilters = null;
                                    productCounts = null;
                                    selectedCategory = null;
                                    selectedBrandIds = null;

                                    //Delete filter caches
                                    ShopUtils.clearFilterCaches();

                                    //Load them from the backend
                                    loadFilters();

                                }
                            }

                            break;

                        // Two cases are handled here. If no category is selected any more but one
                        // was before, the page goes back to the root (-1). If a different category
                        // is selected, that category is used. In both cases all state is reset and
                        // filters are reloaded.
                        case 3:

                            //Find selected category if any
                            Filter selectedBrand = findSelectedCategory(categoryFilters);

                            //If selectedBrand is null, means no category is selected
                            //If selectedCategory is different from category select
                            if(selectedBrand == null && selectedCategory != null) {

                                //Reset the category to the root
                                categoryId = -1;

                                //Reset fields to original values
                                categoryFilters = null;
                                priceFilter = null;
                                brandFilters = null;
                                productCounts = null;
                                selectedCategory = null;
                                selectedBrandIds = null;

                                //Delete filter caches
                                ShopUtils.clearFilterCaches();

                                //Load them from the backend
                                loadFilters();

                            //If a selectedBrand exists
                            } else if (selectedBrand != null) {

                                //If selectedCategory is null, or selectedCategory is different form selectedBrand
                                if (selectedCategory == null || selectedCategory.getId() != selectedBrand.getId()) {

                                    //Set the category id to this one
                                    categoryId = selectedBrand.getId();

                                    //Reset fields to original values
                                    categoryFilters = null;
                                    // The default search filters are read before the caches are
                                    // cleared and written back afterwards. That way they survive
                                    // the clear that a category switch needs. Reversing the order
                                    // would lose them.
                                    priceFilter = null;
                                    brandFilters = null;
                                    productCounts = null;
                                    selectedCategory = null;
                                    selectedBrandIds = null;

                                    //Reload the default search values
                                    SearchResult filter = ShopUtils.getDefaultSearchFilters();

                                    //Delete filter caches
                                    ShopUtils.clearFilterCaches();

                                    //Save filter caches
                                    ShopUtils.saveDefaultSearchFilters(filter);

                                    //Load filters again
                                    loadFilters();
                                }
                            }

                            break;

                        // This branch requires selectedBrandIds to be non-null.
                        // LinkedHashSet.equals compares membership only, so reordering the same
                        // brands does not trigger a new request.
                        case 0:

                            //If the filters selected on back-pop are the same as the currently applied set, do nothing
                            if (!selectedBrandIds.equals(collectSelectedBrandIds(brandFilters))) {

                                //Update the currently selected filters
                                selectedBrandIds = collectSelectedBrandIds(brandFilters);

                                //Apply filters
                                productFiltersTask = new ApplyFilterTask(
                                        (selectedCategory == null) ? null : selectedCategory.getId(),
                                        selectedBrandIds.toArray(new Long[0]),
                                        priceFilter.getCurrentValue(),
                                        productFiltersCallback
                                );

                                //Begin applying the filters
                                productFiltersTask.execute();
                            }

                            break;

                        // Same check as the branch above, but the search request only takes one
                        // brand id. Only the first id in selection order is sent.
                        case 4:
                            //If the filters selected on back-pop are the same as the currently applied set, do nothing
                            if (!selectedBrandIds.equals(collectSelectedBrandIds(brandFilters))) {

                                //Update the currently selected filters
                                selectedBrandIds = collectSelectedBrandIds(brandFilters);

                                //Retrieve the selected filters
                                Long[] brandIds = selectedBrandIds.toArray(new Long[0]);

                                //Apply filters (API Call)
                                loadProductSearchFilters(
                                        searchInput,
                                        false,
                                        (brandIds.length == 0) ? null : brandIds[0],
                                        (selectedCategory == null) ? null : selectedCategory.getId(),
                                        priceFilter.getCurrentValue()
                                );
                            }
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_filter);

        // After recreation, ids, page type and the selection come from the bundle. The filter
        // lists and product ids come from the ShopUtils cache written in onSaveInstanceState. A
        // first start reads its arguments from the intent, and categoryId falls back to -1, the
        // catalog root.
        if (savedInstanceState != null) {

            //Restore overview category id
            categoryId = savedInstanceState.getLong("categoryId");

            //Restore the text that the user had searched for
            searchInput = savedInstanceState.getString("searchInput");

            //Restore the current page type
            pageType = (ProductsOverviewFragment.PageType) savedInstanceState.getSerializable("pageType");

            //Restore the currently fetched filter values
            CacheBundle cacheBundle = ShopUtils.getFilterTopList();

            if (cacheBundle != null) {

                //Assign to instance state
                categoryFilters = cacheBundle.items;
                priceFilter = cacheBundle.header;
                brandFilters = cacheBundle.extras;
            }

            productCounts = ShopUtils.getFilteredProductIds();

            selectedCategory = savedInstanceState.getParcelable("currentSelectedCategory");

            // This set keeps insertion order. That order decides which brand id is treated as
            // first.
            selectedBrandIds = (LinkedHashSet<Long>) savedInstanceState.getSerializable("currentSelectedFiltersIds");

        //Else if the incoming intent has extras, assign to instance fields
        } else if (getIntent().getExtras() != null) {

            //Retrieve the category id to be fetched, with default being search
            categoryId = getIntent().getExtras().getLong("selectedCategoryId", -1);

            //Retrieve the text that the user had searched for
            searchInput = getIntent().getExtras().getString("selectedSearchInput");

            //Retrieve the current page type
            pageType = (ProductsOverviewFragment.PageType) getIntent().getExtras().getSerializable("pageType");

        }

        //Assign to instance fields
        parentLayout = (RelativeLayout) findViewById(R.id.parent_layout);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.fragment_coordinator_layout);
        dimmedBackground = (LinearLayout) findViewById(R.id.filter_dimmed_background);
        progressContainer = (LinearLayout) findViewById(R.id.filter_progress_container);
        ProgressBar progressIcon = (ProgressBar) findViewById(R.id.progress_bar);
        progressTitle = (TextView) findViewById(R.id.progress_bar_title);

        //Cache the application context
        Context appContext = getApplicationContext();

        //Style parent layout with background color
        parentLayout.setBackgroundColor(AppSettings.getBackgroundColorInt2(appContext));

        //Retrieve the color to use for the system status bar
        switch(AppSettings.getSystemTrayColor2().ordinal()) {
            // Light status bar icons need API 23 (M). Older devices get a fixed light color
            // instead.
            case 0:

                //If current device's API is greater or equal to 23
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    //Use a light status bar
                    ShopUtils2.setLightStatusBar(this);

                } else {

                    //Otherwise, set system bar color to some lollipop light color
                    ShopUtils2.setStatusBarColor2(this, ContextCompat.getColor(appContext, R.color.lollipopLightStatusBarColor));
                }

                break;

            case 1:

                //Set the status bar to a dark-primary color
                ShopUtils2.setStatusBarColor2(this, ContextCompat.getColor(appContext, R.color.colorPrimaryDark));

                break;
        }

        //Style the progress title view
        Context context = getApplicationContext();
        progressTitle.setText(ShopUtils.getText(R.string.filtering));
        progressTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.MEDIUM, context));

        //Initialize the default state map
        loadStates = new FilterStateMap(FilterActivity.this);

        //Initialize the state callbacks
        productFiltersCallback = new FilterActivityCallback(FilterActivity.this);
        // The state map and the callbacks must exist before onResume. onResume can call
        // loadFilters, which writes into loadStates.
        categoryFiltersCallback = new FilterSelectionCallback(FilterActivity.this);
        searchFiltersCallback = new FilterStateCallback(FilterActivity.this);

        //If this is first time creation
        if (savedInstanceState == null) {

            //Retrieve the currently fetched filter values
            CacheBundle cacheBundle = ShopUtils.getFilterTopList();

            //If they are available, don't attempt to fetch them, but repopulate the fragment contents
            if (cacheBundle != null) {

                //Restore the cached filter values
                categoryFilters = cacheBundle.items;
                priceFilter = cacheBundle.header;
                brandFilters = cacheBundle.extras;

                // On a fresh start from the cache, the selection is rebuilt from the isSelected
                // flags instead of a bundle. In OVERVIEW productCounts must be non-null, because
                // its length is the count shown.
                productCounts = ShopUtils.getFilteredProductIds();

                //Figure out which category filter is currently selected if any
                selectedCategory = findSelectedCategory(categoryFilters);

                //figure out which regular filters are currently selected if any
                selectedBrandIds = collectSelectedBrandIds(brandFilters);

                //Replace the fragment container with FilterTopLevelFragment
                replaceFragment(
                        FilterTopLevelFragment.newInstance(
                                pageType,
                                ShopUtils.getText(R.string.filters_title),
                                HtmlUtils.createCategoryRoot(pageType, categoryFilters),
                                priceFilter,
                                brandFilters,
                                (pageType == ProductsOverviewFragment.PageType.OVERVIEW) ? productCounts.length : ShopUtils.loadProductSearchFilters().getNumberOfProducts()
                        ),
                        true
                );
            }
        }
    }

    @Override
    public void onPause() {

        super.onPause();

        //Cancel any pending Call
        cancelPendingRequests();

        //If the connection snackbar field is not null
        if (connectionSnackbar != null) {

            //Ensure that this snackbar is dismissed
            setDimVisible(false);
            // cancelPendingRequests above already hid the progress. Dismissing both snackbars here
            // also removes the dim overlay.
            connectionSnackbar.dismiss();
        }

        //If the error snackbar field is not null
        if (errorSnackbar != null) {

            //Hide it
            setDimVisible(false);
            errorSnackbar.dismiss();

        }

        // cancel(false) does not interrupt a running background thread; it only marks the task
        // cancelled. onResume relies on that isCancelled flag to decide what to restart.
        if (productFiltersTask != null &&
                !productFiltersTask.isCancelled() &&
                (productFiltersTask.getStatus() != AsyncTask.Status.FINISHED)) {

            //Cancel the task
            productFiltersTask.cancel(false);
        }

        if (categoryFiltersTask != null &&
                !categoryFiltersTask.isCancelled() &&
                (categoryFiltersTask.getStatus() != AsyncTask.Status.FINISHED)) {

            //Cancel the task
            categoryFiltersTask.cancel(false);
        }

        if (searchTask != null &&
                !searchTask.isCancelled() &&
                (searchTask.getStatus() != AsyncTask.Status.FINISHED)) {

            //Cancel the task
            searchTask.cancel(false);
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        //If top level filters is null
        CacheBundle cacheBundle = ShopUtils.getFilterTopList();

        // With no cached top list, everything is loaded from scratch. Otherwise only a task or
        // search request that onPause cancelled is restarted. The else-if chain checks the product, category and
        // search tasks in that order and restarts at most one of them. A task that had already
        // finished is not cancelled, so it is not rerun.
        if (cacheBundle == null) {

            //Load filters
            loadFilters();

        //Otherwise, filters have been loaded before
        } else {

            //If an old task has been cancelled
            if (productFiltersTask != null && productFiltersTask.isCancelled()) {

                //If there are currently applied filters, and price has been set
                if (selectedBrandIds != null &&
                        priceFilter != null) {

                    //Retrieve the selected filters as an array of Long
                    Long[] brandIds = selectedBrandIds.toArray(new Long[0]);

                    //Initialize the async task with the criteria
                    productFiltersTask =
                            new ApplyFilterTask(
                                    (selectedCategory == null) ? null : selectedCategory.getId(),
                                    brandIds,
                                    priceFilter.getCurrentValue(),
                                    productFiltersCallback
                            );

                } else {

                    //Initialize the default task
                    productFiltersTask = new ApplyFilterTask(categoryId, null, null, productFiltersCallback);

                }

                //Begin fetching filters
                productFiltersTask.execute();

            } else if (categoryFiltersTask != null && categoryFiltersTask.isCancelled()) {

                //If there are currently applied filters, and price has been set
                if (selectedCategory != null &&
                        selectedBrandIds != null &&
                        priceFilter != null) {

                    //Retrieve the selected filters as an array of Long
                    Long[] brandIds = selectedBrandIds.toArray(new Long[0]);

                    //Now load all possible filters for the current category
                    //Initialize the async task with the currently selected filter objects
                    categoryFiltersTask = new RefreshFiltersTask(
                            (selectedCategory == null) ? null : selectedCategory.getId(),
                            brandIds,
                            priceFilter.getCurrentValue(),
                            categoryFiltersCallback
                    );

                } else {

                    //Now load all possible filters for the current category
                    categoryFiltersTask = new RefreshFiltersTask(
                            categoryId,
                            null,
                            null,
                            categoryFiltersCallback
                    );
                }

                //Begin fetching filters
                categoryFiltersTask.execute();

            } else if (searchTask != null && searchTask.isCancelled()) {

                //If there are currently applied filters, and price has been set
                if (selectedBrandIds != null && priceFilter != null) {

                    //Retrieve the selected filters as an array of Long
                    Long[] brandIds = selectedBrandIds.toArray(new Long[0]);

                    //Initialize the async task with the filter ids
                    searchTask =
                            new LoadFiltersTask(brandIds, searchFiltersCallback);

                } else {

                    //Initialize the async task without filter ids
                    searchTask =new LoadFiltersTask(null, searchFiltersCallback);

                }

                //Begin loading filters
                searchTask.execute();
            }

            //If a search filter request was cancelled before it completed, send it again
            if (productSearchCall != null && productSearchCall.isCanceled()
                    && Boolean.FALSE.equals(loadStates.get(LoadStep.LOAD_PRODUCT_SEARCH_FILTERS))) {

                //Retrieve the selected filters
                Long[] brandIds = (selectedBrandIds == null) ? new Long[0] : selectedBrandIds.toArray(new Long[0]);

                //Apply filters (API Call)
                loadProductSearchFilters(
                        searchInput,
                        false,
                        (brandIds.length == 0) ? null : brandIds[0],
                        (selectedCategory == null) ? null : selectedCategory.getId(),
                        (priceFilter == null) ? null : priceFilter.getCurrentValue()
                );
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        //Save overview category id
        outState.putLong("categoryId", categoryId);

        //Save the text that the user had searched for
        outState.putString("searchInput", searchInput);

        //Save the page type
        outState.putSerializable("pageType", pageType);

        //Save the currently fetched filter values
        if (categoryFilters != null && priceFilter != null && brandFilters != null) {
            ShopUtils.saveFilterTopList(new CacheBundle(
                    categoryFilters,
                    priceFilter,
                    brandFilters
            ));
        }

        // The filter lists and product ids are stored through ShopUtils, not in the bundle. The
        // bundle only holds ids, the page type and the selection.
        ShopUtils.saveFilteredProductIds(productCounts);

        //Save the currently selected items
        outState.putParcelable("currentSelectedCategory", selectedCategory);
        outState.putSerializable("currentSelectedFiltersIds", selectedBrandIds);
    }

    @Override
    public void showMapError() {
        onBackPressed();
    }

    /**
     * Helper method used to load filters from the backend
     */
    public final void loadFilters() {

        //If there is no network connection
        if (!ObdenorApplication.networkState.isConnected()) {

            //Notify the user that the application could not connect, and provide reconnect button
            Snackbar snackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_INDEFINITE);

            // When offline, nothing is requested and loadStates is left untouched. The retry
            // action on the snackbar is the only way forward.
            snackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new FilterConfirmClickListener(FilterActivity.this));
            connectionSnackbar = snackbar;

            //Show dimmed background
            setDimVisible(true);
            //Show the snackbar
            connectionSnackbar.show();

        } else {

            // A SEARCH load passes categoryId -1 as null, so no categoryid parameter is sent.
            if (pageType == ProductsOverviewFragment.PageType.OVERVIEW) { //If page type is overview

                //This portion of code will load default filter values for a category from the backend

                //Request that the Activity be updated to show progress icon
                showProgress(ShopUtils.getText(R.string.load_filters));
                //Mark the loading work as incomplete
                loadStates.put(LoadStep.LOAD_FILTER_VALUES, false);

                // The two OVERVIEW requests run at the same time. Each step is marked false before
                // its request is sent, so markStepLoaded cannot see every step done until both
                // callbacks have reported. catId is copied before the call so the callback gets
                // the category that was actually requested, even if categoryId changes while the
                // call is in flight.
                categoriesCall = ShopUtils.createDefaultApi().getProductFilterValues();
                //Execute the request asynchronously
                categoriesCall.enqueue(new FilterLoadCallback(FilterActivity.this));

                //This portion of code will load default filters (brands, categories, and price) for a category from the backend

                //Store the category id for the current filter page
                long catId = categoryId;

                //Request that the Activity be updated to show progress icon
                showProgress(ShopUtils.getText(R.string.load_filters));
                //Mark the loading work as incomplete
                loadStates.put(LoadStep.LOAD_PRODUCT_FILTERS, false);

                //Retrieve default filters for the category
                productFiltersCall = ShopUtils.createDefaultApi().getProductFilters(catId);
                //Execute the request asynchronously
                productFiltersCall.enqueue(new FilterProductsCallback(FilterActivity.this, catId));

            } else if (pageType == ProductsOverviewFragment.PageType.SEARCH) {

                //Execute search product filters request
                loadProductSearchFilters(searchInput, true, null, (categoryId == -1) ? null : categoryId, null);
            }
        }
    }

    /**
     * Helper method used to load product search filters asynchronously for a query input,
     * and filter parameters
     * @param searchInput is the user input
     */
    public final void loadProductSearchFilters(String searchInput,
                                          boolean saveAsDefault,
                                          Long brandId,
                                          Long categoryId,
                                          Double[] priceRange) {

        //Request that the Activity be updated to show progress icon
        showProgress(ShopUtils.getText(R.string.load_filters));

        //Mark the loading work as incomplete
        loadStates.put(LoadStep.LOAD_PRODUCT_SEARCH_FILTERS, false);

        //Create a new HashMap
        HashMap<String, String> queryMap = new HashMap<>();

        //The query to be searched for
        queryMap.put("input", searchInput);

        //Dictate the the top level pagination offset and batch size is 0
        queryMap.put("offset", String.valueOf(0));
        // Both pagination values are zero, so the request asks for a page of zero products.
        queryMap.put("quantity", String.valueOf(0));

        //Add categoryId if any
        if (categoryId != null) {
            queryMap.put("categoryid", String.valueOf(categoryId));
        }

        //Add brandId if any
        if (brandId != null) {
            queryMap.put("brandid", String.valueOf(brandId));
        }

        //Add price range (pricefrom first then priceto second)
        if (priceRange != null) {
            // A price range is only sent when it has exactly two values, from and to. Any other
            // length sends no price at all. Example: {10.0, 50.0} gives pricefrom "10.0" and
            // priceto "50.0".
            if (priceRange.length == 2) {
                queryMap.put("pricefrom", String.valueOf(priceRange[0]));
                queryMap.put("priceto", String.valueOf(priceRange[1]));
            }
        }

        //Retrieve the request for search products
        productSearchCall = ShopUtils.createDefaultApi().searchProducts(queryMap);

        //Create a callback used to handle emitted request result
        Callback<SearchResult> callback = new Callback<SearchResult>() {
            // Results of a cancelled call are ignored. A response missing either brands or product
            // categories is treated like a failed request: every pending call is cancelled and a
            // retry snackbar is shown.
            @Override
            public void onResponse(Call<SearchResult> call, Response<SearchResult> response) {

                //If the request has not been canceled
                if (!call.isCanceled()) {

                    //Retrieve the logger instance
                    SharedInstance logger = SharedInstance.getInstance();
                    response.isSuccessful();
                    Objects.requireNonNull(logger);

                    //If response is successful, and data is NOT null
                    if (response.isSuccessful() && response.body() != null) {

                        //If the data is non empty
                        if (response.body().getBrands() != null && response.body().getProductCategories() != null) {

                            //Cache the loaded search filters
                            // The loaded result is cached under this key before markStepLoaded
                            // runs the follow-up search task.
                            CacheManager.put(
                                    "LOADED_PRODUCT_SEARCH_FILTERS",
                                    response.body() == null ? new SearchResult() : response.body()
                            );

                            //Save as default if saveAsDefault is true
                            if (saveAsDefault) {

                                //Clear the filter caches, and save the currently loaded
                                if (categoryId != null) {

                                    //Default categories will remain the same for subsequent loads
                                    response.body().setProductCategories(ShopUtils.getDefaultSearchFilters().getProductCategories());
                                }

                                // When saveAsDefault is set and a category was given, the stored
                                // default category list replaces the one in this response before
                                // it is saved. A filtered response therefore never becomes the
                                // default category list.
                                ShopUtils.saveDefaultSearchFilters(response.body());

                            }

                            //Mark product search step as loaded
                            markStepLoaded(FilterActivity.this, LoadStep.LOAD_PRODUCT_SEARCH_FILTERS, true);

                        } else {

                            //Cancel pending async tasks (API Calls)
                            cancelPendingRequests();

                            //Show error dialog
                            showRetrySnackbar(FilterActivity.this, ShopUtils.getText(R.string.snackbar_request_cannot_be_processed));

                        }
                    } else {

                        //Cancel pending async tasks (API Calls)
                        cancelPendingRequests();

                        //Show error dialog
                        showRetrySnackbar(FilterActivity.this, ShopUtils.getText(R.string.snackbar_request_cannot_be_processed));
                    }
                }
            }

            @Override
            public void onFailure(Call<SearchResult> call, Throwable t) {

                //If the request has not been canceled
                if (!call.isCanceled()) {

                    //Retrieve the logger instance
                    SharedInstance logger = SharedInstance.getInstance();
                    t.getMessage();
                    Objects.requireNonNull(logger);

                    //Cancel pending async tasks (API Calls)
                    cancelPendingRequests();

                    //Show error dialog
                    showRetrySnackbar(FilterActivity.this, ShopUtils.getText(R.string.snackbar_request_cannot_be_processed));
                }
            }
        };

        //Execute the request asynchronously
        productSearchCall.enqueue(callback);
    }

    /**
     * Helper method used to cancel pending requests
     */
    public final void cancelPendingRequests() {

        //Hide the progress
        hideProgress();

        //If a call is currently pending
        if (categoriesCall != null) {

            //Cancel the call
            categoriesCall.cancel();

        }

        //If a call is currently pending
        if (productFiltersCall != null) {

            //Cancel the call
            productFiltersCall.cancel();

        }

        //If a call is currently pending
        if (productSearchCall != null) {

            //Cancel the call
            productSearchCall.cancel();

        }
    }

    /**
     * Helper method to find selected category given a list
     */
    public final CategoryFilter findSelectedCategory(ArrayList<CategoryFilter> categoryFilters) {

        //If null
        if (categoryFilters == null) {

            return null;
        }

        // The first selected entry wins. A null list, or no selected entry, gives null.
        for (CategoryFilter categoryFilter : categoryFilters) {
            if (categoryFilter.isSelected()) {
                return categoryFilter;
            }
        }

        return null;
    }

    /**
     * Helper method to collect all selected regular filters
     */
    public final LinkedHashSet<Long> collectSelectedBrandIds(ArrayList<BrandFilter> brandFilters) {

        //Create a linked hash set to store selected regular filter ids
        LinkedHashSet<Long> selectedBrandIds = new LinkedHashSet<>();

        //If null
        if (brandFilters == null) {

            // Never returns null. A null list gives an empty set, so callers can call equals and
            // toArray without a check.
            return selectedBrandIds;
        }

        //Iterate over each group in the regular filters list
        for (BrandFilter brandFilter : brandFilters) {

            //Now iterate over each of the children of that group
            for (BrandFilter brandFilter1 : brandFilter.getSubFilters()) {

                //If this filter is selected
                if (brandFilter1.isSelected()) {
                    // Only the children of each group are checked; a group's own selection is
                    // ignored. Duplicate ids collapse. Insertion order follows list order, which
                    // makes "first brand id" predictable elsewhere.
                    selectedBrandIds.add(brandFilter1.getId());
                }
            }
        }

        return selectedBrandIds;
    }

    /**
     * Helper method used to hide progress
     */
    public final void hideProgress() {

        //If the progress container exists
        if (progressContainer != null) {

            // Hiding progress also removes the dim overlay, even if an error snackbar had turned
            // it on.
            setDimVisible(false);

            //Hide the progress container
            progressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Helper method used to replace the contents of the Fragment container with a new fragment
     * @param fragment is the new fragment to be set
     * @param removePreviousFragments indicates whether to clear all currently back stacked fragments
     */
    public final void replaceFragment(Fragment fragment, boolean removePreviousFragments) {

        // Does nothing once the activity is finishing or destroyed.
        if(!isFinishing() && !isDestroyed()) {

            FragmentManager fm = getSupportFragmentManager();

            //If removePreviousFragments is true, then pop everything that is in the backstack
            if (removePreviousFragments && fm.getBackStackEntryCount() > 0) {
                //Remove all back stack fragments (1 pops inclusively)
                fm.popBackStack(null, 1);
            }

            //Commit the transaction to add a fragment
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            // The tag is the fragment's canonical class name, the same convention pushFragment
            // uses.
            fragmentTransaction.replace(R.id.fragment_container, fragment, fragment.getClass().getCanonicalName());
            fragmentTransaction.commit();
        }
    }

    /**
     * Helper method used to push fragment to back stack
     */
    public void pushFragment(Fragment fragment) {

        //Ensure that we have not been destroyed or finishing
        if (!isFinishing() && !isDestroyed()) {

            FragmentManager fragmentManager = getSupportFragmentManager();

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            //Set the animation to use
            fragmentTransaction.setCustomAnimations(R.animator.enter_from_left, R.animator.exit_to_right,
                    R.animator.enter_from_right, R.animator.exit_to_left);

            //Add the fragment to the container
            fragmentTransaction.replace(R.id.fragment_container, fragment, fragment.getClass().getCanonicalName());

            //Add this transaction to the back stack
            String backStackName = fragment.getClass().getCanonicalName();
            // The canonical class name is used as both the tag and the back-stack name. That is
            // what lets onBackPressed look a fragment up by the top entry's name.
            fragmentTransaction.addToBackStack(backStackName);

            //Commit this transaction
            fragmentTransaction.commit();
        }
    }

    /**
     * Helper method to set the dim background visibility
     * @param visible is whether its visibility is shown
     */
    public final void setDimVisible(boolean visible) {

        //Check for null
        if(dimmedBackground != null) {

            //If its to be visible
            if(visible) {

                dimmedBackground.setVisibility(View.VISIBLE);

            } else {

                dimmedBackground.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Helper method used to show progress
     *
     * @param message is the message to be shown to the user while the progress is visible
     */
    public final void showProgress(String message) {

        // progressTitle is assumed non-null whenever progressContainer is, since both are set
        // together in onCreate.
        if (progressContainer != null) {

            setDimVisible(true);

            //Set the progress message
            progressTitle.setText(message);

            //Show the progress container
            progressContainer.setVisibility(View.VISIBLE);
        }
    }
}
