/*
 * When run, clears the pressed state of the choose button in the gift row holder it was built
 * with.
 */
package app.shop.adapter;

public final class ButtonResetRunnable implements Runnable {
    public final GiftAdapter.GiftViewHolder holder;

    public ButtonResetRunnable(GiftAdapter.GiftViewHolder pressableHolder) {
        this.holder = pressableHolder;
    }
    @Override
    public final void run() {
        this.holder.chooseButton.setPressed(false);
    }
}
