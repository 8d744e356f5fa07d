/*
 * Shows a form for adding a customer address, with fields shown, hidden and titled according to
 * the configured shop type (Lightspeed or Shopify). newInstance packs the customer, the other
 * addresses and an after-add action into the arguments, which onCreate reads back, or reads from
 * saved state on recreation. onCreateView binds every view, loads the customer id values from
 * CheckoutPreferences, applies the shop-type layout, preselects the default country and wires the
 * close, save, country and region listeners. onPause cancels any pending addressCall. The static
 * hideProgress returns the save title to its clickable state. The host activity must implement
 * ItemListView, which onAttach enforces.
 */
package app.shop.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.obdenor.shop.R;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.callbacks.ItemListView;
import app.config.model.AppConfig;
import app.config.model.Country;
import app.order.model.CustomerProfile;
import app.order.model.CustomerResult;
import app.shop.util.AppSettings;
import app.shop.util.CheckoutPreferences;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.font.TypefaceRegistry;

import java.util.ArrayList;
import java.util.List;
import app.common.CommonUtils;
import app.address.AddressUtils;
import retrofit2.Call;

public class AddAddressFragment extends Fragment {

    public static final String TAG = AddAddressFragment.class.getSimpleName();
    /**
     * Host activity cast in onAttach and set to null in onDetach; onCreateView calls it first, so
     * it is only usable between those two callbacks.
     */
    public ItemListView listener;

    /**
     * Carried through the arguments and saved state under the key actionAfter; this class only
     * stores and saves it and never branches on it.
     */
    public enum AfterAddAction {
        NONE,
        OPEN_ORDER_DETAILS,
    }

    public CustomerProfile.Customer customer;
    /**
     * Other addresses of the same customer. On Shopify, if this is null or empty, or lacks a
     * delivery or a billing address, the new address is forced to be the default.
     */
    public ArrayList<CustomerProfile.Address> otherAddresses;
    public AfterAddAction afterAction;

    public CoordinatorLayout coordinatorLayout;
    public RelativeLayout parentLayout;

    public ImageButton iconButton;
    public TextView toolbarTitle;
    public TextView actionTitle;
    public ProgressBar actionProgressBar;
    public TextView companyNameTitle;
    public EditText companyNameInput;
    public TextView firstNameTitle;
    public EditText firstNameInput;
    public TextView lastNameTitle;
    public EditText lastNameInput;
    public TextView streetTitle;
    public EditText streetInput;
    public LinearLayout houseNumberContainer;
    public TextView houseNumberTitle;
    public EditText houseNumberInput;
    public LinearLayout houseNumberExtContainer;
    public TextView houseNumberExtTitle;
    public EditText houseNumberExtInput;
    public TextView postcodeTitle;
    public EditText postcodeInput;
    public TextView cityTitle;
    public EditText cityInput;
    public TextView countryTitle;
    public EditText countryInput;
    public TextView phoneNumberTitle;
    public EditText phoneNumber;
    public LinearLayout defaultTypeContainer;
    public CheckBox defaultCheckBox;
    public TextView regionTitle;
    public EditText regionInput;

    /**
     * Read again from CheckoutPreferences on every onCreateView, with null when the key is absent.
     * Written to saved state next to customerIdentifier.
     */
    public String customerId;
    public String customerIdentifier;
    public Call<CustomerResult> addressCall;

    public Snackbar snackbar;

    public AddAddressFragment() {
    }

