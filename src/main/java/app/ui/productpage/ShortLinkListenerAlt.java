/*
 * Completion listener for the short-link task started by ProductPageFragment11. It closes a
 * showing progress dialog, then passes the short link to shareProductText. On failure it shows a
 * short toast and passes the long URI of the stored DynamicLink instead.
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

public final class ShortLinkListenerAlt implements OnCompleteListener {
    public final ProductPageFragment11 fragment;
    public final Context context;
    public final DynamicLink dynamicLink;

    @Override
    public final void onComplete(Task task) {
        ProductPageFragment11 productPageFragment11 = this.fragment;
        Context context = this.context;
        DynamicLink dynamicLink = this.dynamicLink;
        // When the presenter is null, nothing happens, including dismissing the dialog.
        if (productPageFragment11.productPresenter != null) {
            ProgressDialog progressDialog = productPageFragment11.progressDialog;
            if (progressDialog != null && progressDialog.isShowing()) {
                productPageFragment11.progressDialog.dismiss();
            }
            if (task.isSuccessful()) {
                Uri shortLink = ((ShortDynamicLink) task.getResult()).getShortLink();
                ((ShortDynamicLink) task.getResult()).getPreviewLink();
                productPageFragment11.shareProductText(context, shortLink.toString());
                return;
            }
            // Reached only when the task failed, because the success branch returns early; 0 is
            // Toast.LENGTH_SHORT.
            Toast.makeText(context, ShopUtils.getText(R.string.error_creating_short_link), 0).show();
            productPageFragment11.shareProductText(context, dynamicLink.getUri().toString());
        }
    }

    public ShortLinkListenerAlt(ProductPageFragment11 fragment, Context context, DynamicLink dynamicLink) {
        this.fragment = fragment;
        this.context = context;
        this.dynamicLink = dynamicLink;
    }
}
