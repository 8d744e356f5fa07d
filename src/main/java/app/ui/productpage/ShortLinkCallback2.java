/*
 * Completion listener for a short dynamic link request started from ProductPageFragment13. When
 * the task finishes, it dismisses loadingDialog if it is showing and shares a link through
 * shareLink. It holds the long DynamicLink it was built with, so sharing still works when the
 * short link fails.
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

public final class ShortLinkCallback2 implements OnCompleteListener {
    public final ProductPageFragment13 product;
    public final Context activity;
    public final DynamicLink result;

    public ShortLinkCallback2(ProductPageFragment13 wishlistPresenter, Context context, DynamicLink dynamicLink) {
        this.product = wishlistPresenter;
        this.activity = context;
        this.result = dynamicLink;
    }

    @Override
    public final void onComplete(Task task) {
        ProductPageFragment13 productPresenterImpl = this.product;
        Context context = this.activity;
        DynamicLink dynamicLink = this.result;
        // If productPresenter is null, the result is ignored: the dialog is not dismissed and
        // nothing is shared.
        if (productPresenterImpl.productPresenter != null) {
            ProgressDialog progressDialog = productPresenterImpl.loadingDialog;
            if (progressDialog != null && progressDialog.isShowing()) {
                productPresenterImpl.loadingDialog.dismiss();
            }
            if (task.isSuccessful()) {
                // A successful result is cast to ShortDynamicLink, and its short link is passed to
                // shareLink as a string.
                Uri shortLink = ((ShortDynamicLink) task.getResult()).getShortLink();
                ((ShortDynamicLink) task.getResult()).getPreviewLink();
                productPresenterImpl.shareLink(context, shortLink.toString());
            } else {
                // Falls back to the long link when no short link could be created
                Toast.makeText(context, ShopUtils.getText(R.string.error_creating_short_link), Toast.LENGTH_SHORT).show();
                productPresenterImpl.shareLink(context, dynamicLink.getUri().toString());
            }
        }
    }
}
