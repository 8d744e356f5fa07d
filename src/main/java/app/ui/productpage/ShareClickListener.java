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
import app.shop.util.IconResources;
import app.shop.util.ToolbarController;

import java.util.ArrayList;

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
        // When the website URL does not parse, the share action does nothing.
        Uri uri = IconResources.toUri(owner.product.getWebsiteUrl(), true);
        if (uri != null) {
            // Long links are shared as is, with no short-link request and no network check.
            if (AppSettings.isShareLinkAsUrlShown()) {
                owner.shareLink(context, uri.toString());
            } else if (AppSettings.getDynamicLinkDomain().isEmpty()) {
                CommonUtils.showToast(R.string.error_fdl_domain_missing, context);
            } else if (!ObdenorApplication.connectivity.isConnected()) {
                (owner.snackbar = ShopUtils.makeStyledSnackbar(owner.rootView, ShopUtils.getText(R.string.snackbar_no_connection), -1)).l();
            } else {
                // The first image's small URL becomes the preview image. No images gives Uri.EMPTY
                // at "si" below.
                ArrayList<Product2.ProductImage> images = owner.product.getImages();
                Uri imageUri = null;
                if (images != null && !owner.product.getImages().isEmpty()) {
                    imageUri = IconResources.toUri(owner.product.getImages().get(0).getImgUrlSmall(), true);
                }
                b.f.d.o.a_2.b_2 builder = b.f.d.o.b_2.d().a();
                Bundle linkParams = CommonUtils.putDynamicLink(builder.c, "link", uri, builder);
                b.f.d.c_2 firebaseApp = b.f.d.c_2.c();
                firebaseApp.a();
                // The Android package name is stored under "apn" in the link parameters.
                linkParams.putString("apn", firebaseApp.d.getPackageName());
                builder.c.putAll(linkParams);
                // The iOS bundle id and App Store id go under "ibi" and "isi".
                Bundle iosParams = CommonUtils.createBundle("ibi", AppSettings.getDynamicLinkIosIbi());
                iosParams.putString("isi", AppSettings.getDynamicLinkIosIsi());
                Bundle socialParams = CommonUtils.mergeBundles(builder.c, iosParams);
                // Title, short description and preview image go under "st", "sd" and "si".
                socialParams.putString("st", owner.product.getFullTitle());
                socialParams.putString("sd", owner.product.getShortDescription());
                socialParams.putParcelable("si", imageUri == null ? Uri.EMPTY : imageUri);
                builder.c.putAll(socialParams);
                b.f.d.o.a_2 dynamicLink = builder.a();
                String title = ShopUtils.getText(R.string.please_wait);
                String message = ShopUtils.getText(R.string.creating_short_link);
                ProgressDialog dialog = owner.progressDialog;
                // A null dialog is skipped while link creation still proceeds. An already showing
                // dialog keeps its current text.
                if (dialog != null && !dialog.isShowing()) {
                    owner.progressDialog.setTitle(title);
                    owner.progressDialog.setMessage(message);
                    owner.progressDialog.show();
                }
                b.f.a.d.o.h_2 task = CommonUtils.buildShortLink(dynamicLink, b.f.d.o.b_2.d().a());
                // The listener receives the long link as well as the owner and context.
                ShareLinkCompleteListener2 listener = new ShareLinkCompleteListener2(owner, context, dynamicLink);
                b.f.a.d.o.h0 taskImpl = (b.f.a.d.o.h0) task;
                taskImpl.b(b.f.a.d.o.j_2.a, listener);
            }
        }
    }
}
