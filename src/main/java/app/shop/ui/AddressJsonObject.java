/*
 * Builds the JSON body for a customer address as a JSONObject subclass, and keeps every
 * constructor argument in a public final field alongside the JSON. Which keys are written depends
 * on the shop type from AppSettings. For Lightspeed, the first entry of the given address list
 * decides whether the address is tagged as delivery or billing. For Shopify, it gets a fresh
 * random id, default flag, names, region code and phone. Both branches then add the shared street,
 * city and country keys.
 */
package app.shop.ui;

import app.config.model.AppConfig;
import app.config.model.Country;
import app.order.model.CustomerProfile;
import app.shop.util.AppSettings;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressJsonObject extends JSONObject {
    public final String extension;
    public final Country country;
    public final String city;
    public final String houseNumber;
    public final String street;
    public final String lastName;
    public final Boolean isDefault;
    public final String phone;
    public final String firstName;
    public final String zipCode;
    public final String companyName;
    public final String regionCode;
    /**
     * Holds the same list object the caller passed in, so later changes to that list show through
     * this field.
     */
    public final ArrayList addresses;

    public AddressJsonObject(AddAddressFragment addAddressFragment, ArrayList addressList, String firstname, String extension, Boolean isDefault, String lastName, Country country, String regionCode, String phone, String companyName, String street, String houseNumber, String zipCode, String city) throws JSONException {
        super();
        addresses = addressList;
        this.firstName = firstname;
        this.extension = extension;
        this.isDefault = isDefault;
        this.lastName = lastName;
        this.country = country;
        this.regionCode = regionCode;
        this.phone = phone;
        this.companyName = companyName;
        this.street = street;
        this.houseNumber = houseNumber;
        this.zipCode = zipCode;
        this.city = city;

        // For any other shop type neither branch runs, and only the shared keys below are written.
        if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
            // The first stored address decides whether this one becomes the delivery or the billing address
            if (addressList != null && !addressList.isEmpty() && ((CustomerProfile.Address) addressList.get(0)).isBillingAddress()){
                // Example: if the list's first address is a billing address, this one becomes the
                // delivery address; a null or empty list falls to the billing case.
                this.put("id", "deliveryaddress");
                this.put("isdeliveryaddress", true);
            }
            else {
                this.put("id", "billingaddress");
                this.put("isbillingaddress", true);
            }
            this.put("theattentionof", firstname);
            // A null extension is sent as the number 0 instead of being left out.
            this.put("extension", extension == null ? 0 : extension);
        } else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
            // A new UUID is drawn on each construction, so the same input gives a different id
            // every time.
            this.put("id", UUID.randomUUID().toString());
            this.put("isdefault", isDefault);
            this.put("firstname", firstname);
            this.put("lastname", lastName);
            // Sends 0 when the country has no regions or no region code was given; country must be
            // non-null here.
            this.put("regioncode", country.hasRegions() && regionCode != null ? regionCode : 0);
            this.put("phone", phone);
        }

        // The shared keys are written for every shop type; country.getCode() needs a non-null
        // country, and a null company name becomes 0.
        this.put("companyname", companyName == null ? 0 : companyName);
        this.put("street", street);
        this.put("housenumber", houseNumber);
        this.put("zipcode", zipCode);
        this.put("city", city);
        this.put("countrycode", country.getCode());
    }

}
