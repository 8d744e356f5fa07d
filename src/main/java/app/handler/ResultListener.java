/*
 * Dialog click handler that opens the add-address screen for one customer, carrying along the
 * action to perform after an address is added.
 */
package app.handler;

import android.content.DialogInterface;

import app.order.model.CustomerProfile;
import app.shop.ui.AddAddressFragment;

import com.obdenor.shop.app.activity.MainActivity;

public final class ResultListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final CustomerProfile.Customer customer;
    public final AddAddressFragment.AfterAddAction afterAddAction;

    public ResultListener(MainActivity mainActivity, CustomerProfile.Customer customer, AddAddressFragment.AfterAddAction afterAddAction) {
        this.activity = mainActivity;
        this.customer = customer;
        this.afterAddAction = afterAddAction;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The middle argument is passed as null, while the customer and afterAddAction come
        // unchanged from the constructor; every button using this listener leads here.
        this.activity.addFragment(AddAddressFragment.newInstance(this.customer, null, this.afterAddAction));
    }
}
