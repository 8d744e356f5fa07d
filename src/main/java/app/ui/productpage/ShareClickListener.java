/*
 * Toolbar share action that turns the loaded product's website URL into something to share.
 * Depending on settings and connectivity, it shares the plain URL, reports a missing dynamic link
 * domain, reports no connection, or builds a Firebase Dynamic Link with Android, iOS and social
 * preview parameters and requests a short form of it. Short link creation is asynchronous: a
 * progress dialog is shown, and ShareLinkCompleteListener2 finishes on the main thread.
 */
package app.ui.productpage;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;

import app.catalog.model2.Product2;
import app.common.CommonUtils;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.shop.util.ToolbarController;

import java.util.ArrayList;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.FirebaseApp;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

public final class ShareClickListener implements ToolbarController.ActionListener {
    public final ProductPageFragment3 owner;
    public final LayoutInflater inflater;

    public ShareClickListener(ProductPageFragment3 owner, LayoutInflater inflater) {
        this.owner = owner;
        this.inflater = inflater;
    }

    @Override
    public final void onActionClick() {
        ProductPageFragment3 owner = this.owner;
        Context context = this.inflater.getContext();
        // A website URL that cannot be turned into a Uri ends the click with no feedback.
        Uri uri = ShopUtils2.toUri(owner.loadProduct.getWebsiteUrl(), true);
        if (uri != null) {
            // When links are to be shared as plain URLs, the website Uri is shared directly and no
            // dynamic link is built.
            if (AppSettings.isShareLinkAsUrlShown()) {
                owner.shareProduct(context, uri.toString());
            } else if (AppSettings.getDynamicLinkDomain().isEmpty()) {
                CommonUtils.showToast(R.string.error_fdl_domain_missing, context);
            } else if (!ObdenorApplication.connectivity.isConnected()) {
                (owner.infoSnackbar = ShopUtils.makeStyledSnackbar(owner.coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), -1)).show();
            } else {
                ArrayList<Product2.ProductImage> images = owner.loadProduct.getImages();
                Uri imageUri = null;
                // The first image's small URL serves as the preview image; with no images the
                // preview falls back to Uri.EMPTY.
                if (images != null && !owner.loadProduct.getImages().isEmpty()) {
                    imageUri = ShopUtils2.toUri(owner.loadProduct.getImages().get(0).getImgUrlSmall(), true);
                }
                DynamicLink.Builder builder = FirebaseDynamicLinks.getInstance().createDynamicLink();
                builder.setLink(uri);
                builder.setDomainUriPrefix(AppSettings.getDynamicLinkDomain());
                builder.setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build());
                builder.setIosParameters(new DynamicLink.IosParameters.Builder(AppSettings.getDynamicLinkIosIbi())
                        .setAppStoreId(AppSettings.getDynamicLinkIosIsi()).build());
                // The Android package name is stored under "apn" in the link parameters.
                // The iOS bundle id and App Store id go under "ibi" and "isi".
                // Title, short description and preview image go under "st", "sd" and "si".
                builder.setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder()
                        .setTitle(owner.loadProduct.getFullTitle())
                        .setDescription(owner.loadProduct.getShortDescription())
                        .setImageUrl(imageUri == null ? Uri.EMPTY : imageUri).build());
                // The long link is kept so that the completion listener receives it alongside the
                // short-link result.
                DynamicLink dynamicLink = builder.buildDynamicLink();
                String title = ShopUtils.getText(R.string.please_wait);
                String message = ShopUtils.getText(R.string.creating_short_link);
                ProgressDialog dialog = owner.progressDialog;
                // The dialog is reused from the fragment and is only shown if it exists and is not
                // already visible.
                if (dialog != null && !dialog.isShowing()) {
                    owner.progressDialog.setTitle(title);
                    owner.progressDialog.setMessage(message);
                    owner.progressDialog.show();
                }
                // A fresh builder from FirebaseDynamicLinks is passed along with the long link to
                // produce the short-link task.
                Task task = CommonUtils.buildShortLink(dynamicLink, FirebaseDynamicLinks.getInstance().createDynamicLink());
                ShareLinkCompleteListener2 listener = new ShareLinkCompleteListener2(owner, context, dynamicLink);
                Task taskImpl = task;
                // Registering with TaskExecutors.MAIN_THREAD makes the completion run on the UI
                // thread, where the dialog and the sharing can be touched.
                taskImpl.addOnCompleteListener(TaskExecutors.MAIN_THREAD, listener);
            }
        }
    }
}
