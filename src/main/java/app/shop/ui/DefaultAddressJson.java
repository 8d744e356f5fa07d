/*
 * Builds the JSON object for one stored customer address, always flagged with isdefault true. Each
 * address getter is copied under a lower-case key.
 */
package app.shop.ui;

import app.order.model.CustomerProfile;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultAddressJson extends JSONObject {
    public final CustomerProfile.Address address;

    public DefaultAddressJson(AddressListFragment form, CustomerProfile.Address address) throws JSONException {
        super();

        this.address = address;

        put("id", address.getId());
        put("isdefault", true);
        // A null company name is written as 0, so the key stays present. org.json would drop a key
        // put with null.
        put("companyname", address.getCompanyName() == null ? 0 : address.getCompanyName());
        put("firstname", address.getFirstName());
        put("lastname", address.getLastName());
        put("street", address.getStreet());
        put("housenumber", address.getHouseNumber());
        put("zipcode", address.getZipCode());
        put("city", address.getCity());
        put("countrycode", address.getCountryCode());
        put("regioncode", address.getRegionCode());
        put("phone", address.getPhone());
    }
}
