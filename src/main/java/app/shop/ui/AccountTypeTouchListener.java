/*
 * Opens a popup menu of account types when a touch on the register screen ends. The menu is
 * anchored on the fragment's customerTypeValue view, and the chosen item goes to
 * AccountTypeMenuListener2.
 */
package app.shop.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;

import com.obdenor.shop.R;

import app.shop.util.ShopUtils;

public final class AccountTypeTouchListener implements View.OnTouchListener {
    public final Context context;
    public final RegisterFragment host;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_UP opens the menu, so a single tap shows it once. Down and move events pass
        // through without effect.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            PopupMenu menu = new PopupMenu(this.context, this.host.customerTypeValue);
            // Item ids 1 and 2 stand for personal and business, and AccountTypeMenuListener2
            // tells them apart by id.
            menu.getMenu().add(0, 1, 1, ShopUtils.getText(R.string.personal));
            menu.getMenu().add(0, 2, 2, ShopUtils.getText(R.string.business));
            menu.setOnMenuItemClickListener(new AccountTypeMenuListener2(this.host, this.context));
            menu.show();
        }
        // Returning true consumes every touch event, so the view's own touch handling never runs.
        return true;
    }

    public AccountTypeTouchListener(RegisterFragment registerFragment, Context context) {
        this.host = registerFragment;
        this.context = context;
    }
}
