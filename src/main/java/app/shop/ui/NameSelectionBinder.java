/*
 * Region callback that writes the chosen region's name into the address form's region field and
 * clears any error shown on that field.
 */
package app.shop.ui;

import app.callbacks.ColorListener;
import app.config.model.Country;

public final class NameSelectionBinder implements ColorListener {
    public final EditGuestAddressFragment fragment;

    @Override
    public final void onColorSelected(final Country.Region region) {
        fragment.region.setText(region.getName());
        fragment.region.setError(null);
    }

    public NameSelectionBinder(final EditGuestAddressFragment addressForm) {
        super();
        this.fragment = addressForm;
    }
}
