/*
 * Builds the JSON body for an address from a CustomerProfile.Address, choosing the keys by the
 * configured shop type. Lightspeed adds delivery, billing, attention and extension keys, and
 * Shopify adds the default flag, names, region and phone. Every shop type then gets id, company
 * and the street-to-country fields, so any other type gets only those shared keys.
 */
package app.shop.ui;

import app.order.model.CustomerProfile;
import app.config.model.AppConfig;
import app.shop.util.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Address
 */
public class AddressDetailsJson extends JSONObject {
    public final CustomerProfile.Address address;
    public final Boolean isDefaultAddress;
    public AddressDetailsJson(AddressEditFragment owner, CustomerProfile.Address address, Boolean isDefaultAddress) throws JSONException {
        super();
        this.address = address;
        this.isDefaultAddress = isDefaultAddress;
        if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
            put("isdeliveryaddress", address.isDeliveryAddress());
            put("isbillingaddress", address.isBillingAddress());
            put("theattentionof", address.getTheAttentionOf());
            // A null extension is written as 0, so the key is always present in the Lightspeed
            // body.
            put("extension", address.getExtension() == null
 ? 0 : address.getExtension());
        } else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
            // True only when isDefaultAddress is false and the address itself is default; for
            // example, passing isDefaultAddress true always sends false.
            put("isdefault", !isDefaultAddress && address.isDefault());
            put("firstname", address.getFirstName());
            put("lastname", address.getLastName());
            put("regioncode", address.getRegionCode() == null
 ? 0 : address.getRegionCode());
            put("phone", address.getPhone());
        }
        put("id", address.getId());
        // A null company name is also sent as 0 rather than left out.
        put("companyname", address.getCompanyName() != null
 ? address.getCompanyName() : 0);
        put("street", address.getStreet());
        put("housenumber", address.getHouseNumber());
        put("zipcode", address.getZipCode());
        put("city", address.getCity());
        put("countrycode", address.getCountryCode());
    }
}
