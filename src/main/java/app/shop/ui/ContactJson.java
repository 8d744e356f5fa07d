/*
 * Builds the customer contact JSON for an order from a profile customer. First name, last name and
 * email are written for every shop type.
 */
package app.shop.ui;

import app.config.model.AppConfig;
import app.order.model.CustomerProfile;
import app.shop.util.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactJson extends JSONObject {
    public final CustomerProfile.Customer customer;

    public ContactJson(OrderDetailsFragment orderDetailsFragment, CustomerProfile.Customer customer) throws JSONException {
        this.customer = customer;
        // Only Lightspeed shops also send company name, middle name and both phone numbers; other
        // shop types omit these keys.
        if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
            put("companyname", customer.getCompanyName());
            put("middlename", customer.getMiddleName());
            put("phonenumber", customer.getPhoneNumber());
            put("mobilephonenumber", customer.getMobilePhoneNumber());
        }
        put("firstname", customer.getFirstName());
        put("lastname", customer.getLastName());
        put("email", customer.getEmail());
    }
}
