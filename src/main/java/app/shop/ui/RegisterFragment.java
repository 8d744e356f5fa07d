/*
 * Shows the account registration form, adapts it to the shop's settings, and sends the entered
 * values to the registration API. The host activity must implement WishlistActions: onAttach
 * stores it, onCreateView uses it to select the profile tab, and onDetach clears it. onCreate
 * reads navDrawerId, actionAfter and customerType from the arguments or saved state, and
 * onSaveInstanceState writes them back; customerType decides which business fields setCustomerType
 * shows. submitRegistration validates the fields, checks connectivity, builds a JSON body and
 * enqueues the request with a RegistrationCallback. The request and any snackbar are kept in
 * fields so onPause can cancel or dismiss them, and hideProgressBar restores the button after
 * loading.
 */
package app.shop.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import app.callbacks.WishlistActions;
import app.config.model.AppConfig;
import app.font.TypefaceRegistry;
import app.order.model.Customer;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import app.common.CommonUtils;
import app.shop.util.ShopUtils2;

/**
 * Allows the user to register.
 */
public class RegisterFragment extends Fragment {

    public static final String TAG = RegisterFragment.class.getSimpleName();

    /**
     * Held so that onPause can cancel the request.
     */
    @Nullable
    public Call<Customer> pendingRequest;
    /**
     * Set in onAttach and cleared in onDetach; onCreateView calls it without a null check, relying
     * on the view being created while the fragment is attached.
     */
    @Nullable
    public WishlistActions host;
    /**
     * May be null when the arguments or saved bundle lack the actionAfter key; it is handed on
     * unchanged to host.selectProfileTab.
     */
    @Nullable
    public SignInSignUpFragment.AfterAction actionAfter;
    /**
     * Created only when submitRegistration finds no connection; kept so onPause can dismiss it.
     */
    @Nullable
    public Snackbar snackbar;

    /**
     * Passed to host.selectProfileTab together with actionAfter, and restored from saved state or
     * the arguments.
     */
    public long navDrawerId;
    /**
     * This default is replaced in onCreateView by the type chosen from the opening page layout.
     */
    public CustomerType customerType = CustomerType.PERSONAL;

    public CoordinatorLayout coordinatorLayout;

    /**
     * Receives the configured background color in onCreateView.
     */
    public RelativeLayout parentLayout;
    public TextView firstNameTitle;
    public EditText firstNameInput;
    public TextView middleNameTitle;
    public EditText middleNameInput;
    public TextView lastNameTitle;
    public EditText lastNameInput;
    public TextView phoneNumberTitle;
    public EditText phoneNumberInput;
    public TextView mobilePhoneNumberTitle;
    public EditText mobilePhoneNumberInput;
    public TextView emailTitle;
    public EditText emailInput;
    public TextView passwordTitle;
    public EditText passwordInput;

    /**
     * The customer type row appears only for a corporate account. The company name, VAT and
     * chamber of commerce pairs appear only for a corporate account while customerType is
     * BUSINESS.
     */
    public TextView customerTypeTitle;
    public LinearLayout customerTypeContainer;
    public TextView customerTypeValue;
    public ImageView customerTypeArrowIcon;
    public TextView companyNameTitle;
    public EditText companyNameInput;
    public TextView vatTitle;
    public EditText vatInput;
    public TextView chamberOfCommerceTitle;
    public EditText chamberOfCommerceInput;

    /**
     * When the loading state starts, its text is cleared and it is made unclickable;
     * hideProgressBar puts the label and clickability back.
     */
    public Button registerButton;

    /**
     * Null-checked before each use, so a layout without this view still registers, just without
     * the loading swap on the button.
     */
    public ProgressBar progressBar;

