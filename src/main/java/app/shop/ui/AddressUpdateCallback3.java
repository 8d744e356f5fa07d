/*
 * Handles the result of an address update request for AddressEditFragment. A cancelled call is
 * ignored. Otherwise the fragment's progress indicator is hidden, and then one of three things
 * happens. A server error is shown as a joined error list; a successful body clears the form and
 * hands the returned addresses to the fragment's listener; an empty body or a transport failure
 * shows an updating-address-failed message.
 */
package app.shop.ui;

import android.content.Context;


import app.order.model.CustomerResult;
import app.shop.util.ShopUtils;
import app.shop.util.SharedInstance;

import com.obdenor.shop.R;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.common.CommonUtils;

public class AddressUpdateCallback3 implements Callback<CustomerResult> {
    public final AddressEditFragment owner;
    public final Context context;

    public AddressUpdateCallback3(AddressEditFragment owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onResponse(Call<CustomerResult> call, Response<CustomerResult> response) {
        // When call.isCanceled() is true, nothing else runs, not even hiding the progress
        // indicator.
        if (call.isCanceled()) {
            return;
        }
        SharedInstance instance = SharedInstance.getInstance();
        String str = AddressEditFragment.TAG;
        String str2 = AddressEditFragment.TAG;
        boolean successful = response.isSuccessful();
        //noinspection ConstantValue
        Objects.requireNonNull(instance);
        AddressEditFragment.hideActionProgress(owner);
        if (!response.isSuccessful()) {
            // Error messages parsed from the response are joined with a comma and a newline.
            CommonUtils.showErrors(ShopUtils.parseResponse(response), ",\n", context);
        } else if (response.body() != null) {
            // Inputs are cleared first; the listener then receives the fragment's actionAfter
            // value together with the returned address list.
            AddressEditFragment.clearInputs(owner);
            AddressEditFragment addressEditFragment = owner;
            addressEditFragment.listener.showCollectionItems(addressEditFragment.actionAfter, response.body().getAddresses());
        } else {
            // A successful status with a null body is treated as a failure and shown as a toast.
            CommonUtils.showToast(R.string.updating_address_failed, context);
        }
    }

    @Override
    public void onFailure(Call<CustomerResult> call, Throwable th) {
        if (call.isCanceled()) {
            return;
        }
        SharedInstance instance = SharedInstance.getInstance();
        String str = AddressEditFragment.TAG;
        String str2 = AddressEditFragment.TAG;
        String message = th.getMessage();
        //noinspection ConstantValue
        Objects.requireNonNull(instance);
        AddressEditFragment.hideActionProgress(owner);
        // A transport or conversion failure shows a dialog instead of the toast used for an empty
        // body.
        ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.updating_address_failed)).show();
    }
}
