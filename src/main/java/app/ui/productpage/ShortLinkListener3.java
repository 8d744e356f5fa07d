package app.ui.productpage;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import app.shop.util.ShopUtils;

import com.obdenor.shop.R;

    /**
     * Completion listener for the short-link task. Every handled result ends in exactly one
     * shareProduct call.
     */
    public final class ShortLinkListener3 implements b.f.a.d.o.d_2 {
        public final ProductPageFragment10 screen;
        public final Context context;
        public final b.f.d.o.a_2 link;

        public ShortLinkListener3(ProductPageFragment10 screen, Context context, b.f.d.o.a_2 link) {
            this.screen = screen;
            this.context = context;
            this.link = link;
        }

        @Override
        public void a(b.f.a.d.o.h_2 task) {
            Uri shortLink;
            ProductPageFragment10 screen = this.screen;
            Context context = this.context;
            b.f.d.o.a_2 link = this.link;
            // When productPresenter is null the result is dropped, and the progress dialog is left
            // as it is.
            if (screen.productPresenter != null) {
                // The dialog is dismissed before either branch, so sharing never starts while it
                // is still shown.
                if (screen.progressDialog != null && screen.progressDialog.isShowing()) {
                    screen.progressDialog.dismiss();
                }

                if (task.q()) {
                    // Short link created
                    shortLink = ((b.f.d.o.d_2) task.m()).k0();
                    ((b.f.d.o.d_2) task.m()).S0();
                    screen.shareProduct(context, shortLink.toString());
                } else {
                    // Short link could not be created: share the original link
                    Toast.makeText(context, ShopUtils.getText(R.string.error_creating_short_link), Toast.LENGTH_SHORT).show();
                    screen.shareProduct(context, link.a().toString());
                }
            }
        }
    }
