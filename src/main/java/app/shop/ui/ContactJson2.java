/*
 * Turns a customer contact into a JSON object, with extra fields for Lightspeed shops. The
 * fragment argument is never read.
 */
package app.shop.ui;

import app.config.model.AppConfig;
import app.order.model.CustomerProfile;
import app.shop.util.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactJson2 extends JSONObject {
    public final CustomerProfile.Customer contact;

    public ContactJson2(OrderDetailsFragment fragment, CustomerProfile.Customer contact) throws JSONException {
        super();

        this.contact = contact;

        // Only a Lightspeed shop sends company, middle name and both phone numbers. Every shop
        // type gets first name, last name and email below.
        if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
            put("companyname", contact.getCompanyName());
            put("middlename", contact.getMiddleName());
            put("phonenumber", contact.getPhoneNumber());
            put("mobilephonenumber", contact.getMobilePhoneNumber());
        }

        put("firstname", contact.getFirstName());
        put("lastname", contact.getLastName());
        put("email", contact.getEmail());
    }
}
