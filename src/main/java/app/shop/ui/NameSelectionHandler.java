/*
 * When a region is picked, writes its name into the address form's region field and clears any
 * error shown on that field.
 */
package app.shop.ui;

import app.callbacks.ColorListener;
import app.config.model.Country;

public final class NameSelectionHandler implements ColorListener {
    public final AddressEditFragment form;
    
    @Override
    public final void onColorSelected(final Country.Region region) {
        this.form.region.setText(region.getName());
        this.form.region.setError((CharSequence)null);
    }

    public NameSelectionHandler(final AddressEditFragment form) {
        this.form = form;
    }
}
