/*
 * Shows a guest address form for delivery or billing, shapes it for the shop type and fills it
 * with stored guest values. The address type and ActionAfter come from the arguments on first
 * creation and from saved state after recreation, and are saved again in onSaveInstanceState.
 * onCreateView inflates the layout, sets visibility, titles and typefaces, wires the country,
 * region, back and save listeners, and fills the fields from CheckoutPreferences keys that begin
 * with delivery_guest_ or billing_guest_. Shopify shops use the delivery keys and title for either
 * address type. The host activity must implement ReviewView, which onAttach enforces.
 */
package app.shop.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obdenor.shop.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.callbacks.ReviewView;
import app.config.model.AppConfig;
import app.config.model.Country;
import app.shop.util.AppSettings;
import app.shop.util.CheckoutPreferences;
import app.shop.util.ShopUtils2;
import app.shop.util.ShopUtils;
import app.font.TypefaceRegistry;

public class EditGuestAddressFragment extends Fragment {
    /**
     * Key for addressType in both the arguments and the saved state, so either bundle can be read
     * the same way.
     */
    private final static String ADDRESS_TYPE_KEY = "addressType";
    /**
     * Key for actionAfter, used the same way as ADDRESS_TYPE_KEY.
     */
    private final static String ACTION_AFTER_KEY = "actionAfter";
    /**
     * Selects the delivery or billing preference keys and toolbar title, but Shopify shops take
     * the delivery path for either value.
     */
    public AddGuestAddressFragment.AddressType addressType;
    /**
     * The host activity cast to ReviewView; it is set in onAttach, used in onCreateView and set to
     * null in onDetach.
     */
    public ReviewView listener;
    /**
     * Restored in onCreate and saved in onSaveInstanceState together with addressType.
     */
    public ActionAfter actionAfter;
    /**
     * The view fields below are assigned in onCreateView; the click listeners created there are
     * given this fragment.
     */
    public TextView phoneNumberTitle;
    public EditText phoneNumber;
    public ImageButton backButton;
    public EditText country;
    public RelativeLayout root;
    public TextView toolbarTitle;
    public TextView actionTitle;
    public TextView companyNameTitle;
    public LinearLayout houseNumberContainer, houseNumberExtContainer;
    public TextView firstNameTitle, middleNameTitle, lastNameTitle, streetTitle, houseNumberTitle, houseNumberExtTitle, postcodeTitle, cityTitle, countryTitle, regionTitle;
    public EditText companyName, firstName, middleName, lastName, street, houseNumber, houseNumberExt, postcode, city, region;

