/*
 * Completion handler that ShareProductAction attaches to the short-link task on
 * ProductPageFragment12. It closes the loading dialog, then shares the short link on success. On
 * failure it shows a toast and shares the long link it kept. If productPresenter is null, the
 * handler returns before touching the dialog.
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

public final class ShareLinkCompleteListener implements OnCompleteListener {
    public final ProductPageFragment12 presenter;
    public final Context context;
    public final DynamicLink linkBuilder;

    public ShareLinkCompleteListener(ProductPageFragment12 presenter, 
                                    Context context, 
                                    DynamicLink shortLinkTask) {
        this.presenter = presenter;
        this.context = context;
        this.linkBuilder = shortLinkTask;
    }

    @Override
    public final void onComplete(Task task) {
        // Returning here leaves the dialog and sharing untouched, so no UI is touched once
        // productPresenter is null.
        if (presenter.productPresenter == null) return;

        // The dialog is dismissed only when it exists and is showing. The dialog
        // ShareProductAction showed is closed whichever way the task ends.
        if (presenter.loadingDialog != null && 
            presenter.loadingDialog.isShowing()) {
            presenter.loadingDialog.dismiss();
        }

        if (task.isSuccessful()) {
            // The result is cast to ShortDynamicLink, so the task must yield that type.
            Uri shortLink = ((ShortDynamicLink) task.getResult()).getShortLink();
            ((ShortDynamicLink) task.getResult()).getPreviewLink();
            presenter.shareProduct(context, shortLink.toString());
        } else {
            Toast.makeText(context, 
                          ShopUtils.getText(R.string.error_creating_short_link),
                          Toast.LENGTH_SHORT).show();
            // linkBuilder holds the long DynamicLink built by ShareProductAction. Its URI is
            // shared so the user still gets a link after the error toast.
            presenter.shareProduct(context, linkBuilder.getUri().toString());
        }
    }
}
