/*
 * Turns a popup menu choice into the registration fragment's customer type. Item id 1 sets
 * personal and id 2 sets business. Any other id is left unhandled.
 */
package app.shop.ui;

import android.content.Context;
import android.view.MenuItem;
import android.widget.PopupMenu;

public final class AccountTypeMenuListener2 implements PopupMenu.OnMenuItemClickListener {
    public final RegisterFragment fragment;
    public final Context context;

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        RegisterFragment frag = this.fragment;

        int itemId = item.getItemId();

        // The flag starts true and is cleared only for an unknown id. Returning false tells the
        // popup that the click was not consumed.
        boolean flag = true;
        if (itemId != 1) {
            if (itemId != 2) {
                flag = false;
            } else {
                frag.setCustomerType(RegisterFragment.CustomerType.BUSINESS);
            }
        } else {
            frag.setCustomerType(RegisterFragment.CustomerType.PERSONAL);
        }

        return flag;
    }

    public AccountTypeMenuListener2(RegisterFragment frag, Context context) {
        this.fragment = frag;
        this.context = context;
    }
}
