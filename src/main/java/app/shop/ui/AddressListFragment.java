/*
 * Shows the customer profile screen: name, email, company, option rows, a newsletter switch and an
 * address list. onCreateView binds the views, reads the customer ids from CheckoutPreferences and
 * sets row visibility by shop type. onResume then calls loadProfile, whose Retrofit callback fills
 * the header, stores the ids and profile, and hands the addresses to showAddresses. updateProfile
 * posts the language and newsletter settings and flips the switch back if that fails. Requests are
 * kept in fields so onPause can cancel them, and both request paths fall back to a retry snackbar
 * when offline.
 */
package app.shop.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.shop.adapter.AddressListAdapter;
import app.callbacks.HeaderMarker;
import app.callbacks.HomeActions;
import app.config.model.AppConfig;
import app.order.model.CustomerProfile;
import app.order.model.CustomerResult;
import app.shop.util.AppSettings;
import app.shop.util.CheckoutPreferences;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.font.TypefaceRegistry;
import app.font.TypefaceRegistry.FontWeight;
import app.ui.dialog.TintedProgressDialog;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.common.CommonUtils;
import app.catalog.model.ApiError;

/**
 * The hosting activity must implement HomeActions; onAttach enforces this.
 */
public class AddressListFragment extends Fragment implements HeaderMarker {

    public static final String TAG = AddressListFragment.class.getSimpleName();

    /**
     * Set from the inflater in onCreateView, so it is null before the view exists; loadProfile in
     * onResume relies on it.
     */
    public Context context;

    /**
     * Created once in onCreateView and shared by loadProfile and updateProfile; showProgressDialog
     * and hideProgressDialog both tolerate it being null.
     */
    public TintedProgressDialog progressDialog;
    /**
     * Holds the most recent offline snackbar so onPause can dismiss it; each offline attempt
     * replaces it.
     */
    public Snackbar snackbar;

    public ImageButton backButton;
    public TextView toolbarTitle;
    public TextView actionTitle;
    public Toolbar toolbar;
    public RelativeLayout profileDataContainer;
    public TextView companyName;
    public TextView fullName;
    public TextView email;
    public ImageView editIcon;
    public LinearLayout optionsContainer;
    public TextView changePassword;
    public View dividerChangePassword;
    public TextView orders;
    public View dividerOrders;
    public TextView messagesView;
    public View dividerMessages;
    public TextView addressesLabel;
    public TextView addTitle;
    public LinearLayout addAddressInfoContainer;
    public RecyclerView addressesRecyclerView;
    public AddressListAdapter addressAdapter;
    public TextView addAddressTitle;
    public SwitchCompat newslettersSwitch;
    public TextView newslettersDescription;
    public Button signOutButton;
    public ImageView homeIcon;
    public TextView plusHomeIcon;
    public CoordinatorLayout coordinatorLayout;

    /**
     * Read from CheckoutPreferences in onCreateView, overwriting any value restored in onCreate;
     * may be null when nothing is stored, and is passed unchanged to the API.
     */
    public String customerId;
    public String customerIdentifier;

    /**
     * Backing list handed to addressAdapter; showAddresses changes its contents in place.
     */
    public ArrayList<CustomerProfile.Address> addressList;
    /**
     * Kept so onPause can cancel any request still in flight.
     */
    public Call<CustomerProfile> profileCall;
    public Call<CustomerResult> updateCall;
    public Call<CustomerResult> saveCall;

    /**
     * The hosting activity, set in onAttach and set to null in onDetach.
     */
    public HomeActions listener;
    /**
     * Last profile body received by loadProfile; saved with the instance state and restored in
     * onCreate.
     */
    public CustomerProfile userData = null;
    /**
     * Passed to listener.selectHomeItem every time the view is created.
     */
    public long selectedNavDrawerId;

