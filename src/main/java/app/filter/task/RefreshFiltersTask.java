/*
 * Recomputes the filter value lists so that each value shows how many products it would match
 * together with the other active selections. For every filter group from
 * ShopUtils.loadProductFilterValues() and every value in it, doInBackground drops that group's ids
 * from the selection and adds the value's id. It then asks HtmlUtils.filterProductIds for the
 * matching products under the task's category and price range. Values and groups that match
 * nothing and are not selected are dropped, groups are sorted by name, and each group's values are
 * ordered with selected ones first. onPostExecute installs the list and, only when no filter state
 * is cached, first builds categories, the price filter and default products.
 */
package app.filter.task;

import android.os.AsyncTask;

import app.handler.FilterSelectionCallback;
import app.model.BrandFilter;
import app.model.CategoryFilter;
import app.model.Filter;
import app.model.PriceFilter;
import app.catalog.model2.FilterGroup;
import app.shop.ui.FilterTopLevelFragment;
import app.shop.util.HtmlUtils;
import app.shop.util.NameComparator;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils;
import app.cache.store.CacheBundle;

import com.obdenor.shop.R;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

public class RefreshFiltersTask extends AsyncTask<Void, Void, ArrayList<BrandFilter>> {
    /**
     * This is cast to FilterSelectionCallback in every lifecycle method, so any other
     * RefreshCallback implementation throws ClassCastException.
     */
    public RefreshCallback callback;
    public Long categoryId;
    public Long[] selectedIds;
    public Double[] priceRange;

    public interface RefreshCallback {
    }

    public RefreshFiltersTask(Long categoryId, Long[] selectedIds, Double[] priceRange, RefreshCallback callback) {
        this.categoryId = categoryId;
        this.selectedIds = selectedIds;
        this.priceRange = priceRange;
        this.callback = callback;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        FilterSelectionCallback filterCallback = (FilterSelectionCallback) this.callback;

        filterCallback.activity.showProgress(ShopUtils.getText(R.string.refresh_filters));
    }

