/*
 * Shares the loaded product from a toolbar action on ProductPageFragment10. Depending on the app
 * settings, it shares the plain product URL or builds a Firebase Dynamic Link with app parameters
 * and social preview data. For the dynamic link, it shows a progress dialog and requests a short
 * link asynchronously. ShortLinkListener3 finishes that request on the main thread.
 */
package app.ui.productpage;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;

import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.shop.util.ToolbarController;

import app.common.CommonUtils;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.FirebaseApp;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

public final class ShareLinkCallback implements ToolbarController.ActionListener {

    public final ProductPageFragment10 owner;
    public final LayoutInflater inflater;

    @Override
    public final void onActionClick() {
        final Context context = inflater.getContext();
        final Uri productLink = ShopUtils2.toUri(owner.loadedProduct.getWebsiteUrl(), true);
        // Without a usable website URL, nothing is shared.
        if (productLink == null) {
            return;
        }
        // When settings ask for plain URLs, the product link is shared directly, with no network
        // check and no dynamic link.
        if (AppSettings.isShareLinkAsUrlShown()) {
            owner.shareProduct(context, productLink.toString());
            return;
        }
        // Building a dynamic link needs a configured domain prefix; without one, a toast is shown
        // and the action stops.
        boolean dynamicLinksMisconfigured = AppSettings.getDynamicLinkDomain().isEmpty();
        if (dynamicLinksMisconfigured) {
            CommonUtils.showToast(R.string.error_fdl_domain_missing, context);
            return;
        }
        // The offline snackbar is stored on the owner as connectionSnackbar.
        if (!ObdenorApplication.connectivity.isOnline()) {
            owner.connectionSnackbar = ShopUtils.makeStyledSnackbar(owner.coordinatorLayout,
                    ShopUtils.getText(R.string.snackbar_no_connection), -1);
            owner.connectionSnackbar.show();
            return;
        }
        // The preview image is the small URL of the first product image, and it falls back to
        // Uri.EMPTY when there are no images or the URL cannot be converted.
        final Uri mainImageLink =
                owner.loadedProduct.getImages() != null && !owner.loadedProduct.getImages().isEmpty() ?
                        ShopUtils2.toUri(
                                owner.loadedProduct.getImages().get(0).getImgUrlSmall(), true) : null;
        DynamicLink.Builder builder = FirebaseDynamicLinks.getInstance().createDynamicLink();
        builder.setLink(productLink);
        builder.setDomainUriPrefix(AppSettings.getDynamicLinkDomain());
        builder.setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build());
        builder.setIosParameters(new DynamicLink.IosParameters.Builder(AppSettings.getDynamicLinkIosIbi())
                .setAppStoreId(AppSettings.getDynamicLinkIosIsi()).build());
        builder.setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder()
                .setTitle(owner.loadedProduct.getFullTitle())
                .setDescription(owner.loadedProduct.getShortDescription())
                .setImageUrl(mainImageLink == null ? Uri.EMPTY : mainImageLink).build());
        DynamicLink shortLink = builder.buildDynamicLink();
        String progressTitle = ShopUtils.getText(R.string.please_wait);
        String progressMessage = ShopUtils.getText(R.string.creating_short_link);
        // The dialog is shown only if it exists and is not already visible, so repeated taps do
        // not show it twice.
        if (owner.progressDialog != null && !owner.progressDialog.isShowing()) {
            owner.progressDialog.setTitle(progressTitle);
            owner.progressDialog.setMessage(progressMessage);
            owner.progressDialog.show();
        }
        // The short link request gets the built link and a fresh builder. Its completion listener
        // runs on the main thread and receives the owner, the context and the long link.
        Task task = CommonUtils.buildShortLink(shortLink,
                FirebaseDynamicLinks.getInstance().createDynamicLink());
        task.addOnCompleteListener(TaskExecutors.MAIN_THREAD, new ShortLinkListener3(owner, context,
                shortLink));
    }

    public ShareLinkCallback(final ProductPageFragment10 owner, final LayoutInflater inflater) {
        this.owner = owner;
        this.inflater = inflater;
    }
}
