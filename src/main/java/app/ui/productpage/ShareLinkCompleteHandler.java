package app.ui.productpage;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import app.shop.util.ShopUtils;

import com.obdenor.shop.R;

/**
 * Completion callback for a short-link task. Apart from the early return, every path ends in a
 * share, with or without a short link.
 */
public final class ShareLinkCompleteHandler implements b.f.a.d.o.d_2 {
    final public ProductPageFragment15 presenter;
    final public Context context;
    final public b.f.d.o.a_2 linkBuilder;

    public ShareLinkCompleteHandler(ProductPageFragment15 productActFragment, Context context, b.f.d.o.a_2 shortLinkTask) {
        this.presenter = productActFragment;
        this.context = context;
        this.linkBuilder = shortLinkTask;
    }

    @Override
    public final void a(b.f.a.d.o.h_2 task) {
        // Once presenter.presenter is null, nothing runs: the dialog stays as it is and nothing is
        // shared.
        if (presenter.presenter == null) {
            return;
        }

        if (presenter.loadingDialog != null && presenter.loadingDialog.isShowing()) {
            presenter.loadingDialog.dismiss();
        }

        if (task.q()) {
            Uri shortLink = ((b.f.d.o.d_2) task.m()).k0();
            ((b.f.d.o.d_2) task.m()).S0();

            presenter.shareProduct(this.context, shortLink.toString());

        } else {
            // On failure the user sees a toast, and the link from linkBuilder.a() is shared
            // instead.
            Toast.makeText(context, 
                          ShopUtils.getText(R.string.error_creating_short_link), 
                          Toast.LENGTH_SHORT).show();
            presenter.shareProduct(this.context, this.linkBuilder.a().toString());
        }
    }
}
