/*
 * Builds the JSON object for one customer address. Extra keys depend on the shop type: Lightspeed
 * adds delivery and billing flags, attention-of and extension, Shopify adds the default flag,
 * names, region code and phone, and other types get only the common keys.
 */
package app.shop.ui;

import app.config.model.AppConfig;
import app.order.model.CustomerProfile;
import app.shop.util.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerAddressJson extends JSONObject {
    public final CustomerProfile.Address address;
    public final Boolean isDefault;
    public CustomerAddressJson(AddAddressFragment binding,
                        CustomerProfile.Address address, Boolean isDefault) throws JSONException {
        super();
        this.address = address;
        this.isDefault = isDefault;
        if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
            put("isdeliveryaddress", address.isDeliveryAddress());
            put("isbillingaddress", address.isBillingAddress());
            put("theattentionof", address.getTheAttentionOf());
            put("extension", address.getExtension() != null ? address.getExtension() : 0);
        } else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
            // True only when the isDefault argument is false and the address is default; for
            // example, an argument of true gives false here. The argument is unboxed, so it must
            // not be null.
            put("isdefault", !isDefault && address.isDefault());
            put("firstname", address.getFirstName());
            put("lastname", address.getLastName());
            put("regioncode", (address.getRegionCode() == null) ? 0 : address.getRegionCode());
            put("phone", address.getPhone());
        }
        // These keys are written for every shop type. A null value drops its key, except company
        // name, extension and region code, which fall back to 0.
        put("id", address.getId());
        put("companyname", (address.getCompanyName() != null) ? address.getCompanyName() : 0);
        put("street", address.getStreet());
        put("housenumber", address.getHouseNumber());
        put("zipcode", address.getZipCode());
        put("city", address.getCity());
        put("countrycode", address.getCountryCode());
    }
}
