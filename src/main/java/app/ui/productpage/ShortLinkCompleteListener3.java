/*
 * Finishes sharing a product link once a Firebase short dynamic link request completes. On success
 * the short link is shared. On failure a toast appears and the long link from the stored
 * DynamicLink is shared instead, so something is shared in both cases.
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

public final class ShortLinkCompleteListener3 implements OnCompleteListener {
    public final ProductPageFragment4 fragment;
    public final Context context;
    public final DynamicLink linkBuilder;

    public ShortLinkCompleteListener3(ProductPageFragment4 productPageFragment, Context context, DynamicLink linkBuilder) {
        this.fragment = productPageFragment;
        this.context = context;
        this.linkBuilder = linkBuilder;
    }

    @Override
    public final void onComplete(Task task) {
        ProductPageFragment4 theFragment = fragment;
        Context theContext = context;
        DynamicLink linkBuilder = this.linkBuilder;
        // All of the work, including the sharing, is skipped when the fragment has no presenter.
        if (theFragment.productPresenter != null) {
            // The progress dialog is closed first, whatever the outcome of the task.
            if (theFragment.progressDialog != null && theFragment.progressDialog.isShowing()) {
                theFragment.progressDialog.dismiss();
            }
            if ((task.isSuccessful())) {
                Uri k0 = ((ShortDynamicLink) task.getResult()).getShortLink();
                ((ShortDynamicLink) task.getResult()).getPreviewLink();

                String str = k0.toString();
                theFragment.shareText(theContext, str);
                return;
            }
            Toast.makeText(theContext,
                    ShopUtils.getText(R.string.error_creating_short_link), Toast.LENGTH_SHORT).show();
            String str2 = linkBuilder.getUri().toString();
            theFragment.shareText(theContext, str2);
        }
    }
}
