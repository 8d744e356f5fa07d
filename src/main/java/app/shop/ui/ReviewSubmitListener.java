/*
 * Checks run in a fixed order: rating first, then the required fields, then connectivity. Only
 * when all pass does the listener show the fragment's progress bar and build a JSON body from the
 * fragment's customer and product ids, the rating and the two texts. It then keeps the enqueued
 * request in the fragment's pendingRequest, with a ReviewCallback handling the reply.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import app.shop.util.ShopUtils;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;

import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import app.common.CommonUtils;

/**
 * Send button listener of {@link AddReviewFragment}: checks the rating, name and review
 * inputs and posts the review.
 */
public final class ReviewSubmitListener implements View.OnClickListener {

    public final AddReviewFragment fragment;
    public final Context context;

    public ReviewSubmitListener(AddReviewFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {

        AddReviewFragment fragment = this.fragment;
        Context context = this.context;

        // Old errors are cleared on every click so that only the current problems are shown.
        fragment.nameInput.setError(null);
        fragment.reviewInput.setError(null);

        View focusView = null;
        boolean cancel = false;

        if (CommonUtils.isEmpty(fragment.reviewInput)) {
            fragment.reviewInput.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = fragment.reviewInput;
            cancel = true;
        }

        // The name is checked after the review, so when both are empty the focus goes to the name
        // field.
        if (CommonUtils.isEmpty(fragment.nameInput)) {
            fragment.nameInput.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = fragment.nameInput;
            cancel = true;
        }

        // A rating below 1 only shows a toast and takes precedence over field errors, though the
        // errors set above stay on their fields.
        if (fragment.ratingBar.getRating() < 1.f) {
            CommonUtils.showToast(R.string.please_rate_item, context);
        } else if (cancel) {
            // focusView is not null here, because cancel is only set together with it.
            focusView.requestFocus();
        } else if (!ObdenorApplication.connectivity.isOnline()) {
            // Offline, nothing is sent; the snackbar is kept on the fragment as errorSnackbar.
            fragment.errorSnackbar = ShopUtils.makeStyledSnackbar(fragment.coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), -1);
            fragment.errorSnackbar.show();
        } else {

            String customerId = fragment.customerId;
            String customerIdentifier = fragment.customerIdentifier;
            long productId = fragment.productId;
            // The float rating is truncated; for example, 3.5 is sent as 3.
            int rating = (int) fragment.ratingBar.getRating();
            String alias = CommonUtils.textOf(fragment.nameInput);
            String review = CommonUtils.textOf(fragment.reviewInput);

            ProgressBar _progressBar = fragment.progressBar;
            // The button is blanked and made unclickable only when a progress bar exists and is
            // not yet visible; with a null progress bar the request is still sent.
            if (_progressBar != null && _progressBar.getVisibility() != View.VISIBLE) {
                fragment.sendButton.setText("");
                fragment.sendButton.setClickable(false);
                fragment.progressBar.setVisibility(View.VISIBLE);
            }

            final JSONObject json = new JSONObject();
            try {
                json.put("customerid", customerId);
                json.put("customeridentifier", customerIdentifier);
                json.put("productid", productId);
                json.put("score", rating);
                json.put("author", alias);
                json.put("content", review);
            } catch (JSONException e) {
                // A failure is only logged, and whatever was put before it is still sent.
                CommonUtils.logException(e);
            }

            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), json.toString());

            // The call is stored on the fragment as pendingRequest before it is enqueued, with
            // ReviewCallback handling the response.
            fragment.pendingRequest = ShopUtils.createDefaultApi().createReview(body);
            fragment.pendingRequest.enqueue(new ReviewCallback(fragment, context));
        }
    }
}
