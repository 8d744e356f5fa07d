/*
 * Serialises a CustomerProfile.Address into a JSON object: company name first, then the Lightspeed
 * or Shopify keys, then the shared street, house number, zip, city and country code. Values go
 * straight to put with no 0 substitute, so a null getter result leaves that key out.
 */
package app.shop.ui;

import app.order.model.CustomerProfile;
import app.shop.util.AppSettings;
import app.config.model.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Address
 */
public class AddressFormJson extends JSONObject {
    public final CustomerProfile.Address address;
    public AddressFormJson(OrderDetailsFragment owner, CustomerProfile.Address address) throws JSONException {
        super();
        this.address = address;
        put("companyname", address.getCompanyName());
        // Neither branch runs for other shop types, so only the shared keys are written.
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
