package app.shop.ui;

import android.content.Context;

import app.common.CommonUtils;
import app.order.model.CustomerResult;
import app.shop.util.CheckoutPreferences;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils;

import com.obdenor.shop.R;

import java.util.Objects;

public class PasswordChangeCallback implements m.f_2<CustomerResult> {

    public final ChangePasswordFragment owner;
    public final Context context;

    public PasswordChangeCallback(ChangePasswordFragment owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void a(m.d_2<CustomerResult> call, m.z<CustomerResult> response) {

        if (call.v()) return;
        // only the shared instance is checked for null here
        SharedInstance instance = SharedInstance.getInstance();
        response.a();
        Objects.requireNonNull(instance);

        ChangePasswordFragment owner = this.owner;
        // The progress bar is hidden before any outcome is shown.
        ChangePasswordFragment.hideProgressBar(owner);

        if (!response.a()) {
            CommonUtils.showErrorMessages(ShopUtils.parseResponse(response), ",\n", context);
        } else if (response.b == null
                || response.b.getCustomerId() == null
                || response.b.getCustomerIdentifier() == null) {
            // A successful response lacking either customer value is reported as a failed change,
            // and nothing is stored.
            CommonUtils.showToast(R.string.change_password_failed, context);
        } else {
            // Both customer values are stored before the inputs are cleared and the listener is
            // told.
            CheckoutPreferences.getInstance().putString2(context, "customer_id", response.b.getCustomerId());
            CheckoutPreferences.getInstance().putString2(context, "customer_identifier", response.b.getCustomerIdentifier());
            owner.newPasswordInput.getText().clear();
            owner.confirmPasswordInput.getText().clear();
            owner.listener.onPasswordChanged();
        }

    }

    @Override
    public void b(m.d_2<CustomerResult> call, Throwable t) {
        if (call.v()) return;
        // only the shared instance is checked for null here
        SharedInstance instance = SharedInstance.getInstance();
        t.getMessage();
        Objects.requireNonNull(instance);
        ChangePasswordFragment owner = this.owner;
        ChangePasswordFragment.hideProgressBar(owner);
        // Any failure gives the same generic dialog, and the input fields are kept.
        ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.change_password_failed)).show();
    }
}
