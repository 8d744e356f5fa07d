/*
 * Builds the guest delivery address as a string map keyed by delivery_guest_* names. The map is
 * filled once, in the constructor, from the AddGuestAddressFragment's text fields, the chosen
 * country and an optional region code. Shop type and the phone settings decide which keys are
 * present and which hold null.
 */
package app.shop.ui;

import app.config.model.AppConfig;
import app.config.model.Country;
import app.shop.util.AppSettings;

import java.util.HashMap;
import app.common.CommonUtils;

public class GuestDeliveryDetails extends HashMap<String, String> {

    public final AddGuestAddressFragment owner;
    public final Country country;
    public final String regionCode;

    public GuestDeliveryDetails(AddGuestAddressFragment owner, Country country, String regionCode) {
        this.owner = owner;
        this.country = country;
        this.regionCode = regionCode;

        put("delivery_guest_company_name", owner.companyNameField.getText().toString().trim());
        put("delivery_guest_first_name", owner.firstNameField.getText().toString().trim());
        put("delivery_guest_last_name", owner.lastNameField.getText().toString().trim());
        // The middle name and extension keys exist only for a Lightspeed shop; other shops get no
        // such entries at all, not null ones.
        if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
            put("delivery_guest_middle_name", owner.middleNameField.getText().toString().trim());
            put("delivery_guest_extension", owner.houseNumberExtField.getText().toString().trim());
        }
        put("delivery_guest_street", owner.streetField.getText().toString().trim());
        put("delivery_guest_house_number", owner.houseNumberField.getText().toString().trim());
        put("delivery_guest_zipcode", owner.postcodeField.getText().toString().trim());
        put("delivery_guest_city", owner.cityField.getText().toString().trim());
        put("delivery_guest_country_code", country.getCode());

        // The region code is sent only for Shopify when the country has regions and a code was
        // given. Otherwise the key is still put, with a null value.
        boolean hasRegion = AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY
                && country.hasRegions() && regionCode != null;
        put("delivery_guest_region_code", hasRegion ? regionCode : null);
        // The phone number is filled when settings require it, and always for Shopify; otherwise
        // it is stored as null. The mobile number below follows only its own required setting.
        put("delivery_guest_phone_number", (AppSettings.isPhoneNumberRequired() || AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY)
                ? CommonUtils.textOf(owner.phoneNumberField) : null);
        put("delivery_guest_mobile_phone_number", AppSettings.isMobilePhoneNumberRequired()
                ? CommonUtils.textOf(owner.mobilePhoneNumberField) : null);
        put("delivery_guest_email", owner.emailField.getText().toString().trim());
    }
}
