/*
 * Runnable that, when run, resets backPressedOnce to false on the dialog held by a
 * ShopIdPickerDialogFragment.ScreenOwner.
 */
package app.shop.ui;

public final class ClearRefreshFlagTask implements Runnable {
    public final ShopIdPickerDialogFragment.ScreenOwner owner;

    public ClearRefreshFlagTask(ShopIdPickerDialogFragment.ScreenOwner owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.dialog.backPressedOnce = false;
    }
}