    /**
     * Whatever getActivity() returns must implement WishlistActions. A failed cast is recorded to
     * Crashlytics and rethrown with a message naming the missing interface.
     */
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        try {
            this.host = (WishlistActions) getActivity();
        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(getActivity().toString() + " must implement " +
                    WishlistActions.class.getSimpleName());
        }
    }

    /**
     * Restores from the saved bundle when there is one, using the keys written in
     * onSaveInstanceState. Otherwise it reads the arguments, which must be present.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.navDrawerId = savedInstanceState.getLong("selectedNavDrawerId");
            this.actionAfter =
                    (SignInSignUpFragment.AfterAction) savedInstanceState.getSerializable("actionAfter");
            // Only the saved bundle carries the customer type; on a fresh start the field keeps
            // its default until onCreateView picks one from the opening page layout.
            this.customerType =
                    (CustomerType) savedInstanceState.getSerializable("selectedCustomerType");
        } else {
            Bundle bundle = getArguments(); // the fragment's arguments
            if (bundle != null) {
                // A missing key yields 0 for navDrawerId and null for actionAfter, as Bundle's
                // getters do.
                this.navDrawerId = bundle.getLong("selectedNavDrawerId");
                this.actionAfter =
                        (SignInSignUpFragment.AfterAction) bundle.getSerializable("actionAfter");
            } else {
                // A fragment created without arguments fails here, so whoever creates it must pass
                // a bundle.
                throw new IllegalArgumentException("getArguments() == null");
            }
        }

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                 final Bundle savedInstanceState) {
        // Runs on every view creation, before inflation, so returning to this fragment selects the
        // profile tab again.
        this.host.selectProfileTab(this.navDrawerId, this.actionAfter);

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_tab_register, container, false);
        // Looked up on the object from getActivity(), not in the inflated layout. The no-connection
        // snackbar is anchored to it.
        this.coordinatorLayout = getActivity().findViewById(R.id.fragment_coordinator_layout);

        this.parentLayout = view.findViewById(R.id.parent_layout);

        this.firstNameTitle = view.findViewById(R.id.first_name_title);
        this.firstNameInput = view.findViewById(R.id.first_name);

        this.middleNameTitle = view.findViewById(R.id.middle_name_title);
        this.middleNameInput = view.findViewById(R.id.middle_name);

        this.lastNameTitle = view.findViewById(R.id.last_name_title);
        this.lastNameInput = view.findViewById(R.id.last_name);

        this.phoneNumberTitle = view.findViewById(R.id.phone_number_title);
        this.phoneNumberInput = view.findViewById(R.id.phone_number);

        this.mobilePhoneNumberTitle = view.findViewById(R.id.mobile_phone_number_title);
        this.mobilePhoneNumberInput = view.findViewById(R.id.mobile_phone_number);

        this.emailTitle = view.findViewById(R.id.email_title);
        this.emailInput = view.findViewById(R.id.email);

        this.passwordTitle = view.findViewById(R.id.password_title);
        this.passwordInput = view.findViewById(R.id.password);

        this.customerTypeTitle = view.findViewById(R.id.customer_type_title);
        this.customerTypeContainer = view.findViewById(R.id.customer_type_container);
        this.customerTypeValue = view.findViewById(R.id.customer_type_value);
        this.customerTypeArrowIcon = view.findViewById(R.id.customer_type_arrow_icon);

        this.companyNameTitle = view.findViewById(R.id.company_name_title);
        this.companyNameInput = view.findViewById(R.id.company_name);

        this.vatTitle = view.findViewById(R.id.vat_title);
        this.vatInput = view.findViewById(R.id.vat);

        this.chamberOfCommerceTitle = view.findViewById(R.id.chamber_of_commerce_title);
        this.chamberOfCommerceInput = view.findViewById(R.id.chamber_of_commerce);

        this.registerButton = view.findViewById(R.id.register);

        this.progressBar = view.findViewById(R.id.progress_bar);

        final Context context = inflater.getContext();

        this.parentLayout.setBackgroundColor(
                AppSettings.getBackgroundColorInt2(context));

        this.customerTypeArrowIcon.setImageResource(ShopUtils2.getTriangularDownIcon());

        // Hidden under SHOPIFY; submitRegistration sends the middle name only for LIGHTSPEED, so
        // for other shop types the value is read but dropped.
        this.middleNameTitle.setVisibility(AppSettings.getShopType() ==
                AppConfig.GeneralSettings.ShopType.SHOPIFY ? View.GONE : View.VISIBLE);
        this.middleNameInput.setVisibility(AppSettings.getShopType() ==
                AppConfig.GeneralSettings.ShopType.SHOPIFY ? View.GONE : View.VISIBLE);

        // Phone fields are shown only when required, using the same settings as the required
        // checks in submitRegistration; a hidden field stays empty and is turned into null there.
        this.phoneNumberTitle.setVisibility(AppSettings.isPhoneNumberRequired() ? View.VISIBLE : View.GONE);
        this.phoneNumberInput.setVisibility(AppSettings.isPhoneNumberRequired() ? View.VISIBLE : View.GONE);
        this.mobilePhoneNumberTitle.setVisibility(AppSettings.isMobilePhoneNumberRequired() ? View.VISIBLE : View.GONE);
        this.mobilePhoneNumberInput.setVisibility(AppSettings.isMobilePhoneNumberRequired() ? View.VISIBLE : View.GONE);

        // Chosen from the opening page layout unless restored from saved state. OPENINGPAGE_3 starts
        // as BUSINESS, and every other layout starts as PERSONAL.
        if (savedInstanceState == null) {
            this.customerType = AppSettings.getOpeningPageLayout() ==
                    AppConfig.GeneralSettings.OpeningPageLayout.OPENINGPAGE_3 ? CustomerType.BUSINESS :
                    CustomerType.PERSONAL;
        }

        // With a corporate account, the type row is shown and setCustomerType toggles the business
        // fields for the current type; without one, every business field is hidden whatever
        // customerType holds. setCustomerType must come after the findViewById calls above because
        // it writes to those views.
        if (AppSettings.isCorporateAccount()) {
            this.customerTypeTitle.setVisibility(View.VISIBLE);
            this.customerTypeContainer.setVisibility(View.VISIBLE);

            setCustomerType(this.customerType);
        } else {
            this.customerTypeTitle.setVisibility(View.GONE);
            this.customerTypeContainer.setVisibility(View.GONE);

            this.companyNameTitle.setVisibility(View.GONE);
            this.companyNameInput.setVisibility(View.GONE);

            this.vatTitle.setVisibility(View.GONE);
            this.vatInput.setVisibility(View.GONE);

            this.chamberOfCommerceTitle.setVisibility(View.GONE);
            this.chamberOfCommerceInput.setVisibility(View.GONE);
        }

        // The hint appears only for a LIGHTSPEED shop using the LIGHTSPEED_LOYALTY phone format;
        // every other combination sets an empty hint.
        this.phoneNumberInput.setHint(AppSettings.getShopType() ==
                AppConfig.GeneralSettings.ShopType.LIGHTSPEED &&
                AppSettings.getPhoneNumberFormat() ==
                        AppConfig.GeneralSettings.PhoneNumberFormat.LIGHTSPEED_LOYALTY ?
                ShopUtils.getText(R.string.phonenumber_textinfield) : "");

        // Same object as context above; both come from inflater.getContext().
        final Context c = inflater.getContext();

        // Labels are set from ShopUtils.getText when the view is created.
        this.passwordTitle.setText(ShopUtils.getText(R.string.password));
        this.firstNameTitle.setText(ShopUtils.getText(R.string.first_name));
        this.middleNameTitle.setText(ShopUtils.getText(R.string.middle_name_optional));
        this.lastNameTitle.setText(ShopUtils.getText(R.string.last_name));
        this.phoneNumberTitle.setText(ShopUtils.getText(R.string.phone_number));
        this.mobilePhoneNumberTitle.setText(ShopUtils.getText(R.string.mobile_phone_number));
        this.emailTitle.setText(ShopUtils.getText(R.string.email_address));
        this.registerButton.setText(ShopUtils.getText(R.string.register));

        this.customerTypeTitle.setText(ShopUtils.getText(R.string.customer_type));
        this.companyNameTitle.setText(ShopUtils.getText(R.string.company_name_business));
        this.vatTitle.setText(ShopUtils.getText(R.string.vat));
        this.chamberOfCommerceTitle.setText(ShopUtils.getText(R.string.chamber_of_commerce));

        // Titles use the semi-bold weight; inputs, the type value and the button use the regular
        // weight.
        this.firstNameTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(
                TypefaceRegistry.FontWeight.SEMI_BOLD, c));
        this.firstNameInput.setTypeface(TypefaceRegistry.getInstance().getTypeface(
                TypefaceRegistry.FontWeight.REGULAR, c));

        this.middleNameTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(
                TypefaceRegistry.FontWeight.SEMI_BOLD, c));
        this.middleNameInput.setTypeface(TypefaceRegistry.getInstance().getTypeface(
                TypefaceRegistry.FontWeight.REGULAR, c));

        this.lastNameTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(
                TypefaceRegistry.FontWeight.SEMI_BOLD, c));
        this.lastNameInput.setTypeface(TypefaceRegistry.getInstance().getTypeface(
                TypefaceRegistry.FontWeight.REGULAR, c));

        this.phoneNumberTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(
                TypefaceRegistry.FontWeight.SEMI_BOLD, c));
        this.phoneNumberInput.setTypeface(TypefaceRegistry.getInstance().getTypeface(
                TypefaceRegistry.FontWeight.REGULAR, c));

        this.mobilePhoneNumberTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(
                TypefaceRegistry.FontWeight.SEMI_BOLD, c));
        this.mobilePhoneNumberInput.setTypeface(TypefaceRegistry.getInstance().getTypeface(
                TypefaceRegistry.FontWeight.REGULAR, c));

        this.emailTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(
                TypefaceRegistry.FontWeight.SEMI_BOLD, c));
        this.emailInput.setTypeface(TypefaceRegistry.getInstance().getTypeface(
                TypefaceRegistry.FontWeight.REGULAR, c));

        this.passwordTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(
                TypefaceRegistry.FontWeight.SEMI_BOLD, c));
        this.passwordInput.setTypeface(TypefaceRegistry.getInstance().getTypeface(
                TypefaceRegistry.FontWeight.REGULAR, c));

        this.customerTypeTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(
                TypefaceRegistry.FontWeight.SEMI_BOLD, c));
        this.customerTypeValue.setTypeface(TypefaceRegistry.getInstance().getTypeface(
                TypefaceRegistry.FontWeight.REGULAR, c));

        this.companyNameTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(
                TypefaceRegistry.FontWeight.SEMI_BOLD, c));
        this.companyNameInput.setTypeface(TypefaceRegistry.getInstance().getTypeface(
                TypefaceRegistry.FontWeight.REGULAR, c));

        this.vatTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(
                TypefaceRegistry.FontWeight.SEMI_BOLD, c));
        this.vatInput.setTypeface(TypefaceRegistry.getInstance().getTypeface(
                TypefaceRegistry.FontWeight.REGULAR, c));

        this.chamberOfCommerceTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(
                TypefaceRegistry.FontWeight.SEMI_BOLD, c));
        this.chamberOfCommerceInput.setTypeface(TypefaceRegistry.getInstance().getTypeface(
                TypefaceRegistry.FontWeight.REGULAR, c));

        this.registerButton.setTypeface(TypefaceRegistry.getInstance().getTypeface(
                TypefaceRegistry.FontWeight.REGULAR, c));

        // Each listener is built with this fragment and the inflater's context, and all are
        // attached after every view has been bound and configured.
        this.customerTypeContainer.setOnTouchListener(new AccountTypeTouchListener(this, c));

        this.chamberOfCommerceInput.setOnEditorActionListener(
                new EditorDoneListener(this, c));

        this.registerButton.setOnClickListener(
                new ProfileClickListener(this, c));

        return view;
    }

    /**
     * Updates customerType, the label in the type row and the business fields together, so the
     * three stay consistent. Example: BUSINESS shows the company name, VAT and chamber of commerce
     * titles and inputs; PERSONAL hides all six. It dereferences the bound views, so it can only
     * run after onCreateView has assigned them.
     */
    public final void setCustomerType(CustomerType type) {
        this.customerType = type;

        this.customerTypeValue.setText(ShopUtils.getText(type.labelResId));

        this.companyNameTitle.setVisibility(type == CustomerType.BUSINESS ? View.VISIBLE : View.GONE);
        this.companyNameInput.setVisibility(type == CustomerType.BUSINESS ? View.VISIBLE : View.GONE);
        this.vatTitle.setVisibility(type == CustomerType.BUSINESS ? View.VISIBLE : View.GONE);
        this.vatInput.setVisibility(type == CustomerType.BUSINESS ? View.VISIBLE : View.GONE);
        this.chamberOfCommerceTitle.setVisibility(type == CustomerType.BUSINESS ? View.VISIBLE : View.GONE);
        this.chamberOfCommerceInput.setVisibility(type == CustomerType.BUSINESS ? View.VISIBLE : View.GONE);
    }

    /**
     * Clears old errors, then validates from the bottom of the form upwards, so the last failing
     * check, on the highest invalid field, sets focusView. Example: with an empty last name and a
     * short password, both fields get errors and focus lands on the last name. Middle name and VAT
     * are never validated, so their errors are not cleared here.
     */
    public final void submitRegistration(final Context context) {
        this.firstNameInput.setError(null);
        this.lastNameInput.setError(null);
        this.phoneNumberInput.setError(null);
        this.mobilePhoneNumberInput.setError(null);
        this.emailInput.setError(null);
        this.passwordInput.setError(null);

        this.companyNameInput.setError(null);
        this.chamberOfCommerceInput.setError(null);

        boolean cancel = false;
        View focusView = null;

        // Chamber of commerce and company name are required only for a BUSINESS customer of a
        // corporate account under OPENINGPAGE_3. VAT is never required.
        if (AppSettings.isCorporateAccount() && AppSettings.getOpeningPageLayout() ==
                AppConfig.GeneralSettings.OpeningPageLayout.OPENINGPAGE_3 &&
                this.customerType == CustomerType.BUSINESS &&
                TextUtils.isEmpty(this.chamberOfCommerceInput.getText().toString())) {
            this.chamberOfCommerceInput.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = this.chamberOfCommerceInput;
            cancel = true;
        }

        if (AppSettings.isCorporateAccount() && AppSettings.getOpeningPageLayout() ==
                AppConfig.GeneralSettings.OpeningPageLayout.OPENINGPAGE_3 &&
                this.customerType == CustomerType.BUSINESS &&
                TextUtils.isEmpty(this.companyNameInput.getText().toString())) {
            this.companyNameInput.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = this.companyNameInput;
            cancel = true;
        }

        // Check for a valid password.
        if (!ShopUtils2.hasMinimumLength(this.passwordInput.getText().toString())) {
            this.passwordInput.setError(ShopUtils.getText(R.string.error_password_invalid));
            focusView = this.passwordInput;
            cancel = true;
        }

        // Check that a password was entered.
        if (TextUtils.isEmpty(this.passwordInput.getText().toString())) {
            this.passwordInput.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = this.passwordInput;
            cancel = true;
        }

        // Check for a valid email address.
        if (!ShopUtils2.isValidEmail(this.emailInput.getText().toString().trim())) {
            this.emailInput.setError(ShopUtils.getText(R.string.error_email_invalid));
            focusView = this.emailInput;
            cancel = true;
        }

        // Check that an email address was entered.
        if (CommonUtils.isEmpty(this.emailInput)) {
            this.emailInput.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = this.emailInput;
            cancel = true;
        }

        // The phone checks use the same settings that decided the fields' visibility, so a hidden
        // phone field is never required.
        if (AppSettings.isMobilePhoneNumberRequired() &&
                CommonUtils.isEmpty(this.mobilePhoneNumberInput)) {
            this.mobilePhoneNumberInput.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = this.mobilePhoneNumberInput;
            cancel = true;
        }

        if (AppSettings.isPhoneNumberRequired() &&
                CommonUtils.isEmpty(this.phoneNumberInput)) {
            this.phoneNumberInput.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = this.phoneNumberInput;
            cancel = true;
        }

        if (CommonUtils.isEmpty(this.lastNameInput)) {
            this.lastNameInput.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = this.lastNameInput;
            cancel = true;
        }

        // Check for a valid first name.
        if (CommonUtils.isEmpty(this.firstNameInput)) {
            this.firstNameInput.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = this.firstNameInput;
            cancel = true;
        }

        // focusView is non-null here because every branch that sets cancel also assigns it.
        if (cancel) {
            // Error; focus the first form field with an error.
            focusView.requestFocus();
        } else if (!ObdenorApplication.connectivityMonitor.isConnected()) {
            this.snackbar = ShopUtils.makeStyledSnackbar(
                    this.coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection),
                    BaseTransientBottomBar.LENGTH_SHORT);

            this.snackbar.show();
        } else {
            // Optional fields become null when empty so that the JSON below leaves them out; first
            // name, last name and email were checked non-empty above.
            final String email = CommonUtils.textOf(this.emailInput);
            final String password = this.passwordInput.getText().toString();
            final String firstName = CommonUtils.textOf(this.firstNameInput);
            final String middleName =
                    CommonUtils.isEmpty(this.middleNameInput) ? null : CommonUtils.textOf(this.middleNameInput);
            final String lastName = CommonUtils.textOf(this.lastNameInput);
            final String phoneNumber =
                    CommonUtils.isEmpty(this.phoneNumberInput) ? null : CommonUtils.textOf(this.phoneNumberInput);
            final String mobilePhoneNumber =
                    CommonUtils.isEmpty(this.mobilePhoneNumberInput) ? null : CommonUtils.textOf(this.mobilePhoneNumberInput);
            final String companyName =
                    CommonUtils.isEmpty(this.companyNameInput) ? null : CommonUtils.textOf(this.companyNameInput);
            final String vat = CommonUtils.isEmpty(this.vatInput) ? null : CommonUtils.textOf(this.vatInput);
            final String chamberOfCommerce =
                    CommonUtils.isEmpty(this.chamberOfCommerceInput) ? null : CommonUtils.textOf(this.chamberOfCommerceInput);

            // The loading state is entered only when the progress bar is not already visible.
            // Making the button unclickable keeps a second tap from starting another request.
            if (this.progressBar != null && this.progressBar.getVisibility() !=
                    View.VISIBLE) {
                this.registerButton.setText("");
                this.registerButton.setClickable(false);
                this.progressBar.setVisibility(View.VISIBLE);
            }

            // Optional keys are added only under the settings that use them: middlename for
            // LIGHTSPEED, phone numbers when required, and company, VAT and chamber of commerce
            // numbers for a corporate account. With org.json, putting a null value removes the
            // key, so an empty optional field is absent from the body rather than sent as null.
            JSONObject postParam = new JSONObject();
            try {
                postParam.put("firstname", firstName);
                if (AppSettings.getShopType() ==
                        AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
                    postParam.put("middlename", middleName);
                }
                postParam.put("lastname", lastName);
                if (AppSettings.isPhoneNumberRequired()) {
                    postParam.put("phonenumber", phoneNumber);
                }
                if (AppSettings.isMobilePhoneNumberRequired()) {
                    postParam.put("mobilephonenumber", mobilePhoneNumber);
                }
                postParam.put("email", email);
                postParam.put("password", password);
                if (AppSettings.isCorporateAccount()) {
                    postParam.put("companyname", companyName);
                    postParam.put("vatnumber", vat);
                    postParam.put("cocnumber", chamberOfCommerce);
                }
            } catch (JSONException e) {
                // A JSONException is logged, and the request still goes out with whatever was
                // added before it.
                CommonUtils.logException(e);
            }

            // The body is the JSON text, sent with a UTF-8 JSON media type.
            final RequestBody body =
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postParam.toString());
            // Kept in pendingRequest so onPause can cancel it if the request is still in flight.
            this.pendingRequest = ShopUtils.createDefaultApi().register(body);
            // The name and email values captured above are passed along, so the callback receives
            // them as submitted rather than reading the form's later contents.
            this.pendingRequest.enqueue(
                    new RegistrationCallback(this, context, firstName, middleName, lastName, email));
        }
    }

    /**
     * Static and taking the fragment explicitly. It undoes the loading state from
     * submitRegistration only when the progress bar exists and is not already GONE, restoring the
     * register label and making the button clickable again.
     */
    public static void hideProgressBar(final RegisterFragment fragment) {
        if (fragment.progressBar != null && fragment.progressBar.getVisibility() !=
                View.GONE) {
            fragment.progressBar.setVisibility(View.GONE);
            fragment.registerButton.setText(ShopUtils.getText(R.string.register));
            fragment.registerButton.setClickable(true);
        }
    }

    /**
     * Clears the host reference that onAttach set.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        this.host = null;
    }

    /**
     * Writes the same three keys that onCreate reads back, including customerType, which only this
     * path preserves across recreation.
     */
    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        outState.putLong("selectedNavDrawerId", this.navDrawerId);
        outState.putSerializable("actionAfter", this.actionAfter);
        outState.putSerializable("selectedCustomerType", this.customerType);
    }

    /**
     * When the fragment pauses, cancels the request started by submitRegistration, if any, and
     * dismisses the no-connection snackbar.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.pendingRequest != null) {
            this.pendingRequest.cancel();
        }
        if (this.snackbar != null) {
            this.snackbar.dismiss();
        }
    }

    /**
     * Customer type chosen in the type row. Each constant carries the string resource that
     * setCustomerType shows as its label, and only BUSINESS makes the business fields visible.
     */
    public enum CustomerType {
        PERSONAL(R.string.personal),
        BUSINESS(R.string.business);

        public int labelResId;

        CustomerType(final int labelResId) {
            this.labelResId = labelResId;
        }
    }
}