    /**
     * The key written here must match the one read back in onCreate.
     */
    public static AddressListFragment newInstance(final long selectedNavDrawerId) {
        final AddressListFragment fragment = new AddressListFragment();
        final Bundle args = new Bundle();
        args.putLong("selectedNavDrawerId", selectedNavDrawerId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes precedence over the arguments. With neither, creation fails, so the
        // fragment has to be built through newInstance.
        if(savedInstanceState != null) {
            selectedNavDrawerId = savedInstanceState.getLong("selectedNavDrawerId");
            addressList = savedInstanceState.getParcelableArrayList("addressesList");
            customerId = savedInstanceState.getString("customerId");
            customerIdentifier = savedInstanceState.getString("customerIdentifier");
            userData = savedInstanceState.getParcelable("userData");
        } else if (getArguments() != null) {
            selectedNavDrawerId = getArguments().getLong("selectedNavDrawerId");
        } else {
            throw new IllegalArgumentException("getArguments() == null");
        }

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // listener is already set here because onAttach runs before onCreateView.
        listener.selectHomeItem(selectedNavDrawerId);

        final View rootView = inflater.inflate(R.layout.fragment_profile, container, false);

        context = inflater.getContext();

        // These preference values replace any ids restored in onCreate; onResume passes them to
        // loadProfile.
        customerId = CheckoutPreferences.getInstance().getString(inflater.getContext(), "customer_id", null);
        customerIdentifier = CheckoutPreferences.getInstance().getString(inflater.getContext(), "customer_identifier", null);

        // Looked up through getActivity(), not rootView. Every snackbar in this class attaches to
        // this layout.
        coordinatorLayout = getActivity().findViewById(R.id.fragment_coordinator_layout);
        backButton = rootView.findViewById(R.id.icon1);
        toolbarTitle = rootView.findViewById(R.id.toolbar_title);
        actionTitle = rootView.findViewById(R.id.action_title);
        toolbar = rootView.findViewById(R.id.toolbar);
        profileDataContainer = rootView.findViewById(R.id.profile_data_container);
        companyName = rootView.findViewById(R.id.user_company_name);
        fullName = rootView.findViewById(R.id.user_full_name);
        email = rootView.findViewById(R.id.user_email);
        optionsContainer = rootView.findViewById(R.id.profile_options_container);
        editIcon = rootView.findViewById(R.id.edit_profile_icon);
        changePassword = rootView.findViewById(R.id.change_password);
        dividerChangePassword = rootView.findViewById(R.id.divider_change_password);
        orders = rootView.findViewById(R.id.orders);
        dividerOrders = rootView.findViewById(R.id.divider_orders);
        messagesView = rootView.findViewById(R.id.messages);
        dividerMessages = rootView.findViewById(R.id.divider_messages);
        addressesLabel = rootView.findViewById(R.id.addresses);
        addTitle = rootView.findViewById(R.id.add_title);
        addAddressInfoContainer = rootView.findViewById(R.id.add_address_info_container);
        homeIcon = rootView.findViewById(R.id.home_icon);
        plusHomeIcon = rootView.findViewById(R.id.plus_home_icon);
        addAddressTitle = rootView.findViewById(R.id.add_address_title);
        addressesRecyclerView = rootView.findViewById(R.id.addresses_recyclerview);
        newslettersSwitch = rootView.findViewById(R.id.newsletters_switch);
        newslettersDescription = rootView.findViewById(R.id.newsletters_description);
        signOutButton = rootView.findViewById(R.id.sign_out);

        context = inflater.getContext();

        profileDataContainer.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
        optionsContainer.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));

        backButton.setImageResource(ShopUtils2.getTriangularLeftIcon());
        homeIcon.setImageResource(ShopUtils2.getHomeIcon());
        editIcon.setImageResource(ShopUtils2.getPencilIcon());

        // The background drawable must be a GradientDrawable or this cast throws
        // ClassCastException; setStroke then changes that drawable directly.
        final GradientDrawable circle = (GradientDrawable)plusHomeIcon.getBackground();

        // The int cast truncates, so a dpToPx result of 2.75 gives a 2-pixel stroke.
        final int stroke = (int)ShopUtils2.dpToPx(1.0F);
        circle.setStroke(stroke, AppSettings.getRegularIconsColorInt2(context));

