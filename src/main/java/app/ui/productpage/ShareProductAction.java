/*
 * Shares a link to the loaded product when the toolbar action on ProductPageFragment12 is tapped.
 * When settings ask for plain URLs, the website URL is shared directly. Otherwise a Firebase
 * Dynamic Link is built with Android, iOS and social preview parameters, and the loading dialog is
 * shown. The short-link task is then handed to ShareLinkCompleteListener on the main thread, which
 * closes the dialog and shares the final link.
 */
package app.ui.productpage;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;

import app.common.CommonUtils;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils2;
import app.shop.util.ShopUtils;
import app.shop.util.ToolbarController;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;

import java.util.Objects;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.FirebaseApp;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

// ToolbarController.ActionListener
public final class ShareProductAction implements ToolbarController.ActionListener {

    public final ProductPageFragment12 presenter;
    public final LayoutInflater inflater;

    public ShareProductAction(ProductPageFragment12 presenter, LayoutInflater inflater) {
        this.presenter = presenter;
        this.inflater = inflater;
    }

    @Override
    public final void onActionClick() {
        ProductPageFragment12 presenter = this.presenter;
        LayoutInflater inflater = this.inflater;
        Objects.requireNonNull(presenter);

        // The context comes from the inflater given at construction, not from a view.
        final Context context = inflater.getContext();

        // A null Uri from the product's website URL ends the tap with no message and no share.
        final Uri uri = ShopUtils2.toUri(presenter.loadedProduct.getWebsiteUrl(), true);
        if (uri == null) return;

        // Plain-URL sharing is tested first, so that path needs neither a dynamic-link domain nor
        // a connection.
        if (AppSettings.isShareLinkAsUrlShown()) {
            presenter.shareProduct(context, uri.toString());
        } else if (AppSettings.getDynamicLinkDomain().isEmpty()) {
            // An empty dynamic-link domain stops here with a toast, before connectivity is even
            // checked.
            CommonUtils.showToast(R.string.error_fdl_domain_missing, context);
        } else if (!ObdenorApplication.connectivityMonitor.isConnected()) {
            // Offline, the snackbar is stored on the presenter and no link request is made.
            presenter.connectionSnackbar = ShopUtils.makeStyledSnackbar(
                presenter.coordinatorLayout,
                ShopUtils.getText(R.string.snackbar_no_connection),
                -1
            );
            presenter.connectionSnackbar.show();
        } else {
            // The preview image is the first image's small URL. With null or empty images it is
            // null, and Uri.EMPTY takes its place below.
            final Uri itemImageUrl = presenter.loadedProduct.getImages() == null || 
                                   presenter.loadedProduct.getImages().isEmpty() ? 
                null : ShopUtils2.toUri(
                    presenter.loadedProduct.getImages().get(0).getImgUrlSmall(), true
                );

            // The long link is built from the product URL under the configured domain prefix. It
            // gets default Android parameters, iOS bundle and store ids from settings, and a
            // title, short description and image for social previews.
            DynamicLink.Builder shortLinkTask = FirebaseDynamicLinks.getInstance().createDynamicLink();
            shortLinkTask.setLink(uri);
            shortLinkTask.setDomainUriPrefix(AppSettings.getDynamicLinkDomain());
            shortLinkTask.setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build());

            shortLinkTask.setIosParameters(new DynamicLink.IosParameters.Builder(AppSettings.getDynamicLinkIosIbi())
                    .setAppStoreId(AppSettings.getDynamicLinkIosIsi()).build());

            shortLinkTask.setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder()
                    .setTitle(presenter.loadedProduct.getFullTitle())
                    .setDescription(presenter.loadedProduct.getShortDescription())
                    .setImageUrl(itemImageUrl == null ? Uri.EMPTY : itemImageUrl).build());
            DynamicLink shortLinkTask2 = shortLinkTask.buildDynamicLink();

            String dialogTitle = ShopUtils.getText(R.string.please_wait);
            String dialogMessage = ShopUtils.getText(R.string.creating_short_link);
            
            // The existing dialog is reused and never created here. A null dialog means the
            // request runs with no waiting indicator, and one already showing keeps its text.
            if (presenter.loadingDialog != null && 
                !presenter.loadingDialog.isShowing()) {
                presenter.loadingDialog.setTitle(dialogTitle);
                presenter.loadingDialog.setMessage(dialogMessage);
                presenter.loadingDialog.show();
            }

            // buildShortLink gets the built long link plus a fresh builder and returns the task
            // that the listener waits on.
            Task shareTask = CommonUtils.buildShortLink(
                shortLinkTask2,
                FirebaseDynamicLinks.getInstance().createDynamicLink()
            );
            
            // The listener keeps the built DynamicLink, so it can share the long URI if shortening
            // fails.
            ShareLinkCompleteListener completeListener = 
                new ShareLinkCompleteListener(
                    presenter, 
                    context, 
                    shortLinkTask2
                );
            
            Task taskImpl = shareTask;
            Objects.requireNonNull(taskImpl);
            // The listener runs on the main thread, which it needs because it dismisses the dialog
            // and shows toasts.
            taskImpl.addOnCompleteListener(TaskExecutors.MAIN_THREAD, completeListener);
        }
    }
}
