/*
 * A dialog click handler that adds an EditUserDetailsFragment, built from the stored customer
 * profile with the flag true, to the main activity. The which argument is ignored, so every button
 * routed here does the same thing.
 */
package app.handler;

import android.content.DialogInterface;

import app.order.model.CustomerProfile;
import app.shop.ui.EditUserDetailsFragment;

import com.obdenor.shop.app.activity.MainActivity;

public final class OpenOrderClickListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;
    public final CustomerProfile order;

    public OpenOrderClickListener(MainActivity activity, CustomerProfile order) {
        this.activity = activity;
        this.order = order;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        EditUserDetailsFragment fragment = EditUserDetailsFragment.newInstance(order, true);
        activity.addFragment(fragment);
    }
}
