/*
 * Receives the outcome of a registration request and updates RegisterFragment and the stored
 * customer data. A result for a cancelled call is ignored on both the response and the failure
 * path. An unsuccessful HTTP status shows the parsed server errors. A successful status whose body
 * lacks the customer id or identifier shows a failure toast and stores nothing. A complete body
 * stores the id, identifier, built name and e-mail in CheckoutPreferences, clears guest addresses,
 * resets the chat identity, clears the password field and then hands control to the host. A
 * transport failure shows a closable dialog.
 */
package app.shop.ui;

import android.content.Context;

import com.obdenor.shop.R;

import app.common.CommonUtils;
import app.order.model.Customer;
import app.shop.util.CheckoutPreferences;
import app.shop.util.ShopUtils2;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import zendesk.chat.Chat;

/**
 * Handles the result of a registration for RegisterFragment. On success the new customer is
 * signed in the same way LoginCallback signs in an existing one.
 */
public class RegistrationCallback implements Callback<Customer> {
    /**
     * Fragment that started the request. It is passed to hideProgressBar on every non-cancelled
     * result, and its password field, host, drawer id and follow-up action are used on success.
     */
    public final RegisterFragment owner;
    public final Context context;
    /**
     * The name parts and e-mail are captured when the request is sent. The response is only
     * checked for the two ids, so the stored name and e-mail come from these fields, not from the
     * body.
     */
    public final String firstName;
    public final String middleName;
    public final String lastName;
    public final String email;

    public RegistrationCallback(RegisterFragment owner, Context context, String firstName, String middleName, String lastName, String email) {
        this.owner = owner;
        this.context = context;
        this.firstName = firstName;
        this.middleName = middleName;
        this.lastName = lastName;
        this.email = email;
    }

    @Override
    public void onResponse(Call<Customer> call, Response<Customer> response) {
        if (!call.isCanceled()) {
            SharedInstance.getInstance();
            RegisterFragment.hideProgressBar(this.owner);
            if (!response.isSuccessful()) {
                CommonUtils.showErrors(ShopUtils.parseResponse(response), ",\n", this.context);
            } else if (response.body() == null || response.body().getCustomerId() == null || response.body().getCustomerIdentifier() == null) {
                // Reached when the status is successful but the body or either id is null. No
                // customer data is written in this case.
                CommonUtils.showToast(R.string.registration_failed, this.context);
            } else {
                ShopUtils2.logAnalyticsEvent(this.context, "sign_up", null);
                // The name is stored as it was entered; the middle name only when one was given.
                StringBuilder name = new StringBuilder(firstName == null ? "" : firstName);
                // The middle name is trimmed and skipped when blank, while the last name is
                // appended untrimmed when non-empty. For example, "Ann", " B ", "Lee" gives "Ann B
                // Lee", and "Ann", null, "" gives "Ann".
                if (middleName != null && !middleName.trim().isEmpty()) {
                    name.append(' ').append(middleName.trim());
                }
                if (lastName != null && !lastName.isEmpty()) {
                    name.append(' ').append(lastName);
                }
                CheckoutPreferences.getInstance().putString(this.context, "customer_id", response.body().getCustomerId());
                CheckoutPreferences.getInstance().putString(this.context, "customer_identifier", response.body().getCustomerIdentifier());
                // The final trim removes the leading space left when the first name is null or
                // empty. For example, null, null, "Lee" builds " Lee", which is stored as "Lee".
                CheckoutPreferences.getInstance().putString(this.context, "customer_name", name.toString().trim());
                CheckoutPreferences.getInstance().putString(this.context, "customer_email", email);
                // Guest addresses are cleared only after the new customer keys have been written.
                CheckoutPreferences.getInstance().clearGuestAddresses(this.context);
                Chat.INSTANCE.resetIdentity();
                this.owner.passwordInput.getText().clear();
                // Runs last, after every key is stored and the password field is cleared, so
                // whatever the host does next already sees the new customer data.
                this.owner.host.shareItem(this.owner.navDrawerId, this.owner.actionAfter);
            }
        }
    }

    @Override
    public void onFailure(Call<Customer> call, Throwable t) {
        // A cancelled call shows no dialog here either, so a screen that cancelled its own request
        // gets no failure message.
        if (!call.isCanceled()) {
            SharedInstance.getInstance();
            t.getMessage();
            RegisterFragment.hideProgressBar(this.owner);
            ShopUtils.buildCloseDialog(this.context, ShopUtils.getText(R.string.registration_failed)).show();
        }
    }
}
