/*
 * Completion listener for a short dynamic link request started from ProductFragment2. When the
 * task finishes, it dismisses the progress dialog if it is showing and shares a link through
 * sendShareIntent. It keeps the long DynamicLink it was built with, so there is still a link to
 * share if the short one fails.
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

public final class ShareLinkCallback2 implements OnCompleteListener {
    public final ProductFragment2 product;
    public final Context activity;
    public final DynamicLink result;

    public ShareLinkCallback2(ProductFragment2 cartItemPresenter, Context context, DynamicLink dynamicLink) {
        this.product = cartItemPresenter;
        this.activity = context;
        this.result = dynamicLink;
    }

    @Override
    public final void onComplete(Task task) {
        ProductFragment2 productPresenterImpl = this.product;
        Context context = this.activity;
        DynamicLink dynamicLink = this.result;
        // With a null productPresenter the result is dropped entirely: the dialog stays open and
        // nothing is shared.
        if (productPresenterImpl.productPresenter != null) {
            ProgressDialog progressDialog = productPresenterImpl.progressDialog;
            if (progressDialog != null && progressDialog.isShowing()) {
                productPresenterImpl.progressDialog.dismiss();
            }
            if (task.isSuccessful()) {
                // On success, the task result is cast to ShortDynamicLink and its short link is
                // shared as a string.
                Uri shortLink = ((ShortDynamicLink) task.getResult()).getShortLink();
                ((ShortDynamicLink) task.getResult()).getPreviewLink();
                productPresenterImpl.sendShareIntent(context, shortLink.toString());
            } else {
                // Falls back to the long link when no short link could be created
                Toast.makeText(context, ShopUtils.getText(R.string.error_creating_short_link), Toast.LENGTH_SHORT).show();
                productPresenterImpl.sendShareIntent(context, dynamicLink.getUri().toString());
            }
        }
    }
}
