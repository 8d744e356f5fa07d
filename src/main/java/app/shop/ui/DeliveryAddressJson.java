/*
 * Builds the JSON object for a delivery-address entry in the customer save request. The
 * constructor arguments are kept in final fields and also written under lower-case keys.
 */
package app.shop.ui;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.model.Country;

public class DeliveryAddressJson extends JSONObject {
    public final String attentionOf;
    public final String extension;
    public final String companyName;
    public final String street;
    public final String houseNumber;
    public final String zipCode;
    public final String city;
    public final Country country;

    public DeliveryAddressJson(AddAddressFragment checkoutFormFragment,
                               String attentionOf,
                               String extension,
                               String companyName,
                               String street,
                               String houseNumber,
                               String zipCode,
                               String city,
                               Country country) throws JSONException {
        super();

        this.attentionOf = attentionOf;
        this.extension = extension;
        this.companyName = companyName;
        this.street = street;
        this.houseNumber = houseNumber;
        this.zipCode = zipCode;
        this.city = city;
        this.country = country;

        // The id is the fixed string "deliveryaddress" and the entry always marks itself as a
        // delivery address. These let other entries be compared against it.
        put("id", "deliveryaddress");
        put("isdeliveryaddress", true);
        put("theattentionof", attentionOf);
        // A null extension or company name is written as 0, so the key stays present. org.json
        // drops keys put with null.
        put("extension", extension == null ? 0 : extension);
        put("companyname", companyName == null ? 0 : companyName);
        put("street", street);
        put("housenumber", houseNumber);
        put("zipcode", zipCode);
        put("city", city);
        // The country must be non-null. A null country throws a NullPointerException out of the
        // constructor.
        put("countrycode", country.getCode());
    }
}
