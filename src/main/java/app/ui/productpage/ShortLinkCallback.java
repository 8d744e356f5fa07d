package app.ui.productpage;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.obdenor.shop.R;

import app.shop.util.ShopUtils;
import b.f.a.d.o.OnCompleteListener;
import b.f.a.d.o.Task;

/**
 * Runs when the short link task completes. It dismisses the progress dialog and shares the short
 * link, or on failure the link from secondArg.
 */
public final class ShortLinkCallback implements OnCompleteListener {
    public final ProductPageFragment2 owner;
    public final Context firstArg;
    public final b.f.d.o.a_2 secondArg;

    @Override
    public final void onComplete(Task task) {
        // With no presenter nothing runs, so the dialog is not dismissed and nothing is shared.
        if (owner.productPresenter != null) {
            ProgressDialog dialog = owner.progressDialog;
            if (dialog != null && dialog.isShowing()) {
                owner.progressDialog.dismiss();
            }
            if (task.isSuccessful()) {
                Uri uri = ((b.f.d.o.d_2) task.getResult()).k0();
                ((b.f.d.o.d_2) task.getResult()).S0();
                owner.shareLink(this.firstArg, uri.toString());
            } else {
                // Fall back to the long link when the short one could not be created
                Toast.makeText(this.firstArg, ShopUtils.getText(R.string.error_creating_short_link), Toast.LENGTH_SHORT).show();
                owner.shareLink(this.firstArg, this.secondArg.a().toString());
            }
        }
    }

    public ShortLinkCallback(ProductPageFragment2 owner, Context context,
            b.f.d.o.a_2 shortLink) {
        this.owner = owner;
        this.firstArg = context;
        this.secondArg = shortLink;
    }
}
