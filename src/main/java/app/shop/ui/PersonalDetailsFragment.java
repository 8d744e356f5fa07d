/*
 * Shows an editable form for the customer's first, middle and last name, phone, mobile phone and
 * email, prefilled from a CustomerProfile. onCreate takes the profile and a focus flag from saved
 * state, or else from the arguments. onCreateView binds the views, sets visibility, text and fonts
 * from the shop type and settings, and fills the fields. When the focus flag is set, empty
 * required phone fields get an error and one of them gets focus. onSaveInstanceState writes the
 * same keys back, and onAttach and onDetach keep isAttached in step with attachment.
 */
package app.shop.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.config.model.AppConfig;
import app.order.model.CustomerProfile;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.font.TypefaceRegistry;

import com.obdenor.shop.R;
import app.common.CommonUtils;

/**
 * Tab for editing the customer's personal details. It must be created with a bundle holding the
 * profile, or onCreate throws.
 */
public class PersonalDetailsFragment extends Fragment {

    /**
     * One key serves both the arguments bundle and the saved state for the profile parcelable.
     */
    private static final String ARG_USER_DATA = "userData";
    /**
     * This flag asks onCreateView to mark and focus empty required phone fields. It is read from
     * the arguments on first creation and from saved state afterwards.
     */
    private static final String STATE_FOCUS_REQUIRED_FIELDS = "focusRequiredPhoneFields";
    /**
     * Only saved state carries this key; onCreate never reads it from the arguments.
     */
    private static final String STATE_IS_ATTACHED = "isAttached";

    public TextView firstNameTitle;
    public TextView middleNameTitle;
    public TextView lastNameTitle;
    public TextView phoneNumberTitle;
    public TextView mobilePhoneNumberTitle;
    public TextView emailTitle;

    public RelativeLayout parentLayout;
    public EditText firstName;
    public EditText middleName;
    public EditText lastName;
    public EditText phoneNumber;
    public EditText mobilePhoneNumber;
    public EditText email;

