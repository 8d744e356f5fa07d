/*
 * Retrofit callback for a share-link request made from a WishlistFragment. Calls that were
 * canceled are ignored; otherwise the fragment's progress dialog is dismissed first. A successful
 * response with a non-blank URL opens the system share chooser with that URL as plain text. An
 * error response shows the parsed messages, a missing or blank URL shows a toast, and a network
 * failure shows a dismissible dialog.
 */
package app.shop.ui;

import android.content.Context;
import android.content.Intent;

import app.shop.link.ParcelableUrl;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.obdenor.shop.R;

import java.util.Objects;
import app.common.CommonUtils;
import app.catalog.model.ApiError;

/**
 * Holds the fragment so it can dismiss that fragment's progress dialog and start the chooser from
 * it.
 */
public class ShareLinkCallback implements Callback<ParcelableUrl> {

    public final Context context;

    public final WishlistFragment fragment;

    public ShareLinkCallback(final WishlistFragment fragment, final Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void onResponse(final Call<ParcelableUrl> call, final Response<ParcelableUrl> response) {
        // A canceled call does nothing, not even dismissing the dialog.
        if (call.isCanceled()) {
            return;
        }

        final SharedInstance logger = SharedInstance.getInstance();
        response.isSuccessful();
        Objects.requireNonNull(logger);

        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }

        if (!response.isSuccessful()) {
            ApiError errors = ShopUtils.parseResponse(response);

            CommonUtils.showErrors(errors, ",\n", context);
        } else if (response.body() != null && response.body().getUrl() != null && !response.body().getUrl().trim().isEmpty()) {
            final String url = response.body().getUrl();

            // ACTION_SEND with type text/plain carries the URL in EXTRA_TEXT.
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Fragment.startActivity throws IllegalStateException if the fragment is not attached
            // to its activity when the response arrives.
            fragment.startActivity(Intent.createChooser(intent, ShopUtils.getText(R.string.share_with)));
        } else {
            CommonUtils.showToast(R.string.error_creating_share_link, context);
        }
    }

    @Override
    public void onFailure(final Call<ParcelableUrl> call, final Throwable throwable) {
        if (call.isCanceled()) {
            return;
        }

        final SharedInstance logger = SharedInstance.getInstance();
        throwable.getMessage();
        Objects.requireNonNull(logger);

        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }

        // Network or conversion failures show a dismissible dialog rather than a toast.
        ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.error_creating_share_link)).show();
    }
}
