/*
 * Shows the customer's saved addresses in a list so one can be picked as the delivery or billing
 * address, with a back button and an add action in the toolbar. Arguments or saved state supply
 * the address type and the two current ids. onCreateView reads the customer ids from checkout
 * preferences and builds the adapter, and every onResume calls loadAddresses. The profile request
 * swaps the list for a progress bar, then either gives the fetched addresses to the adapter or
 * shows an error text with an indefinite retry snackbar. onPause cancels the pending call and
 * dismisses both snackbars, and the cancel check in each callback stops a late result from
 * touching the views.
 */
package app.shop.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import app.callbacks.AddressView;
import app.callbacks.DetailMarker;
import app.catalog.model.ApiError;
import app.font.TypefaceRegistry;
import app.order.model.CustomerProfile;
import app.shop.adapter.AddressPickerAdapter;
import app.shop.util.AppSettings;
import app.shop.util.CheckoutPreferences;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.common.CommonUtils;
import app.address.AddressUtils;

public class AddressesPickerFragment extends Fragment implements DetailMarker {

    public static final String TAG = AddressesPickerFragment.class.getSimpleName();

    // The fragment initialization parameters.
    public AddressesPickerFragment.AddressType addressType;
    /**
     * Ids of the currently chosen delivery and billing addresses; the adapter marks the one
     * matching addressType as selected, and a newly added address can replace either or both.
     */
    public String deliveryId, billingId;
    public CoordinatorLayout coordinatorLayout;
    public ImageButton backButton;
    public TextView toolbarTitle, actionTitle, errorMessage;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public AddressPickerAdapter adapter;
    /**
     * Addresses already known before the fetch; starts empty, is handed to the adapter at creation
     * and is saved across recreation. A fetched address counts as new when its id matches none of
     * these.
     */
    public ArrayList<CustomerProfile.Address> addresses = new ArrayList<>();
    /**
     * Read from checkout preferences in onCreateView, defaulting to null, and sent with every
     * profile request.
     */
    public String customerId, customerIdentifier;

    /**
     * Both snackbars are indefinite, so they are kept here for onPause to dismiss; otherwise they
     * would stay on screen.
     */
    public Snackbar noConnectionSnackbar, retrySnackbar;
    public Context context;
    public AddressView listener;

    // The customer object holding the user info.
    public CustomerProfile userData = null;
    /**
     * The most recent profile request; onPause cancels it, and both callbacks then return at their
     * isCanceled check.
     */
    public Call<CustomerProfile> call;