    @Override
    public ArrayList<BrandFilter> doInBackground(Void... params) {
        Long localCategoryId = this.categoryId;
        Long[] localSelectedIds = this.selectedIds;
        Double[] localPriceRange = this.priceRange;

        if (isCancelled()) {
            return null;
        }

        // Null selections become an empty array, so ArrayUtils.contains and the array copies below
        // work on an empty array.
        if (localSelectedIds == null) {
            localSelectedIds = new Long[0];
        }

        LinkedHashMap<BrandFilter, LinkedHashSet<BrandFilter>> filterOptions = new LinkedHashMap<>();

        for (FilterGroup productFilters : ShopUtils.loadProductFilterValues()) {

            // Headers use the group id and name; if the map already holds an equal key, the
            // existing option set is reused, otherwise a new empty one is added.
            BrandFilter filterHeader = new BrandFilter(Filter.FilterType.REGULAR, productFilters.getId(), productFilters.getName());

            if (filterOptions.get(filterHeader) == null) {
                filterOptions.put(filterHeader, new LinkedHashSet<BrandFilter>());
            }

            for (FilterGroup.FilterValue productValue : productFilters.getProductFilterValues()) {

                // Remove every value of this filter group from the current selections
                Long[] currentSelections = localSelectedIds;
                // Starting from the full selection, each id of this group found there is removed,
                // including repeats. A value is therefore counted against the other groups'
                // selections only, not combined with sibling values of its own group.
                for (FilterGroup.FilterValue groupValue : productFilters.getProductFilterValues()) {
                    if (ArrayUtils.contains(currentSelections, groupValue.getId())) {
                        Long removedId = groupValue.getId();
                        // removedIndices gets a bit for every position holding removedId. For
                        // selections [5, 7, 5, 9] and id 5, the search from start 0 finds index 0,
                        // then 2 from start 1, then -1 from start 3, giving bits {0, 2}.
                        BitSet removedIndices = new BitSet();
                        if (currentSelections != null) {
                            int index;
                            for (int start = 0; start < currentSelections.length; start = index + 1) {
                                index = ArrayUtils.indexOf(currentSelections, removedId, start);
                                if (index == -1) {
                                    break;
                                }
                                removedIndices.set(index);
                            }
                        }
                        Object remaining;
                        if (currentSelections != null) {
                            int length = Array.getLength(currentSelections);
                            int removedCount = removedIndices.cardinality();
                            // The result is sized as the length minus the removed positions and
                            // keeps the Long component type, so the cast to Long[] below holds.
                            remaining = Array.newInstance(currentSelections.getClass().getComponentType(), length - removedCount);
                            int source = 0;
                            int target = 0;
                            // Copies the runs between removed positions. With bits {0, 2}, set bit
                            // 0 copies nothing and skips to 1, set bit 2 copies [7] and skips to
                            // 3, no set bit remains, and the tail copy adds [9], giving [7, 9].
                            while (true) {
                                int nextSetBit = removedIndices.nextSetBit(source);
                                if (nextSetBit == -1) {
                                    break;
                                }
                                int count = nextSetBit - source;
                                if (count > 0) {
                                    System.arraycopy(currentSelections, source, remaining, target, count);
                                    target += count;
                                }
                                // nextClearBit jumps past a whole run of adjacent removed
                                // positions at once.
                                source = removedIndices.nextClearBit(nextSetBit);
                            }
                            int count = length - source;
                            if (count > 0) {
                                System.arraycopy(currentSelections, source, remaining, target, count);
                            }
                        } else {
                            remaining = null;
                        }
                        currentSelections = (Long[]) remaining;
                    }
                }

                // Now let's add this value to the set of selections, so that we retrieve the set of products that match this value together with all _other_ filters
                Long currentValue = productValue.getId();
                Class componentType;
                if (currentSelections != null) {
                    componentType = currentSelections.getClass().getComponentType();
                } else {
                    if (currentValue == null) {
                        throw new IllegalArgumentException("Arguments cannot both be null");
                    }
                    componentType = currentValue.getClass();
                }
                // The value's id is appended as the last element of a copy one longer than the
                // reduced selection, so [7, 9] with value 12 becomes [7, 9, 12].
                Object extended;
                if (currentSelections != null) {
                    int length = Array.getLength(currentSelections);
                    extended = Array.newInstance(currentSelections.getClass().getComponentType(), length + 1);
                    System.arraycopy(currentSelections, 0, extended, 0, length);
                } else {
                    extended = Array.newInstance(componentType, 1);
                }
                Object[] extendedSelections = (Object[]) extended;
                extendedSelections[extendedSelections.length - 1] = currentValue;
                // Each value costs one filterProductIds call, with the category and price range
                // fixed for the whole task, and its matching ids are stored on the option as its
                // filtered products.
                LinkedHashSet<Long> filteredIds = HtmlUtils.filterProductIds(localCategoryId, (Long[]) extendedSelections, localPriceRange);

                filterOptions.get(filterHeader).add(new BrandFilter(Filter.FilterType.REGULAR, productValue.getId(), productValue.getName(), null, filteredIds));
            }
        }

        ArrayList<BrandFilter> filterList = new ArrayList<>();
        for (Map.Entry<BrandFilter, LinkedHashSet<BrandFilter>> entry : filterOptions.entrySet()) {

            // If there are no filter values to choose from, then let's not present this filter header
            if (entry.getValue().isEmpty()) {
                continue;
            }
            for (BrandFilter filterList2 : entry.getValue()) {

                // Selection marking uses the original selection, not the reduced copies made for
                // each value.
                if (ArrayUtils.contains(localSelectedIds, filterList2.getId())) {
                    filterList2.setSelected(true);
                }
            }

            ArrayList<BrandFilter> subFilters = new ArrayList<>();
            for (BrandFilter filterList2 : entry.getValue()) {

                // Only store those filter values that are applicable to the given set of filtered products
                if (filterList2.isSelected() || filterList2.getNumberOfFilteredProducts() > 0) {
                    subFilters.add(filterList2);
                }
            }

            // Surviving options become the header's sub-filters; options that are neither selected
            // nor matching products are already gone at this point.
            BrandFilter newFilter = new BrandFilter(entry.getKey().getFilterType(), entry.getKey().getId(), entry.getKey().getName(), subFilters, null);

            // Only add this filter if its subfilters match any products or one of them is selected
            if (newFilter.getTotalNumberOfFilteredProducts() > 0 || newFilter.hasSelectedSubfilters()) {
                filterList.add(newFilter);
            }
        }

        // Groups are sorted with NameComparator.INSTANCE; Collections.sort is stable, so groups
        // that compare equal keep the order in which they were read.
        Collections.sort(filterList, NameComparator.INSTANCE);
        for (BrandFilter listedFilter : filterList) {

            ArrayList<BrandFilter> selectedSubFilters = new ArrayList<>();
            ArrayList<BrandFilter> nonEmptyFilters = new ArrayList<>();
            ArrayList<BrandFilter> emptyFilters = new ArrayList<>();

            // Each sub-filter goes into exactly one bucket, checked in order, so being selected
            // wins over having a non-zero count.
            for (BrandFilter subFilter : listedFilter.getSubFilters()) {

                if (subFilter.isSelected()) {
                    selectedSubFilters.add(subFilter);
                } else if (subFilter.getNumberOfFilteredProducts() > 0) {
                    nonEmptyFilters.add(subFilter);
                } else {
                    emptyFilters.add(subFilter);
                }
            }
            // Concatenating the buckets puts selected values first, then those matching products,
            // then the rest, and keeps their earlier relative order inside each bucket.
            ArrayList<BrandFilter> orderedSubFilters = new ArrayList<>();

            orderedSubFilters.addAll(selectedSubFilters);
            orderedSubFilters.addAll(nonEmptyFilters);
            orderedSubFilters.addAll(emptyFilters);

            listedFilter.setSubFilters(orderedSubFilters);
        }
        return filterList;
    }


