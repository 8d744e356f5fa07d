/*
 * Retrofit callback for a login request: it hides the login fragment's progress, then shows server
 * errors or an auth-failed message, or, on a complete reply, stores the customer's id, identifier,
 * name and email in checkout preferences and hands control back to the owner's listener. Replies
 * to cancelled calls are ignored in both paths.
 */
package app.shop.ui;

import android.content.Context;

import com.obdenor.shop.R;

import app.order.model.CustomerData;
import app.shop.util.CheckoutPreferences;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import zendesk.chat.Chat;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.common.CommonUtils;

public class LoginCallback implements Callback<CustomerData> {
    public final Context context;
    public final LoginFragment owner;

    public LoginCallback(LoginFragment owner2, Context context2) {
        this.owner = owner2;
        this.context = context2;
    }

    @Override
    public void onResponse(Call<CustomerData> call, Response<CustomerData> response) {
        // Cancelled calls are skipped, so a dropped request changes no UI and no stored
        // preference.
        if (!call.isCanceled()) {
            SharedInstance.getInstance();
            response.isSuccessful();
            LoginFragment.hideProgress(this.owner);
            if (!response.isSuccessful()) {
                CommonUtils.showErrors(ShopUtils.parseResponse(response), ",\n", this.context);
            } else if (response.body() == null || response.body().getCustomerId() == null || response.body().getCustomerIdentifier() == null) {
                // Reached when the status is successful but the body, customer id or identifier is
                // missing; nothing is saved.
                CommonUtils.showToast(R.string.auth_failed, this.context);
            } else {
                ShopUtils2.logAnalyticsEvent(this.context, "login", null);
                CheckoutPreferences.getInstance().putString(this.context, "customer_id", response.body().getCustomerId());
                CheckoutPreferences.getInstance().putString(this.context, "customer_identifier", response.body().getCustomerIdentifier());
                CheckoutPreferences.getInstance().putString(this.context, "customer_name", response.body().getCustomer().getNameFormatted());
                CheckoutPreferences.getInstance().putString(this.context, "customer_email", response.body().getCustomer().getEmail());
                // Once logged in, saved guest addresses are cleared and the chat identity is
                // reset.
                CheckoutPreferences.getInstance().clearGuestAddresses(this.context);
                Chat.INSTANCE.resetIdentity();
                // The fields are emptied before navigating, so the credentials do not stay in the
                // form.
                this.owner.emailField.getText().clear();
                this.owner.passwordField.getText().clear();
                // Last step: passes the owner's selectedNavDrawerId and actionAfter on to the
                // listener.
                this.owner.listener.removeFromWishlist(this.owner.selectedNavDrawerId, this.owner.actionAfter);
            }
        }
    }

    @Override
    public void onFailure(Call<CustomerData> call, Throwable t) {
        // A transport failure shows a closable dialog, not the toast used for incomplete replies.
        if (!call.isCanceled()) {
            SharedInstance.getInstance();
            t.getMessage();
            LoginFragment.hideProgress(this.owner);
            ShopUtils.buildCloseDialog(this.context, ShopUtils.getText(R.string.auth_failed)).show();
        }
    }
}
