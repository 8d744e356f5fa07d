/*
 * Lets the user pick a product sort order and hands it back to the calling screen. onCreate takes
 * the current CartFilter from saved state or the launching intent and builds six SortOption
 * entries, checking the one that matches. It shows them in a SortByFragment inside
 * fragment_container. Back, showError and hideError all end in onBackPressed. Once the fragment
 * back stack is empty, that method reads the checked option and returns it under
 * "selectedSortingType" with RESULT_OK. The sortingType field is the shared selection, and it is
 * kept across recreation through onSaveInstanceState.
 */
package com.obdenor.shop.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.shop.ui.SortByFragment;
import app.callbacks.ErrorView;
import app.model.SortOption;
import app.shop.util.ShopUtils;
import app.network.CartFilter;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils2;
import app.font.TypefaceRegistry;

import com.obdenor.shop.R;

import java.util.ArrayList;

public class SortByActivity extends AppCompatActivity implements ErrorView {

    public RelativeLayout parentLayout;
    public TextView progressBarTitle;
    /**
     * Current selection: null when the launching intent carries none. It is written by showError,
     * and by onBackPressed when the sort fragment is showing.
     */
    public CartFilter sortingType;

    /**
     * The stored value can still be replaced, because onBackPressed overwrites sortingType with
     * the fragment's checked option whenever a SortByFragment is current.
     */
    @Override public void showError(SortOption obj) {
        sortingType = obj.getSortingType();
        onBackPressed();
    }

    @Override public void hideError() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // A non-empty back stack only pops one entry and keeps the activity open; the result is
        // sent only once the stack is empty.
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            FragmentManager fm = getSupportFragmentManager();
            fm.popBackStack();
        } else {
            Fragment curFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (curFragment instanceof SortByFragment) {
                SortByFragment sortOptionFragment = (SortByFragment) curFragment;
                CartFilter checkedType = null;
                // The first checked option wins. If nothing is checked, checkedType stays null,
                // and the result carries null even when a type was passed in.
                for (SortOption sortOption : sortOptionFragment.sortOptions) {
                    if (sortOption.isChecked()) {
                        checkedType = sortOption.getSortingType();
                        break;
                    }
                }
                sortingType = checkedType;
            }
            // The result is always RESULT_OK, even when sortingType is null.
            Intent intent = new Intent();
            intent.putExtra("selectedSortingType", sortingType);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sortby);

        // Saved state takes precedence over the intent, so a recreated screen keeps the last
        // choice rather than the one it was opened with.
        if (savedInstanceState != null) {
            sortingType = (CartFilter) savedInstanceState.getSerializable("selectedSortingType");
        } else {
            if (getIntent().getExtras() != null) {
                sortingType = (CartFilter) getIntent().getExtras().getSerializable("selectedSortingType");
            }
        }
        // Retrieve Views
        parentLayout = findViewById(R.id.parent_layout);
        CoordinatorLayout fragmentCoordinatorLayout = findViewById(R.id.fragment_coordinator_layout);
        LinearLayout sortDimmedBackground = findViewById(R.id.sort_dimmed_background);
        LinearLayout sortProgressContainer = findViewById(R.id.sort_progress_container);
        ProgressBar progressBar = findViewById(R.id.progress_bar);
        progressBarTitle = findViewById(R.id.progress_bar_title);

        Context context = getApplicationContext();

        // Set background color
        parentLayout.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));

        // Set system tray color
        switch ( AppSettings.getSystemTrayColor2() ) {
            case LIGHT:
                // On API 23 and above the status bar is switched to light mode; older versions
                // only get a fixed status bar color.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ShopUtils2.setLightStatusBar(this);
                } else {
                    ShopUtils2.setStatusBarColor2(this, ContextCompat.getColor(context, R.color.lollipopLightStatusBarColor));
                }
                break;
            case DARK:
                ShopUtils2.setStatusBarColor2(this, ContextCompat.getColor(context, R.color.colorPrimaryDark));
                break;
        }

        context = getApplicationContext();
        progressBarTitle.setText(ShopUtils.getText(R.string.sorting));
        progressBarTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.MEDIUM, context));

        // Runs only on first creation. After recreation the FragmentManager restores the existing
        // SortByFragment with its arguments, so adding another would duplicate it.
        if (savedInstanceState == null) {
            // Each option is checked only when its filter equals sortingType, so at most one is
            // checked. For example, PRICE_ASC checks the third entry, and a null sortingType
            // checks none.
            class SortOptionList extends ArrayList<SortOption> {
                public SortOptionList() {
                    add(new SortOption(ShopUtils.getText(R.string.sort_by_mostviewed), sortingType == CartFilter.MOSTVIEWED, CartFilter.MOSTVIEWED));
                    add(new SortOption(ShopUtils.getText(R.string.sort_by_newest), sortingType == CartFilter.NEWEST, CartFilter.NEWEST));
                    add(new SortOption(ShopUtils.getText(R.string.sort_by_price_asc), sortingType == CartFilter.PRICE_ASC, CartFilter.PRICE_ASC));
                    add(new SortOption(ShopUtils.getText(R.string.sort_by_price_desc), sortingType == CartFilter.PRICE_DESC, CartFilter.PRICE_DESC));
                    add(new SortOption(ShopUtils.getText(R.string.sort_by_name_asc), sortingType == CartFilter.NAME_ASC, CartFilter.NAME_ASC));
                    add(new SortOption(ShopUtils.getText(R.string.sort_by_name_desc), sortingType == CartFilter.NAME_DESC, CartFilter.NAME_DESC));
                }
            }

            // Populate options
            SortOptionList options = new SortOptionList();

            final Fragment mCurrentFragment = new SortByFragment();
            Bundle args = new Bundle();
            // putParcelableArrayList requires SortOption to be Parcelable; the fragment reads the
            // list under this key.
            args.putParcelableArrayList("availableSortingOptions", options);
            mCurrentFragment.setArguments(args);

            // Skips the transaction when the activity is already going away, since committing then
            // could fail.
            if (!isFinishing() && !isDestroyed()) {
                FragmentManager fm = getSupportFragmentManager();
                // remove all the fragment from the back stack if exists
                if (fm.getBackStackEntryCount() > 0) {
                    // Flag 1 is POP_BACK_STACK_INCLUSIVE; with a null name, every back stack entry
                    // is popped.
                    fm.popBackStack(null, 1);
                }
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.replace(R.id.fragment_container, mCurrentFragment, mCurrentFragment.getClass().getCanonicalName());
                transaction.commit();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Uses the same key as the launch extra and the result extra, so all three paths share one
        // name.
        savedInstanceState.putSerializable("selectedSortingType", sortingType);
    }


}
