/*
 * Shows one level of filter choices as a list of Filter items for a given filter type, with a
 * title, a reset action and a confirm button. newInstance packs the title, type and list into the
 * arguments, and onCreate takes them from there on first creation. After recreation, onCreate
 * reads the list from CacheManager under FILTER_BOTTOM_LIST, where onSaveInstanceState stores it,
 * and takes only the title and type from the bundle. onCreateView builds a FilterListAdapter over
 * that same list, scrolls to the first selected entry for category and search types, and hands
 * back, reset and confirm clicks to listener objects bound to this fragment. The host activity
 * must implement SplashView, which is kept in callback between onAttach and onDetach.
 */
package app.shop.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.store.CacheManager;
import app.callbacks.SplashView;
import app.font.TypefaceRegistry;
import app.model.BrandFilter;
import app.model.CategoryFilter;
import app.model.Filter;
import app.shop.adapter.FilterListAdapter;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.ui.recycler.DividerStyle;
import app.ui.recycler.ItemOffsetDecoration;


import com.obdenor.shop.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import app.common.CommonUtils;

public class FilterBottomFragment extends Fragment {
    /**
     * Across recreation the filter list is kept in CacheManager under this key, instead of in the
     * saved-state bundle.
     */
    private static final String FILTER_BOTTOM_LIST = "FILTER_BOTTOM_LIST";
    private static final String FILTER_TYPE = "filterType";
    private static final String TITLE = "toolbarTitle";
    public ImageButton backButton;
    public SplashView callback;
    public LinearLayout confirmButtonContainer;
    public TextView confirmButtonTitle;
    public TextView actionTitle;
    public FilterListAdapter adapter;
    public Filter.FilterType filterType;
    public RecyclerView filterList;
    /**
     * The adapter receives this same list object, and onSaveInstanceState caches it.
     */
    public ArrayList<Filter> filters;
    public RelativeLayout parentLayout;
    public String title;
    public TextView toolbarTitle;

