/*
 * Turns the guest billing address form into a map of string keys to values, read once in the
 * constructor from the form's fields. Most text fields are trimmed. Which optional keys appear,
 * and whether they hold a value or null, depends on the shop type and on app settings.
 */
package app.shop.ui;


import app.config.model.AppConfig;
import app.config.model.Country;
import app.shop.util.AppSettings;

import java.util.HashMap;
import app.common.CommonUtils;

public class GuestBillingMap extends HashMap<String, String> {

    public final AddGuestAddressFragment form;
    public final Country country;
    public final String regionCode;

    public GuestBillingMap(AddGuestAddressFragment form, Country country, String regionCode) {
        this.form = form;
        this.country = country;
        this.regionCode = regionCode;

        // The form is read only here, so the map is a snapshot from when it was built; later edits
        // to the fields do not change it.
        put("billing_guest_company_name", form.companyNameField.getText().toString().trim());
        put("billing_guest_first_name", form.firstNameField.getText().toString().trim());
        put("billing_guest_last_name", form.lastNameField.getText().toString().trim());

        // Middle name and extension are only sent for LIGHTSPEED shops
        if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
            put("billing_guest_middle_name", form.middleNameField.getText().toString().trim());
            put("billing_guest_extension", form.houseNumberExtField.getText().toString().trim());
        }

        put("billing_guest_street", form.streetField.getText().toString().trim());
        put("billing_guest_house_number", form.houseNumberField.getText().toString().trim());
        put("billing_guest_zipcode", form.postcodeField.getText().toString().trim());
        put("billing_guest_city", form.cityField.getText().toString().trim());
        put("billing_guest_country_code", country.getCode());

        if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY && country.hasRegions()) {
            put("billing_guest_region_code", regionCode);
        } else {
            // The region key is always present, so its presence alone does not show that a region
            // was chosen; it is null unless the shop is Shopify and the country has regions.
            put("billing_guest_region_code", null);
        }

        // The phone number is filled in when settings require it, and always for Shopify;
        // otherwise the key maps to null.
        put("billing_guest_phone_number", AppSettings.isPhoneNumberRequired() || AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY ?
                CommonUtils.textOf(form.phoneNumberField) :
                null);
        put("billing_guest_mobile_phone_number", AppSettings.isMobilePhoneNumberRequired() ?
                CommonUtils.textOf(form.mobilePhoneNumberField) :
                null);
        put("billing_guest_email", form.emailField.getText().toString().trim());
    }
}
