/*
 * Receives a selected country region and shows its name in the add-address fragment's region
 * field.
 */
package app.shop.ui;

import app.callbacks.ColorListener;
import app.config.model.Country;

public final class NameBindingListener implements ColorListener {
    public final AddAddressFragment fragment;

    public NameBindingListener(AddAddressFragment addAddressFragment) {
        this.fragment = addAddressFragment;
    }

    @Override
    public final void onColorSelected(Country.Region region) {
        this.fragment.regionInput.setText(region.getName());
        // Clearing the error removes any earlier validation message once a region is chosen.
        this.fragment.regionInput.setError(null);
    }
}
