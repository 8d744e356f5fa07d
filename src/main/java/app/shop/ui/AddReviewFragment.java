/*
 * Shows a form for reviewing one product, with a star rating, a name field, a review text field
 * and a send button, for the product id given to newInstance. The host activity must implement
 * CheckoutView: onAttach stores it in callback, onCreateView uses it to hide navigation, and
 * onDetach clears it. Product id, rating and both customer ids survive recreation through
 * onSaveInstanceState and onCreate, but onCreateView then reloads the customer ids from
 * CheckoutPreferences. Listener objects bound to this fragment handle rating changes, the back
 * button and the send button, and onPause cancels pendingRequest and dismisses both snackbars when
 * they are set.
 */
package app.shop.ui;

import android.content.Context;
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

import app.callbacks.CheckoutView;
import app.font.TypefaceRegistry;
import app.shop.util.AppSettings;
import app.shop.util.CheckoutPreferences;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;

import com.obdenor.shop.R;
import com.obdenor.shop.app.widget.obdenor.ObdenorRatingBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import retrofit2.Call;

public class AddReviewFragment extends Fragment {
    /**
     * Bundle key for the rating; the product id and the customer ids use inline literal keys
     * instead.
     */
    private static final String RATING = "ratingBarValue";
    public static final String TAG = AddReviewFragment.class.getSimpleName();
    public TextView actionTitle;
    public ImageButton backButton;
    public CheckoutView callback;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Both ids are loaded in onCreateView and written to the instance state bundle in
     * onSaveInstanceState.
     */
    public String customerId;
    public String customerIdentifier;
    /**
     * Dismissed by onPause when set.
     */
    public Snackbar errorSnackbar;
    public EditText nameInput;
    public TextView nameTitle;
    public RelativeLayout parentLayout;
    /**
     * Cancelled by onPause when non-null, so a request does not keep running after the screen is
     * paused.
     */
    public Call<Void> pendingRequest;
    public long productId;
    public ProgressBar progressBar;
    public ObdenorRatingBar ratingBar;
    /**
     * Defaults to 5 for a fresh form; onCreateView applies it to ratingBar, and it is saved and
     * restored across recreation.
     */
    public float ratingValue = 5.0f;
    public EditText reviewInput;
    public TextView reviewTitle;
    public Button sendButton;
    public TextView scoreTitle;
    /**
     * Null until showThankYouSnackbar runs.
     */
    public Snackbar thankYouSnackbar;
    public TextView toolbarTitle;

    /**
     * The id goes in the arguments under "productId", which onCreate reads back when there is no
     * saved state.
     */
    public static AddReviewFragment newInstance(long j) {
        AddReviewFragment addReviewFragment = new AddReviewFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("productId", j);
        addReviewFragment.setArguments(bundle);
        return addReviewFragment;
    }

