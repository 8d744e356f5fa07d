package app.shop.ui;

import android.content.Context;

import app.common.util.CommonUtils;
import app.order.model.CustomerResult;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils;

import com.obdenor.shop.R;

import m.d_2;
import m.f_2;
import m.z;

/**
 * Handles the result of an address update for AddressEditFragment.
 */
public class AddressUpdateCallback implements f_2<CustomerResult> {
    public final AddressEditFragment fragment;
    public final Context context;

    public AddressUpdateCallback(AddressEditFragment addressEditFragment, Context context) {
        this.fragment = addressEditFragment;
        this.context = context;
    }

    @Override
    public void a(d_2<CustomerResult> call, z<CustomerResult> response) {
        Context context = this.context;
        if (!call.v()) {
            SharedInstance.getInstance();
            response.a();
            // The progress indicator is hidden before the result is inspected, so it goes away on
            // every outcome.
            AddressEditFragment.hideActionProgress(this.fragment);
            if (response.a()) {
                if (response.b != null) {
                    // Inputs are cleared before the listener receives the new address list.
                    AddressEditFragment.clearInputs(this.fragment);
                    this.fragment.listener.onAddressesUpdated(this.fragment.actionAfter, response.b.getAddresses());
                } else {
                    CommonUtils.showToast(R.string.updating_address_failed, context);
                }
            } else {
                // Several error messages are joined with a comma and a line break.
                CommonUtils.showErrorMessage(ShopUtils.parseResponse(response), ",\n", context);
            }
        }
    }

    /**
     * Transport failures show a dialog, while a missing body only shows a toast.
     */
    @Override
    public void b(d_2<CustomerResult> call, Throwable th) {
        if (!call.v()) {
            SharedInstance.getInstance();
            th.getMessage();
            AddressEditFragment.hideActionProgress(this.fragment);
            ShopUtils.buildCloseDialog(this.context, ShopUtils.getText(R.string.updating_address_failed)).show();
        }
    }
}
