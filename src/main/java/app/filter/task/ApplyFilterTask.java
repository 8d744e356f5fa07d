/*
 * Runs a product filter in the background and publishes the result to the filter screen. The task
 * takes a category id, the selected filter value ids and a price range, and shows a progress
 * message first. In the background it asks HtmlUtils.filterProductIds for the matching product
 * ids. On completion it stores those ids on the activity and through ShopUtils, and rebuilds the
 * top-level filter fragment with the new count. It then starts a RefreshFiltersTask so the offered
 * filter values follow the new product set.
 */
package app.filter.task;

import android.os.AsyncTask;

import app.handler.FilterActivityCallback;
import app.shop.ui.FilterTopLevelFragment;
import app.shop.util.HtmlUtils;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils;

import com.obdenor.shop.R;

import java.util.LinkedHashSet;

import org.apache.commons.lang3.ArrayUtils;

public class ApplyFilterTask extends AsyncTask<Void, Void, LinkedHashSet<Long>> {
    /**
     * Although this is typed as the empty Callback interface, every lifecycle method casts it to
     * FilterActivityCallback, so any other implementation fails with a ClassCastException on the
     * main thread.
     */
    public Callback callback;
    public Long categoryId;
    public Long[] selectedIds;
    public Double[] priceRange;

    public interface Callback {
    }

    public ApplyFilterTask(Long categoryId, Long[] selectedIds, Double[] priceRange, Callback callback) {
        this.categoryId = categoryId;
        this.selectedIds = selectedIds;
        this.priceRange = priceRange;
        this.callback = callback;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        FilterActivityCallback filterCallback = (FilterActivityCallback) this.callback;

        filterCallback.activity.showProgress(ShopUtils.getText(R.string.filtering));
    }

    @Override
    public LinkedHashSet<Long> doInBackground(Void... params) {

        // A task cancelled before this point returns null, and AsyncTask then calls onCancelled
        // instead of onPostExecute, so that null is not handed to onPostExecute.
        if (isCancelled()) {
            return null;
        }

        LinkedHashSet<Long> filteredIds = HtmlUtils.filterProductIds(categoryId, selectedIds, priceRange);

        return filteredIds;
    }


    @Override
    public void onCancelled() {
        super.onCancelled();
        FilterActivityCallback filterCallback = (FilterActivityCallback) this.callback;

        SharedInstance.getInstance();
        filterCallback.activity.hideProgress();
    }

    @Override
    public void onPostExecute(LinkedHashSet<Long> filteredProductIds) {
        super.onPostExecute(filteredProductIds);
        FilterActivityCallback filterCallback = (FilterActivityCallback) this.callback;

        // The LinkedHashSet keeps the order the filter returned, so productCounts holds the
        // matching ids in that order, and its length is the count passed to the fragment below.
        filterCallback.activity.productCounts = ArrayUtils.toPrimitive(filteredProductIds.toArray(new Long[0]));
        ShopUtils.saveFilteredProductIds(filterCallback.activity.productCounts);
        filterCallback.activity.replaceFragment(FilterTopLevelFragment.newInstance(filterCallback.activity.pageType, ShopUtils.getText(R.string.filters_title), HtmlUtils.createCategoryRoot(filterCallback.activity.pageType, filterCallback.activity.categoryFilters), filterCallback.activity.priceFilter, filterCallback.activity.brandFilters, filterCallback.activity.productCounts.length), true);
        filterCallback.activity.hideProgress();

        // Refresh the filter values for the new set of filtered products
        filterCallback.activity.categoryFiltersTask = new RefreshFiltersTask(filterCallback.activity.selectedCategory == null ? null : filterCallback.activity.selectedCategory.getId(), filterCallback.activity.selectedBrandIds.toArray(new Long[0]), filterCallback.activity.priceFilter.getCurrentValue(), filterCallback.activity.categoryFiltersCallback);

        // Saving the ids first matters here: RefreshFiltersTask rebuilds categories and default
        // products only when the saved id list or the top list is null.
        filterCallback.activity.categoryFiltersTask.execute();

    }

}
