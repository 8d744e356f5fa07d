/*
 * Builds the flat key-value map describing a guest delivery address from the edit-guest-address
 * form. Each text field is trimmed before being stored.
 */
package app.shop.ui;

import java.util.HashMap;

import app.config.model.AppConfig;
import app.config.model.Country;
import app.shop.util.AppSettings;

/**
 * A raw HashMap subclass: keys and values are untyped, and all entries are filled in the
 * constructor.
 */
public class GuestDeliveryMap extends HashMap {
    public final EditGuestAddressFragment form;
    public final Country country;
    public final String regionCode;

    public GuestDeliveryMap(EditGuestAddressFragment form, Country country, String regionCode) {
        super();

        this.form = form;
        this.country = country;
        this.regionCode = regionCode;

        put("delivery_guest_company_name", form.companyName.getText().toString().trim());
        put("delivery_guest_first_name", form.firstName.getText().toString().trim());
        put("delivery_guest_last_name", form.lastName.getText().toString().trim());
        // Only Lightspeed adds middle name and house-number extension. Only Shopify adds phone
        // number and region code. Any other shop type gets neither set.
        if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
            put("delivery_guest_middle_name", form.middleName.getText().toString().trim());
            put("delivery_guest_extension", form.houseNumberExt.getText().toString().trim());
        } else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
            put("delivery_guest_phone_number", form.phoneNumber.getText().toString().trim());
            // The region code becomes the empty string when the country has no regions or no code
            // was given. For example, a country without regions stores "" even if regionCode is
            // set.
            put("delivery_guest_region_code", !country.hasRegions() || regionCode == null ?
                    "" : regionCode);
        }
        put("delivery_guest_street", form.street.getText().toString().trim());
        put("delivery_guest_house_number", form.houseNumber.getText().toString().trim());
        put("delivery_guest_zipcode", form.postcode.getText().toString().trim());
        put("delivery_guest_city", form.city.getText().toString().trim());
        // The country must be non-null, because getCode is called on it unconditionally.
        put("delivery_guest_country_code", country.getCode());
    }
}
