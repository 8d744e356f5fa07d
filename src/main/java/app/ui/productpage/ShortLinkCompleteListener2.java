/*
 * Handles completion of a Firebase short dynamic link task created for sharing a product. If the
 * host still has a productPresenter, it dismisses the progress dialog when that dialog is showing.
 * On success it shares the short link. On failure it shows a toast and shares the long link from
 * the DynamicLink instead.
 */
package app.ui.productpage;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.obdenor.shop.R;

import app.shop.util.ShopUtils;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnCompleteListener;

public final class ShortLinkCompleteListener2 implements OnCompleteListener
{
    public final ProductPageFragment presenter;
    public final Context context;
    public final DynamicLink linkBuilder;
    
    public ShortLinkCompleteListener2(final ProductPageFragment presenter, final Context context, final DynamicLink linkBuilder) {
        this.presenter = presenter;
        this.context = context;
        this.linkBuilder = linkBuilder;
    }
    
    @Override
    public final void onComplete(final Task task) {
        final ProductPageFragment presenter = this.presenter;
        final Context context = this.context;
        final DynamicLink linkBuilder = this.linkBuilder;
        // With a null productPresenter the whole result is ignored, and the progress dialog is not
        // dismissed either.
        if (presenter.productPresenter != null) {
            final ProgressDialog progressDialog = presenter.progressDialog;
            // A null dialog, or one that is no longer showing, is left alone.
            if (progressDialog != null && progressDialog.isShowing()) {
                presenter.progressDialog.dismiss();
            }
            if (task.isSuccessful()) {
                // The task result is cast to ShortDynamicLink, which is the result type of a
                // successful short link task.
                final Uri uri = ((ShortDynamicLink)task.getResult()).getShortLink();
                ((ShortDynamicLink)task.getResult()).getPreviewLink();
                presenter.shareLink(context, uri.toString());
            }
            else {
                // Fall back to the long link when no short link could be created
                Toast.makeText(context, ShopUtils.getText(R.string.error_creating_short_link), 0).show();
                // The Toast duration 0 above is Toast.LENGTH_SHORT. The shared URI here comes from
                // the DynamicLink given at construction.
                presenter.shareLink(context, linkBuilder.getUri().toString());
            }
        }
    }
}
