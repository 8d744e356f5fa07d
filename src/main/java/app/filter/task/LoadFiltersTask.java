/*
 * Builds the brand filter section from the default search facets and installs it, together with
 * category and price filters, on the filter screen. doInBackground creates one brand header whose
 * values are the brands of ShopUtils.getDefaultSearchFilters(). Each value gets a title from the
 * startup data and is marked selected when its id is in selectedIds. onPostExecute stores that
 * list on the activity, writes a CacheBundle of categories, price filter and brands through
 * ShopUtils, and reads the three lists back into the activity. It also clears the saved filtered
 * product ids and shows a fresh FilterTopLevelFragment.
 */
package app.filter.task;

import android.os.AsyncTask;

import app.handler.FilterStateCallback;
import app.model.BrandFilter;
import app.model.CategoryFilter;
import app.model.Filter;
import app.model.PriceFilter;
import app.catalog.model2.SearchResult;
import app.config.model.Banner;
import app.shop.ui.FilterTopLevelFragment;
import app.shop.util.HtmlUtils;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils;
import app.cache.store.CacheBundle;

import com.obdenor.shop.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

public class LoadFiltersTask extends AsyncTask<Void, Void, ArrayList<BrandFilter>> {
    public Long[] selectedIds;
    /**
     * Every lifecycle method casts this to FilterStateCallback, so the callback passed in must be
     * of that type.
     */
    public LoadCallback callback;

    public interface LoadCallback {
    }

    public LoadFiltersTask(Long[] selectedIds, LoadCallback callback) {
        this.selectedIds = selectedIds;
        this.callback = callback;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        FilterStateCallback filterCallback = (FilterStateCallback) this.callback;

        filterCallback.activity.showProgress(ShopUtils.getText(R.string.refresh_filters));
    }

    @Override
    public ArrayList<BrandFilter> doInBackground(Void... params) {
        Long[] localSelectedIds = this.selectedIds;

        if (isCancelled()) {
            return null;
        }

        // A null selection is treated as empty, so ArrayUtils.contains below never gets a null
        // array and no value is preselected.
        if (localSelectedIds == null) {
            localSelectedIds = new Long[0];
        }

        // Keys are headers and values are their options; the linked types keep insertion order, so
        // headers and brands come out in the order they were added.
        LinkedHashMap<BrandFilter, LinkedHashSet<BrandFilter>> filterOptions = new LinkedHashMap<>();

        HashSet<Long> brandIds = new HashSet<>();

        if (ShopUtils.loadProductSearchFilters().getBrands() != null)

            for (SearchResult.FacetCount brand : ShopUtils.loadProductSearchFilters().getBrands()) {
                brandIds.add(brand.getId());
            }

        if (ShopUtils.getDefaultSearchFilters().getBrands() != null) {
            // The brands header exists only when the default search filters report brands; with
            // none the map stays empty and an empty list is returned.
            BrandFilter filterHeader = new BrandFilter(Filter.FilterType.SEARCH_BRAND, -1003L, ShopUtils.getText(R.string.brands_menu));

            filterOptions.put(filterHeader, new LinkedHashSet<BrandFilter>());

            for (SearchResult.FacetCount brand : ShopUtils.getDefaultSearchFilters().getBrands()) {

                // Look up the brand's title in the startup data
                String title = null;

                // This is a linear search over the startup brands for each facet, and title stays
                // null when the loop finds no banner it matches.
                for (Banner convert : ShopUtils.getStartupData().getBrands()) {

                    if (brand.getId() == convert.getId()) {
                        title = convert.getTitle();
                        break;
                    }
                }
                // Brand options carry no sub-filters and no filtered product ids, since both
                // trailing arguments are null.
                filterOptions.get(filterHeader).add(new BrandFilter(Filter.FilterType.SEARCH_BRAND, brand.getId(), title, null, null));
            }
        }

        ArrayList<BrandFilter> filterList = new ArrayList<>();

        for (Map.Entry<BrandFilter, LinkedHashSet<BrandFilter>> entry : filterOptions.entrySet()) {

            for (BrandFilter filterList2 : entry.getValue()) {

                if (ArrayUtils.contains(localSelectedIds, filterList2.getId())) {
                    filterList2.setSelected(true);
                }
            }

            // If there are no filter values to choose from, then let's not present this filter header
            if (entry.getValue().isEmpty()) {
                continue;
            }
            // The header is rebuilt with its options copied into an ArrayList as sub-filters, so
            // the returned list holds one entry per non-empty header.
            BrandFilter newFilter = new BrandFilter(entry.getKey().getFilterType(), entry.getKey().getId(), entry.getKey().getName(), new ArrayList<BrandFilter>(entry.getValue()), null);

            filterList.add(newFilter);
        }
        return filterList;
    }


