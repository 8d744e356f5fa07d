package app.ui.productpage;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;

import app.common.CommonUtils;
import app.shop.util.AppSettings;
import app.shop.util.IconResources;
import app.shop.util.ShopUtils;
import app.shop.util.ToolbarController;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;

import java.util.Objects;

// ToolbarController.ActionListener
public final class ShareProductAction implements ToolbarController.ActionListener {

    public final ProductPageFragment12 presenter;
    public final LayoutInflater inflater;

    public ShareProductAction(ProductPageFragment12 presenter, LayoutInflater inflater) {
        this.presenter = presenter;
        this.inflater = inflater;
    }

    /**
     * Checks run in order. A null website URI ends silently. If URL sharing is configured, the
     * long URL is shared at once. An empty dynamic link domain shows an error toast. Offline shows
     * a snackbar. Only after all of these is a short link requested.
     */
    @Override
    public final void onActionClick() {
        ProductPageFragment12 presenter = this.presenter;
        LayoutInflater inflater = this.inflater;
        Objects.requireNonNull(presenter);

        final Context context = inflater.getContext();

        final Uri uri = IconResources.toUri(presenter.loadedProduct.getWebsiteUrl(), true);
        if (uri == null) return;

        if (AppSettings.isShareLinkAsUrlShown()) {
            presenter.shareProduct(context, uri.toString());
        } else if (AppSettings.getDynamicLinkDomain().isEmpty()) {
            CommonUtils.showToast(R.string.error_fdl_domain_missing, context);
        } else if (!ObdenorApplication.connectivityMonitor.isConnected()) {
            presenter.connectionSnackbar = ShopUtils.makeStyledSnackbar(
                presenter.coordinatorLayout,
                ShopUtils.getText(R.string.snackbar_no_connection),
                -1
            );
            presenter.connectionSnackbar.l();
        } else {
            // Only the first image's small URL is used for the preview. With no images, "si" gets
            // Uri.EMPTY below.
            final Uri itemImageUrl = presenter.loadedProduct.getImages() == null || 
                                   presenter.loadedProduct.getImages().isEmpty() ? 
                null : IconResources.toUri(
                    presenter.loadedProduct.getImages().get(0).getImgUrlSmall(), true
                );

            b.f.d.o.a_2.b_2 shortLinkTask = b.f.d.o.b_2.d().a();
            Bundle parameters = CommonUtils.putDynamicLink(
                shortLinkTask.c,
                "link", uri, shortLinkTask
            );
            b.f.d.c_2 defaultApp = b.f.d.c_2.c();
            defaultApp.a();
            // The "apn" value is read from defaultApp.d after defaultApp.a() has run; keep that
            // order.
            parameters.putString("apn", defaultApp.d.getPackageName());
            shortLinkTask.c.putAll(parameters);

            // "ibi" and "isi" come from the iOS dynamic-link settings.
            Bundle socialMetaTagParams = CommonUtils.createBundle("ibi", AppSettings.getDynamicLinkIosIbi());
            socialMetaTagParams.putString("isi", AppSettings.getDynamicLinkIosIsi());

            Bundle iosParameters = CommonUtils.mergeBundles(
                shortLinkTask.c,
                socialMetaTagParams
            );

            iosParameters.putString("st", presenter.loadedProduct.getFullTitle());
            iosParameters.putString("sd", presenter.loadedProduct.getShortDescription());
            // "si" falls back to Uri.EMPTY, so the key is always present even without an image.
            iosParameters.putParcelable("si", itemImageUrl == null ? Uri.EMPTY : itemImageUrl);

            shortLinkTask.c.putAll(iosParameters);
            b.f.d.o.a_2 shortLinkTask2 = shortLinkTask.a();

            String dialogTitle = ShopUtils.getText(R.string.please_wait);
            String dialogMessage = ShopUtils.getText(R.string.creating_short_link);
            
            // The dialog is only set up and shown when it exists and is not already showing. The
            // completion listener dismisses it.
            if (presenter.loadingDialog != null && 
                !presenter.loadingDialog.isShowing()) {
                presenter.loadingDialog.setTitle(dialogTitle);
                presenter.loadingDialog.setMessage(dialogMessage);
                presenter.loadingDialog.show();
            }

            b.f.a.d.o.h_2 shareTask = CommonUtils.buildShortLink(
                shortLinkTask2,
                b.f.d.o.b_2.d().a()
            );
            
            // The listener receives shortLinkTask2 so it can share that builder's a() link if
            // shortening fails.
            ShareLinkCompleteListener completeListener = 
                new ShareLinkCompleteListener(
                    presenter, 
                    context, 
                    shortLinkTask2
                );
            
            b.f.a.d.o.h0 taskImpl = (b.f.a.d.o.h0) shareTask;
            Objects.requireNonNull(taskImpl);
            taskImpl.b(b.f.a.d.o.j_2.a, completeListener);
        }
    }
}
