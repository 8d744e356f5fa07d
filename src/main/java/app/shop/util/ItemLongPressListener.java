package app.shop.util;

import android.view.View;

public final class ItemLongPressListener implements View.OnLongClickListener {

    public final ListPresenter host;

    public ItemLongPressListener(ListPresenter host) {
        this.host = host;
    }

    @Override
    public final boolean onLongClick(View v) {
        host.actionListener.onLongPress();
        // Returning true consumes the long press, so no ordinary click follows.
        return true;
    }
}
