/*
 * On finger lift over the customer type field, opens a popup anchored to the fragment's
 * customerTypeValue view that offers personal and business. AccountTypeMenuListener applies the
 * chosen item, so its ids 1 and 2 must match the ids added here.
 */
package app.shop.ui;

import android.content.Context;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;

import app.shop.util.ShopUtils;

import com.obdenor.shop.R;

public final class PersonalBusinessTouchListener implements View.OnTouchListener {
    public final BusinessDetailsFragment presenter;
    public final Context context;

    public PersonalBusinessTouchListener(BusinessDetailsFragment presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        BusinessDetailsFragment f = presenter;
        Context ctx = context;
        // Only ACTION_UP opens the menu, so one tap shows it once rather than on both press and
        // release.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            PopupMenu popupMenu = new PopupMenu(ctx, f.customerTypeValue);
            // Add menu items
            popupMenu.getMenu().add(Menu.NONE, 1, 1, ShopUtils.getText(R.string.personal));
            popupMenu.getMenu().add(Menu.NONE, 2, 2, ShopUtils.getText(R.string.business));
            // Set item click listener
            popupMenu.setOnMenuItemClickListener(new AccountTypeMenuListener(f, ctx));
            // Show the PopupMenu
            popupMenu.show();
        }
        // Every touch is reported as consumed, so the view's own touch handling does not run.
        return true;
    }

}
