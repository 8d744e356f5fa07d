/*
 * Completion handler for a short dynamic link request on the product page. It dismisses the
 * loading dialog and shares the short link, or on failure shows an error toast and shares the long
 * link it was given.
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

public final class ShortLinkListener2 implements OnCompleteListener {
    public final ProductPageFragment9 fragment;
    public final Context context;
    public final DynamicLink dynamicLink;

    public ShortLinkListener2(ProductPageFragment9 fragment, Context context, DynamicLink dynamicLink) {
        this.fragment = fragment;
        this.context = context;
        this.dynamicLink = dynamicLink;
    }

    @Override
    public final void onComplete(Task task) {
        ProductPageFragment9 fragment = this.fragment;
        Context context = this.context;
        DynamicLink dynamicLink = this.dynamicLink;
        // When the fragment no longer has a presenter, the whole result is ignored, including
        // dismissing the dialog.
        if (fragment.productPresenter != null) {
            ProgressDialog dialog = fragment.loadingDialog;
            if (dialog != null && dialog.isShowing()) {
                fragment.loadingDialog.dismiss();
            }
            if (task.isSuccessful()) {
                // On success, the short link from the ShortDynamicLink result is what gets shared.
                Uri uri = ((ShortDynamicLink) task.getResult()).getShortLink();
                ((ShortDynamicLink) task.getResult()).getPreviewLink();
                fragment.shareProductLink(context, uri.toString());
            } else {
                // Falls back to the long link when the short one could not be created
                Toast.makeText(context, ShopUtils.getText(R.string.error_creating_short_link), 0).show();
                // The toast uses duration 0, which is Toast.LENGTH_SHORT, before the URI of the
                // original long link is shared.
                fragment.shareProductLink(context, dynamicLink.getUri().toString());
            }
        }
    }
}
