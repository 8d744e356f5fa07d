package app.shop.adapter;

/**
 * Runnable that clears the pressed state of the holder's button when run.
 */
public final class ButtonResetRunnable implements Runnable {
    public final PressableItemAdapter.PressableHolder holder;

    public ButtonResetRunnable(PressableItemAdapter.PressableHolder pressableHolder) {
        this.holder = pressableHolder;
    }
    @Override
    public final void run() {
        this.holder.button.setPressed(false);
    }
}