    @Override
    public void onCancelled() {
        super.onCancelled();
        FilterSelectionCallback filterCallback = (FilterSelectionCallback) this.callback;

        SharedInstance.getInstance();
        filterCallback.activity.hideProgress();
    }

    @Override
    public void onPostExecute(ArrayList<BrandFilter> filterList) {
        super.onPostExecute(filterList);
        FilterSelectionCallback filterCallback = (FilterSelectionCallback) this.callback;

        filterCallback.activity.brandFilters = filterList;

        // Categories, the price filter and default products are set up only when nothing is
        // cached. Otherwise the activity keeps its category, price and product ids, and only its
        // brand list is replaced, without updating the cache.
        if (ShopUtils.getFilterTopList() == null || ShopUtils.getFilteredProductIds() == null) {
            ArrayList<CategoryFilter> categoryList = HtmlUtils.flattenCategories(0, ShopUtils.loadProductFilters().getCategories());
            PriceFilter priceFilter = null;

            for (int i = 0; i < categoryList.size(); i++) {

                // The category matching the activity's categoryId by == is selected, or the last
                // category if none before it matched. With an empty category list nothing is
                // selected and priceFilter stays null.
                if (categoryList.get(i).getId() == filterCallback.activity.categoryId || i == categoryList.size() - 1) {

                    categoryList.get(i).setSelected(true);
                    // The price filter is built from the default filters' samples entry for the
                    // selected category's id.
                    priceFilter = new PriceFilter(ShopUtils.getText(R.string.price), ShopUtils.getDefaultFilters().samples.get(categoryList.get(i).getId()));
                    break;
                }
            }
            // The bundle is saved and then read back, so the activity's category, price and brand
            // lists are the cached ones.
            ShopUtils.saveFilterTopList(new CacheBundle(categoryList, priceFilter, filterList));

            // We load the filter list from the cached locations
            filterCallback.activity.categoryFilters = ShopUtils.getFilterTopList().items;
            filterCallback.activity.priceFilter = ShopUtils.getFilterTopList().header;
            filterCallback.activity.brandFilters = ShopUtils.getFilterTopList().extras;

            // and we also show the default set of products
            LinkedHashSet<Long> defaultProductIds = ShopUtils.getDefaultFilters().idSets.get(filterCallback.activity.categoryId);

            // Without default ids for the current category the product list is empty, and the
            // fragment shows a count of zero.
            if (defaultProductIds != null) {
                filterCallback.activity.productCounts = ArrayUtils.toPrimitive(defaultProductIds.toArray(new Long[0]));
            } else {
                filterCallback.activity.productCounts = new long[0];
            }
            ShopUtils.saveFilteredProductIds(filterCallback.activity.productCounts);

            filterCallback.activity.selectedCategory = filterCallback.activity.findSelectedCategory(filterCallback.activity.categoryFilters);

            filterCallback.activity.selectedBrandIds = filterCallback.activity.collectSelectedBrandIds(filterCallback.activity.brandFilters);
        }

        // The count given to the fragment is the length of productCounts: either the default ids
        // just set or the ids the activity already held.
        filterCallback.activity.replaceFragment(FilterTopLevelFragment.newInstance(filterCallback.activity.pageType, ShopUtils.getText(R.string.filters_title), HtmlUtils.createCategoryRoot(filterCallback.activity.pageType, filterCallback.activity.categoryFilters), filterCallback.activity.priceFilter, filterCallback.activity.brandFilters, filterCallback.activity.productCounts.length), true);

        filterCallback.activity.hideProgress();
    }

}
