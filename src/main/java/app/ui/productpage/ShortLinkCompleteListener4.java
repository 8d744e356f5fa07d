/*
 * Completion handler for a Firebase Dynamic Links short-link request made for
 * ProductPageFragment7. It dismisses the loading dialog, then shares the short link on success. On
 * failure it shows an error toast and shares the long uri of the captured DynamicLink. Everything
 * is skipped when the fragment's productPresenter is null.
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

public final class ShortLinkCompleteListener4 implements OnCompleteListener {
    private final ProductPageFragment7 owner;
    private final Context context;
    private final DynamicLink dynamicLink;

    public ShortLinkCompleteListener4(ProductPageFragment7 owner, Context context, DynamicLink dynamicLink) {
        this.owner = owner;
        this.context = context;
        this.dynamicLink = dynamicLink;
    }

    @Override
    public final void onComplete(Task task) {
        ProductPageFragment7 presenter = owner;
        Context context = this.context;
        DynamicLink dynamicLink = this.dynamicLink;

        // When productPresenter is null nothing runs, not even the dialog dismissal.
        if (presenter.productPresenter != null) {
            // The loading dialog is dismissed only when it exists and is currently showing.
            if (presenter.loadingDialog != null && presenter.loadingDialog.isShowing()) {
                presenter.loadingDialog.dismiss();
            }

            if (task.isSuccessful()) {
                // On success the result is cast to ShortDynamicLink, and its short link is shared.
                Uri shortLink = ((ShortDynamicLink) task.getResult()).getShortLink();
                ShortDynamicLink uri = (ShortDynamicLink) task.getResult();
                uri.getPreviewLink();

                presenter.shareProduct(context, shortLink.toString());
            } else {
                // After a failure the error toast appears, and the share still goes ahead with the
                // full dynamic link uri.
                Toast.makeText(context, ShopUtils.getText(R.string.error_creating_short_link), Toast.LENGTH_SHORT).show();
                presenter.shareProduct(context, dynamicLink.getUri().toString());
            }
        }
    }
}
