package app.ui.productpage;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import app.shop.util.ShopUtils;

import com.obdenor.shop.R;

/**
 * Completion callback for a short-link task. Apart from the early return, every path ends in
 * shareLink, with or without a short link.
 */
public final class ReviewShareLinkListener implements b.f.a.d.o.d_2 {
    
    public final ProductFragment presenter;
    public final Context context;
    public final b.f.d.o.a_2 shortLinkTask;

    public ReviewShareLinkListener(ProductFragment presenter, 
                                  Context context, 
                                  b.f.d.o.a_2 shortLinkTask) {
        this.presenter = presenter;
        this.context = context;
        this.shortLinkTask = shortLinkTask;
    }

    @Override
    public final void a(b.f.a.d.o.h_2 task) {
        // Once presenter.presenter is null, nothing runs: shortLinkDialog stays as it is and
        // nothing is shared.
        if (presenter.presenter == null) return;

        if (presenter.shortLinkDialog != null && 
            presenter.shortLinkDialog.isShowing()) {
            presenter.shortLinkDialog.dismiss();
        }

        if (task.q()) {
            Uri shortLink = ((b.f.d.o.d_2) task.m()).k0();
            ((b.f.d.o.d_2) task.m()).S0();
            presenter.shareLink(context, shortLink.toString());
        } else {
            // On failure the user sees a toast, and the link from shortLinkTask.a() is shared
            // instead.
            Toast.makeText(
                context,
                ShopUtils.getText(R.string.error_creating_short_link),
                Toast.LENGTH_SHORT
            ).show();
            presenter.shareLink(context, shortLinkTask.a().toString());
        }
    }
}