    public EditGuestAddressFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // If the activity does not implement ReviewView, the cast fails; the exception is logged
        // to Crashlytics and rethrown with the activity's name, so attaching to such an activity
        // fails.
        try {
            listener = (ReviewView) getActivity();
        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(getActivity().toString() + " must implement " + ReviewView.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is read before arguments, so the values restored after recreation win; a
        // bundle missing either key gives null rather than an exception.
        if (savedInstanceState != null) {
            addressType = (AddGuestAddressFragment.AddressType) savedInstanceState.getSerializable(ADDRESS_TYPE_KEY);
            actionAfter = (ActionAfter) savedInstanceState.getSerializable(ACTION_AFTER_KEY);
        } else {
            Bundle arguments = getArguments();
            if (arguments != null) {
                addressType = (AddGuestAddressFragment.AddressType) arguments.getSerializable(ADDRESS_TYPE_KEY);
                actionAfter = (ActionAfter) arguments.getSerializable(ACTION_AFTER_KEY);
            } else {
                // With neither saved state nor arguments the address type is unknown, so creation
                // stops here instead of building a form with no type.
                throw new IllegalArgumentException("getArguments() == null");
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Relies on onAttach having set listener; the host's navigation is hidden while this form
        // is shown.
        listener.hideNavigation();
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_edit_guest_address, container, false);
        root = view.findViewById(R.id.parent_layout);
        backButton = view.findViewById(R.id.icon1);
        toolbarTitle = view.findViewById(R.id.toolbar_title);
        actionTitle = view.findViewById(R.id.action_title);
        ProgressBar actionProgressBar = view.findViewById(R.id.action_progress_bar);
        companyNameTitle = view.findViewById(R.id.company_name_title);
        companyName = view.findViewById(R.id.company_name);
        firstNameTitle = view.findViewById(R.id.first_name_title);
        firstName = view.findViewById(R.id.first_name);
        middleNameTitle = view.findViewById(R.id.middle_name_title);
        middleName = view.findViewById(R.id.middle_name);
        lastNameTitle = view.findViewById(R.id.last_name_title);
        lastName = view.findViewById(R.id.last_name);
        streetTitle = view.findViewById(R.id.street_title);
        street = view.findViewById(R.id.street);
        houseNumberContainer = view.findViewById(R.id.house_number_container);
        houseNumberTitle = view.findViewById(R.id.house_number_title);
        houseNumber = view.findViewById(R.id.house_number);
        houseNumberExtContainer = view.findViewById(R.id.house_number_ext_container);
        houseNumberExtTitle = view.findViewById(R.id.house_number_ext_title);
        houseNumberExt = view.findViewById(R.id.house_number_ext);
        postcodeTitle = view.findViewById(R.id.postcode_title);
        postcode = view.findViewById(R.id.postcode);
        cityTitle = view.findViewById(R.id.city_title);
        city = view.findViewById(R.id.city);
        countryTitle = view.findViewById(R.id.country_title);
        country = view.findViewById(R.id.country);
        regionTitle = view.findViewById(R.id.region_title);
        region = view.findViewById(R.id.region);
        phoneNumberTitle = view.findViewById(R.id.phone_number_title);
        phoneNumber = view.findViewById(R.id.phone_number);

        final Context context = inflater.getContext();

        // The background color and back icon come from app settings, overriding the layout.
        root.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
        backButton.setImageResource(ShopUtils2.getTriangularLeftIcon());

        // The company name shows only when the setting is on and the form is for delivery, or for
        // any Shopify form. Example: a billing form in a non-Shopify shop hides it even with the
        // setting on.
        if (AppSettings.isAddCompanyNameToDeliveryAddress2() &&
                (addressType == AddGuestAddressFragment.AddressType.DELIVERY || AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY)) {
            companyNameTitle.setVisibility(View.VISIBLE);
            companyName.setVisibility(View.VISIBLE);
        } else {
            companyNameTitle.setVisibility(View.GONE);
            companyName.setVisibility(View.GONE);
        }

        // Lightspeed forms show the middle name and house number extension, hide the phone number
        // and give the house number a phone keypad.
        if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
            houseNumber.setInputType(InputType.TYPE_CLASS_PHONE);
            middleNameTitle.setVisibility(View.VISIBLE);
            middleName.setVisibility(View.VISIBLE);
            phoneNumberTitle.setVisibility(View.GONE);
            phoneNumber.setVisibility(View.GONE);
            // The cast requires houseNumberContainer to sit in a LinearLayout; the end margin
            // spaces it from the visible extension.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) houseNumberContainer.getLayoutParams();
            params.setMarginEnd((int) getResources().getDimension(R.dimen.activity_horizontal_margin));
            houseNumberContainer.setLayoutParams(params);
            houseNumberExtContainer.setVisibility(View.VISIBLE);
        } else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
            houseNumber.setInputType(InputType.TYPE_CLASS_TEXT);
            middleNameTitle.setVisibility(View.GONE);
            middleName.setVisibility(View.GONE);
            phoneNumberTitle.setVisibility(View.VISIBLE);
            phoneNumber.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) houseNumberContainer.getLayoutParams();
            params.setMarginEnd(0);
            houseNumberContainer.setLayoutParams(params);
            houseNumberExtContainer.setVisibility(View.GONE);
        }

        // Stays null when the type is neither delivery nor billing outside Shopify.
        String countryCode = null;
        // Shopify always reads the delivery country code, matching the delivery keys used for
        // filling below.
        if (addressType == AddGuestAddressFragment.AddressType.DELIVERY || AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
            countryCode = CheckoutPreferences.getInstance().getString(context, "delivery_guest_country_code", "");
        } else if (addressType == AddGuestAddressFragment.AddressType.BILLING) {
            countryCode = CheckoutPreferences.getInstance().getString(context, "billing_guest_country_code", "");
        }

