/*
 * Click handler for the change-password form: it clears old errors and validates the new and
 * confirm fields. It then focuses the failing field, shows a no-connection snackbar, or posts the
 * customer id, identifier and new password as JSON through saveCustomer. The call is stored on the
 * owner as pendingCall and answered by PasswordChangeCallback.
 */
package app.shop.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import app.common.CommonUtils;

public final class PasswordChangeClickListener implements View.OnClickListener {
    public final ChangePasswordFragment owner;
    public final Context context;

    public PasswordChangeClickListener(ChangePasswordFragment owner2, Context context2) {
        this.owner = owner2;
        this.context = context2;
    }

    @Override
    public final void onClick(View it) {
        boolean cancel;
        this.owner.newPasswordInput.setError(null);
        this.owner.confirmPasswordInput.setError(null);
        String customerId = this.owner.customerId;
        String customerIdentifier = this.owner.customerIdentifier;
        // The password is read before validation but is only sent when every check below passes.
        String password = CommonUtils.textOf(this.owner.newPasswordInput);
        View focusView = null;
        cancel = false;
        // Checks run from the confirm field to the new-password field, and each failure overwrites
        // focusView, so when several fail the new-password field gets focus. An empty field's
        // required error also replaces the mismatch or length error set just before it.
        if (!this.owner.confirmPasswordInput.getText().toString().equals(this.owner.newPasswordInput.getText().toString())) {
            this.owner.confirmPasswordInput.setError(ShopUtils.getText(R.string.error_password_match));
            focusView = this.owner.confirmPasswordInput;
            cancel = true;
        }
        if (TextUtils.isEmpty(this.owner.confirmPasswordInput.getText().toString()) != false) {
            this.owner.confirmPasswordInput.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = this.owner.confirmPasswordInput;
            cancel = true;
        }
        if (!ShopUtils2.hasMinimumLength(this.owner.newPasswordInput.getText().toString())) {
            this.owner.newPasswordInput.setError(ShopUtils.getText(R.string.error_password_invalid));
            focusView = this.owner.newPasswordInput;
            cancel = true;
        }
        if (TextUtils.isEmpty(this.owner.newPasswordInput.getText().toString()) != false) {
            this.owner.newPasswordInput.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = this.owner.newPasswordInput;
            cancel = true;
        }
        // cancel is only true when some check also set focusView, so focusView is non-null here.
        if (cancel) {
            focusView.requestFocus();
        } else if (!ObdenorApplication.networkState.isConnected()) {
            this.owner.snackbar = ShopUtils.makeStyledSnackbar(this.owner.coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), -1);
            this.owner.snackbar.show();
        } else {
            ProgressBar progressBar = this.owner.progressBar;
            // The progress bar is swapped in only when it is not already showing, and the action
            // title is hidden and made unclickable so it cannot be tapped again.
            if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
                this.owner.actionTitle.setVisibility(View.INVISIBLE);
                this.owner.actionTitle.setClickable(false);
                this.owner.progressBar.setVisibility(View.VISIBLE);
            }
            JSONObject json = new JSONObject();
            // A JSONException is only logged; the request is still sent with whichever fields were
            // put.
            try {
                json.put("customerid", customerId);
                json.put("customeridentifier", customerIdentifier);
                json.put("password", password);
            } catch (JSONException e) {
                CommonUtils.logException(e);
            }
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            this.owner.pendingCall = ShopUtils.createDefaultApi().saveCustomer(body);
            this.owner.pendingCall.enqueue(new PasswordChangeCallback(this.owner, this.context));
        }
    }
}
