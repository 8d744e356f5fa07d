package app.shop.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.obdenor.shop.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.callbacks.ConfirmView;
import app.order.model.CustomerResult;
import app.shop.util.AppSettings;
import app.shop.util.CheckoutPreferences;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.font.TypefaceRegistry;
import retrofit2.Call;

/**
 * Screen with two password fields and a save action. The customer ID and identifier are kept
 * across state save and restore.
 */
public class ChangePasswordFragment
    extends Fragment {

    public static final String TAG = ChangePasswordFragment.class.getSimpleName();

    public ConfirmView listener;

    public CoordinatorLayout coordinatorLayout;
    public RelativeLayout parentLayout;

    public ImageButton backButton;
    public TextView toolbarTitle;
    public TextView actionTitle;
    public ProgressBar progressBar;

    public TextView newPasswordTitle;
    public EditText newPasswordInput;
    public TextView confirmPasswordTitle;
    public EditText confirmPasswordInput;

    public Call<CustomerResult> pendingCall;
    public Snackbar snackbar;

    public String customerId;
    public String customerIdentifier;

    public ChangePasswordFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Whatever getActivity() returns must implement ConfirmView. If it does not, the original
        // cast failure is recorded to Crashlytics, then rethrown with a message naming the
        // interface.
        try {
            listener = (ConfirmView) getActivity();
        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(getActivity().toString() + " must implement "
                + ConfirmView.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only restores when saved state exists. onCreateView reads both values again from
        // CheckoutPreferences, so the stored preferences take precedence over these.
        if (savedInstanceState != null) {
            // restore state
            customerId = savedInstanceState.getString("customerId");
            customerIdentifier = savedInstanceState.getString("customerIdentifier");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called without a null check, so listener must already have been set by onAttach and not
        // yet cleared by onDetach.
        listener.hideNavigation();
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_change_password, container, false);

        // Either value is null when the preference is absent.
        customerId = CheckoutPreferences.getInstance().getString(inflater.getContext(),
            "customer_id", null);
        customerIdentifier = CheckoutPreferences.getInstance().getString(inflater.getContext(),
            "customer_identifier", null);

        // Resolved through getActivity() rather than rootView, so that view must exist outside this
        // fragment's layout.
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.fragment_coordinator_layout);

        parentLayout = rootView.findViewById(R.id.parent_layout);
        backButton = rootView.findViewById(R.id.icon1);
        toolbarTitle = rootView.findViewById(R.id.toolbar_title);
        actionTitle = rootView.findViewById(R.id.action_title);
        progressBar = rootView.findViewById(R.id.action_progress_bar);

        newPasswordTitle = rootView.findViewById(R.id.new_password_title);
        newPasswordInput = rootView.findViewById(R.id.new_password);

        confirmPasswordTitle = rootView.findViewById(R.id.confirm_password_title);
        confirmPasswordInput = rootView.findViewById(R.id.confirm_password);

        final Context context = inflater.getContext();

        parentLayout.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
        backButton.setImageResource(ShopUtils2.getTriangularLeftIcon());

        toolbarTitle.setTypeface(TypefaceRegistry.getInstance()
            .getTypeface(TypefaceRegistry.FontWeight.BOLD, context));
        actionTitle.setTypeface(TypefaceRegistry.getInstance()
            .getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));
        newPasswordTitle.setTypeface(TypefaceRegistry.getInstance()
            .getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));
        newPasswordInput.setTypeface(TypefaceRegistry.getInstance()
            .getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
        confirmPasswordTitle.setTypeface(TypefaceRegistry.getInstance()
            .getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));
        confirmPasswordInput.setTypeface(TypefaceRegistry.getInstance()
            .getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));

        toolbarTitle.setText(ShopUtils.getText(R.string.change_password));
        actionTitle.setText(ShopUtils.getText(R.string.toolbar_save_button));
        newPasswordTitle.setText(ShopUtils.getText(R.string.new_password));
        confirmPasswordTitle.setText(ShopUtils.getText(R.string.confirm_password));

        backButton.setOnClickListener(new StartChatClickDelegate(this));

        actionTitle.setOnClickListener(new PasswordChangeClickListener(this, context));

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped here, so nothing after onDetach may use listener.
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // pendingCall stays null until a request is stored, and snackbar stays null until one is
        // shown. Both checks cover an onPause with neither.
        if (pendingCall != null) {
            pendingCall.cancel();
        }
        if (snackbar != null) {
            // manual dismiss event
            snackbar.dismiss();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys must match those read in onCreate.
        outState.putString("customerId", customerId);
        outState.putString("customerIdentifier", customerIdentifier);
    }

    public static void hideProgressBar(ChangePasswordFragment fragment) {
        // Returns early if the views are not created yet or the bar is already hidden, so repeated
        // calls change nothing. Otherwise it puts back the action title and makes it clickable
        // again.
        if (fragment.progressBar == null
            || fragment.progressBar.getVisibility() == View.GONE) {
            return;
        }
        fragment.progressBar.setVisibility(View.GONE);
        fragment.actionTitle.setVisibility(View.VISIBLE);
        fragment.actionTitle.setClickable(true);
    }
}
