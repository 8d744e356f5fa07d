/*
 * Receives the catalog data that the filter screen needs and either records it as loaded or offers
 * a retry. Every failure path cancels the activity's pending requests before showing the retry
 * snackbar. On success, the body is stored in CacheManager under "LOADED_PRODUCT_FILTERS" and the
 * LOAD_PRODUCT_FILTERS step is marked as done.
 */
package app.handler;

import app.catalog.model2.CatalogData;
import app.shop.util.HtmlUtils;
import app.shop.util.ShopUtils;
import app.shop.util.SharedInstance;
import app.cache.store.CacheManager;

import com.obdenor.shop.R;
import com.obdenor.shop.app.activity.FilterActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FilterProductsCallback implements Callback<CatalogData>{

    public final FilterActivity filterActivity;
    public final long categoryId;

    public FilterProductsCallback(FilterActivity filterActivity, long categoryId) {
        this.filterActivity = filterActivity;
        this.categoryId = categoryId;
    }

    @Override
    public void onResponse(Call<CatalogData> call, Response<CatalogData> response) {
        if (call.isCanceled()) {
            return;
        }
        SharedInstance.getInstance();
        response.isSuccessful();


        // Both the products data and the categories must be present; a missing one is handled the
        // same way as an HTTP error.
        if (!response.isSuccessful() || response.body() == null || response.body().getProductsData() == null || response.body().getCategories() == null) {
            filterActivity.cancelPendingRequests();
            FilterActivity.showRetrySnackbar(filterActivity, ShopUtils.getText(R.string.snackbar_request_cannot_be_processed));
        } else if(HtmlUtils.findCategoryById(categoryId, response.body().getCategories()) == null){
            filterActivity.cancelPendingRequests();
            FilterActivity.showRetrySnackbar(filterActivity, ShopUtils.getText(R.string.category_not_found));
        } else {
            // The cache is filled before the step is marked, so the data is already stored when
            // the activity learns that this step has finished.
            CacheManager.put("LOADED_PRODUCT_FILTERS", response.body() != null ? response.body() : new CatalogData());
            FilterActivity.markStepLoaded(filterActivity, FilterActivity.LoadStep.LOAD_PRODUCT_FILTERS, true);
        }
    }

    @Override
    public void onFailure(Call<CatalogData> call, Throwable throwable) {
        if (call.isCanceled()) {
            return;
        }
        SharedInstance.getInstance();
        throwable.getMessage();


        filterActivity.cancelPendingRequests();
        FilterActivity.showRetrySnackbar(filterActivity, ShopUtils.getText(R.string.snackbar_request_cannot_be_processed));

    }
}
