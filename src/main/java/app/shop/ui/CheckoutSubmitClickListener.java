/*
 * Handles the save tap on the add-address form. It clears old field errors and checks the required
 * fields. If the form is valid and the device is online, it builds a customer JSON body and posts
 * it through the default API. Which fields are required, and which JSON keys are written, depend
 * on AppSettings.getShopType(), with separate Shopify and Lightspeed branches. The reply is
 * handled asynchronously by AddressSaveCallback, and the pending Call is kept in the fragment's
 * addressCall field.
 */
package app.shop.ui;

import static app.config.model.AppConfig.GeneralSettings.ShopType.LIGHTSPEED;
import static app.config.model.AppConfig.GeneralSettings.ShopType.SHOPIFY;

import android.content.Context;
import android.view.View;


import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.config.model.Country;
import app.order.model.CustomerProfile;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import app.common.CommonUtils;

public final class CheckoutSubmitClickListener implements View.OnClickListener {
    public final AddAddressFragment owner;
    public final Context context;

    public CheckoutSubmitClickListener(AddAddressFragment owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        // The fragment's widgets and stored customer data are read directly through its public
        // fields. Nothing is cached between clicks, so each tap validates and serializes the
        // current field contents.
        AddAddressFragment form = owner;
        final Context context = this.context;

        // Reset errors.
        form.firstNameInput.setError(null);
        form.lastNameInput.setError(null);
        form.streetInput.setError(null);
        form.houseNumberInput.setError(null);
        form.postcodeInput.setError(null);
        form.cityInput.setError(null);
        form.countryInput.setError(null);
        form.regionInput.setError(null);
        form.phoneNumber.setError(null);

        boolean cancel = false;
        View focusView = null;

        // Checks run from the bottom field of the form to the top, and each failing check
        // overwrites focusView. The last failure set is therefore the topmost invalid field, which
        // is the one that gets focus. Phone number is required only for Shopify shops.
        if (AppSettings.getShopType() == SHOPIFY && CommonUtils.isEmpty(form.phoneNumber)) {
            form.phoneNumber.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = form.phoneNumber;
            cancel = true;
        }

        // For Shopify, a region is required only when CommonUtils.findCountry resolves the entered
        // country to a non-null value. An unrecognised country name therefore skips the region
        // check.
        if (AppSettings.getShopType() == SHOPIFY
                && CommonUtils.findCountry(form.countryInput) != null
                && CommonUtils.isEmpty(form.regionInput)) {
            form.regionInput.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = form.regionInput;
            cancel = true;
        }

        // Country, city, postcode, house number, street and first name are required for every shop
        // type.
        if (CommonUtils.isEmpty(form.countryInput)) {
            form.countryInput.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = form.countryInput;
            cancel = true;
        }

        if (CommonUtils.isEmpty(form.cityInput)) {
            form.cityInput.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = form.cityInput;
            cancel = true;
        }

        if (CommonUtils.isEmpty(form.postcodeInput)) {
            form.postcodeInput.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = form.postcodeInput;
            cancel = true;
        }

        if (CommonUtils.isEmpty(form.houseNumberInput)) {
            form.houseNumberInput.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = form.houseNumberInput;
            cancel = true;
        }

        if (CommonUtils.isEmpty(form.streetInput)) {
            form.streetInput.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = form.streetInput;
            cancel = true;
        }

        // Last name is required only for Shopify. Other shop types may leave it empty, and it is
        // then sent as null.
        if (AppSettings.getShopType() == SHOPIFY &&
                CommonUtils.isEmpty(form.lastNameInput)) {
            form.lastNameInput.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = form.lastNameInput;
            cancel = true;
        }

        if (CommonUtils.isEmpty(form.firstNameInput)) {
            form.firstNameInput.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = form.firstNameInput;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt to save and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // The connection is checked only after validation passes. When offline, a snackbar is
            // shown and no request is built or sent.
            if (!ObdenorApplication.connectivity.isConnected()) {
                form.snackbar = ShopUtils.makeStyledSnackbar(
                        form.coordinatorLayout,
                        ShopUtils.getText(R.string.snackbar_no_connection),
                        -1);
                form.snackbar.show();
            } else {
                // The customer-level JSON fields come from the stored form.customer, not from the
                // text inputs. The inputs feed only the address entries.
                String customerId = form.customerId;
                String customerIdentifier = form.customerIdentifier;
                CustomerProfile.Customer customer = form.customer;
                // Optional inputs become null rather than an empty string when empty. This applies
                // to companyName, lastName, houseNumberExt and phoneNumber.
                String companyName = CommonUtils.isEmpty(form.companyNameInput) ?
                        null : CommonUtils.textOf(form.companyNameInput);
                String firstName = CommonUtils.textOf(form.firstNameInput);
                String lastName = CommonUtils.isEmpty(form.lastNameInput) ?
                        null : CommonUtils.textOf(form.lastNameInput);
                String street = CommonUtils.textOf(form.streetInput);
                String houseNumber = CommonUtils.textOf(form.houseNumberInput);
                String houseNumberExt = CommonUtils.isEmpty(form.houseNumberExtInput) ?
                        null : CommonUtils.textOf(form.houseNumberExtInput);
                String postcode = CommonUtils.textOf(form.postcodeInput);
                String city = CommonUtils.textOf(form.cityInput);
                // Country and region are looked up by their trimmed display names through
                // ShopUtils2, not taken from the raw text.
                Country country = ShopUtils2.findCountryByName(
                        form.countryInput.getText().toString().trim());
                String regionCode = ShopUtils2.getRegionCodeByName(
                        form.regionInput.getText().toString().trim());
                String phoneNumber = CommonUtils.isEmpty(form.phoneNumber) ?
                        null : CommonUtils.textOf(form.phoneNumber);
                // Boxed Boolean: it holds the checkbox state for Shopify and null for every other
                // shop type.
                Boolean isDefaultAddress = AppSettings.getShopType() == SHOPIFY ?
                        form.defaultCheckBox.isChecked() : null;
                ArrayList<CustomerProfile.Address> otherAddresses = form.otherAddresses;

                // The action button switches to its progress state only when a progress bar exists
                // and is not already visible. The title is hidden and made non-clickable while the
                // progress bar shows.
                if (form.actionProgressBar != null &&
                        form.actionProgressBar.getVisibility() != View.VISIBLE) {
                    form.actionTitle.setVisibility(View.INVISIBLE);
                    form.actionTitle.setClickable(false);
                    form.actionProgressBar.setVisibility(View.VISIBLE);
                }

                JSONObject json = new JSONObject();
                JSONArray jsonArray;

                try {
                    // org.json drops a key whose value is put as null. Any null id, name, phone or
                    // email is therefore simply absent from the body.
                    json.put("customerid", customerId);
                    json.put("customeridentifier", customerIdentifier);
                    json.put("firstname", customer.getFirstName());
                    json.put("lastname", customer.getLastName());
                    json.put("phonenumber", customer.getPhoneNumber());
                    json.put("email", customer.getEmail());
                    // For Lightspeed, null middle name, company name, id number, VAT number and
                    // CoC number are sent as the number 0, so those keys stay present.
                    // mobilephonenumber has no such substitution and is dropped when null.
                    if (AppSettings.getShopType() == LIGHTSPEED) {
                        json.put("middlename", customer.getMiddleName() == null ?
                                0 : customer.getMiddleName());
                        json.put("companyname", customer.getCompanyName() == null ?
                                0 : customer.getCompanyName());
                        json.put("mobilephonenumber", customer.getMobilePhoneNumber());
                        json.put("idnumber", customer.getIdNumber() == null ?
                                0 : customer.getIdNumber());
                        json.put("vatnumber", customer.getVatNumber() == null ?
                                0 : customer.getVatNumber());
                        json.put("cocnumber", customer.getCocNumber() == null ?
                                0 : customer.getCocNumber());
                    }
                    // The first array entry is always the address built from the form inputs. The
                    // Lightspeed filter below reads the isdeliveryaddress and isbillingaddress
                    // flags from this entry.
                    jsonArray = new JSONArray();
                    jsonArray.put(new AddressJsonObject(
                            form,
                            otherAddresses,
                            firstName,
                            houseNumberExt,
                            isDefaultAddress,
                            lastName,
                            country,
                            regionCode,
                            phoneNumber,
                            companyName,
                            street,
                            houseNumber,
                            postcode,
                            city));
                    // Any addresses already stored on the fragment are appended after the new one.
                    if (otherAddresses != null && !otherAddresses.isEmpty()) {
                        for (CustomerProfile.Address address : otherAddresses) {
                            // For Lightspeed, skip delivery/billing addresses already covered by the first entry.
                            if (AppSettings.getShopType() != LIGHTSPEED ||
                                    !(address.isDeliveryAddress() &&
                                            jsonArray.getJSONObject(0).getBoolean("isdeliveryaddress")) &&
                                            !(address.isBillingAddress() &&
                                                    jsonArray.getJSONObject(0).getBoolean("isbillingaddress"))) {
                                // For non-Lightspeed shops every stored address is appended. For
                                // Lightspeed, a stored delivery or billing address is appended
                                // only if the first entry does not already claim that role.
                                jsonArray.put(new CustomerAddressJson(form,
                                        address,
                                        isDefaultAddress));
                            }
                        }
                    } else if (AppSettings.getShopType() == LIGHTSPEED) {
                        // With no other addresses, Lightspeed gets an extra delivery-address entry
                        // built from the same inputs. The first name is used as the attention-of
                        // name and the house-number extension as the extension.
                        jsonArray.put(new DeliveryAddressJson(
                                form,
                                firstName,
                                houseNumberExt,
                                companyName,
                                street,
                                houseNumber,
                                postcode,
                                city,
                                country));
                    }
                    json.put("addresses", jsonArray);
                } catch (JSONException e) {
                    // A JSONException is only logged. The request is still sent with whatever keys
                    // were put before the failure. If the failure happened before the final put,
                    // the body has no addresses key.
                    CommonUtils.logException(e);
                }

                // The body is the serialized JSON sent with a UTF-8 JSON media type.
                final RequestBody body = RequestBody.create(MediaType
                                .parse("application/json; charset=utf-8"),
                        json.toString());

                form.addressCall = ShopUtils.createDefaultApi().saveCustomer(body);

                // The call is enqueued, so it runs off the main thread. This click handler does
                // not restore the progress state or report the result itself.
                form.addressCall.enqueue(new AddressSaveCallback(form, context));
            }
        }
    }
}
