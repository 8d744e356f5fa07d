/*
 * Receives the result of sending a review and updates AddReviewFragment. A result for a cancelled
 * call is dropped. Otherwise hideProgress is called first on every path. An error status then
 * shows the parsed server errors, success clears the name and review fields and shows the
 * snackbar, and a transport failure opens a closable dialog with the adding-review-failed text.
 */
package app.shop.ui;

import android.content.Context;

import com.obdenor.shop.R;

import app.common.CommonUtils;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the result of sending a review for AddReviewFragment. On success the form is cleared
 * and the thank-you snackbar is shown.
 */
public class ReviewCallback implements Callback<Void> {
    public final AddReviewFragment fragment;
    public final Context context;

    public ReviewCallback(AddReviewFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        if (!call.isCanceled()) {
            SharedInstance.getInstance();
            AddReviewFragment.hideProgress(this.fragment);
            if (!response.isSuccessful()) {
                CommonUtils.showErrors(ShopUtils.parseResponse(response), ",\n", this.context);
            } else {
                // The inputs are cleared only on success, so after an error status or a failure
                // the typed text stays for another try.
                this.fragment.nameInput.getText().clear();
                this.fragment.reviewInput.getText().clear();
                this.fragment.showThankYouSnackbar();
            }
        }
    }

    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        if (!call.isCanceled()) {
            SharedInstance.getInstance();
            t.getMessage();
            AddReviewFragment.hideProgress(this.fragment);
            ShopUtils.buildCloseDialog(this.context, ShopUtils.getText(R.string.adding_review_failed)).show();
        }
    }
}