    /**
     * The keys used here must match the ones read in onCreate and written in onSaveInstanceState.
     * afterAction is stored with putSerializable, which works because Java enums are Serializable.
     */
    public static AddAddressFragment newInstance(CustomerProfile.Customer customer, ArrayList<CustomerProfile.Address> otherAddresses, AfterAddAction afterAction) {
        AddAddressFragment fragment = new AddAddressFragment();
        Bundle args = new Bundle();
        args.putParcelable("customer", customer);
        args.putParcelableArrayList("otherAddresses", otherAddresses);
        args.putSerializable("actionAfter", afterAction);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not an ItemListView is first recorded to Crashlytics and then fails with
        // a new ClassCastException naming the activity. The fragment therefore cannot run without
        // these callbacks.
        try {
            listener = (ItemListView) getActivity();
        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(getActivity().toString()
                    + " must implement " + ItemListView.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the saved bundle is used instead of the arguments; it also carries the two
        // customer id strings, which the arguments never contain.
        if (savedInstanceState != null) {
            customer = savedInstanceState.getParcelable("customer");
            otherAddresses = savedInstanceState.getParcelableArrayList("otherAddresses");
            afterAction = (AfterAddAction) savedInstanceState.getSerializable("actionAfter");
            customerId = savedInstanceState.getString("customerId");
            customerIdentifier = savedInstanceState.getString("customerIdentifier");
        } else {
            // An instance created without newInstance has no arguments and fails here, rather than
            // later with a null customer.
            if (getArguments() == null) throw new IllegalArgumentException("getArguments() == null");
            customer = getArguments().getParcelable("customer");
            otherAddresses = getArguments().getParcelableArrayList("otherAddresses");
            afterAction = (AfterAddAction) getArguments().getSerializable("actionAfter");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // listener is assigned in onAttach, which the fragment lifecycle runs before onCreateView.
        listener.hideNavigation();
        View rootView = inflater.inflate(R.layout.fragment_add_address, container, false);

        // These reads replace any values onCreate restored from saved state, so the stored
        // preferences are the source once the view exists.
        customerId = CheckoutPreferences.getInstance().getString(inflater.getContext(), "customer_id", null);
        customerIdentifier = CheckoutPreferences.getInstance().getString(inflater.getContext(), "customer_identifier", null);

        // Looked up in the activity rather than the inflated view, so the host layout must contain
        // this id or the field is null.
        coordinatorLayout = getActivity().findViewById(R.id.fragment_coordinator_layout);
        parentLayout = rootView.findViewById(R.id.parent_layout);
        iconButton = rootView.findViewById(R.id.icon1);
        toolbarTitle = rootView.findViewById(R.id.toolbar_title);
        actionTitle = rootView.findViewById(R.id.action_title);
        actionProgressBar = rootView.findViewById(R.id.action_progress_bar);
        companyNameTitle = rootView.findViewById(R.id.company_name_title);
        companyNameInput = rootView.findViewById(R.id.company_name);
        firstNameTitle = rootView.findViewById(R.id.first_name_title);
        firstNameInput = rootView.findViewById(R.id.first_name);
        lastNameTitle = rootView.findViewById(R.id.last_name_title);
        lastNameInput = rootView.findViewById(R.id.last_name);
        streetTitle = rootView.findViewById(R.id.street_title);
        streetInput = rootView.findViewById(R.id.street);
        houseNumberContainer = rootView.findViewById(R.id.house_number_container);
        houseNumberTitle = rootView.findViewById(R.id.house_number_title);
        houseNumberInput = rootView.findViewById(R.id.house_number);
        houseNumberExtContainer = rootView.findViewById(R.id.house_number_ext_container);
        houseNumberExtTitle = rootView.findViewById(R.id.house_number_ext_title);
        houseNumberExtInput = rootView.findViewById(R.id.house_number_ext);
        postcodeTitle = rootView.findViewById(R.id.postcode_title);
        postcodeInput = rootView.findViewById(R.id.postcode);
        cityTitle = rootView.findViewById(R.id.city_title);
        cityInput = rootView.findViewById(R.id.city);
        countryTitle = rootView.findViewById(R.id.country_title);
        countryInput = rootView.findViewById(R.id.country);
        regionTitle = rootView.findViewById(R.id.region_title);
        regionInput = rootView.findViewById(R.id.region);
        phoneNumberTitle = rootView.findViewById(R.id.phone_number_title);
        phoneNumber = rootView.findViewById(R.id.phone_number);
        defaultTypeContainer = rootView.findViewById(R.id.default_type_container);
        defaultCheckBox = rootView.findViewById(R.id.default_checkbox);

        Context context = inflater.getContext();
        parentLayout.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));

        iconButton.setImageResource(ShopUtils2.getCloseIcon());

        // The company name title and input are both shown only when this setting is on,
        // independent of shop type.
        companyNameTitle.setVisibility(AppSettings.isAddCompanyNameToDeliveryAddress2() ? View.VISIBLE : View.GONE);
        companyNameInput.setVisibility(AppSettings.isAddCompanyNameToDeliveryAddress2() ? View.VISIBLE : View.GONE);

        // Lightspeed uses a phone-style keypad for the house number and hides the last name, phone
        // and default checkbox. It shows the extension container and gives the house number
        // container an end margin of activity_horizontal_margin. Shop types other than Lightspeed
        // and Shopify keep whatever the layout defines.
        if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
            houseNumberInput.setInputType(InputType.TYPE_CLASS_PHONE);
            lastNameTitle.setVisibility(View.GONE);
            lastNameInput.setVisibility(View.GONE);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) houseNumberContainer.getLayoutParams();
            params.setMarginEnd((int) getResources().getDimension(R.dimen.activity_horizontal_margin));
            houseNumberContainer.setLayoutParams(params);

            houseNumberExtContainer.setVisibility(View.VISIBLE);

            phoneNumberTitle.setVisibility(View.GONE);
            phoneNumber.setVisibility(View.GONE);
            defaultTypeContainer.setVisibility(View.GONE);

        } else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
            houseNumberInput.setInputType(InputType.TYPE_CLASS_TEXT);
            lastNameTitle.setVisibility(View.VISIBLE);
            lastNameInput.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) houseNumberContainer.getLayoutParams();
            params.setMarginEnd(0);
            houseNumberContainer.setLayoutParams(params);

            houseNumberExtContainer.setVisibility(View.GONE);

            phoneNumberTitle.setVisibility(View.VISIBLE);
            phoneNumber.setVisibility(View.VISIBLE);
            defaultTypeContainer.setVisibility(View.VISIBLE);

            // Without a complete set of addresses the checkbox is locked checked, so this address
            // becomes the default. For example, a single delivery address with no billing address
            // still locks it, because getBillingAddress returns null.
            if (otherAddresses == null || otherAddresses.isEmpty() || AddressUtils.getDeliveryAddress(otherAddresses) == null || AddressUtils.getBillingAddress(otherAddresses) == null) {
                defaultCheckBox.setChecked(true);
                defaultCheckBox.setClickable(false);
            }
        }

        // Region starts hidden for every shop type; only the default-country step below can show
        // it again.
        regionTitle.setVisibility(View.GONE);
        regionInput.setVisibility(View.GONE);

        // The hint is set only for Lightspeed with the loyalty phone format; every other
        // combination sets an empty hint.
        phoneNumber.setHint(AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED && AppSettings.getPhoneNumberFormat() == AppConfig.GeneralSettings.PhoneNumberFormat.LIGHTSPEED_LOYALTY
                ? ShopUtils.getText(R.string.phonenumber_textinfield)
                : "");

        Context context2 = inflater.getContext();

        toolbarTitle.setText(ShopUtils.getText(R.string.add_new_address));
        actionTitle.setText(ShopUtils.getText(R.string.toolbar_save_button));
        // Lightspeed hides the last name, so the first name title reads as an attention line
        // there. Other shop types keep the layout's own title text.
        if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
            firstNameTitle.setText(ShopUtils.getText(R.string.for_the_attention_of));
        } else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
            firstNameTitle.setText(ShopUtils.getText(R.string.first_name));
        }
        lastNameTitle.setText(ShopUtils.getText(R.string.last_name));
        streetTitle.setText(ShopUtils.getText(R.string.street));
        houseNumberTitle.setText(ShopUtils.getText(R.string.house_number));
        houseNumberExtTitle.setText(ShopUtils.getText(R.string.house_number_ext));
        postcodeTitle.setText(ShopUtils.getText(R.string.postcode));
        cityTitle.setText(ShopUtils.getText(R.string.city));
        countryTitle.setText(ShopUtils.getText(R.string.country));
        companyNameTitle.setText(ShopUtils.getText(R.string.company_name));
        phoneNumberTitle.setText(ShopUtils.getText(R.string.phone_number));
        defaultCheckBox.setText(ShopUtils.getText(R.string.default_address_checkbox));
        regionTitle.setText(ShopUtils.getText(R.string.province));

        // Preselect the default country when none is entered yet
        if (CommonUtils.isEmpty(countryInput)) {
            // The first country flagged as default wins because of the break. If no country is
            // flagged, the country field stays empty and region stays hidden.
            List<Country> countriesStartup = ShopUtils.getStartupData().getCountries();
            for (Country country : countriesStartup) {
                if (country.isDefaultCountry()) {
                    countryInput.setText(country.getName());

                    // Region text is reset whenever a country is filled in here. It is shown again
                    // only for Shopify when that country has regions.
                    regionInput.setText("");

                    if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY && country.hasRegions()) {
                        regionTitle.setVisibility(View.VISIBLE);
                        regionInput.setVisibility(View.VISIBLE);
                    } else {
                        regionTitle.setVisibility(View.GONE);
                        regionInput.setVisibility(View.GONE);
                    }

                    break;
                }
            }
        }

        // Titles and the checkbox use semi-bold, inputs use regular weight, and the toolbar title
        // is bold.
        toolbarTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, context2));
        actionTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context2));
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context2, companyNameTitle);
        companyNameInput.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context2));
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context2, firstNameTitle);
        CommonUtils.setFieldTypeface(TypefaceRegistry.FontWeight.REGULAR, context2, firstNameInput);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context2, lastNameTitle);
        CommonUtils.setFieldTypeface(TypefaceRegistry.FontWeight.REGULAR, context2, lastNameInput);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context2, streetTitle);
        CommonUtils.setFieldTypeface(TypefaceRegistry.FontWeight.REGULAR, context2, streetInput);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context2, houseNumberTitle);
        CommonUtils.setFieldTypeface(TypefaceRegistry.FontWeight.REGULAR, context2, houseNumberInput);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context2, houseNumberExtTitle);
        CommonUtils.setFieldTypeface(TypefaceRegistry.FontWeight.REGULAR, context2, houseNumberExtInput);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context2, postcodeTitle);
        CommonUtils.setFieldTypeface(TypefaceRegistry.FontWeight.REGULAR, context2, postcodeInput);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context2, cityTitle);
        CommonUtils.setFieldTypeface(TypefaceRegistry.FontWeight.REGULAR, context2, cityInput);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context2, countryTitle);
        CommonUtils.setFieldTypeface(TypefaceRegistry.FontWeight.REGULAR, context2, countryInput);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context2, regionTitle);
        CommonUtils.setFieldTypeface(TypefaceRegistry.FontWeight.REGULAR, context2, regionInput);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context2, phoneNumberTitle);
        CommonUtils.setFieldTypeface(TypefaceRegistry.FontWeight.REGULAR, context2, phoneNumber);
        defaultCheckBox.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context2));

        // Typing is blocked on country and region: they take no focus, show no cursor and have no
        // key listener. Their text changes only from code, and a tap goes to the click listener
        // set on each.
        countryInput.setFocusable(false);
        countryInput.setCursorVisible(false);
        countryInput.setKeyListener(null);
        countryInput.setOnClickListener(new CountryPickerClickListener(this));

        regionInput.setFocusable(false);
        regionInput.setCursorVisible(false);
        regionInput.setKeyListener(null);
        regionInput.setOnClickListener(new RegionPickerClickListener(this));

        // Both the close and the save listeners receive this fragment; the save listener also gets
        // the inflater's context.
        iconButton.setOnClickListener(new RetryClickListener3(this));

        actionTitle.setOnClickListener(new CheckoutSubmitClickListener(this, context2));

        return rootView;
    }

    // Lifecycle callback: drops the reference to the hosting activity
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    // Lifecycle callback: cancels the pending request and dismisses the snackbar
    @Override
    public void onPause() {
        super.onPause();

        if (addressCall != null) {
            addressCall.cancel();
        }

        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The three argument keys match newInstance, so onCreate reads either bundle the same way;
        // the two id strings are saved only here.
        outState.putParcelable("customer", customer);
        outState.putParcelableArrayList("otherAddresses", otherAddresses);
        outState.putSerializable("actionAfter", afterAction);
        outState.putString("customerId", customerId);
        outState.putString("customerIdentifier", customerIdentifier);
    }

    /**
     * Does nothing before onCreateView has bound the progress bar, or when the bar is already
     * GONE, so repeated calls are harmless. Otherwise it hides the bar, shows the save title and
     * makes it clickable again.
     */
    public static void hideProgress(AddAddressFragment fragment) {
        if ((fragment.actionProgressBar != null) && (fragment.actionProgressBar.getVisibility() != View.GONE)) {
            fragment.actionProgressBar.setVisibility(View.GONE);
            fragment.actionTitle.setVisibility(View.VISIBLE);
            fragment.actionTitle.setClickable(true);
        }
    }

}
