/*
 * Builds the edit-profile screen from a CustomerProfile and a phone-focus flag, which it reads
 * from its arguments or from saved state. onAttach requires the host activity to be an
 * EditUserDetailsListener. onCreateView hides the navigation, styles the toolbar and tabs from
 * AppSettings, and fills a TabsAdapter with the personal page and, for corporate accounts, the
 * business page, each given the profile. onPause cancels the shared request and dismisses the
 * snackbar, and hideProgress brings the save action back once the progress bar has been shown.
 */
package app.shop.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obdenor.shop.R;
import com.obdenor.shop.app.callback.EditUserDetailsListener;

import app.font.TypefaceRegistry;
import app.order.model.CustomerResult;
import app.order.model.CustomerProfile;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils2;
import app.shop.util.ShopUtils;
import retrofit2.Call;

/**
 * Edits the signed-in customer's details on two tabs: personal details and, for corporate
 * accounts, business details. The save action sends both tabs with CustomerSaveClickListener.
 */
public class EditUserDetailsFragment extends Fragment {
    public static final String TAG = EditUserDetailsFragment.class.getSimpleName();

    /**
     * The profile being edited. onCreate sets it, and it is passed to each tab page and written
     * back in onSaveInstanceState.
     */
    public CustomerProfile userData;
    /**
     * Passed on only to the personal page, not to the business page.
     */
    public boolean focusRequiredPhoneFields;

    /**
     * The host activity, cast in onAttach and cleared in onDetach, so it is only usable between
     * those two calls.
     */
    public EditUserDetailsListener listener;

    public RelativeLayout parentLayout;
    public CoordinatorLayout coordinatorLayout;
    public ImageButton backButton;
    public TextView toolbarTitle;
    public TextView saveButton;
    public ProgressBar progressBar;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public SignInSignUpFragment.TabsAdapter tabsAdapter;

    public PersonalDetailsFragment personalFragment;
    public BusinessDetailsFragment businessFragment;

    /**
     * The pending customer request, kept here so onPause can cancel it. It stays null until a
     * request is assigned.
     */
    public Call<CustomerResult> call;
    /**
     * The snackbar shown on this screen, if any. onPause dismisses it.
     */
    public Snackbar snackbar;

    /**
     * focusRequiredPhoneFields is set when the screen is opened to fill in a required phone number
     * (from the checkout dialogs).
     */
    public static EditUserDetailsFragment newInstance(CustomerProfile userData, boolean focusRequiredPhoneFields) {
        EditUserDetailsFragment fragment = new EditUserDetailsFragment();
        // These keys must match the ones onCreate reads and onSaveInstanceState writes, because
        // either bundle can feed onCreate.
        Bundle args = new Bundle();
        args.putParcelable("userData", userData);
        args.putBoolean("focusRequiredPhoneFields", focusRequiredPhoneFields);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing unless the progress bar exists and is not GONE. Otherwise it hides the bar and
     * shows the save action again.
     */
    public static void hideProgress(EditUserDetailsFragment fragment) {
        // Once the bar is GONE, further calls do nothing, so the save button is only touched when
        // progress was showing.
        if (fragment.progressBar != null && fragment.progressBar.getVisibility() != View.GONE) {
            fragment.progressBar.setVisibility(View.GONE);
            fragment.saveButton.setVisibility(View.VISIBLE);
            fragment.saveButton.setClickable(true);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface is recorded to Crashlytics, then fails with
        // a ClassCastException that names the activity.
        try {
            listener = (EditUserDetailsListener) getActivity();
        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(getActivity().toString() + " must implement " + EditUserDetailsListener.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the arguments. With neither present, the fragment has no
        // profile and cannot run.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getArguments();
        if (bundle == null) {
            throw new IllegalArgumentException("getArguments() == null");
        }
        userData = bundle.getParcelable("userData");
        focusRequiredPhoneFields = bundle.getBoolean("focusRequiredPhoneFields");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onAttach runs before onCreateView, so listener is set by this point.
        listener.hideNavigation();
        View view = inflater.inflate(R.layout.fragment_tabs_edit_user_details, container, false);
        parentLayout = view.findViewById(R.id.parent_layout);
        backButton = view.findViewById(R.id.icon1);
        toolbarTitle = view.findViewById(R.id.toolbar_title);
        saveButton = view.findViewById(R.id.action_title);
        progressBar = view.findViewById(R.id.action_progress_bar);
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.viewpager);
        // Snackbars attach to the activity's coordinator, like on the other screens.
        coordinatorLayout = getActivity().findViewById(R.id.fragment_coordinator_layout);
        Context context = inflater.getContext();

        parentLayout.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
        backButton.setImageResource(ShopUtils2.getTriangularLeftIcon());
        toolbarTitle.setText(ShopUtils.getText(R.string.edit_your_profile));
        saveButton.setText(ShopUtils.getText(R.string.toolbar_save_button));
        toolbarTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.MEDIUM, context));
        saveButton.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.MEDIUM, context));
        tabLayout.setBackgroundColor(AppSettings.getTopBarColorInt(context));
        tabLayout.setTabTextColors(AppSettings.getTopBarTextColorInt(context),
                ShopUtils2.scaleColor(AppSettings.getTopBarTextColorInt(context), 0.85f));
        tabLayout.setSelectedTabIndicatorColor(AppSettings.getMainColorInt2(context));

        // Page 0 is the personal tab. The business tab is added only for corporate accounts.
        tabsAdapter = new SignInSignUpFragment.TabsAdapter(getChildFragmentManager());
        personalFragment = new PersonalDetailsFragment();
        Bundle personalArgs = new Bundle();
        personalArgs.putParcelable("userData", userData);
        personalArgs.putBoolean("focusRequiredPhoneFields", focusRequiredPhoneFields);
        personalFragment.setArguments(personalArgs);
        tabsAdapter.fragments.add(personalFragment);
        tabsAdapter.pageTitles.add(ShopUtils.getText(R.string.personal));
        if (AppSettings.isCorporateAccount()) {
            businessFragment = new BusinessDetailsFragment();
            Bundle businessArgs = new Bundle();
            businessArgs.putParcelable("userData", userData);
            businessFragment.setArguments(businessArgs);
            tabsAdapter.fragments.add(businessFragment);
            tabsAdapter.pageTitles.add(ShopUtils.getText(R.string.business));
        } else {
            // With only one page, the tab strip is hidden.
            tabLayout.setVisibility(View.GONE);
        }
        viewPager.setAdapter(tabsAdapter);
        // Opens on the personal page without animating.
        viewPager.setCurrentItem(0, false);
        // Must follow setAdapter, because the tabs are built from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
        // Runs after setupWithViewPager, since the tabs only exist from that point on.
        ShopUtils.setTabTypeface(tabLayout,
                TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.MEDIUM, context));

        backButton.setOnClickListener(new ReviewsRetryClickListener(this));
        saveButton.setOnClickListener(new CustomerSaveClickListener(this, context));
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (call != null) {
            // Cancelling on pause means the request's callback sees a cancelled call instead of
            // updating a paused screen.
            call.cancel();
        }
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the activity reference. It is set again on the next onAttach.
        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same keys as newInstance, so onCreate reads it back the same way after
        // the fragment is recreated.
        outState.putParcelable("userData", userData);
        outState.putBoolean("focusRequiredPhoneFields", focusRequiredPhoneFields);
    }
}
