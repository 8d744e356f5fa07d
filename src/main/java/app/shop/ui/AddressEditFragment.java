/*
 * Edits one saved customer address and saves it by posting the whole customer profile, with its
 * full address list, to saveCustomer. newInstance packs the customer, the address to edit, the
 * other addresses, a follow-up action and a remove flag into the arguments. onCreate reads them
 * back, or reads the saved-state bundle after recreation. onCreateView binds the views, shapes the
 * form for the Lightspeed or Shopify shop type, and fills it from the address. submitAddress and
 * removeAddress share one pattern: check the network, show the action spinner, build the JSON
 * body, then enqueue a call kept in pendingSaveCall so onDestroy can cancel it.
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

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;

import app.config.model.AppConfig.GeneralSettings.PhoneNumberFormat;
import app.config.model.AppConfig.GeneralSettings.ShopType;
import app.config.model.Country;
import app.order.model.CustomerProfile.Address;
import app.order.model.CustomerProfile.Customer;
import app.order.model.CustomerResult;
import app.callbacks.CollectionView;
import app.font.TypefaceRegistry;
import app.shop.util.AppSettings;
import app.shop.util.CheckoutPreferences;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;

import static app.font.TypefaceRegistry.FontWeight.BOLD;
import static app.font.TypefaceRegistry.FontWeight.REGULAR;
import static app.font.TypefaceRegistry.FontWeight.SEMI_BOLD;
import app.common.CommonUtils;

public class AddressEditFragment extends Fragment {

    public static final String TAG = AddressEditFragment.class.getSimpleName();

    /**
     * Host activity, cast in onAttach and cleared in onDetach. onCreateView calls hideNavigation
     * on it, so it must be set before the view is built.
     */
    public CollectionView listener;

    /**
     * Most recent save request from submitAddress or removeAddress. Each new request replaces it,
     * and onDestroy cancels whatever it holds.
     */
    public Call<CustomerResult> pendingSaveCall;
    public Call<CustomerResult> pendingLoadCall;

    /**
     * Filled from CheckoutPreferences in onCreateView, and null when the key is absent.
     * removeAddress sends it as customerid, and it is saved and restored with the instance state.
     */
    public String customerId;
    public String customerIdentifier;

    /**
     * Looked up in the host activity rather than in this fragment's layout, so snackbars attach to
     * the activity's coordinator.
     */
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;

    public RelativeLayout parentLayout;

    public ImageButton backButton;
    public TextView toolbarTitle;
    public TextView actionTitle;

    /**
     * Spinner that takes the place of actionTitle while a save runs. showActionProgress and
     * hideActionProgress toggle the two together.
     */
    public ProgressBar actionProgressBar;

    public TextView companyNameTitle;
    public EditText companyName;
    public TextView firstNameTitle;
    public EditText firstName;
    public TextView lastNameTitle;
    public EditText lastName;
    public TextView streetTitle;
    public EditText street;
    public LinearLayout houseNumberContainer;
    public TextView houseNumberTitle;
    public EditText houseNumber;
    public LinearLayout houseNumberExtContainer;
    public TextView houseNumberExtTitle;
    public EditText houseNumberExt;
    public TextView postcodeTitle;
    public EditText postcode;
    public TextView cityTitle;
    public EditText city;
    public TextView countryTitle;
    public EditText country;
    public TextView regionTitle;
    public TextView phoneNumberTitle;
    public EditText phoneNumberInput;
    public EditText region;
    public LinearLayout defaultTypeContainer;
    public CheckBox defaultCheckbox;
    public TextView removeAddressButton;

    /**
     * Set in onCreate from the arguments or the saved state. removeAddress and the form filling in
     * onCreateView read these fields directly.
     */
    public Customer customer;
    public Address addressToEdit;
    public ArrayList<Address> otherAddresses;
    public AddressAction actionAfter;
    /**
     * Only matters on Shopify, where it decides whether the remove button shows. On Lightspeed the
     * button is hidden regardless.
     */
    public boolean allowRemoveAddress;

    /**
     * The argument keys match the ones onCreate reads. Fragment arguments survive recreation, so a
     * rebuilt fragment with no saved state still finds its data here.
     */
    public static AddressEditFragment newInstance(Customer customerContext, Address address, ArrayList<Address> otherAddresses, AddressAction actionAfter,
                                                  boolean allowRemoveAddress) {
        AddressEditFragment fragment = new AddressEditFragment();
        Bundle args = new Bundle();
        args.putParcelable("customer", customerContext);
        args.putParcelable("addressToEdit", address);
        args.putParcelableArrayList("otherAddresses", otherAddresses);
        args.putSerializable("actionAfter", actionAfter);
        args.putBoolean("allowRemoveAddress", allowRemoveAddress);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Undoes showActionProgress. Before onCreateView the progress bar is null, and when the bar is
     * already gone nothing changes, so repeated calls have no further effect.
     */
    public static void hideActionProgress(AddressEditFragment fragment) {
        if (fragment.actionProgressBar != null && fragment.actionProgressBar.getVisibility() != View.GONE) {
            fragment.actionProgressBar.setVisibility(View.GONE);
            fragment.actionTitle.setVisibility(View.VISIBLE);
            fragment.actionTitle.setClickable(true);
        }
    }

    /**
     * Dereferences every input view, so it must run only after onCreateView has bound them. It
     * also unchecks the default box.
     */
    public static void clearInputs(AddressEditFragment fragment) {
        fragment.companyName.getText().clear();
        fragment.firstName.getText().clear();
        fragment.lastName.getText().clear();
        fragment.street.getText().clear();
        fragment.houseNumber.getText().clear();
        fragment.houseNumberExt.getText().clear();
        fragment.postcode.getText().clear();
        fragment.city.getText().clear();
        fragment.country.getText().clear();
        fragment.region.getText().clear();
        fragment.phoneNumberInput.getText().clear();
        fragment.defaultCheckbox.setChecked(false);
    }

    /**
     * Saves the customer profile with the edited address through saveCustomer. The name, phone
     * and email come from the customer argument; the edited address comes from the input fields.
     */
    public final void submitAddress(Context context, final String customerId, final String customerIdentifier, final Customer customer, final ArrayList<Address> otherAddresses) {

        // When offline it shows a snackbar and returns before the spinner appears, so the save
        // title stays visible and clickable.
        if (!ObdenorApplication.networkMonitor.isConnected()) {
            snackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_SHORT);
            snackbar.show();
            return;
        }

        // Disables the save title so a second tap cannot start another request while this one is
        // pending.
        showActionProgress();

        final JSONObject requestBody = new JSONObject();

        try {
            // customerId, customerIdentifier, customer and otherAddresses here are the parameters,
            // which shadow the fields of the same names. addressToEdit and the form views are read
            // from the fields.
            requestBody.put("customerid", customerId);
            requestBody.put("customeridentifier", customerIdentifier);
            requestBody.put("firstname", customer.getFirstName());
            requestBody.put("lastname", customer.getLastName());
            requestBody.put("phonenumber", customer.getPhoneNumber());
            requestBody.put("email", customer.getEmail());

            JSONArray addressesJSONArray = new JSONArray();

            // The edited address goes first, built from the form fields. Only Shopify has a default
            // checkbox; for Lightspeed the first-name field holds the attention-of line.
            Boolean isDefaultAddress = AppSettings.getShopType() == ShopType.SHOPIFY ? defaultCheckbox.isChecked() : null;
            // Empty extension, phone and company fields are sent as null rather than as empty
            // text. Country and region are passed as the results of looking up the names shown in
            // their fields. The id and the delivery and billing flags are kept from the address
            // being edited.
            addressesJSONArray.put(new AddressJson6(this, addressToEdit.isDeliveryAddress(), addressToEdit.isBillingAddress(),
                    CommonUtils.textOf(firstName),
                    CommonUtils.isEmpty(houseNumberExt) ? null : CommonUtils.textOf(houseNumberExt),
                    isDefaultAddress,
                    CommonUtils.textOf(lastName),
                    ShopUtils2.findCountryByName(CommonUtils.textOf(country)),
                    ShopUtils2.getRegionCodeByName(CommonUtils.textOf(region)),
                    CommonUtils.isEmpty(phoneNumberInput) ? null : CommonUtils.textOf(phoneNumberInput),
                    addressToEdit.getId(),
                    CommonUtils.isEmpty(companyName) ? null : CommonUtils.textOf(companyName),
                    CommonUtils.textOf(street),
                    CommonUtils.textOf(houseNumber),
                    CommonUtils.textOf(postcode),
                    CommonUtils.textOf(city)));

            // The other addresses follow as stored; when the edited one becomes the default, theirs
            // is unset. A null or empty list adds nothing.
            if (otherAddresses != null && !otherAddresses.isEmpty()) {
                for (Address address : otherAddresses) {
                    // Boolean.TRUE.equals maps the nullable flag to false when it is null.
                    // Non-Shopify shops therefore always pass false here.
                    addressesJSONArray.put(new AddressDetailsJson(this, address, Boolean.TRUE.equals(isDefaultAddress)));
                }
            }

            requestBody.put("addresses", addressesJSONArray);
        } catch (JSONException ex) {
            // A failed put is only logged. The request below still goes out with whatever keys
            // were added before the failure.
            CommonUtils.logException(ex);
        }

        // The JSON text is sent as the raw request body with a UTF-8 JSON media type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestBody.toString());
        Call<CustomerResult> call = ShopUtils.createDefaultApi().saveCustomer(body);

        // Kept so onDestroy can cancel the call if the fragment is destroyed before the response
        // arrives.
        pendingSaveCall = call;

        // enqueue runs the request asynchronously. AddressUpdateCallback, given this fragment and
        // the context, receives the result.
        call.enqueue(new AddressUpdateCallback(this, context));
    }

    /**
     * Removes the edited address: saves the customer with only the other addresses, as stored.
     */
    public final void removeAddress(Context context) {
        // Same offline check as submitAddress: nothing is sent and the spinner stays hidden.
        if (!ObdenorApplication.networkMonitor.isConnected()) {
            snackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_SHORT);
            snackbar.show();
            return;
        }
        showActionProgress();

        final JSONObject requestBody = new JSONObject();
        try {
            // Unlike in submitAddress, every value here comes from the fields, including the
            // customerId that onCreateView read from CheckoutPreferences.
            requestBody.put("customerid", customerId);
            requestBody.put("customeridentifier", customerIdentifier);
            requestBody.put("firstname", customer.getFirstName());
            requestBody.put("lastname", customer.getLastName());
            requestBody.put("phonenumber", customer.getPhoneNumber());
            requestBody.put("email", customer.getEmail());
            JSONArray addressesJSONArray = new JSONArray();
            // Only the other addresses go into the array; the edited address is left out. A null
            // list leaves the array empty.
            if (otherAddresses != null) {
                for (Address address : otherAddresses) {
                    addressesJSONArray.put(new AddressJson(this, address));
                }
            }
            requestBody.put("addresses", addressesJSONArray);
        } catch (JSONException ex) {
            CommonUtils.logException(ex);
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestBody.toString());
        Call<CustomerResult> call = ShopUtils.createDefaultApi().saveCustomer(body);
        pendingSaveCall = call;
        call.enqueue(new AddressUpdateCallback(this, context));
    }

    /**
     * The title becomes INVISIBLE rather than GONE, so it keeps its layout space. Making it
     * unclickable blocks repeated taps until hideActionProgress runs. Before onCreateView the bar
     * is null and nothing happens.
     */
    public final void showActionProgress() {
        if (actionProgressBar != null && actionProgressBar.getVisibility() != View.VISIBLE) {
            actionTitle.setVisibility(View.INVISIBLE);
            actionTitle.setClickable(false);

            actionProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The cast uses getActivity(), not the context argument. A host that does not
            // implement CollectionView is recorded to Crashlytics and rethrown with a message
            // naming the activity.
            listener = ((CollectionView) getActivity());
        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(getActivity().toString() + " must implement " + CollectionView.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority over the arguments after recreation. It also carries
        // customerId and customerIdentifier, which the arguments do not. onCreateView overwrites
        // both from CheckoutPreferences either way.
        if (savedInstanceState != null) {
            customer = savedInstanceState.getParcelable("customer");
            addressToEdit = savedInstanceState.getParcelable("addressToEdit");
            otherAddresses = savedInstanceState.getParcelableArrayList("otherAddresses");
            actionAfter = (AddressAction) savedInstanceState.getSerializable("actionAfter");
            allowRemoveAddress = savedInstanceState.getBoolean("allowRemoveAddress");
            customerId = savedInstanceState.getString("customerId");
            customerIdentifier = savedInstanceState.getString("customerIdentifier");
        } else {
            Bundle args = getArguments();

            // A fragment created without newInstance has no arguments and fails here at once.
            if (args == null) {
                throw new IllegalArgumentException("getArguments() == null");
            }

            customer = args.getParcelable("customer");
            addressToEdit = args.getParcelable("addressToEdit");
            otherAddresses = args.getParcelableArrayList("otherAddresses");
            actionAfter = (AddressAction) args.getSerializable("actionAfter");
            allowRemoveAddress = args.getBoolean("allowRemoveAddress");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Depends on onAttach having set listener; it is null only after onDetach.
        listener.hideNavigation();

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_edit_address, container, false);

        customerId = CheckoutPreferences.getInstance().getString(inflater.getContext(), "customer_id", null);
        customerIdentifier = CheckoutPreferences.getInstance().getString(inflater.getContext(), "customer_identifier", null);

        coordinatorLayout = getActivity().findViewById(R.id.fragment_coordinator_layout);

        parentLayout = v.findViewById(R.id.parent_layout);

        backButton = v.findViewById(R.id.icon1);
        toolbarTitle = v.findViewById(R.id.toolbar_title);
        actionTitle = v.findViewById(R.id.action_title);

        this.actionProgressBar = v.findViewById(R.id.action_progress_bar);

        companyNameTitle = v.findViewById(R.id.company_name_title);
        companyName = v.findViewById(R.id.company_name);
        firstNameTitle = v.findViewById(R.id.first_name_title);
        firstName = v.findViewById(R.id.first_name);
        lastNameTitle = v.findViewById(R.id.last_name_title);
        lastName = v.findViewById(R.id.last_name);
        streetTitle = v.findViewById(R.id.street_title);
        street = v.findViewById(R.id.street);
        houseNumberContainer = v.findViewById(R.id.house_number_container);
        houseNumberTitle = v.findViewById(R.id.house_number_title);
        houseNumber = v.findViewById(R.id.house_number);
        houseNumberExtContainer = v.findViewById(R.id.house_number_ext_container);
        houseNumberExtTitle = v.findViewById(R.id.house_number_ext_title);
        houseNumberExt = v.findViewById(R.id.house_number_ext);
        postcodeTitle = v.findViewById(R.id.postcode_title);
        postcode = v.findViewById(R.id.postcode);
        cityTitle = v.findViewById(R.id.city_title);
        city = v.findViewById(R.id.city);
        countryTitle = v.findViewById(R.id.country_title);
        country = v.findViewById(R.id.country);
        regionTitle = v.findViewById(R.id.region_title);
        region = v.findViewById(R.id.region);
        phoneNumberTitle = v.findViewById(R.id.phone_number_title);
        phoneNumberInput = v.findViewById(R.id.phone_number);
        defaultTypeContainer = v.findViewById(R.id.default_type_container);
        defaultCheckbox = v.findViewById(R.id.default_checkbox);
        removeAddressButton = v.findViewById(R.id.remove_address);

        Context context = inflater.getContext();

        parentLayout.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));

        backButton.setImageResource(ShopUtils2.getCloseIcon());

        // Company name shows only when the setting is on and either the address is a delivery
        // address or the shop is Shopify. On Shopify the address type makes no difference.
        if (AppSettings.isAddCompanyNameToDeliveryAddress2() && (addressToEdit.isDeliveryAddress() || AppSettings.getShopType() == ShopType.SHOPIFY)) {
            companyNameTitle.setVisibility(View.VISIBLE);
            companyName.setVisibility(View.VISIBLE);
        } else {
            companyNameTitle.setVisibility(View.GONE);
            companyName.setVisibility(View.GONE);
        }

        // Lightspeed uses phone-style input for the house number, shows the extension container,
        // and gives the house-number container an end margin. It also hides last name, phone, the
        // default checkbox and the remove button. Shopify reverses each of these and gates the
        // remove button on allowRemoveAddress. Any other shop type keeps the layout's own
        // settings.
        if (AppSettings.getShopType() == ShopType.LIGHTSPEED) {
            houseNumber.setInputType(InputType.TYPE_CLASS_PHONE);
            lastNameTitle.setVisibility(View.GONE);
            lastName.setVisibility(View.GONE);

            LinearLayout.LayoutParams containerLayoutParams = (LinearLayout.LayoutParams) houseNumberContainer.getLayoutParams();
            containerLayoutParams.setMarginEnd((int) getResources().getDimension(R.dimen.activity_horizontal_margin));
            houseNumberContainer.setLayoutParams(containerLayoutParams);

            houseNumberExtContainer.setVisibility(View.VISIBLE);
            phoneNumberTitle.setVisibility(View.GONE);
            phoneNumberInput.setVisibility(View.GONE);
            defaultTypeContainer.setVisibility(View.GONE);
            removeAddressButton.setVisibility(View.GONE);
        } else if (AppSettings.getShopType() == ShopType.SHOPIFY) {
            houseNumber.setInputType(InputType.TYPE_CLASS_TEXT);
            lastNameTitle.setVisibility(View.VISIBLE);
            lastName.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams containerLayoutParams = (LinearLayout.LayoutParams) houseNumberContainer.getLayoutParams();
            containerLayoutParams.setMarginEnd(0);
            houseNumberContainer.setLayoutParams(containerLayoutParams);
            houseNumberExtContainer.setVisibility(View.GONE);
            phoneNumberTitle.setVisibility(View.VISIBLE);
            phoneNumberInput.setVisibility(View.VISIBLE);
            defaultTypeContainer.setVisibility(View.VISIBLE);
            removeAddressButton.setVisibility(allowRemoveAddress ? View.VISIBLE : View.GONE);
        }

        if (AppSettings.getShopType() == ShopType.SHOPIFY) {
            // Only set regions on Shopify shops

            Country countryContext = ShopUtils2.findCountryByCode(addressToEdit.getCountryCode());
            // Region fields show only when the address's country code maps to a known country that
            // has regions. An unknown code gives null and hides them.
            Country countryWithRegions = countryContext != null && countryContext.hasRegions() ? countryContext : null;

            if (countryWithRegions != null) {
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

        // A hint is set only for Lightspeed with the LIGHTSPEED_LOYALTY phone format. Every other
        // case sets it to empty text.
        phoneNumberInput.setHint(AppSettings.getShopType() == ShopType.LIGHTSPEED
                &&
                AppSettings.getPhoneNumberFormat() == PhoneNumberFormat.LIGHTSPEED_LOYALTY ?
                ShopUtils.getText(R.string.phonenumber_textinfield) : "");

        // Set texts

        toolbarTitle.setText(ShopUtils.getText(R.string.edit_address));
        actionTitle.setText(ShopUtils.getText(R.string.toolbar_save_button));

        if (AppSettings.getShopType() == ShopType.LIGHTSPEED) {
            // On Lightspeed the first-name field holds the attention-of line, so its label changes
            // to match. The same field is filled from getTheAttentionOf below.
            firstNameTitle.setText(ShopUtils.getText(R.string.for_the_attention_of));
        } else if (AppSettings.getShopType() == ShopType.SHOPIFY) {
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
        defaultCheckbox.setText(ShopUtils.getText(R.string.default_address_checkbox));
        removeAddressButton.setText(ShopUtils.getText(R.string.address_remove));
        regionTitle.setText(ShopUtils.getText(R.string.province));

        toolbarTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(BOLD, context));
        actionTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(SEMI_BOLD, context));
        companyNameTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(SEMI_BOLD, context));
        companyName.setTypeface(TypefaceRegistry.getInstance().getTypeface(REGULAR, context));
        firstNameTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(SEMI_BOLD, context));
        firstName.setTypeface(TypefaceRegistry.getInstance().getTypeface(REGULAR, context));
        lastNameTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(SEMI_BOLD, context));
        lastName.setTypeface(TypefaceRegistry.getInstance().getTypeface(REGULAR, context));
        streetTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(SEMI_BOLD, context));
        street.setTypeface(TypefaceRegistry.getInstance().getTypeface(REGULAR, context));
        houseNumberTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(SEMI_BOLD, context));
        houseNumber.setTypeface(TypefaceRegistry.getInstance().getTypeface(REGULAR, context));
        houseNumberExtTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(SEMI_BOLD, context));
        houseNumberExt.setTypeface(TypefaceRegistry.getInstance().getTypeface(REGULAR, context));
        postcodeTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(SEMI_BOLD, context));
        postcode.setTypeface(TypefaceRegistry.getInstance().getTypeface(REGULAR, context));
        cityTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(SEMI_BOLD, context));
        city.setTypeface(TypefaceRegistry.getInstance().getTypeface(REGULAR, context));
        countryTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(SEMI_BOLD, context));
        country.setTypeface(TypefaceRegistry.getInstance().getTypeface(REGULAR, context));
        regionTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(SEMI_BOLD, context));
        region.setTypeface(TypefaceRegistry.getInstance().getTypeface(REGULAR, context));
        phoneNumberTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(SEMI_BOLD, context));
        phoneNumberInput.setTypeface(TypefaceRegistry.getInstance().getTypeface(REGULAR, context));
        defaultCheckbox.setTypeface(TypefaceRegistry.getInstance().getTypeface(SEMI_BOLD, context));
        removeAddressButton.setTypeface(TypefaceRegistry.getInstance().getTypeface(REGULAR, context));

        // Add listeners

        country.setFocusable(false);
        country.setCursorVisible(false);
        country.setKeyListener(null);
        country.setOnClickListener(new CountryPickerClickListener2(this));

        region.setFocusable(false);
        region.setCursorVisible(false);
        region.setKeyListener(null);
        region.setOnClickListener(new RegionPickerClickListener3(this));

        backButton.setOnClickListener(new ActionClickListener6(this));
        actionTitle.setOnClickListener(new SubmitAddressClickListener(this, context));
        removeAddressButton.setOnClickListener(new RetryClickListener6(this, context));

        // Fill editables

        if (AppSettings.getShopType() == ShopType.LIGHTSPEED) {
            // A null extension, company or phone is shown as empty text rather than null.
            firstName.setText(addressToEdit.getTheAttentionOf());
            houseNumberExt.setText(addressToEdit.getExtension() == null ? "" : addressToEdit.getExtension());
        } else if (AppSettings.getShopType() == ShopType.SHOPIFY) {
            firstName.setText(addressToEdit.getFirstName());
            lastName.setText(addressToEdit.getLastName());
            region.setText(ShopUtils2.getRegionNameByCode(addressToEdit.getRegionCode()));
            // An address that is already the default is shown checked and its box is made
            // unclickable. This form can therefore set a default but never clear one.
            defaultCheckbox.setChecked(addressToEdit.isDefault());
            defaultCheckbox.setClickable(!addressToEdit.isDefault());
        }

        companyName.setText(addressToEdit.getCompanyName() == null ? "" : addressToEdit.getCompanyName());
        street.setText(addressToEdit.getStreet());
        houseNumber.setText(addressToEdit.getHouseNumber());
        postcode.setText(addressToEdit.getZipCode());
        city.setText(addressToEdit.getCity());
        country.setText(ShopUtils2.getCountryNameByCode(addressToEdit.getCountryCode()));
        phoneNumberInput.setText(addressToEdit.getPhone() != null ? addressToEdit.getPhone() : "");

        return v;
    }

    @Override
    public void onDetach() { super.onDetach(); listener = null; }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels any outstanding Retrofit calls and dismisses a snackbar still showing on the
        // activity's coordinator.
        if (pendingLoadCall != null) {
            pendingLoadCall.cancel();
        }

        if (pendingSaveCall != null) {
            pendingSaveCall.cancel();
        }

        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Writes the same keys onCreate reads back, plus the customer id and identifier that the
        // arguments lack.
        outState.putParcelable("customer", customer);
        outState.putParcelable("addressToEdit", addressToEdit);
        outState.putParcelableArrayList("otherAddresses", otherAddresses);
        outState.putSerializable("actionAfter", actionAfter);
        outState.putBoolean("allowRemoveAddress", allowRemoveAddress);
        outState.putString("customerId", customerId);
        outState.putString("customerIdentifier", customerIdentifier);
    }

    /**
     * Passed in through newInstance and carried through the saved state as a Serializable.
     */
    public enum AddressAction {
        NONE,
        OPEN_ORDER_DETAILS
    }
}
