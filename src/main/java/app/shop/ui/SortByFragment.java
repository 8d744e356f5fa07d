/*
 * Screen that lists sort options in a RecyclerView with dividers, under a toolbar with a close
 * button and a reset action. onCreate takes the option list from the arguments or from saved
 * state. The list is passed to a SortByAdapter with this fragment as its callback and is saved
 * again in onSaveInstanceState. The host activity, cast to ErrorView in onAttach, is held in
 * listener until onDetach.
 */
package app.shop.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ErrorView;
import app.callbacks.TagMarker;
import app.model.SortOption;
import app.shop.adapter.SortByAdapter;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.font.TypefaceRegistry;
import app.font.TypefaceRegistry.FontWeight;
import app.ui.recycler.DividerStyle;
import app.ui.recycler.ItemOffsetDecoration;

import com.obdenor.shop.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import app.common.CommonUtils;

public class SortByFragment extends Fragment implements TagMarker {

    public RelativeLayout parentLayout;
    public ImageButton backButton;
    public TextView toolbarTitle;
    public TextView actionTitle;

    public RecyclerView sortByRecyclerView;

    public SortByAdapter adapter;

    public ArrayList<SortOption> sortOptions;

    /**
     * Null before onAttach and again after onDetach.
     */
    public ErrorView listener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The cast fails at attach time when the host does not implement ErrorView. The
            // failure is then recorded in Crashlytics and rethrown with the host's name and the
            // interface name.
            listener = (ErrorView) getActivity();
        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(getActivity().toString()
                    + " must implement " + ErrorView.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read under "availableSortingOptions" and saved state under
        // "availableSortByOptions" from onSaveInstanceState. The two keys differ, so each must stay
        // matched with its writer, and a missing key leaves sortOptions null.
        if (savedInstanceState != null) {
            sortOptions = savedInstanceState.getParcelableArrayList("availableSortByOptions");
        } else if (getArguments() != null) {
            sortOptions = getArguments().getParcelableArrayList("availableSortingOptions");
        } else {
            throw new IllegalArgumentException("getArguments() == null");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                   @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_sortby, container, false);
        // The toolbar ids icon1, toolbar_title and action_title are the same ones
        // PaymentConfirmationFragment looks up in its own layout.
        parentLayout = root.findViewById(R.id.parent_layout);

        backButton = root.findViewById(R.id.icon1);
        toolbarTitle = root.findViewById(R.id.toolbar_title);
        actionTitle = root.findViewById(R.id.action_title);
        sortByRecyclerView = root.findViewById(R.id.sort_by_recyclerview);

        Context context = inflater.getContext();
        parentLayout.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
        backButton.setImageResource(ShopUtils2.getCloseIcon());

        Context themeContext = inflater.getContext();

        toolbarTitle.setText(ShopUtils.getText(R.string.sort_by_title));
        actionTitle.setText(ShopUtils.getText(R.string.sort_by_reset));

        // Set specific font types
        toolbarTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.BOLD, themeContext));
        actionTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.SEMI_BOLD, themeContext));

        // The adapter gets the same list instance that onSaveInstanceState saves.
        adapter = new SortByAdapter(themeContext, sortOptions, this);
        sortByRecyclerView.setAdapter(adapter);
        // No item animator, so changes to the options appear without change animations.
        sortByRecyclerView.setItemAnimator(null);
        CommonUtils.setLinearLayoutManager(1, false,
                sortByRecyclerView);
        // The DEFAULT style supplies one colour and one size, and the size is passed to both of
        // the last two ItemOffsetDecoration arguments.
        DividerStyle dividerStyle = DividerStyle.DEFAULT;
        sortByRecyclerView.addItemDecoration(new ItemOffsetDecoration(themeContext, dividerStyle.color, dividerStyle.size, dividerStyle.size));

        backButton.setOnClickListener(new MenuClickListener(this));
        actionTitle.setOnClickListener(new SortMostViewedClickListener(this));

        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Saves the available sort options.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        // Written under the key that onCreate's saved-state branch reads. A null sortOptions is
        // stored as null and is still null after recreation.
        outState.putParcelableArrayList("availableSortByOptions", sortOptions);
    }
}
