/*
 * Completion handler for a Firebase Dynamic Links short-link task started from ProductFragment. It
 * closes the waiting dialog, then shares the short link on success. On failure it shows a toast
 * and shares the long link of the DynamicLink it was given instead. A null productPresenter makes
 * it do nothing at all.
 */
package app.ui.productpage;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import app.shop.util.ShopUtils;

import com.obdenor.shop.R;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnCompleteListener;

public final class ReviewShareLinkListener implements OnCompleteListener {
    
    public final ProductFragment presenter;
    public final Context context;
    public final DynamicLink shortLinkTask;

    public ReviewShareLinkListener(ProductFragment presenter, 
                                  Context context, 
                                  DynamicLink shortLinkTask) {
        this.presenter = presenter;
        this.context = context;
        this.shortLinkTask = shortLinkTask;
    }

    @Override
    public final void onComplete(Task task) {
        // Returning here leaves the dialog untouched and shares nothing, so no UI is touched once
        // productPresenter is null.
        if (presenter.productPresenter == null) return;

        if (presenter.shortLinkDialog != null && 
            presenter.shortLinkDialog.isShowing()) {
            presenter.shortLinkDialog.dismiss();
        }

        if (task.isSuccessful()) {
            // The result is cast to ShortDynamicLink, so this handler must be attached to a task
            // that yields that type.
            Uri shortLink = ((ShortDynamicLink) task.getResult()).getShortLink();
            ((ShortDynamicLink) task.getResult()).getPreviewLink();
            presenter.shareLink(context, shortLink.toString());
        } else {
            Toast.makeText(
                context,
                ShopUtils.getText(R.string.error_creating_short_link),
                Toast.LENGTH_SHORT
            ).show();
            // The fallback shares the long dynamic link's URI, so the user still gets a link after
            // the error toast.
            presenter.shareLink(context, shortLinkTask.getUri().toString());
        }
    }
}
