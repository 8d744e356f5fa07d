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

    /**
     * country must be non-null. The region text is cleared because it belonged to the previous
     * country. The region input is shown only for SHOPIFY countries that have regions.
     */
    @Override
    public void onProduct(final Country country) {
        binding.countryInput.setText(country.getName());
        binding.countryInput.setError(null);
        binding.regionInput.setText("");
        if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY && country.hasRegions()) {
            binding.regionTitle.setVisibility(View.VISIBLE);
            binding.regionInput.setVisibility(View.VISIBLE);
        } else {
            binding.regionTitle.setVisibility(View.GONE);
            binding.regionInput.setVisibility(View.GONE);
        }
    }
}
