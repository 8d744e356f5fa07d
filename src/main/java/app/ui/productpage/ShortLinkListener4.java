/*
 * Receives the result of a short dynamic link request and shares a link through the product page
 * fragment. When the fragment still has a presenter, it closes any progress dialog that is
 * showing. On success it shares the short link; on failure it shows an error toast and shares the
 * builder's long link.
 */
package app.ui.productpage;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.obdenor.shop.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import app.shop.util.ShopUtils;
import com.google.firebase.dynamiclinks.DynamicLink;

public final class ShortLinkListener4 implements OnCompleteListener<ShortDynamicLink> {

    public final ProductPageFragment8 fragment;
    public final Context context;
    public final DynamicLink linkBuilder;

    public ShortLinkListener4(ProductPageFragment8 fragment, Context context, DynamicLink linkBuilder) {
        this.fragment = fragment;
        this.context = context;
        this.linkBuilder = linkBuilder;
    }

    @Override
    public final void onComplete(Task<ShortDynamicLink> task) {
        ProductPageFragment8 fragment = this.fragment;
        Context context = this.context;
        DynamicLink linkBuilder = this.linkBuilder;

        // With no presenter nothing happens here, so the dialog stays open and no link is shared.
        if (fragment.productPresenter != null) {

            if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                fragment.progressDialog.dismiss();
            }

            if (task.isSuccessful()) {
                Uri shortLink = task.getResult().getShortLink();
                task.getResult().getPreviewLink();
                fragment.shareLink(context, shortLink.toString());

            } else {
                Toast.makeText(context, ShopUtils.getText(R.string
                        .error_creating_short_link), Toast.LENGTH_SHORT).show();
                // Falls back to the long link, so the share still goes ahead when shortening
                // fails.
                fragment.shareLink(context, linkBuilder.getUri().toString());
            }
        }
    }
}
