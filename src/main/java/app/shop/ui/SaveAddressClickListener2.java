/*
 * Validates the guest address form when save is clicked, and on success stores the guest address
 * in CheckoutPreferences and opens the review with a new address. Errors are cleared first and
 * then required fields are checked. Any failure focuses one failing field and stops before
 * anything is saved. The stored entries and the shape of the address depend on the shop type and
 * on whether the form edits a delivery or billing address.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

import app.config.model.AppConfig;
import app.config.model.Country;
import app.order.model.CustomerProfile;
import app.shop.util.AppSettings;
import app.shop.util.CheckoutPreferences;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;

import com.obdenor.shop.R;

import java.util.UUID;
import app.common.CommonUtils;

public final class SaveAddressClickListener2 implements View.OnClickListener {

    public final EditGuestAddressFragment form;

    public final Context context;

    public SaveAddressClickListener2(EditGuestAddressFragment form, Context context) {

        this.form = form;
        this.context = context;
    }

    @Override
    public final void onClick(final View v) {

        View focusView = null;
        boolean cancel = false;

        // Clears all nine error markers first, so only fields that fail this click show an error.
        form.firstName.setError(null);
        form.lastName.setError(null);
        form.street.setError(null);
        form.houseNumber.setError(null);
        form.postcode.setError(null);
        form.city.setError(null);
        form.country.setError(null);
        form.region.setError(null);
        form.phoneNumber.setError(null);

        // The phone number is required only for the SHOPIFY shop type.
        if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY && CommonUtils.isEmpty(form.phoneNumber)) {
            form.phoneNumber.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = form.phoneNumber;
            cancel = true;
        }

        // The region is required only for SHOPIFY, and only when findCountry returns a country for
        // the country field.
        if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY && CommonUtils.findCountry(form.country) != null && CommonUtils.isEmpty(form.region)) {
            form.region.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = form.region;
            cancel = true;
        }

        // Checks run from bottom to top of the form, and each failure overwrites focusView, so the
        // last failing check wins: with city and firstName both empty, focus goes to firstName.
        if (CommonUtils.isEmpty(form.country)) {
            form.country.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = form.country;
            cancel = true;
        }

        if (CommonUtils.isEmpty(form.city)) {
            form.city.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = form.city;
            cancel = true;
        }

        if (CommonUtils.isEmpty(form.postcode)) {
            form.postcode.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = form.postcode;
            cancel = true;
        }

        if (CommonUtils.isEmpty(form.houseNumber)) {
            form.houseNumber.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = form.houseNumber;
            cancel = true;
        }

        if (CommonUtils.isEmpty(form.street)) {
            form.street.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = form.street;
            cancel = true;
        }

        if (CommonUtils.isEmpty(form.lastName)) {
            form.lastName.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = form.lastName;
            cancel = true;
        }

        if (CommonUtils.isEmpty(form.firstName)) {
            form.firstName.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = form.firstName;
            cancel = true;
        }

        CustomerProfile.Address newAddress = null;

        if (cancel) {

            // focusView is set whenever cancel is true, since each branch that sets cancel also
            // sets focusView.
            focusView.requestFocus();
        } else {

            // The country field is read as a country code; the region code is looked up from the
            // region name the user typed.
            Country country = ShopUtils2.findCountryByCode(form.country.getText().toString().trim());

            String regionName = form.region.getText().toString().trim();
            String regionCode = ShopUtils2.getRegionCodeByName(regionName);

            if (form.addressType == AddGuestAddressFragment.AddressType.DELIVERY) {
                // Delivery data is stored only for a delivery address.
                CheckoutPreferences.getInstance().putAll(context, new GuestDeliveryMap(form, country, regionCode));
            }

            // Billing data is stored for a billing address, and also for any SHOPIFY save, so a
            // SHOPIFY delivery address is written as both.
            if (form.addressType == AddGuestAddressFragment.AddressType.BILLING || AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
                CheckoutPreferences.getInstance().putAll(context, new BillingGuestParams(form, country, regionCode));
            }

            if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {

                // type stays empty if addressType is neither DELIVERY nor BILLING.
                String type = "";

                if (form.addressType == AddGuestAddressFragment.AddressType.DELIVERY) {
                    type = "deliveryaddress";
                } else if (form.addressType == AddGuestAddressFragment.AddressType.BILLING) {
                    type = "billingaddress";
                }

                // The full name inserts the middle name only when present: first X, middle Y, last
                // Z gives "X Y Z", and with no middle name gives "X Z".
                newAddress = new CustomerProfile.Address(
                        type,
                        form.addressType == AddGuestAddressFragment.AddressType.BILLING,
                        form.addressType == AddGuestAddressFragment.AddressType.DELIVERY,
                        CommonUtils.textOf(form.companyName),
                        String.format("%s %s%s",
                                CommonUtils.textOf(form.firstName),
                                CommonUtils.isEmpty(form.middleName) ? "" : CommonUtils.textOf(form.middleName) + " ",
                                CommonUtils.textOf(form.lastName)),
                        CommonUtils.textOf(form.street),
                        CommonUtils.textOf(form.houseNumber),
                        CommonUtils.textOf(form.houseNumberExt),
                        CommonUtils.textOf(form.postcode),
                        CommonUtils.textOf(form.city),
                        country.getCode()
                );
            } else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {

                // A random UUID serves as the new address's id.
                newAddress = new CustomerProfile.Address(
                        UUID.randomUUID().toString(),
                        false,
                        CommonUtils.textOf(form.companyName),
                        CommonUtils.textOf(form.firstName),
                        CommonUtils.textOf(form.lastName),
                        CommonUtils.textOf(form.street),
                        CommonUtils.textOf(form.houseNumber),
                        CommonUtils.textOf(form.postcode),
                        CommonUtils.textOf(form.city),
                        country.getCode(),
                        CommonUtils.textOf(form.region),
                        CommonUtils.textOf(form.phoneNumber)
                );
            }
        }

        // newAddress is null after a failed check or for any shop type other than LIGHTSPEED and
        // SHOPIFY, and then no review is shown.
        if (newAddress != null) {

            form.listener.showReview(form.actionAfter, newAddress);
        }
    }
}
