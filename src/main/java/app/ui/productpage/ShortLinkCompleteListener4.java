package app.ui.productpage;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.obdenor.shop.R;

import app.shop.util.ShopUtils;

/**
 * Completion handler for the short-link task on ProductPageFragment7.
 */
public final class ShortLinkCompleteListener4 implements b.f.a.d.o.d_2 {
    private final ProductPageFragment7 owner;
    private final Context context;
    private final b.f.d.o.a_2 dynamicLink;

    public ShortLinkCompleteListener4(ProductPageFragment7 owner, Context context, b.f.d.o.a_2 dynamicLink) {
        this.owner = owner;
        this.context = context;
        this.dynamicLink = dynamicLink;
    }

    @Override
    public final void a(b.f.a.d.o.h_2 task) {
        ProductPageFragment7 presenter = owner;
        Context context = this.context;
        b.f.d.o.a_2 dynamicLink = this.dynamicLink;

        // Does nothing once presenter.view is null. The dialog is then left alone and nothing is
        // shared.
        if (presenter.view != null) {
            if (presenter.loadingDialog != null && presenter.loadingDialog.isShowing()) {
                presenter.loadingDialog.dismiss();
            }

            // When q() is false, an error toast is shown and the Uri from dynamicLink.a() is
            // shared instead. Sharing therefore proceeds either way.
            if (task.q()) {
                Uri shortLink = ((b.f.d.o.d_2) task.m()).k0();
                b.f.d.o.d_2 uri = (b.f.d.o.d_2) task.m();
                uri.S0();

                presenter.shareProduct(context, shortLink.toString());
            } else {
                Toast.makeText(context, ShopUtils.getText(R.string.error_creating_short_link), Toast.LENGTH_SHORT).show();
                presenter.shareProduct(context, dynamicLink.a().toString());
            }
        }
    }
}
