/*
 * Handles the reply to an address update request for the edit fragment. On success it clears the
 * form and hands the returned address list to the fragment's listener; otherwise it reports the
 * error to the user. Cancelled calls are ignored in both callbacks.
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

public class AddressUpdateCallback implements Callback<CustomerResult> {
    public final AddressEditFragment fragment;
    public final Context context;

    public AddressUpdateCallback(AddressEditFragment addressEditFragment, Context context) {
        this.fragment = addressEditFragment;
        this.context = context;
    }

    @Override
    public void onResponse(Call<CustomerResult> call, Response<CustomerResult> response) {
        Context context = this.context;
        // A cancelled call leaves the fragment untouched, including its progress indicator.
        if (!call.isCanceled()) {
            SharedInstance.getInstance();
            response.isSuccessful();
            // Progress is hidden before branching, so every non-cancelled response ends it
            // whatever the outcome.
            AddressEditFragment.hideActionProgress(this.fragment);
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    AddressEditFragment.clearInputs(this.fragment);
                    // The listener receives the fragment's actionAfter value together with the
                    // full address list from the response body.
                    this.fragment.listener.showCollectionItems(this.fragment.actionAfter, response.body().getAddresses());
                } else {
                    // A successful status with no body counts as a failed update.
                    CommonUtils.showToast(R.string.updating_address_failed, context);
                }
            } else {
                // Error messages parsed from the response are joined with a comma and a line
                // break.
                CommonUtils.showErrors(ShopUtils.parseResponse(response), ",\n", context);
            }
        }
    }

    @Override
    public void onFailure(Call<CustomerResult> call, Throwable th) {
        if (!call.isCanceled()) {
            SharedInstance.getInstance();
            th.getMessage();
            AddressEditFragment.hideActionProgress(this.fragment);
            // Transport failures show a dialog built by buildCloseDialog instead of a toast.
            ShopUtils.buildCloseDialog(this.context, ShopUtils.getText(R.string.updating_address_failed)).show();
        }
    }
}
