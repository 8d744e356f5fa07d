/*
 * Screen where a user asks for a password reset by email. onAttach binds the hosting activity as a
 * LoginView, and onCreateView inflates, styles and wires the views. The reset button calls
 * submitRequest, which validates the address, checks connectivity, swaps the button label for a
 * spinner and enqueues the reset call with a ResetPasswordCallback. hideProgress puts the button
 * back. onPause cancels a pending call and dismisses any snackbar, so neither outlives the visible
 * screen.
 */
package app.shop.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import app.callbacks.LoginView;
import app.font.TypefaceRegistry;
import app.order.model.OrderNote;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;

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

public class ForgotPasswordFragment extends Fragment {
    public static final String TAG = ForgotPasswordFragment.class.getSimpleName();

    public CoordinatorLayout coordinatorLayout;
    public RelativeLayout parentLayout;
    public ImageButton backButton;

    public TextView toolbarTitle;
    public TextView actionTitle;
    public TextView description;
    public TextView emailTitle;
    public EditText emailInput;
    public Button resetButton;
    public ProgressBar progressBar;

    public Snackbar snackbar;

    /**
     * Holds the reset call most recently enqueued, so onPause can cancel it. It stays null until
     * the first valid submission.
     */
    public Call<OrderNote> request;

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    public LoginView listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement LoginView, the cast fails. The exception is recorded to
        // Crashlytics and rethrown with the activity's name, so a wrong host fails at attach time.
        try {
            listener = (LoginView) getActivity();
        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(getActivity().toString()
                    + " must implement " + LoginView.class.getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Uses the listener before inflating, which depends on onAttach having already run.
        listener.hideNavigation();

        View rootView = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        // The snackbar anchor is looked up in the activity, not in this fragment's layout, so the
        // activity layout must contain that coordinator.
        coordinatorLayout = getActivity().findViewById(R.id.fragment_coordinator_layout);
        parentLayout = rootView.findViewById(R.id.parent_layout);
        backButton = rootView.findViewById(R.id.icon1); // back button

        toolbarTitle = rootView.findViewById(R.id.toolbar_title);
        actionTitle = rootView.findViewById(R.id.action_title);
        description = rootView.findViewById(R.id.description);

        emailTitle = rootView.findViewById(R.id.email_title);
        emailInput = rootView.findViewById(R.id.email);
        resetButton = rootView.findViewById(R.id.reset_password);
        progressBar = rootView.findViewById(R.id.progress_bar);

        // This context supplies the background colour and typefaces, and it is captured by the
        // reset button handler for submitRequest.
        final Context context = inflater.getContext();
        final int backgroundColor = AppSettings.getBackgroundColorInt2(context);

        parentLayout.setBackgroundColor(backgroundColor);

        backButton.setImageResource(ShopUtils2.getTriangularLeftIcon());

        toolbarTitle.setText(ShopUtils.getText(R.string.request_password));
        actionTitle.setText(ShopUtils.getText(R.string.toolbar_next_button));
        emailInput.setHint(ShopUtils.getText(R.string.example_gmail_com));
        emailTitle.setText(ShopUtils.getText(R.string.email_address));
        description.setText(ShopUtils.getText(R.string.send_reset_description));
        resetButton.setText(ShopUtils.getText(R.string.reset_password));

        // The action title gets text and a typeface but stays hidden on this screen.
        actionTitle.setVisibility(View.GONE);

        Typeface headingTypeFace = TypefaceRegistry
                .getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, context);
        Typeface semiBoldTypeFace = TypefaceRegistry
                .getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context);
        Typeface regularTypeFace = TypefaceRegistry
                .getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context);

        toolbarTitle.setTypeface(headingTypeFace);
        actionTitle.setTypeface(semiBoldTypeFace);
        description.setTypeface(regularTypeFace);
        emailTitle.setTypeface(semiBoldTypeFace);
        emailInput.setTypeface(regularTypeFace);
        resetButton.setTypeface(regularTypeFace);

        // Back pops the fragment back stack, returning to whatever screen pushed this one.
        backButton.setOnClickListener(view -> getFragmentManager().popBackStack());

        emailInput.setOnEditorActionListener(new DoneEditorActionListener(this, context));

        resetButton.setOnClickListener(v -> submitRequest(context));

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (request != null) {
            request.cancel();
        }
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public final void submitRequest(Context context) {
        // Clears any earlier error first, so input that is now valid shows no stale message.
        emailInput.setError(null);

        String email = emailInput.getText().toString().trim();

        View focusView = null;
        boolean isCancel = false;
        // Both checks run in order. When both fail, the later "field required" message overwrites
        // the invalid-email one, and either way the field gets focus.
        if (!ShopUtils2.isValidEmail(email)) {
            emailInput.setError(ShopUtils.getText(R.string.error_email_invalid));
            focusView = emailInput;
            isCancel = true;
        }

        if (CommonUtils.isEmpty(emailInput)) {
            emailInput.setError(ShopUtils.getText(R.string.error_field_required));
            focusView = emailInput;
            isCancel = true;
        }

        if (isCancel) {
            // There was an error, don't attempt to reset password and focus the first form field with an error.
            focusView.requestFocus();
        } else {
            // When offline, no request is sent. The snackbar is kept in a field so onPause can
            // dismiss it.
            if (!ObdenorApplication.connectivity.isOnline()) {
                snackbar = ShopUtils.makeStyledSnackbar(
                        coordinatorLayout,
                        ShopUtils.getText(R.string.snackbar_no_connection),
                        Snackbar.LENGTH_SHORT);

                snackbar.show();
            } else {
                String userEmail = CommonUtils.textOf(emailInput);

                // Switches to the loading state only if the spinner is not already showing. The
                // button is made unclickable so that further taps start no second submission while
                // waiting.
                if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
                    resetButton.setText("");
                    resetButton.setClickable(false);
                    progressBar.setVisibility(View.VISIBLE);
                }

                JSONObject requestData = new JSONObject();
                // A JSON failure is only logged, and the body is still built from whatever the
                // object holds.
                try {
                    requestData.put("email", userEmail);
                } catch (JSONException e) {
                    CommonUtils.logException(e);
                }

                // The body is the JSON text sent as UTF-8 application/json, such as
                // {"email":"..."}.
                RequestBody body = RequestBody
                        .create(MediaType.parse("application/json; charset=utf-8"),
                                requestData.toString());

                // The call is stored before it is enqueued, so onPause can cancel it even while it
                // is still in flight.
                request = ShopUtils.createDefaultApi().resetPassword(body);
                request.enqueue(new ResetPasswordCallback(this, context));
            }
        }
    }

    /**
     * Restores the button only while the spinner is not already gone. A second call therefore does
     * nothing.
     */
    public static void hideProgress(ForgotPasswordFragment fragment) {
        if (fragment.progressBar != null && fragment.progressBar.getVisibility() != View.GONE) {
            fragment.progressBar.setVisibility(View.GONE);
            fragment.resetButton.setText(ShopUtils.getText(R.string.reset_password));
            fragment.resetButton.setClickable(true);
        }
    }
}
