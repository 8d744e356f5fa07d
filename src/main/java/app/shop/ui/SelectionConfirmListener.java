/*
 * Click handler for an ImageViewerDialog that reports the ViewPager's current page index to the
 * dialog's QuantityListener, if one is set, and then dismisses the dialog.
 */
package app.shop.ui;

import android.view.View;

import app.callbacks.QuantityListener;

public final class SelectionConfirmListener implements View.OnClickListener {
    public final ImageViewerDialog fragment;

    public SelectionConfirmListener(ImageViewerDialog imageViewerDialog) {
        this.fragment = imageViewerDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ImageViewerDialog imageViewerDialog = this.fragment;
        QuantityListener quantityListener = imageViewerDialog.listener;
        if (quantityListener != null) {
            quantityListener.onQuantityChanged(imageViewerDialog.viewPager.getCurrentItem());
        }
        // The dialog is dismissed even when no listener is set.
        imageViewerDialog.dismiss();
    }
}
