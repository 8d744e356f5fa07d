/*
 * Maps the choice made in the account-type popup menu onto the business details fragment's
 * customer type. Item ids 1 and 2 are the ids that PersonalBusinessTouchListener gives its
 * personal and business entries, so the two classes must change together.
 */
package app.shop.ui;

import android.content.Context;
import android.view.MenuItem;
import android.widget.PopupMenu;

public final class AccountTypeMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final BusinessDetailsFragment presenter;
    public final Context context;

    public AccountTypeMenuListener(BusinessDetailsFragment presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        BusinessDetailsFragment f = presenter;
        // Any other item id leaves the customer type unchanged and returns false, so the menu
        // reports that click as unhandled.
        boolean handled = false;
        switch (item.getItemId()) {
            case 1:
                f.setCustomerType(RegisterFragment.CustomerType.PERSONAL);
                handled = true;
                break;
            case 2:
                f.setCustomerType(RegisterFragment.CustomerType.BUSINESS);
                handled = true;
                break;
        }
        return handled;
    }

}