    /**
     * This stays null if the bundle held no parcelable under the key, and onCreateView then leaves
     * every field empty.
     */
    public CustomerProfile userData;
    public boolean focusRequiredPhoneFields;
    /**
     * onAttach sets this to true and onDetach sets it to false. onCreate runs after onAttach, so
     * restoring from saved state replaces the value onAttach just set.
     */
    public boolean isAttached;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.isAttached = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority over the arguments, so after recreation the values come from
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            userData = savedInstanceState.getParcelable(ARG_USER_DATA);
            focusRequiredPhoneFields = savedInstanceState.getBoolean(STATE_FOCUS_REQUIRED_FIELDS);
            isAttached = savedInstanceState.getBoolean(STATE_IS_ATTACHED);

        } else {
            // An argument bundle without the focus key yields false for the flag.
            if (getArguments() != null) {
                userData = getArguments().getParcelable(ARG_USER_DATA);
                focusRequiredPhoneFields = getArguments().getBoolean(STATE_FOCUS_REQUIRED_FIELDS);
            } else {
                throw new IllegalArgumentException("getArguments() == null");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View layout = inflater.inflate(R.layout.fragment_tab_edit_personal_details, container, false);
        final Context context = inflater.getContext();

        parentLayout = (RelativeLayout) layout.findViewById(R.id.parent_layout);
        firstNameTitle = (TextView) layout.findViewById(R.id.first_name_title);
        firstName = (EditText) layout.findViewById(R.id.first_name);
        middleNameTitle = (TextView) layout.findViewById(R.id.middle_name_title);
        middleName = (EditText) layout.findViewById(R.id.middle_name);
        lastNameTitle = (TextView) layout.findViewById(R.id.last_name_title);
        lastName = (EditText) layout.findViewById(R.id.last_name);
        phoneNumberTitle = (TextView) layout.findViewById(R.id.phone_number_title);
        phoneNumber = (EditText) layout.findViewById(R.id.phone_number);
        mobilePhoneNumberTitle = (TextView) layout.findViewById(R.id.mobile_phone_number_title);
        mobilePhoneNumber = (EditText) layout.findViewById(R.id.mobile_phone_number);
        emailTitle = (TextView) layout.findViewById(R.id.email_title);
        email = (EditText) layout.findViewById(R.id.email);

        parentLayout.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));

        // Hide the middle name fields for a shopify shop
        middleNameTitle.setVisibility((AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) ? View.GONE : View.VISIBLE);
        middleName.setVisibility((AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) ? View.GONE : View.VISIBLE);

        // Show phone number fields if required
        phoneNumberTitle.setVisibility((AppSettings.isPhoneNumberRequired()) ? View.VISIBLE : View.GONE);
        phoneNumber.setVisibility((AppSettings.isPhoneNumberRequired()) ? View.VISIBLE : View.GONE);
        mobilePhoneNumberTitle.setVisibility((AppSettings.isMobilePhoneNumberRequired()) ? View.VISIBLE : View.GONE);
        mobilePhoneNumber.setVisibility((AppSettings.isMobilePhoneNumberRequired()) ? View.VISIBLE : View.GONE);

        // Show the phone number hint only when phone numbers are lightspeed loyalty codes
        phoneNumber.setHint(AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED
                && AppSettings.getPhoneNumberFormat() == AppConfig.GeneralSettings.PhoneNumberFormat.LIGHTSPEED_LOYALTY
                ? ShopUtils.getText(R.string.phonenumber_textinfield) : "");

        // Set correct text
        firstNameTitle.setText(ShopUtils.getText(R.string.first_name));
        middleNameTitle.setText(ShopUtils.getText(R.string.middle_name_optional));
        lastNameTitle.setText(ShopUtils.getText(R.string.last_name));
        phoneNumberTitle.setText(ShopUtils.getText(R.string.phone_number));
        mobilePhoneNumberTitle.setText(ShopUtils.getText(R.string.mobile_phone_number));
        emailTitle.setText(ShopUtils.getText(R.string.email_address));

        // Apply fonts
        firstNameTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));
        // The first name title and field get their fonts from the registry directly. The remaining
        // views go through CommonUtils helpers with the same semi-bold and regular weights.
        firstName.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context, middleNameTitle);
        CommonUtils.setFieldTypeface(TypefaceRegistry.FontWeight.REGULAR, context, middleName);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context, lastNameTitle);
        CommonUtils.setFieldTypeface(TypefaceRegistry.FontWeight.REGULAR, context, lastName);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context, phoneNumberTitle);
        CommonUtils.setFieldTypeface(TypefaceRegistry.FontWeight.REGULAR, context, phoneNumber);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context, mobilePhoneNumberTitle);
        CommonUtils.setFieldTypeface(TypefaceRegistry.FontWeight.REGULAR, context, mobilePhoneNumber);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context, emailTitle);
        CommonUtils.setFieldTypeface(TypefaceRegistry.FontWeight.REGULAR, context, email);

        // Prefill fields with the customer data
        if (userData != null && userData.getCustomer() != null) {
            firstName.setText(userData.getCustomer().getFirstName());
            // A null middle name becomes an empty string; the other setters receive the getter
            // results unchanged.
            middleName.setText(userData.getCustomer().getMiddleName() != null ? userData.getCustomer().getMiddleName() : "");
            lastName.setText(userData.getCustomer().getLastName());
            phoneNumber.setText(userData.getCustomer().getPhoneNumber());
            mobilePhoneNumber.setText(userData.getCustomer().getMobilePhoneNumber());
            email.setText(userData.getCustomer().getEmail());

            // The mobile field is checked first and the phone field second. If both required
            // fields are empty, both show the error but focus goes to the phone field, since it is
            // assigned last.
            if(focusRequiredPhoneFields) {
                View focusView = null;
                if(AppSettings.isMobilePhoneNumberRequired() && CommonUtils.isEmpty(mobilePhoneNumber)) {
                    mobilePhoneNumber.setError(ShopUtils.getText(R.string.error_field_required));
                    focusView = mobilePhoneNumber;
                }
                if(AppSettings.isPhoneNumberRequired() && CommonUtils.isEmpty(phoneNumber)) {
                    phoneNumber.setError(ShopUtils.getText(R.string.error_field_required));
                    focusView = phoneNumber;
                }
                // No focus is requested when no required phone field is empty.
                if(focusView != null) {
                    focusView.requestFocus();
                }
            }
        }

        return layout;
    }

    /**
     * Clears isAttached, undoing the flag set in onAttach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        this.isAttached = false;
    }

    /**
     * Uses the same keys onCreate reads, so the profile, the focus request and isAttached survive
     * recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(ARG_USER_DATA, userData);
        outState.putBoolean(STATE_FOCUS_REQUIRED_FIELDS, focusRequiredPhoneFields);
        outState.putBoolean(STATE_IS_ATTACHED, isAttached);
    }
}
