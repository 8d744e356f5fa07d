package app.ui.productpage;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.obdenor.shop.R;

import app.shop.util.ShopUtils;

/**
 * Completion listener for building a short share link. It shares the short link, or falls back to
 * the long link from linkBuilder.
 */
public final class ShortLinkCompleteListener3 implements b.f.a.d.o.d_2 {
    public final ProductPageFragment4 fragment;
    public final Context context;
    public final b.f.d.o.a_2 linkBuilder;

    public ShortLinkCompleteListener3(ProductPageFragment4 productPageFragment, Context context, b.f.d.o.a_2 linkBuilder) {
        this.fragment = productPageFragment;
        this.context = context;
        this.linkBuilder = linkBuilder;
    }

    @Override
    public final void a(b.f.a.d.o.h_2 task) {
        ProductPageFragment4 theFragment = fragment;
        Context theContext = context;
        b.f.d.o.a_2 linkBuilder = this.linkBuilder;
        // When navigator is null, the result is dropped and the progress dialog is left as it is.
        if (theFragment.navigator != null) {
            if (theFragment.progressDialog != null && theFragment.progressDialog.isShowing()) {
                theFragment.progressDialog.dismiss();
            }
            // On success the short URI is shared, and the method returns so the fallback below
            // never runs as well.
            if ((task.q())) {
                Uri k0 = ((b.f.d.o.d_2) task.m()).k0();
                ((b.f.d.o.d_2) task.m()).S0();

                String str = k0.toString();
                theFragment.shareProduct(theContext, str);
                return;
            }
            // On failure, the user is told, but the link from linkBuilder.a() is still shared.
            Toast.makeText(theContext,
                    ShopUtils.getText(R.string.error_creating_short_link), Toast.LENGTH_SHORT).show();
            String str2 = linkBuilder.a().toString();
            theFragment.shareProduct(theContext, str2);
        }
    }
}
