/*
 * Relabels the guest address form's next button whenever the checkbox toggles: checked shows the
 * done text and unchecked restores the toolbar next text. Only the label changes here; the
 * button's click handling is left alone.
 */
package app.shop.ui;

import android.widget.CompoundButton;

import app.shop.util.ShopUtils;

import com.obdenor.shop.R;

public final class CheckedToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final AddGuestAddressFragment owner;

    public CheckedToggleListener(AddGuestAddressFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AddGuestAddressFragment f = owner;
        if (isChecked) {
            f.nextButton.setText(ShopUtils.getText(R.string.done));
        } else {
            f.nextButton.setText(ShopUtils.getText(R.string.toolbar_next_button));
        }
    }

}
