/*
 * Handles the reply to an address save request made from the add-address fragment. A cancelled
 * call is ignored. Otherwise the progress indicator is hidden first. An error response then shows
 * the parsed errors. A successful response with a body clears the form and hands the returned
 * address list to the fragment's listener. A successful response without a body, or a network
 * failure, shows a saving-failed message.
 */
package app.shop.ui;

import android.content.Context;

import app.order.model.CustomerResult;
import app.shop.util.ShopUtils;
import app.shop.util.SharedInstance;


import com.obdenor.shop.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.common.CommonUtils;

public class AddressSaveCallback implements Callback<CustomerResult>
{
    public final AddAddressFragment owner;
    public final Context context;
    
    public AddressSaveCallback(final AddAddressFragment owner, final Context context) {
        this.owner = owner;
        this.context = context;
    }
    
    @Override
    public void onResponse(final Call<CustomerResult> call, final Response<CustomerResult> response) {
        // Returning here leaves the progress indicator as it is, since hideProgress is only
        // reached further down.
        if (call.isCanceled()) {
            return;
        }
        SharedInstance.getInstance();
        final String tag = AddAddressFragment.TAG;
        final String logTag = AddAddressFragment.TAG;
        response.isSuccessful();
        AddAddressFragment.hideProgress(this.owner);
        if (!response.isSuccessful()) {
            // Error messages parsed from the response are joined with a comma and a newline into
            // one display.
            CommonUtils.showErrors(ShopUtils.parseResponse(response), ",\n", this.context);
        } else if (response.body() != null) {
            // reset the form after a successful save
            this.owner.companyNameInput.getText().clear();
            this.owner.firstNameInput.getText().clear();
            this.owner.lastNameInput.getText().clear();
            this.owner.streetInput.getText().clear();
            this.owner.houseNumberInput.getText().clear();
            this.owner.houseNumberExtInput.getText().clear();
            this.owner.postcodeInput.getText().clear();
            this.owner.cityInput.getText().clear();
            this.owner.countryInput.getText().clear();
            this.owner.regionInput.getText().clear();
            this.owner.phoneNumber.getText().clear();
            this.owner.defaultCheckBox.setChecked(false);
            // The fragment's afterAction value and the server's updated address list go to the
            // listener after the inputs are reset.
            this.owner.listener.showItems(this.owner.afterAction, response.body().getAddresses());
        } else {
            CommonUtils.showToast(R.string.saving_address_failed, this.context);
        }
    }
    
    @Override
    public void onFailure(final Call<CustomerResult> call, final Throwable t) {
        if (call.isCanceled()) {
            return;
        }
        SharedInstance.getInstance();
        final String tag = AddAddressFragment.TAG;
        final String logTag = AddAddressFragment.TAG;
        t.getMessage();
        AddAddressFragment.hideProgress(this.owner);
        // A network failure is reported in a dialog built by buildCloseDialog rather than in a
        // toast as in the empty-body case.
        ShopUtils.buildCloseDialog(this.context, ShopUtils.getText(R.string.saving_address_failed)).show();
    }
}
