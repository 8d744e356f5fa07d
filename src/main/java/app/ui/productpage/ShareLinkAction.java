/*
 * Shares ProductPageFragment14's loaded product from a toolbar action after a fixed order of
 * checks: the website URL parses, then the share-as-URL setting, a configured dynamic link domain
 * and network connectivity. Only when all of these pass does it build a Firebase Dynamic Link with
 * iOS and social preview parameters. It then shows the fragment's progress dialog and requests a
 * short link, whose completion a ShortLinkListenerAlt2 handles on the main thread.
 */
package app.ui.productpage;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;

import app.catalog.model2.Product2;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.shop.util.ToolbarController;
import app.common.CommonUtils;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.FirebaseApp;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

public final class ShareLinkAction implements ToolbarController.ActionListener {
    public final ProductPageFragment14 presenter;
    public final LayoutInflater inflater;

    @Override
    public final void onActionClick() {
        ProductPageFragment14 product2Fragment = this.presenter;
        LayoutInflater layoutInflater = this.inflater;
        Context context = layoutInflater.getContext();
        // A product whose website URL toUri cannot turn into a Uri is not shared, and the click
        // does nothing.
        Uri uri = ShopUtils2.toUri(product2Fragment.loadedProduct.getWebsiteUrl(), true);
        if (uri == null) {
            return;
        }
        // With share-as-URL on, the plain website URL is shared directly and no dynamic link is
        // built.
        if (AppSettings.isShareLinkAsUrlShown()) {
            product2Fragment.shareProduct(context, uri.toString());
        } else if (AppSettings.getDynamicLinkDomain().isEmpty()) {
            CommonUtils.showToast(R.string.error_fdl_domain_missing, context);
        } else if (!ObdenorApplication.networkMonitor.isConnected()) {
            Snackbar makeStyledSnackbar = ShopUtils.makeStyledSnackbar(product2Fragment.coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), -1);
            product2Fragment.connectionSnackbar = makeStyledSnackbar;
            makeStyledSnackbar.show();
        } else {
            ArrayList<Product2.ProductImage> images = product2Fragment.loadedProduct.getImages();
            // The first image's small URL becomes the social preview image. With no images, or a
            // URL that toUri rejects, Uri.EMPTY is used below.
            Uri uri2 = (images == null || product2Fragment.loadedProduct.getImages().isEmpty()) ? null : ShopUtils2.toUri(product2Fragment.loadedProduct.getImages().get(0).getImgUrlSmall(), true);
            DynamicLink.Builder dynamicLinkBuilder = FirebaseDynamicLinks.getInstance().createDynamicLink();
            dynamicLinkBuilder.setLink(uri);
            dynamicLinkBuilder.setDomainUriPrefix(AppSettings.getDynamicLinkDomain());
            dynamicLinkBuilder.setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build());
            dynamicLinkBuilder.setIosParameters(new DynamicLink.IosParameters.Builder(AppSettings.getDynamicLinkIosIbi())
                    .setAppStoreId(AppSettings.getDynamicLinkIosIsi()).build());
            // "apn" carries this app's package name. "ibi" and "isi" carry the configured iOS
            // values.
            // The social preview title and description come from the loaded product.
            dynamicLinkBuilder.setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder()
                    .setTitle(product2Fragment.loadedProduct.getFullTitle())
                    .setDescription(product2Fragment.loadedProduct.getShortDescription())
                    .setImageUrl(uri2 == null ? Uri.EMPTY : uri2).build());
            DynamicLink dynamicLink = dynamicLinkBuilder.buildDynamicLink();
            String text = ShopUtils.getText(R.string.please_wait);
            String text2 = ShopUtils.getText(R.string.creating_short_link);
            ProgressDialog progressDialog = product2Fragment.progressDialog;
            // The dialog is set up and shown only if it exists and is not already showing, so a
            // second click while waiting does not show it again.
            if (!(progressDialog == null || progressDialog.isShowing())) {
                product2Fragment.progressDialog.setTitle(text);
                product2Fragment.progressDialog.setMessage(text2);
                product2Fragment.progressDialog.show();
            }
            // The built link and a fresh builder from the same Firebase instance go to
            // CommonUtils.buildShortLink to start the short link request.
            Task createShortLinkTask = CommonUtils.buildShortLink(dynamicLink, FirebaseDynamicLinks.getInstance().createDynamicLink());
            ShortLinkListenerAlt2 shortLinkListenerAlt2 = new ShortLinkListenerAlt2(product2Fragment, context, dynamicLink);
            Task shortLinkTask = createShortLinkTask;
            // The listener also receives the long link. It runs on the main thread, where Android
            // requires UI work to happen.
            shortLinkTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, shortLinkListenerAlt2);
        }
    }

    public ShareLinkAction(ProductPageFragment14 product2Fragment, LayoutInflater layoutInflater) {
        this.presenter = product2Fragment;
        this.inflater = layoutInflater;
    }
}
