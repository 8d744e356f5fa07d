/*
 * Shows a form in which a guest enters a delivery or billing address, and adjusts which fields
 * appear to the configured shop type and settings. The address type comes from the arguments on
 * first creation and from saved state afterwards. It decides the toolbar title, whether the
 * billing-same-as-delivery checkbox is shown, and whether the company name row appears.
 * onCreateView binds every view, sets visibility, text and typefaces, prefills the default
 * country, and attaches listener objects that are each given this fragment so they can read its
 * public view fields. The host activity must implement ScreenNavigator, which hides navigation as
 * soon as the view starts building.
 */
package app.shop.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.callbacks.ScreenNavigator;
import app.config.model.AppConfig;
import app.config.model.Country;
import app.font.TypefaceRegistry;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils2;
import app.shop.util.ShopUtils;

import com.obdenor.shop.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.common.CommonUtils;

/**
 * Views are public fields so that the listener objects built with this fragment can reach them
 * through the reference they hold. They are assigned in onCreateView and are null before it runs.
 */
public class AddGuestAddressFragment extends Fragment {
    /**
     * Selects which address the form edits; it is stored under the key addressType in both the
     * arguments and the saved state.
     */
    public enum AddressType {
        DELIVERY,
        BILLING
    }

    /**
     * Assigned in onAttach and cleared in onDetach; onCreateView calls it with no null check, so
     * the view may only be built while the fragment is attached.
     */
    public ScreenNavigator listener;

    public RelativeLayout parentLayout;
    public ImageButton backButton;

    public TextView toolbarTitle;
    public TextView actionTitle;
    public TextView companyNameTitle;
    public EditText companyNameField;
    public TextView firstNameTitle;
    public EditText firstNameField;
    public TextView middleNameTitle;
    public EditText middleNameField;
    public TextView lastNameTitle;
    public EditText lastNameField;
    public TextView streetTitle;
    public EditText streetField;
    public LinearLayout houseNumberContainer;
    public TextView houseNumberTitle;
    public EditText houseNumberField;
    public LinearLayout houseNumberExtContainer;
    public TextView houseNumberExtTitle;
    public EditText houseNumberExtField;
    public TextView postcodeTitle;
    public EditText postcodeField;
    public TextView cityTitle;
    public EditText cityField;
    public TextView countryTitle;
    public EditText countryField;
    public TextView regionTitle;
    public EditText regionField;
    public TextView phoneNumberTitle;
    public EditText phoneNumberField;

    public TextView mobilePhoneNumberTitle;
    public EditText mobilePhoneNumberField;

    public TextView emailTitle;
    public EditText emailField;

    public CheckBox billingSameAsDeliveryCheckBox;
    public LinearLayout addressTypeContainer;

    public Button nextButton;

    /**
     * Read in onCreate; it may be null if the bundle lacks the key, and then no title branch in
     * onCreateView runs unless the shop is Shopify, and the company row shows only for Shopify.
     */
    public AddressType addressType;

