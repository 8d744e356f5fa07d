/*
 * Builds a JSON object from one customer address, one key per address field, and keeps the source
 * address in a final field for later reads.
 */
package app.shop.ui;

import app.order.model.CustomerProfile;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressJson extends JSONObject {
    public final CustomerProfile.Address address;

    public AddressJson(AddressEditFragment addressEditFragment, CustomerProfile.Address address) throws JSONException {
        this.address = address;
        put("id", address.getId());
        put("isdefault", address.isDefault());
        // JSONObject.put with a null value removes the key, so a missing company name is written
        // as 0 to keep companyname present.
        put("companyname", address.getCompanyName() == null ? 0 : address.getCompanyName());
        put("firstname", address.getFirstName());
        put("lastname", address.getLastName());
        put("street", address.getStreet());
        put("housenumber", address.getHouseNumber());
        put("zipcode", address.getZipCode());
        put("city", address.getCity());
        put("countrycode", address.getCountryCode());
        put("phone", address.getPhone());
    }
}
