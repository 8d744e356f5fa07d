/*
 * Validates the guest address form held by an AddGuestAddressFragment when its button is clicked.
 * Each missing or invalid field gets an error, and focus goes to the topmost one. When every check
 * passes, it resolves the country and region from their typed names and stores the delivery and/or
 * billing details through CheckoutPreferences. It then asks the fragment's listener to open either
 * the guest order details or the next guest step. All form state is read from the fragment's
 * public fields at click time.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

import app.config.model.AppConfig;
import app.config.model.Country;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.CheckoutPreferences;

import com.obdenor.shop.R;
import app.common.CommonUtils;
import app.shop.util.ShopUtils2;

/**
 * Built with the fragment whose fields it reads and the context used when saving to
 * CheckoutPreferences; both references are final.
 */
public final class RegisterClickListener implements View.OnClickListener {
    public final AddGuestAddressFragment fragment;
    public final Context context;

    public RegisterClickListener(final AddGuestAddressFragment fragment, final Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        AddGuestAddressFragment fragment = this.fragment;
        Context context = this.context;
        AddGuestAddressFragment.AddressType billing = AddGuestAddressFragment.AddressType.BILLING;
        AddGuestAddressFragment.AddressType delivery = AddGuestAddressFragment.AddressType.DELIVERY;

        // Reset errors.
        fragment.firstNameField.setError(null);
        fragment.lastNameField.setError(null);
        fragment.streetField.setError(null);
        fragment.houseNumberField.setError(null);
        fragment.postcodeField.setError(null);
        fragment.cityField.setError(null);
        fragment.countryField.setError(null);
        fragment.regionField.setError(null);
        fragment.phoneNumberField.setError(null);
        fragment.mobilePhoneNumberField.setError(null);
        fragment.emailField.setError(null);

        // Checks run from the bottom of the form to the top, and each failing one overwrites
        // focusView, so the field left focused is the highest invalid one. Example: with both
        // email and first name empty, focus ends on the first name field.
        boolean cancel = false;
        View focusView = null;

        // Check for a valid email address.
        if (!ShopUtils2.isValidEmail(fragment.emailField.getText().toString().trim())) {
            fragment.emailField.setError(ShopUtils.getText(R.string.error_email_invalid));
            focusView = fragment.emailField;
            cancel = true;
        }

        // Check that an email address was entered.
        if (CommonUtils.isEmpty(fragment.emailField)) {
            fragment.emailField.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = fragment.emailField;
            cancel = true;
        }

        if (AppSettings.isMobilePhoneNumberRequired() &&
                CommonUtils.isEmpty(fragment.mobilePhoneNumberField)) {
            fragment.mobilePhoneNumberField.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = fragment.mobilePhoneNumberField;
            cancel = true;
        }

        // Under SHOPIFY the phone number is required even when the setting does not demand it.
        if ((AppSettings.isPhoneNumberRequired() ||
                AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) &&
                CommonUtils.isEmpty(fragment.phoneNumberField)) {
            fragment.phoneNumberField.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = fragment.phoneNumberField;
            cancel = true;
        }

        // Region is required only under SHOPIFY, and only when the typed country resolves through
        // findCountry; an unmatched country leaves the region unchecked here.
        if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
            if (CommonUtils.findCountry(fragment.countryField) != null
                    && CommonUtils.isEmpty(fragment.regionField)) {
                fragment.regionField.setError(ShopUtils.getText(R.string.error_field_required));
                focusView = fragment.regionField;
                cancel = true;
            }
        }

        if (CommonUtils.isEmpty(fragment.countryField)) {
            fragment.countryField.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = fragment.countryField;
            cancel = true;
        }

        if (CommonUtils.isEmpty(fragment.cityField)) {
            fragment.cityField.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = fragment.cityField;
            cancel = true;
        }

        if (CommonUtils.isEmpty(fragment.postcodeField)) {
            fragment.postcodeField.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = fragment.postcodeField;
            cancel = true;
        }

        if (CommonUtils.isEmpty(fragment.houseNumberField)) {
            fragment.houseNumberField.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = fragment.houseNumberField;
            cancel = true;
        }

        if (CommonUtils.isEmpty(fragment.streetField)) {
            fragment.streetField.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = fragment.streetField;
            cancel = true;
        }

        if (CommonUtils.isEmpty(fragment.lastNameField)) {
            fragment.lastNameField.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = fragment.lastNameField;
            cancel = true;
        }

        // Check for a valid first name.
        if (CommonUtils.isEmpty(fragment.firstNameField)) {
            fragment.firstNameField.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = fragment.firstNameField;
            cancel = true;
        }

        if (cancel) {
            // Error; focus the first form field with an error.
            focusView.requestFocus();
        } else {
            // Both lookups use the trimmed text of their fields; the country was checked non-empty
            // above, while the region may still be empty.
            Country country =
                    ShopUtils2.findCountryByName(fragment.countryField.getText().toString().trim());

            String region = ShopUtils2.getRegionCodeByName(fragment.regionField.getText().toString().trim());

            // Delivery details are saved only from the delivery form.
            if (fragment.addressType == delivery) {
                CheckoutPreferences.getInstance().putAll(context,
                        new GuestDeliveryDetails(fragment, country, region));
            }

            // Billing details are saved from the billing form, from the delivery form when the
            // same-as-delivery box is checked, and always under SHOPIFY, so under SHOPIFY a
            // delivery form saves both sets.
            if (fragment.addressType == billing || fragment.billingSameAsDeliveryCheckBox.isChecked()
                    || AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
                CheckoutPreferences.getInstance().putAll(context,
                        new GuestBillingMap(fragment, country, region));
            }
        }

        // The first condition reads as (delivery and box checked) or SHOPIFY, because && binds
        // tighter than ||. Example: a billing form under SHOPIFY opens the order details instead
        // of the next billing step; outside SHOPIFY, a delivery form with the box unchecked moves
        // to the next step with DELIVERY.
        if (!cancel) {
            if (fragment.addressType == delivery &&
                    fragment.billingSameAsDeliveryCheckBox.isChecked() ||
                    AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
                fragment.listener.openGuestOrderDetails();
            } else if (fragment.addressType == delivery &&
                    !fragment.billingSameAsDeliveryCheckBox.isChecked()) {
                fragment.listener.openNextGuestStep(delivery);
            } else if (fragment.addressType == billing) {
                fragment.listener.openNextGuestStep(billing);
            }
        }
    }
}