    /**
     * The object returned by getActivity() must implement ScreenNavigator. If it does not, the cast
     * failure goes to Crashlytics and is rethrown with a clearer message, so attaching fails at
     * once.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast uses getActivity rather than the context argument, so the host activity
            // itself must implement the interface.
            listener = (ScreenNavigator) getActivity();
        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(getActivity().toString()
                    + " must implement "
                    + ScreenNavigator.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is preferred over arguments so that a recreated fragment keeps the type
        // written by onSaveInstanceState; the arguments bundle is required only on first creation,
        // and its absence fails at once.
        if (savedInstanceState != null) {
            addressType = (AddressType)savedInstanceState.getSerializable("addressType");
        } else {
            Bundle args = getArguments();
            if (args == null) throw new IllegalArgumentException("getArguments() == null");
            addressType = (AddressType) args.getSerializable("addressType");
        }
    }

    /**
     * listener is kept until onDetach, so a view recreated from the back stack still has it.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ProgressBar progressBar;

        // Runs before inflation and depends on onAttach having already set listener.
        listener.hideNavigation();

        View view;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_add_guest_address, container, false);

        parentLayout = view.findViewById(R.id.parent_layout);
        backButton = view.findViewById(R.id.icon1);
        toolbarTitle = view.findViewById(R.id.toolbar_title);
        actionTitle = view.findViewById(R.id.action_title);
        companyNameTitle = view.findViewById(R.id.company_name_title);
        companyNameField = view.findViewById(R.id.company_name);
        firstNameTitle = view.findViewById(R.id.first_name_title);
        firstNameField = view.findViewById(R.id.first_name);
        middleNameTitle = view.findViewById(R.id.middle_name_title);
        middleNameField = view.findViewById(R.id.middle_name);
        lastNameTitle = view.findViewById(R.id.last_name_title);
        lastNameField = view.findViewById(R.id.last_name);
        streetTitle = view.findViewById(R.id.street_title);
        streetField = view.findViewById(R.id.street);

        houseNumberContainer = view.findViewById(R.id.house_number_container);
        houseNumberTitle = view.findViewById(R.id.house_number_title);
        houseNumberField = view.findViewById(R.id.house_number);

        houseNumberExtContainer = view.findViewById(R.id.house_number_ext_container);
        houseNumberExtTitle = view.findViewById(R.id.house_number_ext_title);
        houseNumberExtField = view.findViewById(R.id.house_number_ext);

        postcodeTitle = view.findViewById(R.id.postcode_title);
        postcodeField = view.findViewById(R.id.postcode);
        cityTitle = view.findViewById(R.id.city_title);
        cityField = view.findViewById(R.id.city);
        countryTitle = view.findViewById(R.id.country_title);
        countryField = view.findViewById(R.id.country);
        regionTitle = view.findViewById(R.id.region_title);
        regionField = view.findViewById(R.id.region);

        phoneNumberTitle = view.findViewById(R.id.phone_number_title);
        phoneNumberField = view.findViewById(R.id.phone_number);

        mobilePhoneNumberTitle = view.findViewById(R.id.mobile_phone_number_title);
        mobilePhoneNumberField = view.findViewById(R.id.mobile_phone_number);

        emailTitle = view.findViewById(R.id.email_title);
        emailField = view.findViewById(R.id.email);
        addressTypeContainer = view.findViewById(R.id.address_type_container);
        billingSameAsDeliveryCheckBox = view.findViewById(R.id.billing_same_as_delivery_checkbox);
        nextButton = view.findViewById(R.id.button);

        progressBar = view.findViewById(R.id.progress_bar);

        // The inflater's context supplies colours and typefaces, and the same context is handed to
        // the next-button listener.
        final Context ctx = inflater.getContext();


        /* Update the view */

