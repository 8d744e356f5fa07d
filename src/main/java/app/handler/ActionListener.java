/*
 * Dialog click handler that adds an EditUserDetailsFragment, built for the profile captured at
 * construction, to the main activity.
 */
package app.handler;

import android.content.DialogInterface;

import app.order.model.CustomerProfile;
import app.shop.ui.EditUserDetailsFragment;

import com.obdenor.shop.app.activity.MainActivity;

public final class ActionListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final CustomerProfile customerProfile;

    public ActionListener(MainActivity mainActivity, CustomerProfile customerProfile) {
        this.activity = mainActivity;
        this.customerProfile = customerProfile;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The button index is not read, so every button using this listener opens the same screen,
        // with true as the second argument.
        this.activity.addFragment(EditUserDetailsFragment.newInstance(this.customerProfile, true));
    }
}
