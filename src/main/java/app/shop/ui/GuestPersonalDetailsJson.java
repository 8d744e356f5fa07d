/*
 * Builds the JSON body for a guest's personal details from a customer profile; company name,
 * middle name and both phone numbers are added only for Lightspeed shops.
 */
package app.shop.ui;

import app.order.model.CustomerProfile;
import app.shop.util.AppSettings;
import app.config.model.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class GuestPersonalDetailsJson extends JSONObject {
    public final CustomerProfile.Customer details;

    public GuestPersonalDetailsJson(OrderDetailsFragment parent,
        CustomerProfile.Customer details) throws JSONException {
        super();
        this.details = details;
        if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
            // org.json's put removes a key when the value is null, so missing profile fields are
            // left out rather than sent as null.
            put("companyname", details.getCompanyName());
            put("middlename", details.getMiddleName());
            put("phonenumber", details.getPhoneNumber());
            put("mobilephonenumber", details.getMobilePhoneNumber());
        }
        // First name, last name and email are written for every shop type.
        put("firstname", details.getFirstName());
        put("lastname", details.getLastName());
        put("email", details.getEmail());
    }
}
