package app.shop.ui;

import android.content.Context;

import com.obdenor.shop.R;

import app.common.CommonUtils;
import app.order.model.CustomerData;
import app.shop.util.CheckoutPreferences;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import zendesk.chat.Chat;

/**
 * Handles the login response. Customer data is stored only when both the id and the identifier are
 * present.
 */
public class LoginCallback implements m.f_2<CustomerData> {
    public final Context context;
    public final LoginFragment owner;

    public LoginCallback(LoginFragment owner2, Context context2) {
        this.owner = owner2;
        this.context = context2;
    }

    @Override
    public void a(m.d_2<CustomerData> call, m.z<CustomerData> response) {
        if (!call.v()) {
            SharedInstance.getInstance();
            response.a();
            LoginFragment.hideProgress(this.owner);
            if (!response.a()) {
                CommonUtils.showJoinedErrors(ShopUtils.parseResponse(response), ",\n", this.context);
            } else if (response.b == null || response.b.getCustomerId() == null || response.b.getCustomerIdentifier() == null) {
                CommonUtils.showMessage(R.string.auth_failed, this.context);
            } else {
                ShopUtils2.logAnalyticsEvent(this.context, "login", null);
                CheckoutPreferences.getInstance().putString2(this.context, "customer_id", response.b.getCustomerId());
                CheckoutPreferences.getInstance().putString2(this.context, "customer_identifier", response.b.getCustomerIdentifier());
                CheckoutPreferences.getInstance().putString2(this.context, "customer_name", response.b.getCustomer().getNameFormatted());
                CheckoutPreferences.getInstance().putString2(this.context, "customer_email", response.b.getCustomer().getEmail());
                // Guest addresses and the chat identity are reset so nothing from the previous
                // session carries over to the logged-in customer.
                CheckoutPreferences.getInstance().clearGuestAddresses(this.context);
                Chat.INSTANCE.resetIdentity();
                // Inputs are cleared before handing off, so the form is blank if shown again.
                this.owner.emailInput.getText().clear();
                this.owner.passwordInput.getText().clear();
                this.owner.listener.onLoginSuccess(this.owner.selectedNavDrawerId, this.owner.actionAfter);
            }
        }
    }

    @Override
    public void b(m.d_2<CustomerData> call, Throwable t) {
        if (!call.v()) {
            SharedInstance.getInstance();
            t.getMessage();
            LoginFragment.hideProgress(this.owner);
            ShopUtils.buildCloseDialog(this.context, ShopUtils.getText(R.string.auth_failed)).show();
        }
    }
}
