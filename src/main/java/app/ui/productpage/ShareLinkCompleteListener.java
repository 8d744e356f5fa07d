package app.ui.productpage;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import app.shop.util.ShopUtils;

import com.obdenor.shop.R;

/**
 * Completion callback for the short-link task built in ShareProductAction. Apart from the early
 * return, every path ends in a share, with or without a short link.
 */
public final class ShareLinkCompleteListener implements b.f.a.d.o.d_2 {
    public final ProductPageFragment12 presenter;
    public final Context context;
    public final b.f.d.o.a_2 linkBuilder;

    public ShareLinkCompleteListener(ProductPageFragment12 presenter, 
                                    Context context, 
                                    b.f.d.o.a_2 shortLinkTask) {
        this.presenter = presenter;
        this.context = context;
        this.linkBuilder = shortLinkTask;
    }

    @Override
    public final void a(b.f.a.d.o.h_2 task) {
        // Once presenter.presenter is null, nothing runs: the dialog stays as it is and nothing is
        // shared.
        if (presenter.presenter == null) return;

        if (presenter.loadingDialog != null && 
            presenter.loadingDialog.isShowing()) {
            presenter.loadingDialog.dismiss();
        }

        if (task.q()) {
            Uri shortLink = ((b.f.d.o.d_2) task.m()).k0();
            ((b.f.d.o.d_2) task.m()).S0();
            presenter.shareProduct(context, shortLink.toString());
        } else {
            Toast.makeText(context, 
                          ShopUtils.getText(R.string.error_creating_short_link),
                          Toast.LENGTH_SHORT).show();
            presenter.shareProduct(context, linkBuilder.a().toString());
        }
    }
}
