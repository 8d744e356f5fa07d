package app.ui.productpage;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.obdenor.shop.R;

import app.shop.util.ShopUtils;

public final class ShortLinkListener2 implements b.f.a.d.o.d_2 {
    public final ProductPageFragment9 fragment;
    public final Context context;
    public final b.f.d.o.a_2 dynamicLink;

    public ShortLinkListener2(ProductPageFragment9 fragment, Context context, b.f.d.o.a_2 dynamicLink) {
        this.fragment = fragment;
        this.context = context;
        this.dynamicLink = dynamicLink;
    }

    @Override
    public final void a(b.f.a.d.o.h_2 task) {
        ProductPageFragment9 fragment = this.fragment;
        Context context = this.context;
        b.f.d.o.a_2 dynamicLink = this.dynamicLink;
        // A null presenter makes this a no-op; the progress dialog is not even dismissed.
        if (fragment.presenter != null) {
            ProgressDialog dialog = fragment.progressDialog;
            // The dialog is dismissed before sharing in both the success and the failure case.
            if (dialog != null && dialog.isShowing()) {
                fragment.progressDialog.dismiss();
            }
            if (task.q()) {
                Uri uri = ((b.f.d.o.d_2) task.m()).k0();
                ((b.f.d.o.d_2) task.m()).S0();
                fragment.shareLink(context, uri.toString());
            } else {
                // Falls back to the long link when the short one could not be created
                Toast.makeText(context, ShopUtils.getText(R.string.error_creating_short_link), 0).show();
                // dynamicLink was captured at construction, so the fallback shares the exact link
                // the short link was built from.
                fragment.shareLink(context, dynamicLink.a().toString());
            }
        }
    }
}
