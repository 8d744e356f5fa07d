package app.ui.productpage;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.obdenor.shop.R;

import b.f.a.d.o.OnCompleteListener;
import b.f.a.d.o.Task;
import b.f.d.o.DynamicLink;
import b.f.d.o.ShortDynamicLink;
import app.shop.util.ShopUtils;

/**
 * Completion handler for a dynamic link request. It always dismisses a showing loading dialog,
 * then hands a link to the presenter's shareProductLink.
 */
public final class ShortLinkCallback2 implements OnCompleteListener {
    public final ProductPageFragment13 product;
    public final Context activity;
    public final DynamicLink result;

    public ShortLinkCallback2(ProductPageFragment13 wishlistPresenter, Context context, DynamicLink dynamicLink) {
        this.product = wishlistPresenter;
        this.activity = context;
        this.result = dynamicLink;
    }

    @Override
    public final void onComplete(Task task) {
        ProductPageFragment13 productPresenterImpl = this.product;
        Context context = this.activity;
        DynamicLink dynamicLink = this.result;
        // When the presenter's view is null, nothing happens: the dialog is not dismissed and no
        // link is shared.
        if (productPresenterImpl.view != null) {
            ProgressDialog progressDialog = productPresenterImpl.loadingDialog;
            if (progressDialog != null && progressDialog.isShowing()) {
                productPresenterImpl.loadingDialog.dismiss();
            }
            // When task.q() is true, the k0() URI of the ShortDynamicLink result is the link that
            // gets shared.
            if (task.q()) {
                Uri shortLink = ((ShortDynamicLink) task.m()).k0();
                ((ShortDynamicLink) task.m()).S0();
                productPresenterImpl.shareProductLink(context, shortLink.toString());
            } else {
                // Falls back to the long link when no short link could be created
                Toast.makeText(context, ShopUtils.getText(R.string.error_creating_short_link), Toast.LENGTH_SHORT).show();
                productPresenterImpl.shareProductLink(context, dynamicLink.a().toString());
            }
        }
    }
}
