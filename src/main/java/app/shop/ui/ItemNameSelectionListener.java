/*
 * Takes the region chosen in a picker, puts its name into the guest address form's region field
 * and clears any error shown on that field.
 */
package app.shop.ui;

import app.callbacks.ColorListener;
import app.config.model.Country;

public final class ItemNameSelectionListener implements ColorListener {
    public final AddGuestAddressFragment fragment;

    @Override
    public final void onColorSelected(final Country.Region region) {
        fragment.regionField.setText(region.getName());
        fragment.regionField.setError(null);
    }

    public ItemNameSelectionListener(final AddGuestAddressFragment fragment) {
        this.fragment = fragment;
    }
}
