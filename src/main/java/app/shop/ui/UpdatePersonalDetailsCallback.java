/*
 * Retrofit callback for a request that updates personal details from EditUserDetailsFragment. Both
 * outcomes return at once if the call was cancelled; otherwise they hide the fragment's progress
 * indicator first. A successful response notifies the fragment's listener. An error response is
 * parsed into an ApiError whose messages are shown joined by a comma and newline. A transport
 * failure shows a close dialog with a fixed failure text.
 */
package app.shop.ui;

import android.content.Context;

import app.order.model.CustomerResult;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils;

import com.obdenor.shop.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.common.CommonUtils;
import app.catalog.model.ApiError;

public class UpdatePersonalDetailsCallback implements Callback<CustomerResult> {
    public final Context context;
    public final EditUserDetailsFragment updater;

    public UpdatePersonalDetailsCallback(final EditUserDetailsFragment updater,
        Context context) {
        this.updater = updater;
        this.context = context;
    }

    @Override
    public void onResponse(final Call<CustomerResult> call,
        final Response<CustomerResult> response) {
        // A cancelled call is ignored entirely, so the progress indicator and the listener are
        // left untouched.
        if (call.isCanceled()) return;
        SharedInstance logger = SharedInstance.getInstance();
        String tag = EditUserDetailsFragment.TAG;
        String logTag = EditUserDetailsFragment.TAG;
        response.isSuccessful();
        EditUserDetailsFragment.hideProgress(updater);

        // isSuccessful is true only for HTTP codes 200 to 299; any other code goes through the
        // error display.
        if (!response.isSuccessful()) {
            final ApiError message = ShopUtils.parseResponse(response);
            CommonUtils.showErrors(message, ",\n", context);

        } else {
            // updater.listener is read without a check, so it must still be set when the response
            // arrives.
            updater.listener.onDetailsUpdated();

        }
    }

    @Override
    public void onFailure(final Call<CustomerResult> call,
        final Throwable throwable) {
        if (call.isCanceled()) return;
        SharedInstance logger = SharedInstance.getInstance();
        String tag = EditUserDetailsFragment.TAG;
        String logTag = EditUserDetailsFragment.TAG;
        throwable.getMessage();
        EditUserDetailsFragment.hideProgress(updater);
        // The dialog is built and shown in a single step, using the context passed in at
        // construction.
        ShopUtils.buildCloseDialog(context,
            ShopUtils.getText(R.string.updating_personal_details_failed)).show();
    }
}
