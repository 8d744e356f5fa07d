/*
 * Shows log-in and new-customer tabs in a ViewPager, styled from app settings. Three values, the
 * drawer id, actionAfter and the guest flag, come from saved state or from the arguments in
 * onCreate. They are saved again in onSaveInstanceState and forwarded to the child tabs. onAttach
 * binds the host activity as OrderView, which onCreateView uses before inflating, and onDetach
 * clears that reference.
 */
package app.shop.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.callbacks.OrderView;
import app.config.model.AppConfig;
import app.font.TypefaceRegistry;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;

import com.obdenor.shop.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import app.common.CommonUtils;

public class SignInSignUpFragment extends Fragment {

    /**
     * Passed to the host in selectProfileTab and forwarded to both tabs.
     */
    public long selectedNavDrawerId;
    /**
     * This fragment does not branch on the value; it only passes it to the host and to both tabs.
     */
    public AfterAction actionAfter;

    public ViewPager viewPager;
    public TabLayout tabLayout;
    public TabsAdapter tabsAdapter;
    public ImageButton tabBackIcon;
    public FrameLayout toolbarWrapper;
    public ImageView logoImage;
    public ConstraintLayout tabLayoutContainer;
    public RelativeLayout parentLayout;

    public OrderView listener;
    /**
     * Forwarded only to the log-in tab; the register tab's arguments never get this key.
     */
    public boolean isOrderAsAGuestPossible;