    /**
     * Builds the thank-you snackbar on coordinatorLayout, with a close action handled by a
     * ForwardClickListener for this fragment, then shows it; coordinatorLayout must already be set
     * by onCreateView.
     */
    public final void showThankYouSnackbar() {
        // -2 is Snackbar.LENGTH_INDEFINITE. The snackbar is kept in thankYouSnackbar so onPause can
        // call b(3) on it later.
        Snackbar makeStyledSnackbar = ShopUtils.makeStyledSnackbar(this.coordinatorLayout, ShopUtils.getText(R.string.snackbar_thank_you_review), -2);
        makeStyledSnackbar.setAction(ShopUtils.getText(R.string.snackbar_close), new ForwardClickListener(this));
        this.thankYouSnackbar = makeStyledSnackbar;
        makeStyledSnackbar.show();
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        // The object returned by getActivity() must implement CheckoutView. Otherwise the cast
        // failure is recorded in Crashlytics and rethrown naming that object.
        super.onAttach(context);
        try {
            this.callback = (CheckoutView) getActivity();
        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(getActivity().toString() + " must implement " + CheckoutView.class.getSimpleName());
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Saved state takes precedence: on recreation all four values come from the bundle, and
        // the arguments are not read.
        if (bundle != null) {
            this.productId = bundle.getLong("productId");
            // Bundle.getFloat returns 0 for a missing key, so a bundle without the rating starts
            // the bar at 0 rather than 5.
            this.ratingValue = bundle.getFloat(RATING);
            this.customerId = bundle.getString("customerId");
            this.customerIdentifier = bundle.getString("customerIdentifier");
            return;
        }
        // First creation: only the product id is known; the rating keeps its default, and
        // onCreateView fills in the customer ids.
        Bundle bundle2 = getArguments();
        if (bundle2 != null) {
            this.productId = bundle2.getLong("productId");
            return;
        }
        // Fragments built without newInstance and without saved state end here.
        throw new IllegalArgumentException("getArguments() == null");
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Needs callback already assigned by onAttach, or this throws.
        this.callback.hideNavigation();
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View inflate = layoutInflater.inflate(R.layout.fragment_add_review, viewGroup, false);
        // Both customer ids are re-read from CheckoutPreferences on every inflation, overwriting
        // whatever onCreate restored; they are null when nothing is stored.
        this.customerId = CheckoutPreferences.getInstance().getString(layoutInflater.getContext(), "customer_id", null);
        this.customerIdentifier = CheckoutPreferences.getInstance().getString(layoutInflater.getContext(), "customer_identifier", null);
        // Looked up in getActivity()'s view hierarchy, not in the inflated layout, so the snackbars
        // attach to the host's coordinator.
        this.coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.fragment_coordinator_layout);
        this.parentLayout = (RelativeLayout) inflate.findViewById(R.id.parent_layout);
        this.backButton = (ImageButton) inflate.findViewById(R.id.icon1);
        this.toolbarTitle = (TextView) inflate.findViewById(R.id.toolbar_title);
        this.actionTitle = (TextView) inflate.findViewById(R.id.action_title);
        this.scoreTitle = (TextView) inflate.findViewById(R.id.score_title);
        this.ratingBar = (ObdenorRatingBar) inflate.findViewById(R.id.rating_bar);
        this.nameTitle = (TextView) inflate.findViewById(R.id.name_title);
        this.nameInput = (EditText) inflate.findViewById(R.id.name);
        this.reviewTitle = (TextView) inflate.findViewById(R.id.review_title);
        this.reviewInput = (EditText) inflate.findViewById(R.id.review);
        this.sendButton = (Button) inflate.findViewById(R.id.send_review);
        this.progressBar = (ProgressBar) inflate.findViewById(R.id.progress_bar);
        Context context = layoutInflater.getContext();
        // The background color is taken from AppSettings for the inflater's context.
        this.parentLayout.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
        this.backButton.setImageResource(ShopUtils2.getTriangularLeftIcon());
        Context context2 = layoutInflater.getContext();
        // All labels are set from string resources through ShopUtils.getText at runtime.
        this.toolbarTitle.setText(ShopUtils.getText(R.string.add_review));
        this.actionTitle.setText(ShopUtils.getText(R.string.toolbar_next_button));
        this.nameTitle.setText(ShopUtils.getText(R.string.name));
        this.reviewTitle.setText(ShopUtils.getText(R.string.write_a_review));
        this.scoreTitle.setText(ShopUtils.getText(R.string.rating));
        this.sendButton.setText(ShopUtils.getText(R.string.send_review));
        // 8 is View.GONE, so the toolbar action title gets a label but stays hidden on this
        // screen.
        this.actionTitle.setVisibility(8);
        // The title uses bold, the field titles semi-bold, and the inputs and the button regular
        // weight.
        this.toolbarTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, context2));
        this.scoreTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context2));
        this.nameTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context2));
        this.nameInput.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context2));
        this.reviewTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context2));
        this.reviewInput.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context2));
        this.sendButton.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context2));
        // The rating is applied before the change listener is attached, so this call cannot reach
        // RatingChangeListener2.
        this.ratingBar.setRating(this.ratingValue);
        this.ratingBar.setOnRatingChangeListener(new RatingChangeListener2(this));
        this.backButton.setOnClickListener(new ReloadClickListener2(this));
        // The send listener also receives the inflater's context.
        this.sendButton.setOnClickListener(new ReviewSubmitListener(this, context2));
        return inflate;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDetach() {
        // Clears callback so the host object is no longer referenced after onDetach.
        super.onDetach();
        this.callback = null;
    }

    @Override // androidx.fragment.app.Fragment
    public void onPause() {
        super.onPause();
        // Leaving the screen cancels any request still in flight and removes both snackbars from
        // the host's coordinator layout.
        Call<Void> call = this.pendingRequest;
        if (call != null) {
            call.cancel();
        }
        Snackbar snackbar = this.thankYouSnackbar;
        if (snackbar != null) {
            snackbar.dismiss();
        }
        Snackbar snackbar2 = this.errorSnackbar;
        if (snackbar2 != null) {
            snackbar2.dismiss();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onSaveInstanceState(Bundle bundle) {
        // Keys must match the ones onCreate reads back.
        bundle.putLong("productId", this.productId);
        bundle.putFloat(RATING, this.ratingValue);
        // putString stores null ids as well, and getString returns null for them in onCreate.
        bundle.putString("customerId", this.customerId);
        bundle.putString("customerIdentifier", this.customerIdentifier);
    }

    /**
     * Ends the sending state: it hides progressBar, resets the send button's label and makes the
     * button clickable again. Nothing happens before onCreateView has assigned progressBar, or
     * when the bar is already GONE (8), so calling it twice resets the button only once.
     */
    public static void hideProgress(AddReviewFragment addReviewFragment) {
        ProgressBar progressBar = addReviewFragment.progressBar;
        if (progressBar != null && progressBar.getVisibility() != 8) {
            addReviewFragment.progressBar.setVisibility(8);
            addReviewFragment.sendButton.setText(ShopUtils.getText(R.string.send_review));
            addReviewFragment.sendButton.setClickable(true);
        }
    }
}
