/*
 * Serializes one Address into a JSONObject with lowercase keys. Shared fields are always written,
 * and the shop type picks the Lightspeed pair (attention-of and extension) or the Shopify fields
 * (names, phone and region).
 */
package app.shop.ui;

import app.order.model.CustomerProfile.Address;

import app.config.model.AppConfig.GeneralSettings.ShopType;
import app.shop.util.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressJsonObject2 extends JSONObject {

    public final Address address;

    public AddressJsonObject2(OrderDetailsFragment fragment, Address address) throws JSONException {
        super();

        this.address = address;

        // In Android's JSONObject, putting a null value removes the key, so any null address field
        // is left out rather than sent as null.
        put("companyname", address.getCompanyName());

        // For a shop type other than these two, only the common fields are written.
        if (AppSettings.getShopType() == ShopType.LIGHTSPEED) {
            put("theattentionof", address.getTheAttentionOf());
            put("extension", address.getExtension());
        } else if (AppSettings.getShopType() == ShopType.SHOPIFY) {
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