        parentLayout.setBackgroundColor(AppSettings.getBackgroundColorInt2(ctx));
        backButton.setImageResource(ShopUtils2.getTriangularLeftIcon());
        // The landline row shows when the setting requires it or when the shop is Shopify,
        // whatever the setting says; the mobile row below depends only on its own setting.
        phoneNumberTitle.setVisibility((AppSettings.isPhoneNumberRequired() || (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY)) ? View.VISIBLE : View.GONE);
        phoneNumberField.setVisibility((AppSettings.isPhoneNumberRequired() || (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY)) ? View.VISIBLE : View.GONE);
        mobilePhoneNumberTitle.setVisibility(AppSettings.isMobilePhoneNumberRequired() ? View.VISIBLE : View.GONE);
        mobilePhoneNumberField.setVisibility(AppSettings.isMobilePhoneNumberRequired() ? View.VISIBLE : View.GONE);
        // The company name row needs the setting on plus either a delivery address or a Shopify
        // shop; for example, a billing address in a Lightspeed shop hides the row even with the
        // setting on.
        if (AppSettings.isAddCompanyNameToDeliveryAddress2()
                && ((addressType == AddressType.DELIVERY) ||
                (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY))) {
            companyNameTitle.setVisibility(View.VISIBLE);
            companyNameField.setVisibility(View.VISIBLE);
        } else {
            companyNameTitle.setVisibility(View.GONE);
            companyNameField.setVisibility(View.GONE);
        }
        // Lightspeed shows the middle name and a separate extension box, gives the house number
        // phone-style numeric input, and adds an end margin between the two boxes. Shopify uses
        // one free-text box with no margin. Any other shop type keeps the layout's defaults.
        if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
            houseNumberField.setInputType(InputType.TYPE_CLASS_PHONE);
            middleNameTitle.setVisibility(View.VISIBLE);
            middleNameField.setVisibility(View.VISIBLE);
            // The cast requires the house number container's parent to be a LinearLayout.
            LinearLayout.LayoutParams containerParms = (LinearLayout.LayoutParams) houseNumberContainer.getLayoutParams();
            // set margin end
            containerParms.setMarginEnd((int) getResources()
                    .getDimension(R.dimen.activity_horizontal_margin));
            // The params are set back on the view so the changed margin takes effect in a new
            // layout pass.
            houseNumberContainer.setLayoutParams(containerParms);
            houseNumberExtContainer.setVisibility(View.VISIBLE);
        } else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
            /* For Shopify Store, only 1 box for house number required */
            houseNumberField.setInputType(InputType.TYPE_CLASS_TEXT);
            middleNameTitle.setVisibility(View.GONE);
            middleNameField.setVisibility(View.GONE);
            LinearLayout.LayoutParams containerParms = (LinearLayout.LayoutParams) houseNumberContainer.getLayoutParams();
            // set margin end
            containerParms.setMarginEnd((int) 0);
            houseNumberContainer.setLayoutParams(containerParms);
            // Hiding the extension container removes the extension title and field together.
            houseNumberExtContainer.setVisibility(View.GONE);
        }

        // Region starts hidden and is shown again below only for a Shopify shop whose default
        // country has regions.
        regionTitle.setVisibility(View.GONE);
        regionField.setVisibility(View.GONE);

        // The hint appears only for a Lightspeed shop that uses the loyalty phone format; every
        // other case sets it to an empty string.
        phoneNumberField.setHint((AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) &&
                (AppSettings.getPhoneNumberFormat() == AppConfig.GeneralSettings.PhoneNumberFormat.LIGHTSPEED_LOYALTY) ? ShopUtils.getText(R.string.phonenumber_textinfield) : "");


        // Update text
        actionTitle.setText(ShopUtils.getText(R.string.toolbar_next_button));
        firstNameTitle.setText(ShopUtils.getText(R.string.first_name));
        middleNameTitle.setText(ShopUtils.getText(R.string.middle_name_optional));
        lastNameTitle.setText(ShopUtils.getText(R.string.last_name));
        phoneNumberTitle.setText(ShopUtils.getText(R.string.phone_number));
        mobilePhoneNumberTitle.setText(ShopUtils.getText(R.string.mobile_phone_number));
        emailTitle.setText(ShopUtils.getText(R.string.email_address));
        streetTitle.setText(ShopUtils.getText(R.string.street));
        houseNumberTitle.setText(ShopUtils.getText(R.string.house_number));
        houseNumberExtTitle.setText(ShopUtils.getText(R.string.house_number_ext));
        postcodeTitle.setText(ShopUtils.getText(R.string.postcode));
        cityTitle.setText(ShopUtils.getText(R.string.city));
        countryTitle.setText(ShopUtils.getText(R.string.country));
        billingSameAsDeliveryCheckBox.setText(ShopUtils.getText(R.string.billing_address_same_as_delivery));
        nextButton.setText(ShopUtils.getText(R.string.toolbar_next_button));
        companyNameTitle.setText(ShopUtils.getText(R.string.company_name));
        regionTitle.setText(ShopUtils.getText(R.string.province));

        /* For Shopify Store, no choice for delivery or billing address */
        if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
            // Shopify ignores addressType entirely: the form is always titled as a delivery
            // address and the checkbox is forced off and hidden.
            toolbarTitle.setText(ShopUtils.getText(R.string.delivery_address));
            nextButton.setText(ShopUtils.getText(R.string.done));
            billingSameAsDeliveryCheckBox.setEnabled(false);
            billingSameAsDeliveryCheckBox.setChecked(false);
            addressTypeContainer.setVisibility(View.GONE);
        } else if ((addressType == AddressType.DELIVERY)) {
            toolbarTitle.setText(ShopUtils.getText(R.string.delivery_address));
            nextButton.setText(ShopUtils.getText(R.string.done));
            billingSameAsDeliveryCheckBox.setEnabled(true);
            billingSameAsDeliveryCheckBox.setChecked(true);
            addressTypeContainer.setVisibility(View.VISIBLE);
        } else if (addressType == AddressType.BILLING) {
            toolbarTitle.setText( ShopUtils.getText(R.string.billing_address));
            nextButton.setText(ShopUtils.getText(R.string.done));
            billingSameAsDeliveryCheckBox.setEnabled(false);
            billingSameAsDeliveryCheckBox.setChecked(false);
            addressTypeContainer.setVisibility(View.GONE);
        }

        // Set default country
        if (CommonUtils.isEmpty(countryField)) {
            // The first country marked as default fills the field and the loop stops there; if
            // none is marked, the field stays empty and the region row stays hidden.
            for (Country c: ShopUtils.getStartupData().getCountries()) {
                if (c.isDefaultCountry()) {
                    countryField.setText(c.getName());

                    // Region text is cleared because it belongs to whichever country was shown
                    // before, and it is revealed only for Shopify when that country has regions.
                    regionField.setText("");
                    if ((AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) &&
                        c.hasRegions()) {
                        regionTitle.setVisibility(View.VISIBLE);
                        regionField.setVisibility(View.VISIBLE);
                    } else {
                        regionTitle.setVisibility(View.GONE);
                        regionField.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        }


        // The toolbar action title is hidden although its text and typeface are still set, which
        // leaves the bottom button as the visible action.
        actionTitle.setVisibility(View.GONE);
        toolbarTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, ctx));
        actionTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, ctx));

        // Each labelled row gets a semi-bold title and a regular-weight field through the same
        // pair of CommonUtils helpers, in the order the rows appear.
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, ctx, companyNameTitle);
        companyNameField.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, ctx));

        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, ctx, firstNameTitle);
        CommonUtils.setFieldTypeface(TypefaceRegistry.FontWeight.REGULAR, ctx, firstNameField);

        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, ctx, middleNameTitle);
        CommonUtils.setFieldTypeface(TypefaceRegistry.FontWeight.REGULAR, ctx, middleNameField);

        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, ctx, lastNameTitle);
        CommonUtils.setFieldTypeface(TypefaceRegistry.FontWeight.REGULAR, ctx, lastNameField);

        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, ctx, streetTitle);
        CommonUtils.setFieldTypeface(TypefaceRegistry.FontWeight.REGULAR, ctx, streetField);

        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, ctx, houseNumberTitle);
        CommonUtils.setFieldTypeface(TypefaceRegistry.FontWeight.REGULAR, ctx, houseNumberField);

        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, ctx, houseNumberExtTitle);
        CommonUtils.setFieldTypeface(TypefaceRegistry.FontWeight.REGULAR, ctx, houseNumberExtField);

        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, ctx, postcodeTitle);
        CommonUtils.setFieldTypeface(TypefaceRegistry.FontWeight.REGULAR, ctx, postcodeField);

        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, ctx, cityTitle);
        CommonUtils.setFieldTypeface(TypefaceRegistry.FontWeight.REGULAR, ctx, cityField);

        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, ctx, countryTitle);
        CommonUtils.setFieldTypeface(TypefaceRegistry.FontWeight.REGULAR, ctx, countryField);

        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, ctx, regionTitle);
        CommonUtils.setFieldTypeface(TypefaceRegistry.FontWeight.REGULAR, ctx, regionField);

        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, ctx, phoneNumberTitle);
        CommonUtils.setFieldTypeface(TypefaceRegistry.FontWeight.REGULAR, ctx, phoneNumberField);

        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, ctx, mobilePhoneNumberTitle);
        CommonUtils.setFieldTypeface(TypefaceRegistry.FontWeight.REGULAR, ctx, mobilePhoneNumberField);

        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, ctx, emailTitle);
        CommonUtils.setFieldTypeface(TypefaceRegistry.FontWeight.REGULAR, ctx, emailField);

        // The checkbox and button take their regular typeface through different calls from the
        // text fields, matching their widget types.
        billingSameAsDeliveryCheckBox.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, ctx));
        CommonUtils.applyButtonTypeface(TypefaceRegistry.FontWeight.REGULAR, ctx, nextButton);

        // Add event listener for country
        countryField.setFocusable(false);
        // With focus, cursor and key listener all removed, the field accepts no typing, and a tap
        // runs the click listener instead, which opens the country picker dialog.
        countryField.setCursorVisible(false);
        countryField.setKeyListener(null);
        countryField.setOnClickListener(new CountryFieldClickListener(this));

        // The region field is made read-only in the same way, so its value can only come through
        // its click listener.
        regionField.setFocusable(false);
        regionField.setCursorVisible(false);
        regionField.setKeyListener(null);
        regionField.setOnClickListener(new RegionPickerClickListener2(this));

        // The back button, the checkbox and the next button each get a listener object that holds
        // this fragment.
        backButton.setOnClickListener(new ViewDetailsClickListener(this));
        // Attached after the initial checked state was set above, so that setup produces no change
        // callback.
        billingSameAsDeliveryCheckBox.setOnCheckedChangeListener(new CheckedToggleListener(this));

        // Event listener for next button
        nextButton.setOnClickListener(new RegisterClickListener(this, ctx));
        // The returned view is the inflated root, and the fragment manager places it in the
        // container.
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the type under the same key that onCreate reads back, so recreation keeps the
        // delivery or billing mode.
        outState.putSerializable("addressType", addressType);
    }
}
