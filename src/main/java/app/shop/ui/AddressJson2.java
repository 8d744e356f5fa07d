/*
 * Builds a JSON object from a customer address by copying its fields into fixed keys inside the
 * constructor, so the object is complete once constructed; put can throw JSONException, which the
 * constructor passes on to the caller.
 */
package app.shop.ui;

import app.order.model.CustomerProfile;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressJson2 extends JSONObject
{
    public final CustomerProfile.Address address;
    
    public AddressJson2(final AddressListFragment profileFragment, final CustomerProfile.Address address) throws JSONException {
        this.address = address;
        this.put("id", address.getId());
        this.put("isdefault", false);
        // A null company name is stored as the number 0, not as null or an empty string.
        this.put("companyname", (address.getCompanyName() == null) ? 0 : address.getCompanyName());
        this.put("firstname", address.getFirstName());
        this.put("lastname", address.getLastName());
        this.put("street", address.getStreet());
        this.put("housenumber", address.getHouseNumber());
        this.put("zipcode", address.getZipCode());
        this.put("city", address.getCity());
        this.put("countrycode", address.getCountryCode());
        this.put("regioncode", address.getRegionCode());
        this.put("phone", address.getPhone());
    }
}