        if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
            // Region fields show only for Shopify, and only when the stored country is found and
            // has regions; every other case hides them.
            Country country = ShopUtils2.findCountryByCode(countryCode);
            // A country without regions is folded into null, so one check covers both a missing
            // country and a country with no regions.
            country = country != null && country.hasRegions() ? country : null;
            if (country != null) {
                regionTitle.setVisibility(View.VISIBLE);
                region.setVisibility(View.VISIBLE);
            } else {
                regionTitle.setVisibility(View.GONE);
                region.setVisibility(View.GONE);
            }
        } else {
            regionTitle.setVisibility(View.GONE);
            region.setVisibility(View.GONE);
        }

        // The phone hint is set only for Lightspeed with the loyalty phone format; in every other
        // case it is an empty string.
        phoneNumber.setHint(AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED &&
                AppSettings.getPhoneNumberFormat() == AppConfig.GeneralSettings.PhoneNumberFormat.LIGHTSPEED_LOYALTY ? ShopUtils.getText(R.string.phonenumber_textinfield) : "");

        final Context context1 = inflater.getContext();
        // Outside Shopify, a null addressType matches neither branch and leaves the layout's
        // toolbar title.
        if (addressType == AddGuestAddressFragment.AddressType.DELIVERY || AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
            toolbarTitle.setText(ShopUtils.getText(R.string.delivery_address));
        } else if (addressType == AddGuestAddressFragment.AddressType.BILLING) {
            toolbarTitle.setText(ShopUtils.getText(R.string.billing_address));
        }
        // Each title text comes from ShopUtils.getText, replacing what the layout holds.
        actionTitle.setText(ShopUtils.getText(R.string.toolbar_save_button));
        firstNameTitle.setText(ShopUtils.getText(R.string.first_name));
        middleNameTitle.setText(ShopUtils.getText(R.string.middle_name_optional));
        lastNameTitle.setText(ShopUtils.getText(R.string.last_name));
        streetTitle.setText(ShopUtils.getText(R.string.street));
        houseNumberTitle.setText(ShopUtils.getText(R.string.house_number));
        houseNumberExtTitle.setText(ShopUtils.getText(R.string.house_number_ext));
        postcodeTitle.setText(ShopUtils.getText(R.string.postcode));
        cityTitle.setText(ShopUtils.getText(R.string.city));
        countryTitle.setText(ShopUtils.getText(R.string.country));
        companyNameTitle.setText(ShopUtils.getText(R.string.company_name));
        phoneNumberTitle.setText(ShopUtils.getText(R.string.phone_number));
        regionTitle.setText(ShopUtils.getText(R.string.province));

        // The toolbar title is bold, the save action and field titles are semi-bold, and input
        // fields are regular.
        toolbarTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, context1));
        actionTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context1));
        companyNameTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context1));
        companyName.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context1));
        firstNameTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context1));
        firstName.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context1));
        middleNameTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context1));
        middleName.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context1));
        lastNameTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context1));
        lastName.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context1));
        streetTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context1));
        street.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context1));
        houseNumberTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context1));
        houseNumber.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context1));
        houseNumberExtTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context1));
        houseNumberExt.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context1));
        postcodeTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context1));
        postcode.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context1));
        cityTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context1));
        city.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context1));
        countryTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context1));
        country.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context1));
        regionTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context1));
        region.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context1));
        phoneNumberTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context1));
        phoneNumber.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context1));

        // Country and region cannot be typed into or focused, so their values change only through
        // the pickers opened by their click listeners.
        country.setFocusable(false);
        country.setCursorVisible(false);
        country.setKeyListener(null);

        // These listeners get this fragment itself, through which they can reach its public view
        // fields.
        country.setOnClickListener(new GuestCountryPickerClickListener(this));
        region.setFocusable(false);
        region.setCursorVisible(false);
        region.setKeyListener(null);

        region.setOnClickListener(new RegionPickerClickListener4(this));
        backButton.setOnClickListener(new NavigateBackListener(this));
        // The save listener gets the inflater's context along with this fragment.
        actionTitle.setOnClickListener(new SaveAddressClickListener2(this, context1));

        // Stored guest values fill the form, with an empty string when none is saved;
        // Lightspeed-only and Shopify-only fields are read only for that shop type.
        if (addressType == AddGuestAddressFragment.AddressType.DELIVERY || AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
            companyName.setText(CheckoutPreferences.getInstance().getString(context1, "delivery_guest_company_name", ""));
            firstName.setText(CheckoutPreferences.getInstance().getString(context1, "delivery_guest_first_name", ""));
            lastName.setText(CheckoutPreferences.getInstance().getString(context1, "delivery_guest_last_name", ""));

            if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
                middleName.setText(CheckoutPreferences.getInstance().getString(context1, "delivery_guest_middle_name", ""));
                houseNumberExt.setText(CheckoutPreferences.getInstance().getString(context1, "delivery_guest_extension", ""));
            } else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
                phoneNumber.setText(CheckoutPreferences.getInstance().getString(context1, "delivery_guest_phone_number", ""));
                // The region is stored as a code and shown as a name; the country below is handled
                // the same way.
                region.setText(ShopUtils2.getRegionNameByCode(CheckoutPreferences.getInstance().getString(context1, "delivery_guest_region_code", "")));
            }
            street.setText(CheckoutPreferences.getInstance().getString(context1, "delivery_guest_street", ""));
            houseNumber.setText(CheckoutPreferences.getInstance().getString(context1, "delivery_guest_house_number", ""));
            postcode.setText(CheckoutPreferences.getInstance().getString(context1, "delivery_guest_zipcode", ""));
            city.setText(CheckoutPreferences.getInstance().getString(context1, "delivery_guest_city", ""));
            // Uses the same country key that decided region visibility above, so the shown country
            // and the region fields agree.
            country.setText(ShopUtils2.getCountryNameByCode(CheckoutPreferences.getInstance().getString(context1, "delivery_guest_country_code", "")));
        } else if (addressType == AddGuestAddressFragment.AddressType.BILLING) {
            companyName.setText(CheckoutPreferences.getInstance().getString(context1, "billing_guest_company_name", ""));
            firstName.setText(CheckoutPreferences.getInstance().getString(context1, "billing_guest_first_name", ""));
            lastName.setText(CheckoutPreferences.getInstance().getString(context1, "billing_guest_last_name", ""));

            if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
                middleName.setText(CheckoutPreferences.getInstance().getString(context1, "billing_guest_middle_name", ""));
                houseNumberExt.setText(CheckoutPreferences.getInstance().getString(context1, "billing_guest_extension", ""));
            } else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
                phoneNumber.setText(CheckoutPreferences.getInstance().getString(context1, "billing_guest_phone_number", ""));
                region.setText(ShopUtils2.getRegionNameByCode(CheckoutPreferences.getInstance().getString(context1, "billing_guest_region_code", "")));
            }
            street.setText(CheckoutPreferences.getInstance().getString(context1, "billing_guest_street", ""));
            houseNumber.setText(CheckoutPreferences.getInstance().getString(context1, "billing_guest_house_number", ""));
            postcode.setText(CheckoutPreferences.getInstance().getString(context1, "billing_guest_zipcode", ""));
            city.setText(CheckoutPreferences.getInstance().getString(context1, "billing_guest_city", ""));
            country.setText(ShopUtils2.getCountryNameByCode(CheckoutPreferences.getInstance().getString(context1, "billing_guest_country_code", "")));
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached host is not held.
        listener = null;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Both values are written so that onCreate finds them in saved state ahead of the
        // arguments.
        outState.putSerializable(ADDRESS_TYPE_KEY, addressType);
        outState.putSerializable(ACTION_AFTER_KEY, actionAfter);
        super.onSaveInstanceState(outState);
    }

    /**
     * Its two values are carried through arguments and saved state; this class stores them without
     * acting on them.
     */
    public enum ActionAfter {
        NONE, OPEN_ORDER_DETAILS
    }
}