    @Override
    public void onCancelled() {
        super.onCancelled();
        FilterStateCallback filterCallback = (FilterStateCallback) this.callback;

        SharedInstance.getInstance();
        filterCallback.activity.hideProgress();
    }

    @Override
    public void onPostExecute(ArrayList<BrandFilter> filterList) {
        super.onPostExecute(filterList);
        FilterStateCallback filterCallback = (FilterStateCallback) this.callback;

        filterCallback.activity.brandFilters = filterList;

        // A missing top list or missing saved product ids means no filter state is cached yet, so
        // categories and price are built from scratch. Otherwise the activity's current category
        // and price filters are reused with the new brand list.
        if (ShopUtils.getFilterTopList() == null || ShopUtils.getFilteredProductIds() == null) {

            Set<Long> productCategories = new LinkedHashSet<>();

            if (ShopUtils.getDefaultSearchFilters().getProductCategories() != null)

                for (SearchResult.FacetCount value : ShopUtils.getDefaultSearchFilters().getProductCategories()) {
                    productCategories.add(value.getId());
                }

            // The facet category ids are deduplicated in a LinkedHashSet and passed as a long
            // array, together with the startup category tree, to
            // HtmlUtils.flattenMatchingCategories.
            ArrayList<CategoryFilter> categoryList = HtmlUtils.flattenMatchingCategories(0, ShopUtils.getStartupData().getProductCategories(), ArrayUtils.toPrimitive(productCategories.toArray(new Long[0])));
            // The price range starts at the default minimum price; its end is whatever
            // HtmlUtils.adjustRangeEnd derives from the default minimum and maximum.
            PriceFilter priceFilter = new PriceFilter(ShopUtils.getText(R.string.price), new Double[]{(double) ShopUtils.getDefaultSearchFilters().getMinPrice(), HtmlUtils.adjustRangeEnd(ShopUtils.getDefaultSearchFilters().getMinPrice(), ShopUtils.getDefaultSearchFilters().getMaxPrice())});

            // Select the category currently being browsed
            for (int i = 0; i < categoryList.size(); i++) {

                // The loop marks at most one category, the first whose id matches the activity's
                // categoryId by ==, and then stops.
                if (categoryList.get(i).getId() == filterCallback.activity.categoryId) {
                    categoryList.get(i).setSelected(true);
                    break;
                }
            }
            // Saving the bundle and then reading items, header and extras back makes the
            // activity's category, price and brand lists the ones now held in the cache.
            ShopUtils.saveFilterTopList(new CacheBundle(categoryList, priceFilter, filterList));

            // We load the filter list from the cached locations
            filterCallback.activity.categoryFilters = ShopUtils.getFilterTopList().items;
            filterCallback.activity.priceFilter = ShopUtils.getFilterTopList().header;
            filterCallback.activity.brandFilters = ShopUtils.getFilterTopList().extras;

            // Product ids are reset to an empty array and saved, so the saved id list is non-null
            // afterwards even though no product is filtered yet.
            filterCallback.activity.productCounts = new long[0];

            ShopUtils.saveFilteredProductIds(filterCallback.activity.productCounts);
            filterCallback.activity.selectedCategory = filterCallback.activity.findSelectedCategory(filterCallback.activity.categoryFilters);

            filterCallback.activity.selectedBrandIds = filterCallback.activity.collectSelectedBrandIds(filterCallback.activity.brandFilters);
        } else {
            ShopUtils.saveFilterTopList(new CacheBundle(filterCallback.activity.categoryFilters, filterCallback.activity.priceFilter, filterList));

            // We load the filter list from the cached locations
            filterCallback.activity.categoryFilters = ShopUtils.getFilterTopList().items;
            filterCallback.activity.priceFilter = ShopUtils.getFilterTopList().header;
            filterCallback.activity.brandFilters = ShopUtils.getFilterTopList().extras;

            filterCallback.activity.productCounts = new long[0];

            ShopUtils.saveFilteredProductIds(filterCallback.activity.productCounts);
            filterCallback.activity.selectedCategory = filterCallback.activity.findSelectedCategory(filterCallback.activity.categoryFilters);

            filterCallback.activity.selectedBrandIds = filterCallback.activity.collectSelectedBrandIds(filterCallback.activity.brandFilters);
        }
        // The count shown comes from the search filters' number of products and not from
        // productCounts, which was just emptied.
        filterCallback.activity.replaceFragment(FilterTopLevelFragment.newInstance(filterCallback.activity.pageType, ShopUtils.getText(R.string.filters_title), HtmlUtils.createCategoryRoot(filterCallback.activity.pageType, filterCallback.activity.categoryFilters), filterCallback.activity.priceFilter, filterCallback.activity.brandFilters,
                ShopUtils.loadProductSearchFilters().getNumberOfProducts()), true);

        filterCallback.activity.hideProgress();
    }

}
