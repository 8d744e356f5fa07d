package app.ui.productpage;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import app.shop.util.ShopUtils;

import com.obdenor.shop.R;

/**
 * Short-link task handler. It does nothing once screen.listener is null.
 */
public final class ShortLinkCompleteListener implements b.f.a.d.o.d_2 {
    public final ProductPageFragment6 screen;
    public final Context context;
    public final b.f.d.o.a_2 dynamicLink;

    @Override
    public final void a(b.f.a.d.o.h_2 task) {
        ProductPageFragment6 screen = this.screen;
        Context context = this.context;
        b.f.d.o.a_2 dynamicLink = this.dynamicLink;
        if (screen.listener != null) {
            ProgressDialog progressDialog = screen.progressDialog;
            // The progress dialog is dismissed whichever way the task ended.
            if (progressDialog != null && progressDialog.isShowing()) {
                screen.progressDialog.dismiss();
            }
            // When task.q() holds, the Uri from the result's k0() is shared.
            if (task.q()) {
                Uri uri = ((b.f.d.o.d_2) task.m()).k0();
                ((b.f.d.o.d_2) task.m()).S0();
                screen.shareProduct(context, uri.toString());
                return;
            }
            // 0 is Toast.LENGTH_SHORT. After the error toast, the long link from dynamicLink.a()
            // is shared instead, so sharing still happens.
            Toast.makeText(context, ShopUtils.getText(R.string.error_creating_short_link), 0).show();
            screen.shareProduct(context, dynamicLink.a().toString());
        }
    }

    public ShortLinkCompleteListener(ProductPageFragment6 product6Fragment, Context context, b.f.d.o.a_2 dynamicLink) {
        this.screen = product6Fragment;
        this.context = context;
        this.dynamicLink = dynamicLink;
    }
}