    /**
     * The bundle keys here must match the ones read in onCreate and written in
     * onSaveInstanceState, or the values come back as defaults.
     */
    public static SignInSignUpFragment newInstance(long selectedNavDrawerId, AfterAction actionAfter, boolean isOrderAsAGuestPossible) {
        SignInSignUpFragment fragment = new SignInSignUpFragment();
        Bundle args = new Bundle();
        args.putLong("selectedNavDrawerId", selectedNavDrawerId);
        args.putSerializable("actionAfter", actionAfter);
        args.putBoolean("isOrderAsAGuestPossible", isOrderAsAGuestPossible);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails when the host activity does not implement OrderView. The exception is
            // recorded to Crashlytics and rethrown with the host's name.
            listener = (OrderView) getActivity();
        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(getActivity().toString() + " must implement " + OrderView.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over arguments, so values survive recreation. With neither
        // present the fragment throws.
        if (savedInstanceState != null) {
            selectedNavDrawerId = savedInstanceState.getLong("selectedNavDrawerId");
            actionAfter = (AfterAction) savedInstanceState.getSerializable("actionAfter");
            isOrderAsAGuestPossible = savedInstanceState.getBoolean("isOrderAsAGuestPossible");
        } else {
            Bundle arguments = getArguments();
            if (arguments != null) {
                selectedNavDrawerId = getArguments().getLong("selectedNavDrawerId");
                actionAfter = (AfterAction) getArguments().getSerializable("actionAfter");
                isOrderAsAGuestPossible = getArguments().getBoolean("isOrderAsAGuestPossible");
            } else {
                throw new IllegalArgumentException("getArguments() == null");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Runs before inflation and relies on the listener set in onAttach.
        listener.selectProfileTab(selectedNavDrawerId, actionAfter);

        View view = inflater.inflate(R.layout.fragment_tabs_sign_in_up, container, false);
        parentLayout = view.findViewById(R.id.parent_layout);
        tabLayoutContainer = view.findViewById(R.id.tab_layout_container);
        toolbarWrapper = view.findViewById(R.id.toolbar_wrapper);
        logoImage = view.findViewById(R.id.logo_image);
        tabBackIcon = view.findViewById(R.id.tab_back_icon);
        viewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.tab_layout);
        Context context = inflater.getContext();


        parentLayout.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
        tabBackIcon.setImageResource(ShopUtils2.getTriangularLeftIcon());
        // Layouts 1 and 5 hide the toolbar and show the back icon; layouts 2 and 3 do the reverse.
        // Any other layout keeps the visibility set in XML.
        if (AppSettings.getOpeningPageLayout() == AppConfig.GeneralSettings.OpeningPageLayout.OPENINGPAGE_1 ||
                AppSettings.getOpeningPageLayout() == AppConfig.GeneralSettings.OpeningPageLayout.OPENINGPAGE_5) {
            toolbarWrapper.setVisibility(View.GONE);
            tabBackIcon.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
        } else if (AppSettings.getOpeningPageLayout() == AppConfig.GeneralSettings.OpeningPageLayout.OPENINGPAGE_2 ||
                AppSettings.getOpeningPageLayout() == AppConfig.GeneralSettings.OpeningPageLayout.OPENINGPAGE_3) {
            toolbarWrapper.setVisibility(View.VISIBLE);
            tabBackIcon.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
        }

        tabLayoutContainer.setBackgroundColor(AppSettings.getTopBarColorInt(context));
        tabLayout.setBackgroundColor(AppSettings.getTopBarColorInt(context));
        // Unselected tabs use the top-bar text color, and the selected tab uses that color passed
        // through scaleColor with 0.85.
        tabLayout.setTabTextColors(AppSettings.getTopBarTextColorInt(context),
                ShopUtils2.scaleColor(AppSettings.getTopBarTextColorInt(context), 0.85f));
        tabLayout.setSelectedTabIndicatorColor(AppSettings.getMainColorInt2(context));

        Context tabContext = inflater.getContext();


        // The logo is loaded only for layouts 2 and 3, the ones that show the toolbar. A null or
        // blank URL leaves the image unchanged.
        if (AppSettings.getOpeningPageLayout() == AppConfig.GeneralSettings.OpeningPageLayout.OPENINGPAGE_2 ||
                AppSettings.getOpeningPageLayout() == AppConfig.GeneralSettings.OpeningPageLayout.OPENINGPAGE_3) {

            String fullUrl = AppSettings.getLogoUrl();
            if (fullUrl != null && fullUrl.trim().isEmpty() != true) {
                // dontAnimate shows the image without a transition, and DiskCacheStrategy.DATA
                // caches the downloaded source data on disk.
                RequestOptions myOptions = CommonUtils.getRequestOptions().dontAnimate().
                        diskCacheStrategy(DiskCacheStrategy.DATA);

                Glide.with(logoImage.getContext()).load(fullUrl).apply(myOptions).into(logoImage);
            }
        }


        tabsAdapter = new TabsAdapter(getChildFragmentManager());
        LoginFragment loginFragment = new LoginFragment();
        Bundle loginArgs = new Bundle();
        loginArgs.putLong("selectedNavDrawerId", selectedNavDrawerId);
        loginArgs.putSerializable("actionAfter", actionAfter);
        loginArgs.putBoolean("isOrderAsAGuestPossible", isOrderAsAGuestPossible);
        loginFragment.setArguments(loginArgs);
        // The callback is not part of the bundle, so it is set on the instance directly.
        loginFragment.callback = new AddressPickerCallback(this);
        // After recreation, FragmentPagerAdapter reuses a LoginFragment the child manager restored
        // instead of calling getItem, so that instance, not the new one, is shown. Each restored
        // one is given a callback pointing at this fragment.
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof LoginFragment) {
                ((LoginFragment) child).callback = new AddressPickerCallback(this);
            }
        }
        String loginTitle = ShopUtils.getText(R.string.log_in);
        // fragments and pageTitles are parallel lists and must be appended in step: index 0 is
        // log-in, index 1 is register.
        tabsAdapter.fragments.add(loginFragment);
        tabsAdapter.pageTitles.add(loginTitle);

        Fragment registerFragment = new RegisterFragment();
        Bundle registerArgs = new Bundle();
        registerArgs.putLong("selectedNavDrawerId", selectedNavDrawerId);
        registerArgs.putSerializable("actionAfter", actionAfter);
        registerFragment.setArguments(registerArgs);
        String registerTitle = ShopUtils.getText(R.string.new_customer);
        tabsAdapter.fragments.add(registerFragment);
        tabsAdapter.pageTitles.add(registerTitle);

        viewPager.setAdapter(tabsAdapter);
        // The pager opens on the log-in tab without a scroll animation.
        viewPager.setCurrentItem(0, false);
        tabLayout.setupWithViewPager(viewPager);

        ShopUtils.setTabTypeface(tabLayout,
                TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.MEDIUM, tabContext));

        // A tap on the back icon goes to RetryClickListener5 with this fragment.
        tabBackIcon.setOnClickListener(new RetryClickListener5(this));
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The host reference is dropped once the fragment leaves its host; the view can be built
        // again from the back stack before that.
        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same keys as onCreate reads, so recreation restores these values before the arguments
        // are consulted.
        outState.putLong("selectedNavDrawerId", selectedNavDrawerId);
        outState.putSerializable("actionAfter", actionAfter);
        outState.putBoolean("isOrderAsAGuestPossible", isOrderAsAGuestPossible);
    }

    public enum AfterAction {
        OPEN_MY_PROFILE,
        OPEN_ORDER_DETAILS,
        OPEN_ADD_REVIEW,
        OPEN_HOMEPAGE;
    }

    /**
     * Serves pages from two parallel lists; getCount follows fragments, so pageTitles needs at
     * least as many entries or getPageTitle throws.
     */
    public static class TabsAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> pageTitles = new ArrayList<>();

        public TabsAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