    /**
     * The title and type go in as a String and a Serializable, and the list goes in as a
     * parcelable list under "filtersList".
     */
    public static FilterBottomFragment newInstance(String str, Filter.FilterType filterType, ArrayList<Filter> arrayList) {
        FilterBottomFragment filterBottomFragment = new FilterBottomFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, str);
        bundle.putSerializable(FILTER_TYPE, filterType);
        bundle.putParcelableArrayList("filtersList", arrayList);
        filterBottomFragment.setArguments(bundle);
        return filterBottomFragment;
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        super.onAttach(context);
        // When the activity does not implement SplashView, the cast failure is recorded in
        // Crashlytics and rethrown naming the host.
        try {
            this.callback = (SplashView) getActivity();
        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(getActivity().toString() + " must implement " + SplashView.class.getSimpleName());
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            this.title = bundle.getString(TITLE);
            this.filterType = (Filter.FilterType) bundle.getSerializable(FILTER_TYPE);
            // After recreation the list comes from the cache, not the bundle; if nothing is
            // cached, an empty list is both used and cached, so the screen shows no filters.
            ArrayList<Filter> loadList = CacheManager.loadList(FILTER_BOTTOM_LIST, Filter.CREATOR);
            if (loadList == null) {
                loadList = new ArrayList<>();
                CacheManager.putList(FILTER_BOTTOM_LIST, loadList);
            }
            this.filters = loadList;
            return;
        }
        Bundle bundle2 = getArguments();
        if (bundle2 != null) {
            this.title = bundle2.getString(TITLE);
            this.filterType = (Filter.FilterType) getArguments().getSerializable(FILTER_TYPE);
            // The arguments give the list as it was passed to newInstance.
            this.filters = getArguments().getParcelableArrayList("filtersList");
            return;
        }
        // No saved state and no arguments means the fragment was not made by newInstance, and
        // creation fails.
        throw new IllegalArgumentException("getArguments() == null");
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_filter_bottom_level, viewGroup, false);
        this.parentLayout = (RelativeLayout) inflate.findViewById(R.id.parent_layout);
        this.backButton = (ImageButton) inflate.findViewById(R.id.icon1);
        this.toolbarTitle = (TextView) inflate.findViewById(R.id.toolbar_title);
        this.actionTitle = (TextView) inflate.findViewById(R.id.action_title);
        this.filterList = (RecyclerView) inflate.findViewById(R.id.filter_bottom_level_recyclerview);
        this.confirmButtonContainer = (LinearLayout) inflate.findViewById(R.id.confirm_button_container);
        this.confirmButtonTitle = (TextView) inflate.findViewById(R.id.confirm_button_title);
        Context context = layoutInflater.getContext();
        this.parentLayout.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
        // The confirm bar takes the main color from AppSettings, and the page takes the background
        // color.
        this.confirmButtonContainer.setBackgroundColor(AppSettings.getMainColorInt2(context));
        this.backButton.setImageResource(ShopUtils2.getTriangularLeftIcon());
        Context context2 = layoutInflater.getContext();
        this.toolbarTitle.setText(this.title);
        this.actionTitle.setText(ShopUtils.getText(R.string.filters_reset));
        this.confirmButtonTitle.setText(ShopUtils.getText(R.string.filter_confirm));
        this.toolbarTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, context2));
        this.actionTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context2));
        this.confirmButtonTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.MEDIUM, context2));
        // The adapter gets the same list object held in filters, along with the filter type.
        FilterListAdapter filterListAdapter = new FilterListAdapter(context2, this.filterType, this.filters);
        this.adapter = filterListAdapter;
        this.filterList.setAdapter(filterListAdapter);
        this.filterList.setItemAnimator(null);
        CommonUtils.setLinearLayoutManager(1, false, this.filterList);
        DividerStyle dividerStyle = DividerStyle.DEFAULT;
        // The DEFAULT divider style supplies the color and is used for both size arguments.
        this.filterList.addItemDecoration(new ItemOffsetDecoration(context2, dividerStyle.color, dividerStyle.size, dividerStyle.size));
        Filter.FilterType filterType = this.filterType;
        // Only category, brand-search and category-search lists jump to a selection; for example,
        // with entries 0 to 4 unselected and entry 5 a selected CategoryFilter, entry 5 is
        // scrolled to the top.
        if (filterType == Filter.FilterType.CATEGORY || filterType == Filter.FilterType.SEARCH_BRAND || filterType == Filter.FilterType.SEARCH_CATEGORY) {
            for (int i = 0; i < this.filters.size(); i++) {
                if ((this.filters.get(i) instanceof CategoryFilter && ((CategoryFilter) this.filters.get(i)).isSelected())
                        || (this.filters.get(i) instanceof BrandFilter && ((BrandFilter) this.filters.get(i)).isSelected())) {
                    // Scroll so that the first selected filter is shown at the top
                    LinearLayoutManager layoutManager = (LinearLayoutManager) this.filterList.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(i, 0);
                    // Only the first selected entry counts; later selected ones do not move the
                    // list.
                    break;
                }
            }
        }
        this.backButton.setOnClickListener(new ItemClickDelegate(this));
        // The reset action is hidden (8 is View.GONE) for plain category lists, and shown (0 is
        // View.VISIBLE) with its click handler for every other type.
        if (this.filterType == Filter.FilterType.CATEGORY) {
            this.actionTitle.setVisibility(8);
        } else {
            this.actionTitle.setVisibility(0);
            this.actionTitle.setOnClickListener(new FilterSelectedClickListener(this));
        }
        this.confirmButtonContainer.setOnClickListener(new OpenSearchClickListener(this));
        return inflate;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDetach() {
        super.onDetach();
        // Drops the host reference once the fragment is detached.
        this.callback = null;
    }

    @Override // androidx.fragment.app.Fragment
    public void onSaveInstanceState(Bundle bundle) {
        // Only the title and type go into the bundle; a null list is cached as an empty one, so
        // onCreate restores an empty list.
        bundle.putString(TITLE, this.title);
        bundle.putSerializable(FILTER_TYPE, this.filterType);
        ArrayList<Filter> arrayList = this.filters;
        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }
        CacheManager.putList(FILTER_BOTTOM_LIST, arrayList);
    }
}
