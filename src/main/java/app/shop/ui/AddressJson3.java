/*
 * Builds a JSON object from a customer address in its constructor, adding keys specific to the
 * shop type first and then keys shared by every shop type.
 */
package app.shop.ui;

import app.order.model.CustomerProfile;
import app.config.model.AppConfig;
import app.shop.util.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressJson3 extends JSONObject {

    public final CustomerProfile.Address address;

    public AddressJson3(EditUserDetailsFragment frag, CustomerProfile.Address address) throws JSONException {
        this.address = address;

        // Lightspeed and Shopify each add their own address fields.
        if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
            put("isdeliveryaddress", address.isDeliveryAddress());
            put("isbillingaddress", address.isBillingAddress());
            put("theattentionof", address.getTheAttentionOf());
            // A null extension is written as the number 0 rather than left out, so Lightspeed
            // shops always get this key.
            put("extension", address.getExtension() == null ? 0 : address.getExtension());
        } else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
            // Shops of any other type get neither the Lightspeed keys nor these.
            put("isdefault", address.isDefault());
            put("firstname", address.getFirstName());
            put("lastname", address.getLastName());
        }
        // For shop types other than Lightspeed and Shopify, only the keys from here down are
        // written.
        put("id", address.getId());
        // A missing company name is written as the number 0 for every shop type.
        put("companyname", address.getCompanyName() != null ? address.getCompanyName() : 0);
        put("street", address.getStreet());
        put("housenumber", address.getHouseNumber());
        put("zipcode", address.getZipCode());
        put("city", address.getCity());
        put("countrycode", address.getCountryCode());
    }
}
