/*
 * Collects the guest billing address form as a map of trimmed text under billing_guest_ keys,
 * filled entirely in the constructor. Company, names, street, house number, zip code, city and
 * country code are always present. Lightspeed shops also get middle name and house number
 * extension, Shopify shops get phone number and region code, and other shop types get neither.
 */
package app.shop.ui;

import app.config.model.AppConfig;
import app.config.model.Country;
import app.shop.util.AppSettings;

import java.util.HashMap;

public class BillingGuestParams extends HashMap<String, String>
{
    public final EditGuestAddressFragment source;
    public final Country config;
    public final String regionCode;

    public BillingGuestParams(final EditGuestAddressFragment source, final Country config, final String regionCode) {
        this.source = source;
        this.config = config;
        this.regionCode = regionCode;
        this.put("billing_guest_company_name", source.companyName.getText().toString().trim());
        this.put("billing_guest_first_name", source.firstName.getText().toString().trim());
        this.put("billing_guest_last_name", source.lastName.getText().toString().trim());
        if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
            this.put("billing_guest_middle_name", source.middleName.getText().toString().trim());
            this.put("billing_guest_extension", source.houseNumberExt.getText().toString().trim());
        }
        else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
            this.put("billing_guest_phone_number", source.phoneNumber.getText().toString().trim());
            String region_code;
            // The region code is sent only when the country has regions and one was chosen;
            // otherwise the key holds an empty string, so a country without regions yields "" even
            // if regionCode is set.
            if (config.hasRegions() && regionCode != null) {
                region_code = regionCode;
            }
            else {
                region_code = "";
            }
            this.put("billing_guest_region_code", region_code);
        }
        this.put("billing_guest_street", source.street.getText().toString().trim());
        this.put("billing_guest_house_number", source.houseNumber.getText().toString().trim());
        this.put("billing_guest_zipcode", source.postcode.getText().toString().trim());
        this.put("billing_guest_city", source.city.getText().toString().trim());
        // The country code comes from the Country object rather than a text field, so it is not
        // trimmed.
        this.put("billing_guest_country_code", config.getCode());
    }
}
