/*
 * Builds the billing address JSON for an order, with fields that depend on the configured shop
 * type. Company name, street, house number, zip code, city and country code are always written;
 * the shop-type branch adds its own fields between them.
 */
package app.shop.ui;

import app.config.model.AppConfig;
import app.order.model.CustomerProfile;
import app.shop.util.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingAddressJson extends JSONObject {
    public final CustomerProfile.Address address;

    public BillingAddressJson(OrderDetailsFragment orderDetailsFragment, CustomerProfile.Address address) throws JSONException {
        this.address = address;
        put("companyname", address.getCompanyName());
        // Lightspeed adds theattentionof and extension, Shopify adds first name, last name, phone
        // and region code, and any other shop type gets neither set.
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
