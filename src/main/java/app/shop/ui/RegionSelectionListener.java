/*
 * Reacts to a country picked on the guest address form: shows its name, clears any error on the
 * country field, empties the region, and shows the region inputs only for Shopify shops whose
 * country has regions.
 */
package app.shop.ui;

import android.view.View;

import app.callbacks.ProductCallback;
import app.config.model.AppConfig;
import app.config.model.Country;
import app.shop.util.AppSettings;

public final class RegionSelectionListener implements ProductCallback {

    public final AddGuestAddressFragment screen;

    @Override
    public final void onProduct(Country country) {
        AddGuestAddressFragment screen = this.screen;
        screen.countryField.setText(country.getName());
        screen.countryField.setError(null);
        // The region is emptied on every pick, so no region chosen for an earlier country stays in
        // the field.
        screen.regionField.setText("");

        if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY && country.hasRegions()) {
            screen.regionTitle.setVisibility(View.VISIBLE);
            screen.regionField.setVisibility(View.VISIBLE);
        } else {
            screen.regionTitle.setVisibility(View.GONE);
            screen.regionField.setVisibility(View.GONE);
        }
    }

    public RegionSelectionListener(AddGuestAddressFragment screen) {
        this.screen = screen;
    }
}
