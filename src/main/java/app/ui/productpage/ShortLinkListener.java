/*
 * Completion listener for the short-link task started by ProductPageFragment5. It dismisses the
 * fragment's progress dialog if it is showing, then shares the short link. On failure it shows a
 * short toast and shares instead the long URI of the DynamicLink the listener was built with.
 */
package app.ui.productpage;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.obdenor.shop.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import app.shop.util.ShopUtils;

public final class ShortLinkListener implements OnCompleteListener {
    public final ProductPageFragment5 fragment;
    public final Context context;
    public final DynamicLink dynamicLink;

    @Override
    public final void onComplete(Task task) {
        ProductPageFragment5 productPageFragment5 = this.fragment;
        Context context = this.context;
        DynamicLink dynamicLink = this.dynamicLink;
        // A null presenter makes the listener do nothing: the dialog is not dismissed and no link
        // is shared.
        if (productPageFragment5.productPresenter != null) {
            ProgressDialog progressDialog = productPageFragment5.progressDialog;
            if (progressDialog != null && progressDialog.isShowing()) {
                productPageFragment5.progressDialog.dismiss();
            }
            if (task.isSuccessful()) {
                // Only the short link from the result is passed on for sharing.
                Uri shortLink = ((ShortDynamicLink) task.getResult()).getShortLink();
                ((ShortDynamicLink) task.getResult()).getPreviewLink();
                productPageFragment5.shareLink(context, shortLink.toString());
            } else {
                // 0 is Toast.LENGTH_SHORT. Falling back to the long URI lets the user still share
                // after shortening fails.
                Toast.makeText(context, ShopUtils.getText(R.string.error_creating_short_link), 0).show();
                productPageFragment5.shareLink(context, dynamicLink.getUri().toString());
            }
        }
    }

    public ShortLinkListener(ProductPageFragment5 fragment, Context context, DynamicLink dynamicLink) {
        this.fragment = fragment;
        this.context = context;
        this.dynamicLink = dynamicLink;
    }
}
