/*
 * Applies a country picked for an AddressEditFragment. It shows the country's name, clears any
 * error on that field and empties the region. The region title and field then appear only for
 * Shopify shops whose chosen country has regions, and are hidden in every other case.
 */
package app.shop.ui;

import android.view.View;

import app.callbacks.ProductCallback;
import app.config.model.AppConfig;
import app.config.model.Country;
import app.shop.util.AppSettings;

public final class CompanyRegionListener implements ProductCallback {
    public final AddressEditFragment binding;

    public CompanyRegionListener(AddressEditFragment binding) {
        this.binding = binding;
    }

    @Override
    public void onProduct(final Country country) {
        binding.country.setText(country.getName());
        binding.country.setError(null);
        // Emptied on every pick, so a region chosen for the previous country is not kept.
        binding.region.setText("");
        if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY && country.hasRegions()) {
            binding.regionTitle.setVisibility(View.VISIBLE);
            binding.region.setVisibility(View.VISIBLE);
        } else {
            binding.regionTitle.setVisibility(View.GONE);
            binding.region.setVisibility(View.GONE);
        }
    }
}
