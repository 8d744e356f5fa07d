/*
 * Finishes a short link request for ProductPageFragment6. It dismisses the fragment's progress
 * dialog, then shares the returned short link. If the task failed, it shows an error toast and
 * shares the long dynamic link it was given at construction.
 */
package app.ui.productpage;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import app.shop.util.ShopUtils;

import com.obdenor.shop.R;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnCompleteListener;

public final class ShortLinkCompleteListener implements OnCompleteListener {
    public final ProductPageFragment6 screen;
    public final Context context;
    public final DynamicLink dynamicLink;

    @Override
    public final void onComplete(Task task) {
        ProductPageFragment6 screen = this.screen;
        Context context = this.context;
        DynamicLink dynamicLink = this.dynamicLink;
        // With a null productPresenter the callback does nothing: the dialog stays as it is and
        // nothing is shared.
        if (screen.productPresenter != null) {
            ProgressDialog progressDialog = screen.progressDialog;
            if (progressDialog != null && progressDialog.isShowing()) {
                screen.progressDialog.dismiss();
            }
            // On success the task result is a ShortDynamicLink, and its short link is what gets
            // shared.
            if (task.isSuccessful()) {
                Uri uri = ((ShortDynamicLink) task.getResult()).getShortLink();
                ((ShortDynamicLink) task.getResult()).getPreviewLink();
                screen.shareProduct(context, uri.toString());
                return;
            }
            // The 0 is Toast.LENGTH_SHORT. Sharing still goes ahead with the long link, so a
            // failed request does not stop the share.
            Toast.makeText(context, ShopUtils.getText(R.string.error_creating_short_link), 0).show();
            screen.shareProduct(context, dynamicLink.getUri().toString());
        }
    }

    public ShortLinkCompleteListener(ProductPageFragment6 product6Fragment, Context context, DynamicLink dynamicLink) {
        this.screen = product6Fragment;
        this.context = context;
        this.dynamicLink = dynamicLink;
    }
}
