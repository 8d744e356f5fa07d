/*
 * Builds a JSON object for a customer address, choosing the fields by the configured shop type.
 * The address is kept in a field, and the fragment argument is never read.
 */
package app.shop.ui;

import app.config.model.AppConfig;
import app.order.model.CustomerProfile;
import app.shop.util.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressJson5 extends JSONObject {
    public final CustomerProfile.Address address;

    public AddressJson5(OrderDetailsFragment fragment, CustomerProfile.Address address) throws JSONException {
        super();

        this.address = address;

        put("companyname", address.getCompanyName());

        // Lightspeed adds attention-of and extension, and Shopify adds first and last name, phone
        // and region code. Any other shop type gets only company name plus the street, house
        // number, zip code, city and country code fields below.
        if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
            put("theattentionof", address.getTheAttentionOf());
            put("extension", address.getExtension());
        } else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
            put("firstname", address.getFirstName());
            put("lastname", address.getLastName());
            put("phone", address.getPhone());
            put("regioncode", address.getRegionCode());
        }

        put("street", address.getStreet());
        put("housenumber", address.getHouseNumber());
        put("zipcode", address.getZipCode());
        put("city", address.getCity());
        put("countrycode", address.getCountryCode());
    }
}
