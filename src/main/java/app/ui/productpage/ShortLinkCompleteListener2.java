package app.ui.productpage;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.obdenor.shop.R;

import app.shop.util.ShopUtils;

/**
 * Completion of short-link creation. It closes the progress dialog, then shares the short link or
 * the long one.
 */
public final class ShortLinkCompleteListener2 implements b.f.a.d.o.d_2
{
    public final ProductPageFragment presenter;
    public final Context context;
    public final b.f.d.o.a_2 linkBuilder;
    
    public ShortLinkCompleteListener2(final ProductPageFragment presenter, final Context context, final b.f.d.o.a_2 linkBuilder) {
        this.presenter = presenter;
        this.context = context;
        this.linkBuilder = linkBuilder;
    }
    
    @Override
    public final void a(final b.f.a.d.o.h_2 task) {
        final ProductPageFragment presenter = this.presenter;
        final Context context = this.context;
        final b.f.d.o.a_2 linkBuilder = this.linkBuilder;
        // With no productPresenter the result is dropped and the dialog is left as is.
        if (presenter.productPresenter != null) {
            final ProgressDialog progressDialog = presenter.progressDialog;
            // Only a dialog that is still showing is dismissed.
            if (progressDialog != null && progressDialog.isShowing()) {
                presenter.progressDialog.dismiss();
            }
            if (task.q()) {
                final Uri uri = ((b.f.d.o.d_2)task.m()).k0();
                ((b.f.d.o.d_2)task.m()).S0();
                presenter.shareLink(context, uri.toString());
            }
            else {
                // Fall back to the long link when no short link could be created
                Toast.makeText(context, ShopUtils.getText(R.string.error_creating_short_link), 0).show();
                // The long link comes from the builder captured at construction.
                presenter.shareLink(context, linkBuilder.a().toString());
            }
        }
    }
}
