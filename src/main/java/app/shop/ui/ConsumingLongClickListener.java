package app.shop.ui;

import android.view.View;

public final class ConsumingLongClickListener implements View.OnLongClickListener {
    /**
     * The listener holds no state, so this one instance can be shared instead of creating new
     * ones.
     */
    public static final ConsumingLongClickListener instance = new ConsumingLongClickListener();

    // Consumes the long click so that no default action follows.
    @Override
    public final boolean onLongClick(View v) {
        return true;
    }
}
