/*
 * Runs when Firebase Dynamic Links finishes creating a short link for sharing the product. Nothing
 * happens unless the screen's productPresenter is set. In that case any visible progress dialog is
 * dismissed. The product is then shared with the short link, or, when creation failed, a toast
 * appears and the long link is shared instead.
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

    public final class ShortLinkListenerAlt2 implements OnCompleteListener {
        public final ProductPageFragment14 screen;
        public final Context context;
        public final DynamicLink link;

        public ShortLinkListenerAlt2(ProductPageFragment14 screen, Context context, DynamicLink link) {
            this.screen = screen;
            this.context = context;
            this.link = link;
        }

        @Override
        public void onComplete(Task task) {
            Uri shortLink;
            ProductPageFragment14 screen = this.screen;
            Context context = this.context;
            DynamicLink link = this.link;
            // With productPresenter null the callback does nothing at all, including leaving the
            // progress dialog shown.
            if (screen.productPresenter != null) {
                if (screen.progressDialog != null && screen.progressDialog.isShowing()) {
                    screen.progressDialog.dismiss();
                }

                // A successful task's result is cast to ShortDynamicLink, and only its short link
                // is passed to shareProduct.
                if (task.isSuccessful()) {
                    // Short link created
                    shortLink = ((ShortDynamicLink) task.getResult()).getShortLink();
                    ((ShortDynamicLink) task.getResult()).getPreviewLink();
                    screen.shareProduct(context, shortLink.toString());
                } else {
                    // Short link could not be created: share the original link
                    Toast.makeText(context, ShopUtils.getText(R.string.error_creating_short_link), Toast.LENGTH_SHORT).show();
                    // The fallback uses the uri of the DynamicLink captured at construction, so
                    // the share goes ahead even without a short link.
                    screen.shareProduct(context, link.getUri().toString());
                }
            }
        }
    }
