/*
 * Receives the result of a Retrofit call that returns filter groups for a FilterActivity. A
 * successful response with a non-null body is cached under a fixed key, and the filter-values load
 * step is then marked done. An error status, a null body or a transport failure instead cancels
 * the activity's outstanding requests and shows a retry snackbar with a fixed message.
 */
package app.handler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.catalog.model2.FilterGroup;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils;
import app.cache.store.CacheManager;

import com.obdenor.shop.R;
import com.obdenor.shop.app.activity.FilterActivity;

import java.util.ArrayList;
import java.util.Objects;

///
/// Stores the loaded filter values, or reports the failed request.
///
public class FilterLoadCallback implements Callback<ArrayList<FilterGroup>> {
    public final FilterActivity activity;

    public FilterLoadCallback(FilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ArrayList<FilterGroup>> call, Response<ArrayList<FilterGroup>> response) {
        // When call.isCanceled() is true, the response is dropped and no load step state changes.
        if (call.isCanceled()) {
            return;
        }

        SharedInstance shared = SharedInstance.getInstance();
        response.isSuccessful();
        // Throws NullPointerException when no shared instance exists, before anything is cached or
        // marked.
        Objects.requireNonNull(shared);

        if (response.isSuccessful() && response.body() != null) {
            final ArrayList<FilterGroup> values = response.body();
            // The list is stored before the step is flagged, so it is already in the cache by the
            // time the step reads as loaded.
            CacheManager.putList("LOADED_PRODUCT_FILTER_VALUES", values);
            FilterActivity.markStepLoaded(activity, FilterActivity.LoadStep.LOAD_FILTER_VALUES, true);
        } else {
            // An error status and a successful response with a null body both end up here.
            activity.cancelPendingRequests();
            FilterActivity.showRetrySnackbar(activity, ShopUtils.getText(R.string.snackbar_request_cannot_be_processed));
        }
    }

    @Override
    public void onFailure(Call<ArrayList<FilterGroup>> call, Throwable t) {
        // When call.isCanceled() is true, the failure is ignored, the same as in a.
        if (call.isCanceled()) {
            return;
        }

        SharedInstance shared = SharedInstance.getInstance();
        t.getMessage();
        Objects.requireNonNull(shared);
        // Network or conversion failures take the same cancel-and-retry path as an error response
        // in onResponse.
        activity.cancelPendingRequests();
        FilterActivity.showRetrySnackbar(activity, ShopUtils.getText(R.string.snackbar_request_cannot_be_processed));
    }
}
