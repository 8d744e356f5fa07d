/*
 * Handles the reply to a password reset request from the forgot password screen. Unless the call
 * was cancelled, the progress indicator is hidden first. Errors are then shown to the user, while
 * success shows the server's message, clears the email and leaves the screen.
 */
package app.shop.ui;

import android.content.Context;

import app.order.model.OrderNote;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils;

import com.obdenor.shop.R;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.common.CommonUtils;
import app.catalog.model.ApiError;

public class ResetPasswordCallback implements Callback<OrderNote> {
    public final ForgotPasswordFragment presenter;
    public final Context context;

    public ResetPasswordCallback(ForgotPasswordFragment presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public void onResponse(Call<OrderNote> call, Response<OrderNote> response) {
        // When call.isCanceled() is true the UI is left untouched, including the progress
        // indicator.
        if (call.isCanceled()) {
            return;
        }
        SharedInstance.getInstance();
        ForgotPasswordFragment.hideProgress(presenter);
        if (!response.isSuccessful()) {
            // Server errors are parsed into an ApiError and shown with ",\n" between messages. The
            // user stays on the screen with the email intact and can retry.
            ApiError errorMsg = ShopUtils.parseResponse(response);
            CommonUtils.showErrors(errorMsg, ",\n", context);
        } else {
            OrderNote body = response.body();
            // A missing body skips the message dialog, but the reset still counts as done: the
            // email is cleared and the screen is closed.
            if (body != null) {
                ShopUtils.buildCloseDialog(context, body.getMessage()).show();
            }
            // Clear email on successful reset
            presenter.emailInput.getText().clear();
            presenter.listener.navigateBack();
        }
    }

    @Override
    public void onFailure(Call<OrderNote> call, Throwable t) {
        if (call.isCanceled()) {
            return;
        }
        SharedInstance.getInstance();
        ForgotPasswordFragment.hideProgress(presenter);
        // When no reply arrives, a closable dialog reports that sending failed and the screen
        // stays open.
        ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.send_reset_failed)).show();
    }
}
