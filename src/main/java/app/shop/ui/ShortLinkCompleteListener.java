/*
 * Completion handler for a Firebase short dynamic link request started from the products overview.
 * When the fragment's listener is still set, it closes the loading dialog, then shares the short
 * link on success or, on failure, shows a toast and shares the long link instead.
 */
package app.shop.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import app.shop.util.ShopUtils;

import com.obdenor.shop.R;

public final class ShortLinkCompleteListener implements OnCompleteListener<ShortDynamicLink> {
    public final ProductsOverviewFragment fragment;
    public final Context appContext;
    public final DynamicLink dynamicLink;

    public ShortLinkCompleteListener(ProductsOverviewFragment fragment, Context appContext, DynamicLink dynamicLink) {
        this.fragment = fragment;
        this.appContext = appContext;
        this.dynamicLink = dynamicLink;
    }

    @Override
    public final void onComplete(Task<ShortDynamicLink> task) {
        ProductsOverviewFragment shareFragment = fragment;
        Context context = appContext;
        DynamicLink dynamicLink = this.dynamicLink;

        boolean isSuccessful;
        // With a null listener nothing happens, so the loading dialog stays and nothing is shared.
        if (shareFragment.listener != null) {
            ProgressDialog dialog = shareFragment.loadingDialog;
            // Dismissed only if it exists and is still showing.
            if (dialog != null && dialog.isShowing()) {
                shareFragment.loadingDialog.dismiss();
            }

            isSuccessful = task.isSuccessful();

            if (isSuccessful) {
                // On success the short link from the task result is what gets shared.
                Uri shortLinkUri = ((ShortDynamicLink) task.getResult()).getShortLink();
                ((ShortDynamicLink) task.getResult()).getPreviewLink();
                shareFragment.shareText(shortLinkUri.toString());

            } else {
                // On failure the user is told, and sharing still goes ahead with the full dynamic
                // link URI.
                Toast.makeText(context, ShopUtils.getText(R.string.error_creating_short_link), Toast.LENGTH_SHORT).show();
                shareFragment.shareText(dynamicLink.getUri().toString());
            }
        }
    }
}
