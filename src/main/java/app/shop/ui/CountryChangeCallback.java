/*
 * Applies a country picked for a guest address to EditGuestAddressFragment. It shows the country's
 * name in the country field and removes any error on that field. It empties the region field and
 * shows or hides the region inputs according to the shop type.
 */
package app.shop.ui;

import android.view.View;

import app.callbacks.ProductCallback;
import app.config.model.AppConfig;
import app.config.model.Country;
import app.shop.util.AppSettings;

/**
 * Controller callback for {@link EditGuestAddressFragment} to display the {@link Country}
 * specific formatting
 */
public final class CountryChangeCallback implements ProductCallback {

    public final EditGuestAddressFragment holder;

    public CountryChangeCallback(EditGuestAddressFragment holder) {
        this.holder = holder;
    }

    @Override
    public final void onProduct(Country product) {
        EditGuestAddressFragment holder = this.holder;
        holder.country.setText(product.getName());
        holder.country.setError(null);
        // Any earlier region entry is wiped on every country change, even when the region row
        // stays visible.
        holder.region.setText("");

        AppConfig.GeneralSettings.ShopType type1 = AppSettings.getShopType();
        // Title and input are shown only for a SHOPIFY shop whose country has regions; a SHOPIFY
        // shop with a country that has no regions, or any other shop type, hides both.
        if (type1 == AppConfig.GeneralSettings.ShopType.SHOPIFY && product.hasRegions()) {
            holder.regionTitle.setVisibility(View.VISIBLE);
            holder.region.setVisibility(View.VISIBLE);
        } else {
            holder.regionTitle.setVisibility(View.GONE);
            holder.region.setVisibility(View.GONE);
        }
    }
}
