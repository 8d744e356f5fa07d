/*
 * Builds an address JSON body from separate field values and also keeps each value in a public
 * final field. The shop type picks the Lightspeed or Shopify keys. The id, company, street, house
 * number, zip, city and the country's code are written for every type.
 */
package app.shop.ui;

import app.config.model.AppConfig;
import app.config.model.Country;
import app.shop.util.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Address
 */
public class AddressJson6 extends JSONObject {
    public final Boolean isDeliveryAddress;
    public final Boolean isBillingAddress;
    public final String theAttentionOf;
    public final String extension;
    public final Boolean isDefault;
    public final String lastName;
    public final Country country;
    public final String regionCode;
    public final String phone;
    public final String id;
    public final String companyName;
    public final String street;
    public final String houseNumber;
    public final String zipCode;
    public final String city;
    public AddressJson6(AddressEditFragment owner, Boolean isDeliveryAddress, Boolean isBillingAddress, String theAttentionOf, String extension, Boolean isDefault, String lastName, Country country, String regionCode, String phone, String id, String companyName, String street, String houseNumber, String zipCode, String city) throws JSONException {
        super();
        this.isDeliveryAddress = isDeliveryAddress;
        this.isBillingAddress = isBillingAddress;
        this.theAttentionOf = theAttentionOf;
        this.extension = extension;
        this.isDefault = isDefault;
        this.lastName = lastName;
        this.country = country;
        this.regionCode = regionCode;
        this.phone = phone;
        this.id = id;
        this.companyName = companyName;
        this.street = street;
        this.houseNumber = houseNumber;
        this.zipCode = zipCode;
        this.city = city;
        // These locals are the same references as the parameters, typed as Object, and serve as
        // the non-null arm of the ternaries below.
        final Object finalExtension = extension;
        final Object finalRegionCode = regionCode;
        final Object finalCompanyName = companyName;
        if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
            put("isdeliveryaddress", isDeliveryAddress);
            put("isbillingaddress", isBillingAddress);
            put("theattentionof", theAttentionOf);
            // A null extension is written as 0 so the key is still present.
            put("extension", extension == null
 ? 0 : finalExtension);
        } else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
            put("isdefault", isDefault);
            put("firstname", theAttentionOf);
            put("lastname", lastName);
            // The region code is sent only when the country has regions and a code was given; for
            // example, a country whose hasRegions() is false sends 0 even when regionCode is set.
            put("regioncode", !country.hasRegions() || regionCode == null
 ? 0 : finalRegionCode);
            put("phone", phone);
        }
        put("id", id);
        // A null company name is written as 0.
        put("companyname", companyName == null
 ? 0 : finalCompanyName);
        put("street", street);
        put("housenumber", houseNumber);
        put("zipcode", zipCode);
        put("city", city);
        // country is dereferenced here for every shop type, so it must not be null.
        put("countrycode", country.getCode());
    }
}
