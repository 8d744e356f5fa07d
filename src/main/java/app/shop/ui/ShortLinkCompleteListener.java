package app.shop.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import b.f.d.o.a_2;

import app.shop.util.ShopUtils;

import com.obdenor.shop.R;

public final class ShortLinkCompleteListener implements b.f.a.d.o.d_2 {
    public final ProductsOverviewFragment fragment;
    public final Context appContext;
    public final a_2 dynamicLink;

    public ShortLinkCompleteListener(ProductsOverviewFragment fragment, Context appContext, a_2 dynamicLink) {
        this.fragment = fragment;
        this.appContext = appContext;
        this.dynamicLink = dynamicLink;
    }

    /**
     * Runs when the short-link task completes. It shares the short link on success and the text of
     * dynamicLink otherwise.
     */
    @Override
    public final void a(b.f.a.d.o.h_2 task) {
        ProductsOverviewFragment shareFragment = fragment;
        Context context = appContext;
        a_2 dynamicLink = this.dynamicLink;

        boolean isSuccessful;
        // When the fragment's listener is null, nothing is done: the dialog stays as is and
        // nothing is shared.
        if (shareFragment.listener != null) {
            ProgressDialog dialog = shareFragment.loadingDialog;
            // Dismisses only a dialog that exists and is still showing.
            if (dialog != null && dialog.isShowing()) {
                shareFragment.loadingDialog.dismiss();
            }

            isSuccessful = task.q();

            if (isSuccessful) {
                Uri shortLinkUri = ((b.f.d.o.d_2) task.m()).k0();
                ((b.f.d.o.d_2) task.m()).S0();
                shareFragment.shareText(shortLinkUri.toString());

            } else {
                // On failure a short toast is shown and the link passed to the constructor is
                // shared instead, so sharing still happens.
                Toast.makeText(context, ShopUtils.getText(R.string.error_creating_short_link), Toast.LENGTH_SHORT).show();
                shareFragment.shareText(dynamicLink.a().toString());
            }
        }
    }
}
