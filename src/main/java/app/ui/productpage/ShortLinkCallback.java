/*
 * Completion handler for a Firebase short dynamic link task on a ProductPageFragment2. It closes
 * the owner's progress dialog, then shares the product either with the short link or, if the task
 * failed, with the URI of the DynamicLink passed in.
 */
package app.ui.productpage;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.obdenor.shop.R;

import app.shop.util.ShopUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

public final class ShortLinkCallback implements OnCompleteListener {
    public final ProductPageFragment2 owner;
    public final Context firstArg;
    public final DynamicLink secondArg;

    @Override
    public final void onComplete(Task task) {
        // With a null presenter nothing happens at all, not even dismissing the dialog.
        if (owner.productPresenter != null) {
            ProgressDialog dialog = owner.progressDialog;
            // Dismissed only when present and showing, and before either share path runs.
            if (dialog != null && dialog.isShowing()) {
                owner.progressDialog.dismiss();
            }
            if (task.isSuccessful()) {
                // Only the short link is shared; the preview link read on the next line is not
                // used.
                Uri uri = ((ShortDynamicLink) task.getResult()).getShortLink();
                ((ShortDynamicLink) task.getResult()).getPreviewLink();
                owner.shareProduct(this.firstArg, uri.toString());
            } else {
                // Fall back to the long link when the short one could not be created
                Toast.makeText(this.firstArg, ShopUtils.getText(R.string.error_creating_short_link), Toast.LENGTH_SHORT).show();
                // secondArg is the DynamicLink given to the constructor, and its URI string is
                // shared as is.
                owner.shareProduct(this.firstArg, this.secondArg.getUri().toString());
            }
        }
    }

    public ShortLinkCallback(ProductPageFragment2 owner, Context context,
            DynamicLink shortLink) {
        this.owner = owner;
        this.firstArg = context;
        this.secondArg = shortLink;
    }
}
