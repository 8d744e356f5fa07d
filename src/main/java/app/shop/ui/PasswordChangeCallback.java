/*
 * Handles the result of a change-password request for ChangePasswordFragment. Both outcomes first
 * drop cancelled calls and hide the progress bar. A successful response carrying a customer id and
 * identifier stores both in CheckoutPreferences, clears the two password fields and navigates
 * back. An error status, an incomplete body or a transport failure shows a message and leaves the
 * screen open.
 */
package app.shop.ui;

import android.content.Context;

import app.order.model.CustomerResult;
import app.shop.util.CheckoutPreferences;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils;

import com.obdenor.shop.R;

import java.util.Objects;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.common.CommonUtils;

public class PasswordChangeCallback implements Callback<CustomerResult> {

    public final ChangePasswordFragment owner;
    public final Context context;

    public PasswordChangeCallback(ChangePasswordFragment owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onResponse(Call<CustomerResult> call, Response<CustomerResult> response) {

        // A cancelled call returns before any UI change, so the progress bar stays as it was.
        if (call.isCanceled()) return;
        // only the shared instance is checked for null here
        SharedInstance instance = SharedInstance.getInstance();
        response.isSuccessful();
        // Throws NullPointerException when there is no shared instance, before the progress bar is
        // hidden.
        Objects.requireNonNull(instance);

        ChangePasswordFragment owner = this.owner;
        ChangePasswordFragment.hideProgressBar(owner);

        // Non-2xx statuses show the parsed server errors joined by a comma and newline.
        if (!response.isSuccessful()) {
            CommonUtils.showErrors(ShopUtils.parseResponse(response), ",\n", context);
        } else if (response.body() == null
                || response.body().getCustomerId() == null
                || response.body().getCustomerIdentifier() == null) {
            // Reached for a 2xx response whose body, customer id or customer identifier is null.
            CommonUtils.showToast(R.string.change_password_failed, context);
        } else {
            // Both values are checked for null before either is written, so "customer_id" is never
            // stored without "customer_identifier".
            CheckoutPreferences.getInstance().putString(context, "customer_id", response.body().getCustomerId());
            CheckoutPreferences.getInstance().putString(context, "customer_identifier", response.body().getCustomerIdentifier());
            owner.newPasswordInput.getText().clear();
            owner.confirmPasswordInput.getText().clear();
            // listener is read without a null check, so the fragment must still be attached when
            // the reply arrives.
            owner.listener.navigateBack();
        }

    }

    @Override
    public void onFailure(Call<CustomerResult> call, Throwable t) {
        if (call.isCanceled()) return;
        // only the shared instance is checked for null here
        SharedInstance instance = SharedInstance.getInstance();
        t.getMessage();
        Objects.requireNonNull(instance);
        ChangePasswordFragment owner = this.owner;
        ChangePasswordFragment.hideProgressBar(owner);
        // Transport failures show a dialog with a close action instead of the toast used for an
        // incomplete body.
        ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.change_password_failed)).show();
    }
}
