/*
 * Recolours the positive, negative and neutral buttons of a dialog through ShopUtils as soon as
 * the dialog appears.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.shop.util.ShopUtils;

public final class TintButtonsOnShowListener implements DialogInterface.OnShowListener {
    /**
     * Holds no state, so one shared instance can serve every dialog.
     */
    public static final TintButtonsOnShowListener instance = new TintButtonsOnShowListener();

    @Override
    public final void onShow(DialogInterface di) {
        // Must be attached to an android.app.AlertDialog, or this cast fails; its buttons are
        // created when the dialog is first shown, which is why they are fetched here.
        final AlertDialog dialog = (AlertDialog) di;
        ShopUtils.setButtonTextColor(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        ShopUtils.setButtonTextColor(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        ShopUtils.setButtonTextColor(dialog.getButton(AlertDialog.BUTTON_NEUTRAL));
    }
}
