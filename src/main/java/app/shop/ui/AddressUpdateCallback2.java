/*
 * Receives the Retrofit result of an address update and brings AddressListFragment back to a
 * settled state. Both callbacks first drop cancelled calls, then hide the fragment's progress
 * dialog. Errors are reported in three ways: parsed server messages for an unsuccessful status, a
 * toast for a success without a body, and a closable dialog for a failed call.
 */
package app.shop.ui;

import android.content.Context;


import com.obdenor.shop.R;

import app.order.model.CustomerResult;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.common.CommonUtils;
import app.catalog.model.ApiError;

/**
 * Every path after the call.isCanceled() check hides the progress dialog and redraws the list. It
 * uses the server's addresses when a body arrives, and otherwise the addresses already in userData.
 */
public class AddressUpdateCallback2 implements Callback<CustomerResult> {
    public final AddressListFragment addressListFragment;
    public final Context context;

    public AddressUpdateCallback2(final AddressListFragment addressListFragment, final Context context) {
        this.addressListFragment = addressListFragment;
        this.context = context;
    }

    @Override
    public void onResponse(final Call<CustomerResult> call, final Response<CustomerResult> response) {
        // A cancelled call returns before touching the fragment, so its dialog and list are left
        // as they were.
        if (call.isCanceled())
            return;

        SharedInstance.getInstance();

        AddressListFragment.hideProgressDialog(addressListFragment);

        if (!response.isSuccessful()) {
            // The error body is parsed into an ApiError, and its messages are shown joined by a
            // comma and a line break.
            ApiError message = ShopUtils.parseResponse(response);
            CommonUtils.showErrors(message, ",\n", context);
            addressListFragment.showAddresses(addressListFragment.userData.getAddresses());
        } else {
            CustomerResult result = response.body();
            // A successful status with no body counts as failure: the toast is shown and the list
            // falls back to userData.
            if (result != null) {
                addressListFragment.showAddresses(result.getAddresses());
            } else {
                CommonUtils.showToast(R.string.updating_address_failed, context);
                addressListFragment.showAddresses(addressListFragment.userData.getAddresses());
            }
        }
    }

    @Override
    public void onFailure(final Call<CustomerResult> call, final Throwable t) {
        // Cancellation is checked here too, so a cancelled call leaves the fragment unchanged on
        // both paths.
        if (call.isCanceled())
            return;

        SharedInstance.getInstance();
        AddressListFragment.hideProgressDialog(addressListFragment);
        // Unlike the empty-body case, a failed call shows a dialog the user must close rather than
        // a toast.
        ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.updating_address_failed)).show();
        addressListFragment.showAddresses(addressListFragment.userData.getAddresses());
    }
}
