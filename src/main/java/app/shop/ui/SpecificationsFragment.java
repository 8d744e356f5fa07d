/*
 * Shows a product's specifications on a full screen with its own toolbar. The hosting activity
 * must implement ListActions; it is captured on attach, used to hide navigation when the view is
 * built, and released on detach. The specification list comes from the arguments or from saved
 * state, both under "specificationsList", and feeds a SpecificationAdapter. The left toolbar icon
 * gets a ReloadClickListener for this fragment.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ListActions;
import app.catalog.model2.Product2;
import app.font.TypefaceRegistry;
import app.shop.adapter.SpecificationAdapter;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;

import com.obdenor.shop.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import app.common.CommonUtils;

public class SpecificationsFragment extends Fragment {
    public ListActions callback;
    public ImageButton iconButton;
    public RelativeLayout parentLayout;
    public SpecificationAdapter specificationsAdapter;
    public RecyclerView specificationsRecycler;
    public ArrayList<Product2.ProductSpecification> specifications;
    public TextView toolbarTitle;
    public TextView actionTitle;


    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast checks that the activity implements ListActions; a failure is recorded to
            // Crashlytics and rethrown with a message naming the activity.
            this.callback = (ListActions) getActivity();
        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(getActivity().toString() + " must implement " + ListActions.class.getSimpleName());
        }
    }


    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored state wins over the arguments; both use the same key, so the list saved in
        // onSaveInstanceState is read back here.
        if (savedInstanceState != null) {
            this.specifications = savedInstanceState.getParcelableArrayList("specificationsList");
        } else {
            Bundle args = getArguments();
            if (args != null) {
                this.specifications = args.getParcelableArrayList("specificationsList");
            } else {
                // The fragment cannot start without arguments, so a missing bundle throws rather
                // than showing an empty list.
                throw new IllegalArgumentException("getArguments() == null");
            }
        }
    }


    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The callback is set only between onAttach and onDetach, so the view must be built while
        // the fragment is attached.
        this.callback.hideNavigation();
        View root = inflater.inflate(R.layout.fragment_specifications, container, false);
        this.parentLayout = (RelativeLayout) root.findViewById(R.id.parent_layout);
        this.iconButton = (ImageButton) root.findViewById(R.id.icon1);
        this.toolbarTitle = (TextView) root.findViewById(R.id.toolbar_title);
        this.actionTitle = (TextView) root.findViewById(R.id.action_title);
        this.specificationsRecycler = (RecyclerView) root.findViewById(R.id.specifications_recyclerview);
        Context context = inflater.getContext();
        this.parentLayout.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
        this.iconButton.setImageResource(ShopUtils2.getTriangularLeftIcon());
        Context context2 = inflater.getContext();
        this.toolbarTitle.setText(ShopUtils.getText(R.string.specifications));
        this.actionTitle.setText(ShopUtils.getText(R.string.toolbar_next_button));
        // The action title gets its text but is hidden (8 is View.GONE), so no next button shows
        // on this screen.
        this.actionTitle.setVisibility(8);
        this.toolbarTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, context2));
        this.actionTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context2));
        this.specificationsAdapter = new SpecificationAdapter(context2, this.specifications);
        this.specificationsRecycler.setAdapter(this.specificationsAdapter);
        // With no item animator, list updates appear without animation.
        this.specificationsRecycler.setItemAnimator(null);
        CommonUtils.setLinearLayoutManager(1, false, this.specificationsRecycler);
        this.iconButton.setOnClickListener(new ReloadClickListener(this));
        return root;
    }


    @Override // androidx.fragment.app.Fragment
    public void onDetach() {
        super.onDetach();
        // Dropping the activity reference means the fragment holds no activity after detaching.
        this.callback = null;
    }


    @Override // androidx.fragment.app.Fragment
    public void onSaveInstanceState(Bundle outState) {
        // Only the specification list is written, under the key onCreate restores from.
        outState.putParcelableArrayList("specificationsList", this.specifications);
    }
}
