/*
 * Saves the customer's edited details when the save button is clicked. It starts from the values
 * stored in the fragment's user data. It then overrides the business fields and the personal
 * fields from whichever child fragments are attached, and validates the personal form before any
 * network work. Invalid input switches the view pager to the personal page, and a missing
 * connection shows a snackbar. Otherwise the save button is swapped for the progress bar and a
 * JSON body goes out through the API's saveCustomer call, kept on the fragment, whose response is
 * handled by UpdatePersonalDetailsCallback.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import app.order.model.CustomerProfile;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import app.common.CommonUtils;

public final class CustomerSaveClickListener implements View.OnClickListener {
    /**
     * Fragment whose user data, child fragments, view pager and progress views this listener reads
     * and changes.
     */
    public final EditUserDetailsFragment screen;
    /**
     * Context handed on to the update callback.
     */
    public final Context context;


    public CustomerSaveClickListener(EditUserDetailsFragment editUserDetailsFragment, Context context) {
        this.screen = editUserDetailsFragment;
        this.context = context;
    }


    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // page of the view pager to show, -1 while the input is valid
        int i;
        EditUserDetailsFragment editUserDetailsFragment = this.screen;
        Context context = this.context;
        // The stored values are the defaults and are sent unchanged for any section whose child
        // fragment is not attached.
        String firstname = editUserDetailsFragment.userData.getCustomer().getFirstName();
        String middlename = editUserDetailsFragment.userData.getCustomer().getMiddleName();
        String lastname = editUserDetailsFragment.userData.getCustomer().getLastName();
        String phoneNo = editUserDetailsFragment.userData.getCustomer().getPhoneNumber();
        String mobilePhoneNo = editUserDetailsFragment.userData.getCustomer().getMobilePhoneNumber();
        String email = editUserDetailsFragment.userData.getCustomer().getEmail();
        String companyName = editUserDetailsFragment.userData.getCustomer().getCompanyName();
        String vatNumber = editUserDetailsFragment.userData.getCustomer().getVatNumber();
        String cocNumber = editUserDetailsFragment.userData.getCustomer().getCocNumber();
        String idNumber = editUserDetailsFragment.userData.getCustomer().getIdNumber();
        BusinessDetailsFragment businessDetailsFragment = editUserDetailsFragment.businessFragment;
        // Business fields are read only when that page's fragment exists and is attached; an empty
        // input becomes null, which is later sent as 0.
        if (businessDetailsFragment != null && businessDetailsFragment.isAttached) {
            if (CommonUtils.isEmpty(businessDetailsFragment.companyNameInput)) {
                companyName = null;
            } else {
                companyName = CommonUtils.textOf(businessDetailsFragment.companyNameInput);
            }
            BusinessDetailsFragment businessDetailsFragment2 = editUserDetailsFragment.businessFragment;
            if (CommonUtils.isEmpty(businessDetailsFragment2.vatInput)) {
                vatNumber = null;
            } else {
                vatNumber = CommonUtils.textOf(businessDetailsFragment2.vatInput);
            }
            BusinessDetailsFragment businessDetailsFragment3 = editUserDetailsFragment.businessFragment;
            if (CommonUtils.isEmpty(businessDetailsFragment3.chamberOfCommerceInput)) {
                cocNumber = null;
            } else {
                cocNumber = CommonUtils.textOf(businessDetailsFragment3.chamberOfCommerceInput);
            }
            // Whenever the business page is attached, the ID number is cleared, whatever the
            // stored value was.
            Objects.requireNonNull(editUserDetailsFragment.businessFragment);
            idNumber = null;
        }
        i = -1;
        PersonalDetailsFragment personalDetailsFragment = editUserDetailsFragment.personalFragment;
        if (personalDetailsFragment != null && personalDetailsFragment.isAttached) {
            // Errors are cleared first, so that only the fields failing this pass show a message.
            View errorRequestView = null;
            personalDetailsFragment.firstName.setError(null);
            personalDetailsFragment.lastName.setError(null);
            personalDetailsFragment.phoneNumber.setError(null);
            personalDetailsFragment.mobilePhoneNumber.setError(null);
            personalDetailsFragment.email.setError(null);
            boolean hasError = false;
            // Checks run from the bottom of the form up, and each failure overwrites
            // errorRequestView, so focus ends on the topmost failing field; with an empty last
            // name and a bad email, focus lands on the last name.
            if (!ShopUtils2.isValidEmail(personalDetailsFragment.email.getText().toString().trim())) {
                personalDetailsFragment.email.setError(ShopUtils.getText(R.string.error_email_invalid));
                errorRequestView = personalDetailsFragment.email;
                hasError = true;
            }
            // An empty email also fails the format check above; this later check replaces that
            // message with the required-field one.
            if (CommonUtils.isEmpty(personalDetailsFragment.email)) {
                personalDetailsFragment.email.setError(ShopUtils.getText(R.string.error_field_required));
                errorRequestView = personalDetailsFragment.email;
                hasError = true;
            }
            // Phone fields are required only when the app settings say so.
            if (AppSettings.isMobilePhoneNumberRequired() && CommonUtils.isEmpty(personalDetailsFragment.mobilePhoneNumber)) {
                personalDetailsFragment.mobilePhoneNumber.setError(ShopUtils.getText(R.string.error_field_required));
                errorRequestView = personalDetailsFragment.mobilePhoneNumber;
                hasError = true;
            }
            if (AppSettings.isPhoneNumberRequired() && CommonUtils.isEmpty(personalDetailsFragment.phoneNumber)) {
                personalDetailsFragment.phoneNumber.setError(ShopUtils.getText(R.string.error_field_required));
                errorRequestView = personalDetailsFragment.phoneNumber;
                hasError = true;
            }
            if (CommonUtils.isEmpty(personalDetailsFragment.lastName)) {
                personalDetailsFragment.lastName.setError(ShopUtils.getText(R.string.error_field_required));
                errorRequestView = personalDetailsFragment.lastName;
                hasError = true;
            }
            if (CommonUtils.isEmpty(personalDetailsFragment.firstName)) {
                personalDetailsFragment.firstName.setError(ShopUtils.getText(R.string.error_field_required));
                errorRequestView = personalDetailsFragment.firstName;
                hasError = true;
            }
            if (hasError) {
                errorRequestView.requestFocus();
                // Page 0 is shown so the user sees the field errors.
                i = 0;
            }
        }
        // Personal values are read only after validation passed; names, phones and email are taken
        // as typed, while an empty middle name becomes null.
        if (i == -1) {
            PersonalDetailsFragment personalDetailsFragment2 = editUserDetailsFragment.personalFragment;
            if (personalDetailsFragment2 != null && personalDetailsFragment2.isAttached) {
                firstname = CommonUtils.textOf(personalDetailsFragment2.firstName);
                if (CommonUtils.isEmpty(editUserDetailsFragment.personalFragment.middleName)) {
                    middlename = null;
                } else {
                    middlename = CommonUtils.textOf(editUserDetailsFragment.personalFragment.middleName);
                }
                lastname = CommonUtils.textOf(editUserDetailsFragment.personalFragment.lastName);
                phoneNo = CommonUtils.textOf(editUserDetailsFragment.personalFragment.phoneNumber);
                mobilePhoneNo = CommonUtils.textOf(editUserDetailsFragment.personalFragment.mobilePhoneNumber);
                email = CommonUtils.textOf(editUserDetailsFragment.personalFragment.email);
            }
        }
        if (i != -1) {
            // Passing false jumps to the page without the scroll animation.
            editUserDetailsFragment.viewPager.setCurrentItem(i, false);
        } else if (!ObdenorApplication.connectionMonitor.isConnected()) {
            // With no connection nothing is sent; the snackbar is kept on the fragment.
            editUserDetailsFragment.snackbar = ShopUtils.makeStyledSnackbar(editUserDetailsFragment.coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), -1);
            editUserDetailsFragment.snackbar.show();
        } else {
            String customerId = editUserDetailsFragment.userData.getCustomerId();
            String customerIdentifier = editUserDetailsFragment.userData.getCustomerIdentifier();
            ArrayList<CustomerProfile.Address> addresses = editUserDetailsFragment.userData.getAddresses();
            ProgressBar progressBar = editUserDetailsFragment.progressBar;
            // The swap happens only if the progress bar exists and is not already visible (0 is
            // View.VISIBLE, 4 is View.INVISIBLE), and the button is made unclickable so a second
            // tap cannot send a second request.
            if (progressBar != null && progressBar.getVisibility() != 0) {
                editUserDetailsFragment.saveButton.setVisibility(4);
                editUserDetailsFragment.saveButton.setClickable(false);
                editUserDetailsFragment.progressBar.setVisibility(0);
            }
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("customerid", customerId);
                jSONObject.put("customeridentifier", customerIdentifier);
                jSONObject.put("firstname", firstname);
                // optional values that are missing are sent as 0
                jSONObject.put("middlename", middlename == null ? 0 : middlename);
                jSONObject.put("lastname", lastname);
                // Phone numbers are included only when required; otherwise the keys are left out
                // rather than sent as 0.
                if (AppSettings.isPhoneNumberRequired()) {
                    jSONObject.put("phonenumber", phoneNo);
                }
                if (AppSettings.isMobilePhoneNumberRequired()) {
                    jSONObject.put("mobilephonenumber", mobilePhoneNo);
                }
                jSONObject.put("email", email);
                jSONObject.put("companyname", companyName == null ? 0 : companyName);
                jSONObject.put("vatnumber", vatNumber == null ? 0 : vatNumber);
                jSONObject.put("cocnumber", cocNumber == null ? 0 : cocNumber);
                jSONObject.put("idnumber", idNumber == null ? 0 : idNumber);
                // Each stored address is wrapped in AddressJson3 before it is added; a null or
                // empty list gives an empty array.
                JSONArray jSONArray = new JSONArray();
                if (!(addresses == null || addresses.isEmpty())) {
                    for (CustomerProfile.Address address : addresses) {
                        jSONArray.put(new AddressJson3(editUserDetailsFragment, address));
                    }
                }
                jSONObject.put("addresses", jSONArray);
            } catch (JSONException e) {
                // A JSON failure is only logged, so the request is still sent with whatever fields
                // were put before the failure.
                CommonUtils.logException(e);
            }
            // The body is the JSON text, sent as UTF-8 application/json.
            RequestBody create = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jSONObject.toString());
            editUserDetailsFragment.call = ShopUtils.createDefaultApi().saveCustomer(create);
            // The call runs asynchronously; the callback gets the fragment and context to handle
            // the response.
            editUserDetailsFragment.call.enqueue(new UpdatePersonalDetailsCallback(editUserDetailsFragment, context));
        }
    }
}