        companyName.setVisibility(AppSettings.isCorporateAccount() ? View.VISIBLE : View.GONE);

        // Only LIGHTSPEED and SHOPIFY are handled; for any other shop type these views keep the
        // visibility set in the layout file.
        if(AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
            editIcon.setVisibility(View.VISIBLE);
            addTitle.setVisibility(View.GONE);
            changePassword.setVisibility(View.VISIBLE);
            dividerChangePassword.setVisibility(View.VISIBLE);
            orders.setVisibility(View.VISIBLE);
            dividerOrders.setVisibility(View.VISIBLE);
            newslettersSwitch.setVisibility(View.VISIBLE);
            newslettersDescription.setVisibility(View.VISIBLE);
        } else if(AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
            editIcon.setVisibility(View.GONE);
            addTitle.setVisibility(View.VISIBLE);
            changePassword.setVisibility(View.GONE);
            dividerChangePassword.setVisibility(View.GONE);
            orders.setVisibility(View.GONE);
            dividerOrders.setVisibility(View.GONE);
            newslettersSwitch.setVisibility(View.GONE);
            newslettersDescription.setVisibility(View.GONE);
        }

        // The messages row and its divider need both the flag and a non-null page id; with the
        // flag on but the id null, both are hidden.
        messagesView.setVisibility(AppSettings.isShowMessagesPage2() && AppSettings.getPageIdMessages2() != null ? View.VISIBLE : View.GONE);
        dividerMessages.setVisibility(AppSettings.isShowMessagesPage2() && AppSettings.getPageIdMessages2() != null ? View.VISIBLE : View.GONE);

        // Shadows the field with the same inflater context for the rest of this method.
        final Context context = inflater.getContext();

        toolbarTitle.setText(ShopUtils.getText(R.string.my_profile));
        actionTitle.setText(ShopUtils.getText(R.string.toolbar_next_button));
        changePassword.setText(ShopUtils.getText(R.string.change_password));
        orders.setText(ShopUtils.getText(R.string.orders));
        messagesView.setText(ShopUtils.getText(R.string.messages));
        addressesLabel.setText(ShopUtils.getText(R.string.addresses));
        addTitle.setText(ShopUtils.getText(R.string.add));
        addAddressTitle.setText(ShopUtils.getText(R.string.add_address));
        signOutButton.setText(ShopUtils.getText(R.string.sign_out));
        newslettersSwitch.setText(ShopUtils.getText(R.string.newsletters));
        newslettersDescription.setText(ShopUtils.getText(R.string.newsletters_description));

        // Starts in the empty state; showAddresses switches to the list once a non-empty address
        // list arrives.
        toggleAddressesEmpty(true);

        actionTitle.setVisibility(View.GONE);

        toolbarTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.BOLD, context));
        actionTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.SEMI_BOLD, context));
        companyName.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.MEDIUM, context));
        CommonUtils.applyTypeface(FontWeight.MEDIUM, context, fullName);
        CommonUtils.applyTypeface(FontWeight.MEDIUM, context, email);
        CommonUtils.applyTypeface(FontWeight.SEMI_BOLD, context, changePassword);
        CommonUtils.applyTypeface(FontWeight.SEMI_BOLD, context, orders);
        CommonUtils.applyTypeface(FontWeight.SEMI_BOLD, context, messagesView);
        CommonUtils.applyTypeface(FontWeight.SEMI_BOLD, context, addressesLabel);
        CommonUtils.applyTypeface(FontWeight.SEMI_BOLD, context, addTitle);
        CommonUtils.applyTypeface(FontWeight.SEMI_BOLD, context, addAddressTitle);
        newslettersSwitch.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.SEMI_BOLD, context));
        newslettersDescription.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.REGULAR, context));
        signOutButton.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.REGULAR, context));

        // Cancelable, so the user can close the dialog while the request keeps running;
        // hideProgressDialog then finds it hidden and does nothing.
        progressDialog = new TintedProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);

        // A fresh list replaces any list restored in onCreate, so the addresses start empty until
        // loadProfile delivers them.
        addressList = new ArrayList<>();
        addressAdapter = new AddressListAdapter(context, addressList, this);
        addressesRecyclerView.setAdapter(addressAdapter);
        addressesRecyclerView.setItemAnimator(null);
        CommonUtils.setLinearLayoutManager(1, false, addressesRecyclerView);
        addressesRecyclerView.setNestedScrollingEnabled(false);

        // Each handler is given this fragment as its host; the newsletter switch and sign-out
        // handlers also receive the context.
        backButton.setOnClickListener(new RetryClickListener4(this));
        changePassword.setOnClickListener(new ShowDetailsClickListener(this));
        orders.setOnClickListener(new ActionClickDelegate(this));
        messagesView.setOnClickListener(new CartClickListener(this));
        profileDataContainer.setOnClickListener(new LightspeedCustomerClickListener(this));
        addTitle.setOnClickListener(new CustomerSyncClickListener(this));
        addAddressInfoContainer.setOnClickListener(new CustomerAddressClickListener(this));
        newslettersSwitch.setOnClickListener(new LanguagePickerClickListener(this, context));
        signOutButton.setOnClickListener(new LogoutClickListener(this, context));

        toolbar.setHapticFeedbackEnabled(false);
        toolbar.setOnTouchListener(new CopyInstanceIdTouchListener(this, context));

        return rootView;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        // A host that does not implement HomeActions is recorded in Crashlytics, then fails with a
        // message naming the activity.
        try {
            listener = (HomeActions) this.getActivity();
        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            throw new ClassCastException(getActivity().toString()
                    + " must implement " + HomeActions.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // listener is null from here on, so any code that uses it must not run after onDetach.
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Closes the dialog and snackbar and cancels every pending request, so none of them stays
        // open past onPause.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (profileCall != null) {
            profileCall.cancel();
        }

        if (saveCall != null) {
            saveCall.cancel();
        }

        if (updateCall != null) {
            updateCall.cancel();
        }

        if(snackbar != null) {
            snackbar.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The profile is reloaded on every onResume, using the ids read in onCreateView.
        loadProfile(context, customerId, customerIdentifier);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // These keys mirror the reads in onCreate; the list key is "addressesList", not the field
        // name.
        outState.putLong("selectedNavDrawerId", selectedNavDrawerId);
        outState.putParcelableArrayList("addressesList", addressList);
        outState.putString("customerId", customerId);
        outState.putString("customerIdentifier", customerIdentifier);
        outState.putParcelable("userData", userData);
    }

    public final void loadProfile(final Context context, final String customerId, final String customerIdentifier) {

        // When offline nothing is sent: an indefinite snackbar offers retry, and its action is
        // built with the same context and ids passed to this call.
        if (!ObdenorApplication.networkState.isConnected()) {
            final String message = ShopUtils.getText(R.string.snackbar_no_connection);

            snackbar = ShopUtils.makeStyledSnackbar(
                    coordinatorLayout,
                    message,
                    Snackbar.LENGTH_INDEFINITE
            );
            snackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new ActionClickListener4(this, context, customerId, customerIdentifier));
            snackbar.show();

        } else {

            // Sign-out stays unclickable until onResponse or onFailure re-enables it; a canceled
            // call returns early and leaves it disabled until a later load finishes.
            showProgressDialog(ShopUtils.getText(R.string.please_wait), ShopUtils.getText(R.string.userprofile_loading));
            signOutButton.setClickable(false);

            profileCall = ShopUtils.createDefaultApi().getAccount(
                    customerId,
                    customerIdentifier
            );

            profileCall.enqueue(new Callback<CustomerProfile>() {
                @Override
                public void onResponse(final Call<CustomerProfile> call, final Response<CustomerProfile> response) {
                    // onPause cancels profileCall, so a canceled call skips all UI work here,
                    // including hiding the dialog, which onPause has already dismissed.
                    if (call.isCanceled()) {
                        return;
                    }

                    final SharedInstance logger = SharedInstance.getInstance();
                    response.isSuccessful();
                    Objects.requireNonNull(logger);

                    // The dialog is dismissed before any error, toast or data is shown.
                    hideProgressDialog(AddressListFragment.this);
                    signOutButton.setClickable(true);

                    // Error responses are parsed and shown as messages joined by a comma and a
                    // newline; the header, addresses and switch keep their old values.
                    if (!response.isSuccessful()) {
                        ApiError errors = ShopUtils.parseResponse(response);

                        CommonUtils.showErrors(errors, ",\n", context);
                    } else if (response.body() != null) {
                        // The ids from the response are stored so the next onCreateView reads
                        // them; name and email are stored only when a customer object is present.
                        CheckoutPreferences.getInstance().putString(context, "customer_id", response.body().getCustomerId());
                        CheckoutPreferences.getInstance().putString(context, "customer_identifier", response.body().getCustomerIdentifier());
                        if (response.body().getCustomer() != null) {
                            CheckoutPreferences.getInstance().putString(context, "customer_name", response.body().getCustomer().getNameFormatted());
                            CheckoutPreferences.getInstance().putString(context, "customer_email", response.body().getCustomer().getEmail());
                        }

                        userData = response.body();

                        // Without a customer object the header keeps its previous text, but the
                        // addresses and the newsletter switch are still updated.
                        if (userData.getCustomer() != null) {
                            final CustomerProfile customerProfile = userData;

                            companyName.setText(customerProfile.getCustomer().getCompanyName());
                            // Middle name is optional: first "Ann", middle null, last "Lee" gives
                            // "Ann Lee"; middle "B" gives "Ann B Lee".
                            fullName.setText(String.format("%s %s%s",
                                    customerProfile.getCustomer().getFirstName(),
                                    customerProfile.getCustomer().getMiddleName() == null ? "" : customerProfile.getCustomer().getMiddleName() + " ",
                                    customerProfile.getCustomer().getLastName()));
                            email.setText(customerProfile.getCustomer().getEmail());

                            // A null or whitespace-only number counts as missing. The phone check
                            // runs first, so at most one of showHomeBanner and showNewArrivals
                            // runs per response.
                            if (AppSettings.isPhoneNumberRequired() && (customerProfile.getCustomer().getPhoneNumber() == null || customerProfile.getCustomer().getPhoneNumber().trim().isEmpty())) {
                                listener.showHomeBanner(customerProfile);
                            } else if (AppSettings.isMobilePhoneNumberRequired() && (customerProfile.getCustomer().getMobilePhoneNumber() == null || customerProfile.getCustomer().getMobilePhoneNumber().trim().isEmpty())) {
                                listener.showNewArrivals(customerProfile);
                            }
                        }

                        // showAddresses accepts a null list and shows the empty state for it.
                        showAddresses(userData.getAddresses());

                        // The switch mirrors the server's newsletter flag; setChecked does not
                        // fire the click listener set on the switch, so this does not trigger an
                        // update.
                        newslettersSwitch.setChecked(userData.isNewsletter());
                    } else {
                        // Reached when the response is successful but has no body.
                        CommonUtils.showToast(R.string.userprofile_load_failed, context);
                    }
                }

                @Override
                public void onFailure(final Call<CustomerProfile> call, final Throwable throwable) {
                    if (call.isCanceled()) {
                        return;
                    }

                    final SharedInstance logger = SharedInstance.getInstance();
                    throwable.getMessage();
                    Objects.requireNonNull(logger);

                    hideProgressDialog(AddressListFragment.this);
                    signOutButton.setClickable(true);

                    // Network or conversion failures show a dismissible dialog instead of parsed
                    // error messages.
                    ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.userprofile_load_failed)).show();
                }
            });
        }
    }

    /**
     * Does nothing when the dialog is missing or already showing, so a second call leaves the
     * title and message of the dialog on screen unchanged.
     */
    public final void showProgressDialog(final String title, final String message) {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    /**
     * Static and given the fragment explicitly so the anonymous callbacks can pass
     * AddressListFragment.this; does nothing unless the dialog exists and is showing.
     */
    public static void hideProgressDialog(final AddressListFragment fragment) {
        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
    }

    /**
     * true hides the list and shows the add-address box; false does the reverse, so exactly one of
     * the two is visible after each call.
     */
    public final void toggleAddressesEmpty(final boolean empty) {
        if(empty) {
            addressesRecyclerView.setVisibility(View.GONE);
            addAddressInfoContainer.setVisibility(View.VISIBLE);
        } else {
            addAddressInfoContainer.setVisibility(View.GONE);
            addressesRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears and refills the existing list rather than assigning a new one, since that list object
     * was passed to the adapter. A null argument leaves it empty and shows the empty state.
     */
    public final void showAddresses(final ArrayList<CustomerProfile.Address> addresses) {
        addressList.clear();

        if (addresses != null) {
            addressList.addAll(addresses);
        }

        addressAdapter.notifyDataSetChanged();

        if(addressList.isEmpty()) {
            toggleAddressesEmpty(true);
        } else {
            toggleAddressesEmpty(false);
        }
    }

    /**
     * Posts language and newsletter flag for the given ids. On an error response or failure the
     * switch is set to the opposite of newsletters: a request for true that fails leaves it
     * unchecked.
     */
    public final void updateProfile(final Context context, final String customerId, final String customerIdentifier, final String language, final boolean newsletters) {

        // Offline handling matches loadProfile, and the retry action is built with all five
        // arguments.
        if (!ObdenorApplication.networkState.isConnected()) {
            final String message = ShopUtils.getText(R.string.snackbar_no_connection);

            snackbar = ShopUtils.makeStyledSnackbar(
                    coordinatorLayout,
                    message,
                    Snackbar.LENGTH_INDEFINITE
            );
            snackbar.setAction(
                    ShopUtils.getText(R.string.snackbar_retry),
                    new AddressSelectClickListener(this, context, customerId, customerIdentifier, language, newsletters));
            snackbar.show();
        } else {

            // Unlike loadProfile, this path does not disable the sign-out button.
            showProgressDialog(ShopUtils.getText(R.string.please_wait),
                    ShopUtils.getText(R.string.updating_personal_details));

            // A JSONException is only logged; the body is still sent with the fields that were put
            // before it.
            final JSONObject job = new JSONObject();

            try {
                job.put("customerid", customerId);
                job.put("customeridentifier", customerIdentifier);
                job.put("language", language);
                job.put("newsletter", newsletters);
            } catch (JSONException e) {
                CommonUtils.logException(e);
            }

            // The JSON string is sent as the request body with a UTF-8 JSON media type.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), job.toString());

            updateCall = ShopUtils.createDefaultApi().saveCustomer(body);

            updateCall.enqueue(new Callback<CustomerResult>() {
                @Override
                public void onResponse(final Call<CustomerResult> call, final Response<CustomerResult> response) {
                    if (call.isCanceled()) {
                        return;
                    }

                    final SharedInstance logger = SharedInstance.getInstance();
                    response.isSuccessful();
                    Objects.requireNonNull(logger);

                    hideProgressDialog(AddressListFragment.this);

                    // A successful response changes nothing else; the switch keeps the value the
                    // user chose.
                    if (!response.isSuccessful()) {
                        ApiError errors = ShopUtils.parseResponse(response);

                        CommonUtils.showErrors(errors, ",\n", context);

                        // Sets the switch to the opposite of the requested value, e.g. requested
                        // false leaves it checked.
                        newslettersSwitch.setChecked(!newsletters);
                    }
                }

                @Override
                public void onFailure(final Call<CustomerResult> call, final Throwable throwable) {
                    if (call.isCanceled()) {
                        return;
                    }

                    final SharedInstance logger = SharedInstance.getInstance();
                    throwable.getMessage();
                    Objects.requireNonNull(logger);

                    hideProgressDialog(AddressListFragment.this);

                    // The switch is reverted here as well, after the failure dialog is shown.
                    ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.updating_personal_details_failed)).show();

                    newslettersSwitch.setChecked(!newsletters);
                }
            });
        }
    }


}
