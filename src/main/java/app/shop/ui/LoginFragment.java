/*
 * Login tab screen that collects an email and password, validates them and sends a login request
 * through the shop API. onAttach takes the host activity as a WishlistView. onCreate loads the
 * nav-drawer ID, the after-login action and the guest-order flag. onCreateView reports the profile
 * tab to the host, then binds and styles the views and wires their listeners. attemptLogin shows a
 * spinner and enqueues the request, hideProgress restores the button, and onPause cancels the
 * pending call and dismisses any snackbar.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import app.callbacks.WishlistView;
import app.config.model.AppConfig;
import app.order.model.CustomerData;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.font.TypefaceRegistry;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import app.common.CommonUtils;

public class LoginFragment extends Fragment {
    public static final String TAG = LoginFragment.class.getSimpleName();

    private static final String ARG_SELECTED_NAV_DRAWER_ID = "selectedNavDrawerId";
    private static final String ARG_ACTION_AFTER = "actionAfter";
    private static final String ARG_IS_ORDER_AS_A_GUEST_POSSIBLE = "isOrderAsAGuestPossible";

    /**
     * selectedNavDrawerId, actionAfter and orderAsGuestPossible are read from arguments or saved
     * state in onCreate and written back in onSaveInstanceState.
     */
    public long selectedNavDrawerId;
    public boolean orderAsGuestPossible;
    /**
     * Set by attemptLogin for each request so that onPause can cancel it. Only the latest call is
     * kept.
     */
    public Call<CustomerData> pendingCall;
    /**
     * Holds the no-connection snackbar so that onPause can dismiss it.
     */
    public Snackbar snackbar;
    public SignInSignUpFragment.AfterAction actionAfter;
    public CoordinatorLayout coordinatorLayout;
    public RelativeLayout parentLayout;

    public TextView emailTitleView, passwordTitleView, forgotPasswordView, newCustomerTitle, orderAsGuestTitle, noteTextView;
    public EditText emailField, passwordField;
    public Button loginButton;
    public ProgressBar progressBar;

    /**
     * Host activity, cast in onAttach and cleared in onDetach. onCreateView calls it, so the views
     * can only be built while the fragment is attached.
     */
    public WishlistView listener;
    public LoginCallback callback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host returned by getActivity() must implement WishlistView. The cast failure is
        // recorded, then rethrown with a readable message.
        try {
            this.listener = (WishlistView) getActivity();
        } catch (ClassCastException ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            throw new ClassCastException(getActivity().toString() + " must implement " + WishlistView.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, any code still reading listener gets null instead of the old activity.
        listener = null;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over the arguments. Both branches read the same three keys,
        // and missing keys fall back to 0, null and false.
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getArguments();
            if (bundle == null)
                throw new IllegalArgumentException("getArguments() == null");
            selectedNavDrawerId = bundle.getLong(ARG_SELECTED_NAV_DRAWER_ID);
            actionAfter = (SignInSignUpFragment.AfterAction) bundle
                    .getSerializable(ARG_ACTION_AFTER);
            orderAsGuestPossible = bundle.getBoolean(ARG_IS_ORDER_AS_A_GUEST_POSSIBLE);
        } else {
            selectedNavDrawerId = bundle.getLong(ARG_SELECTED_NAV_DRAWER_ID);
            actionAfter = (SignInSignUpFragment.AfterAction) bundle
                    .getSerializable(ARG_ACTION_AFTER);
            orderAsGuestPossible = bundle.getBoolean(ARG_IS_ORDER_AS_A_GUEST_POSSIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before inflation and relies on the listener set in onAttach.
        listener.selectProfileTab(selectedNavDrawerId, actionAfter);
        View view = inflater.inflate(R.layout.fragment_tab_login, container, false);

        // The coordinator layout comes from the activity, not from this fragment's view, so
        // snackbars attach to the host's layout.
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.fragment_coordinator_layout);
        parentLayout = (RelativeLayout) view.findViewById(R.id.parent_layout);
        emailTitleView = (TextView) view.findViewById(R.id.enter_your_email_title);
        emailField = (EditText) view.findViewById(R.id.email);
        passwordTitleView = (TextView) view.findViewById(R.id.enter_your_password_title);
        forgotPasswordView = (TextView) view.findViewById(R.id.forgot_password_title);
        passwordField = (EditText) view.findViewById(R.id.password);
        loginButton = (Button) view.findViewById(R.id.login);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        newCustomerTitle = (TextView) view.findViewById(R.id.new_customer_title);
        orderAsGuestTitle = (TextView) view.findViewById(R.id.order_as_guest_title);
        noteTextView = (TextView) view.findViewById(R.id.note_text);

        Context context = inflater.getContext();
        parentLayout.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));

        final Context CONTEXT = inflater.getContext();
        emailTitleView.setText(ShopUtils.getText(R.string.enter_your_email));
        emailField.setHint(ShopUtils.getText(R.string.example_gmail_com));
        passwordTitleView.setText(ShopUtils.getText(R.string.enter_your_password));
        passwordField.setHint(ShopUtils.getText(R.string.password));
        forgotPasswordView.setText(ShopUtils.getText(R.string.forgot_password));
        loginButton.setText(ShopUtils.getText(R.string.log_in));
        newCustomerTitle.setText(ShopUtils.getText(R.string.new_customer_q));
        orderAsGuestTitle.setText(ShopUtils.getText(R.string.order_as_a_guest));
        noteTextView.setText(ShopUtils.getText(R.string.only_registered_users));
        emailTitleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, CONTEXT));
        emailField.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, CONTEXT));
        passwordTitleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, CONTEXT));
        forgotPasswordView.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, CONTEXT));
        passwordField.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, CONTEXT));
        loginButton.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, CONTEXT));
        newCustomerTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, CONTEXT));
        orderAsGuestTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, CONTEXT));
        noteTextView.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, CONTEXT));
        // The guest-order link is shown and clickable only when the arguments allowed ordering as
        // a guest.
        if (orderAsGuestPossible) {
            orderAsGuestTitle.setVisibility(View.VISIBLE);
            orderAsGuestTitle.setOnClickListener(new ButtonClickListener(LoginFragment.this));
        } else {
            orderAsGuestTitle.setVisibility(View.GONE);
        }
        // The registered-users note appears only for opening page layouts 2 and 3.
        if (AppSettings.getOpeningPageLayout() == AppConfig.GeneralSettings.OpeningPageLayout.OPENINGPAGE_2 || AppSettings.getOpeningPageLayout() == AppConfig.GeneralSettings.OpeningPageLayout.OPENINGPAGE_3)
            noteTextView.setVisibility(View.VISIBLE);
        else
            noteTextView.setVisibility(View.GONE);
        // Forgot-password, the password field's editor action, the login button and the
        // new-customer title are wired to listeners built around this fragment. The editor action
        // and the login button also receive the inflater's context.
        forgotPasswordView.setOnClickListener(new ClearClickListener2(LoginFragment.this));
        passwordField.setOnEditorActionListener(new DoneActionListener(LoginFragment.this, CONTEXT));
        loginButton.setOnClickListener(new ContextClickListener5(LoginFragment.this, CONTEXT));
        newCustomerTitle.setOnClickListener(new TabClickListener(LoginFragment.this));

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle onSaveBundle) {
        // Uses the same keys that onCreate reads, so a recreated fragment takes these values
        // instead of the arguments.
        onSaveBundle.putLong(ARG_SELECTED_NAV_DRAWER_ID, selectedNavDrawerId);
        onSaveBundle.putSerializable(ARG_ACTION_AFTER, actionAfter);
        onSaveBundle.putBoolean(ARG_IS_ORDER_AS_A_GUEST_POSSIBLE, orderAsGuestPossible);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling here stops the login request started by attemptLogin from continuing after
        // the fragment leaves the foreground.
        if (pendingCall != null)
            pendingCall.cancel();

        if (snackbar != null)
            snackbar.dismiss();
    }

    /**
     * Undoes the loading state that attemptLogin sets: hides the spinner, restores the login label
     * and makes the button clickable again. It does nothing if the bar is missing or already gone,
     * so repeated calls have no further effect.
     */
    public static void hideProgress(LoginFragment fragment) {
        if (null != fragment.progressBar && fragment.progressBar.getVisibility() != View.GONE) {
            fragment.progressBar.setVisibility(View.GONE);
            fragment.loginButton.setText(ShopUtils.getText(R.string.log_in));
            fragment.loginButton.setClickable(true);
        }
    }

    /**
     * Validates the form, then either sends a JSON login request or shows a no-connection
     * snackbar. The checks run in this order: password length, blank password, email format, blank
     * email. Each failing check overwrites the error and the focus target, so email errors take
     * focus over password ones, and a blank field shows the required message instead of the
     * invalid one. Example: a blank email with a short password marks both fields and focuses
     * email.
     */
    public final void attemptLogin(Context context) {
        // Reset errors
        emailField.setError(null);
        passwordField.setError(null);

        boolean cancel = false;
        View focusView = null;

        // Check for a valid password.
        if (!ShopUtils2.hasMinimumLength(passwordField.getText().toString())) {
            passwordField.setError(ShopUtils.getText(R.string.error_password_invalid));
            focusView = passwordField;
            cancel = true;
        }

        // Check for a blank password
        if (TextUtils.isEmpty(passwordField.getText().toString())) {
            passwordField.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = passwordField;
            cancel = true;
        }

        // Check for a valid email address.
        if (!ShopUtils2.isValidEmail(emailField.getText().toString().trim())) {
            emailField.setError(ShopUtils.getText(R.string.error_email_invalid));
            focusView = emailField;
            cancel = true;
        }

        // Check for a blank email
        if (CommonUtils.isEmpty(emailField)) {
            emailField.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = emailField;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt the call and focus the first form field with an error.
            focusView.requestFocus();
        } else {
            // Connectivity is checked only after every validation has passed.
            if (ObdenorApplication.connectionMonitor.isConnected()) {
                // Show a progress spinner and send the login request.
                String email = CommonUtils.textOf(emailField);
                String password = passwordField.getText().toString();
                // While the spinner is visible, the button shows no text and ignores clicks, so a
                // second tap cannot send another request. hideProgress is the counterpart that
                // restores it.
                if (null != progressBar && progressBar.getVisibility() != View.VISIBLE) {
                    loginButton.setText("");
                    loginButton.setClickable(false);
                    progressBar.setVisibility(View.VISIBLE);
                }
                // The body is a JSON object with email and password fields, sent as
                // application/json with a UTF-8 charset.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("email", email);
                    jsonObject.put("password", password);
                } catch (JSONException e) {
                    CommonUtils.logException(e);
                }
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (jsonObject).toString());
                pendingCall = ShopUtils.createDefaultApi().login(body);
                // The fully qualified name selects the top-level callback class, because the
                // nested LoginCallback interface would otherwise shadow it. That class receives
                // this fragment and the context.
                pendingCall.enqueue(new app.shop.ui.LoginCallback(this, context));
            } else {
                snackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_SHORT);
                snackbar.show();
            }
        }
    }

    /**
     * Empty nested interface that serves as the type of the callback field. Its name shadows the
     * top-level LoginCallback class inside this fragment.
     */
    public interface LoginCallback {
    }

}