    /**
     * Acts only when the progress bar exists and is not already GONE, so calling it twice does
     * nothing the second time; it also makes the list visible again.
     */
    public static void hideProgressBar(AddressesPickerFragment fragment) {
        if (fragment.progressBar != null && fragment.progressBar.getVisibility() != View.GONE) {
            fragment.progressBar.setVisibility(View.GONE);
            fragment.recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null error shows the generic load-failed text. Otherwise the messages are joined one per
     * line, e.g. {"a", "b"} gives "a,\nb". The indefinite snackbar is kept in retrySnackbar so
     * onPause can reach it.
     */
    public static void showError(AddressesPickerFragment fragment, Context context, String customerId, String customerIdentifier, String[] error) {
        String text = error == null ?
                ShopUtils.getText(R.string.addresses_load_failed) :
                TextUtils.join(",\n", error);

        fragment.errorMessage.setText(text);
        fragment.recyclerView.setVisibility(View.GONE);
        fragment.errorMessage.setVisibility(View.VISIBLE);
        // The snackbar anchors to the activity's coordinator layout, which onCreateView looks up.
        Snackbar snackbar = ShopUtils.makeStyledSnackbar(fragment.coordinatorLayout, ShopUtils.getText(R.string.snackbar_request_cannot_be_processed), BaseTransientBottomBar.LENGTH_INDEFINITE);
        snackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new ActionClickListener10(fragment, context, customerId, customerIdentifier));
        fragment.retrySnackbar = snackbar;
        snackbar.show();
    }

    /**
     * Without a connection, only an indefinite retry snackbar is shown and no request is made.
     * With one, the profile is requested and the call is kept in call so onPause can cancel it.
     */
    public final void loadAddresses(Context context, String customerId, String customerIdentifier) {

        if (!ObdenorApplication.connectivity.isConnected()) {
            Snackbar snackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), BaseTransientBottomBar.LENGTH_INDEFINITE);
            snackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new ReloadOnClickListener(this, context, customerId, customerIdentifier));
            this.noConnectionSnackbar = snackbar;
            snackbar.show();

        } else {

            // The views switch to the loading state only when the progress bar is not already
            // showing, so a repeated load does not hide them again.
            if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
                recyclerView.setVisibility(View.GONE);
                errorMessage.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            call = ShopUtils.createDefaultApi().getAccount(customerId, customerIdentifier);

            call.enqueue(new Callback<CustomerProfile>() {
                @Override
                public void onResponse(Call<CustomerProfile> call, Response<CustomerProfile> response) {

                    // A cancelled call comes from onPause, so returning here keeps the views of a
                    // paused fragment unchanged.
                    if (call.isCanceled()) {
                        return;
                    }

                    SharedInstance logger = SharedInstance.getInstance();
                    String tag = TAG;

                    response.isSuccessful();

                    // The progress bar is hidden before the branch, so the success, error and
                    // empty-body outcomes all leave the loading state.
                    AddressesPickerFragment.hideProgressBar(AddressesPickerFragment.this);

                    if (!response.isSuccessful()) {

                        // The error body is parsed into an ApiError, and its messages become the
                        // error text, joined as showError describes.
                        ApiError apiError = ShopUtils.parseResponse(response);

                        AddressesPickerFragment.showError(AddressesPickerFragment.this, context, customerId, customerIdentifier, apiError.getErrorMessage());

                    } else if (response.body() != null) {
                        // Kept so onSaveInstanceState saves it and onCreate restores it.
                        userData = (CustomerProfile) response.body();

                        // Select the first returned address that is not in the known list yet.
                        if (response.body().getAddresses() != null && response.body().getAddresses().size() > addresses.size()) {
                            // Example: known ids [A, B] and fetched [A, B, C] gives 3 > 2, so the
                            // loop finds C and selects it. The first unknown address ends the
                            // loop, so at most one new address is selected.
                            for (CustomerProfile.Address newAddress : response.body().getAddresses()) {
                                boolean exists = false;
                                for (CustomerProfile.Address knownAddress : addresses) {
                                    if (AddressUtils.sameId(newAddress.getId(), knownAddress.getId())) {
                                        exists = true;
                                        break;
                                    }
                                }

                                if (!exists) {
                                    // When billing and delivery were the same address, both move
                                    // to the new one. For example, billing = delivery = 7 and new
                                    // id 9 gives both 9.
                                    if (AddressUtils.sameId(billingId, deliveryId)) {
                                        billingId = newAddress.getId();
                                        deliveryId = newAddress.getId();
                                        break;
                                    }

                                    // Otherwise only the id for this picker's type changes. For
                                    // example, with DELIVERY, billing 7, delivery 8 and new id 9,
                                    // the result is billing 7 and delivery 9.
                                    billingId = addressType == AddressType.BILLING ? newAddress.getId() : billingId;
                                    deliveryId = addressType == AddressType.DELIVERY ? newAddress.getId() : deliveryId;
                                    break;
                                }
                            }
                        }

                        // The adapter receives the full fetched list and the id for this picker's
                        // type as the selected one.
                        adapter.updateAddresses(response.body().getAddresses(), addressType == AddressType.BILLING ? billingId : deliveryId);

                    } else {
                        // Show the generic error message if the response was empty.
                        AddressesPickerFragment.showError(AddressesPickerFragment.this, context, customerId, customerIdentifier, (String[]) null);
                    }
                }

                @Override
                public void onFailure(Call<CustomerProfile> call, Throwable t) {

                    if (call.isCanceled()) {
                        return;
                    }

                    SharedInstance logger = SharedInstance.getInstance();
                    String tag = TAG;
                    String message = t.getMessage();

                    AddressesPickerFragment.hideProgressBar(AddressesPickerFragment.this);

                    AddressesPickerFragment.showError(AddressesPickerFragment.this, context, customerId, customerIdentifier, (String[]) null);
                }
            });
        }
    }

    /**
     * The object from getActivity() must implement AddressView. A failed cast is recorded in
     * Crashlytics and rethrown with a message naming the required interface.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.listener = (AddressView) getActivity();
        } catch (ClassCastException cause) {
            FirebaseCrashlytics.getInstance().recordException(cause);

            throw new ClassCastException(getActivity().toString() + " must implement " +
                    AddressView.class.getSimpleName());
        }
    }

    /**
     * Restores from saved state when present, using the keys written in onSaveInstanceState;
     * otherwise reads only the address type and the two ids from the arguments, leaving the known
     * address list empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            addressType = (AddressType) savedInstanceState.getSerializable("addressType");
            billingId = savedInstanceState.getString("billingId");
            deliveryId = savedInstanceState.getString("deliveryId");
            addresses = savedInstanceState.getParcelableArrayList("addressesList");
            customerId = savedInstanceState.getString("customerId");
            customerIdentifier = savedInstanceState.getString("customerIdentifier");
            userData = (CustomerProfile) savedInstanceState.getParcelable("userData");
        } else {
            if (getArguments() == null) {
                // The fragment cannot choose an address without its type and ids, so missing
                // arguments on first creation fail here.
                throw new IllegalArgumentException("getArguments() == null");
            }

            addressType = (AddressType) getArguments().getSerializable("addressType");
            billingId = getArguments().getString("billingId");
            deliveryId = getArguments().getString("deliveryId");
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Uses the listener set in onAttach, so the view must only be created while the fragment
        // is attached.
        listener.hideNavigation();

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_addresses_picker, container, false);

        String defaultValue = null;
        context = inflater.getContext();
        // Read each time the view is created, so these values replace any restored from saved
        // state.
        customerId = CheckoutPreferences.getInstance().getString(inflater.getContext(), "customer_id", defaultValue);
        customerIdentifier = CheckoutPreferences.getInstance().getString(inflater.getContext(), "customer_identifier", defaultValue);

        // Snackbars anchor to a layout found through getActivity(), not to this fragment's own
        // view.
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.fragment_coordinator_layout);

        backButton = (ImageButton) view.findViewById(R.id.icon1);

        toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);

        actionTitle = (TextView) view.findViewById(R.id.action_title);

        errorMessage = (TextView) view.findViewById(R.id.error_message);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        recyclerView = (RecyclerView) view.findViewById(R.id.addresses_picker_recycler_view);
        Context backgroundContext = inflater.getContext();
        backButton.setImageResource(ShopUtils2.getTriangularLeftIcon());
        int backgroundColor = AppSettings.getBackgroundColorInt2(backgroundContext);

        recyclerView.setBackgroundColor(backgroundColor);

        Context themeContext = inflater.getContext();

        toolbarTitle.setText(ShopUtils.getText(R.string.select_address));
        actionTitle.setText(ShopUtils.getText(R.string.add));

        toolbarTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, themeContext));
        actionTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, themeContext));
        errorMessage.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, themeContext));

        // Created over the known list with the id for the current address type preselected; later
        // results reach it through updateAddresses.
        adapter = new AddressPickerAdapter(themeContext, addresses, addressType == AddressesPickerFragment.AddressType.BILLING ? billingId : deliveryId, this);

        recyclerView.setAdapter(adapter);

        recyclerView.setItemAnimator(null);

        CommonUtils.setLinearLayoutManager(1, false, recyclerView);

        recyclerView.setNestedScrollingEnabled(false);

        backButton.setOnClickListener(new OnClickListener_ownerNavigation(this));

        actionTitle.setOnClickListener(new CustomerClickListener(this));

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();


        // Cleared so the fragment no longer holds the activity after detach.
        listener = null;
    }

    /**
     * Cancelling here pairs with the isCanceled checks in the callbacks. Dismissing both snackbars
     * stops indefinite ones outliving the visible screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (call != null) {
            call.cancel();
        }

        if (noConnectionSnackbar != null) {
            noConnectionSnackbar.dismiss();
        }

        if (retrySnackbar != null) {
            retrySnackbar.dismiss();
        }


    }

    /**
     * Reloads the addresses on every resume, using the context and ids captured in onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();

        loadAddresses(context, customerId, customerIdentifier);

    }

    /**
     * Writes exactly the keys onCreate reads back, so renaming one key means changing both
     * methods.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        outState.putSerializable("addressType", addressType);
        outState.putString("billingId", billingId);
        outState.putString("deliveryId", deliveryId);
        outState.putParcelableArrayList("addressesList", addresses);
        outState.putString("customerId", customerId);
        outState.putString("customerIdentifier", customerIdentifier);
        outState.putParcelable("userData", userData);

    }

    /**
     * Decides which of billingId and deliveryId the picker shows as selected and replaces by
     * default.
     */
    public enum AddressType {
        DELIVERY,
        BILLING
    }
}
