/*
 * Shows the top-level list of product filter groups, with a close icon, a reset action and a
 * view-results button that shows how many items were found. On first creation the filters, title,
 * page type and count come from the arguments built by newInstance. After recreation the filters
 * come from a ShopUtils cache that onSaveInstanceState fills, falling back to the arguments.
 * onCreateView puts the category group first, but only if it has sub-filters, then the brand
 * filters, then the price filter, and gives that list to FilterGroupAdapter. The activity must
 * implement MapView, which onAttach checks.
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
import androidx.recyclerview.widget.RecyclerView;

import com.obdenor.shop.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import app.cache.store.CacheBundle;
import app.callbacks.MapView;
import app.callbacks.SizeMarker;
import app.font.TypefaceRegistry;
import app.model.BrandFilter;
import app.model.CategoryFilter;
import app.model.Filter;
import app.model.PriceFilter;
import app.shop.adapter.FilterGroupAdapter;
import app.shop.util.AppSettings;
import app.shop.util.HtmlUtils;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.ui.recycler.DividerStyle;
import app.ui.recycler.ItemOffsetDecoration;
import app.common.CommonUtils;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FilterTopLevelFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FilterTopLevelFragment extends Fragment implements SizeMarker {

    public RelativeLayout parentLayout;
    public ImageButton icon;
    public TextView toolbarTitle, actionTitle, viewResultsTitle, itemsFoundTitle;
    public LinearLayout viewResultsButtonContainer;
    /**
     * Read before the cached category items in onCreate, because createCategoryRoot uses it to
     * rebuild the category filter.
     */
    public ProductsOverviewFragment.PageType pageType = null;
    public RecyclerView recyclerView;
    public String toolbarTitleText = "";
    public FilterGroupAdapter adapter;
    /**
     * The filter fields are null until onCreate fills them, and onCreateView uses all three, so
     * onCreate must run first.
     */
    public CategoryFilter categoryFilter = null;
    public PriceFilter priceFilter = null;
    public ArrayList<BrandFilter> regularFilters = null;
    /**
     * Number of matching products shown in the items-found text; a count of 1 picks the singular
     * string.
     */
    public int productsFoundCount;
    public MapView listener;

    /**
     * All arguments go into the Bundle that onCreate reads when there is no saved state; the keys
     * must match.
     */
    public static FilterTopLevelFragment newInstance(ProductsOverviewFragment.PageType pageType, String toolbarTitle, CategoryFilter categoryFilter, PriceFilter priceFilter, ArrayList<BrandFilter> regularFilters, int productsFoundCount) {
        FilterTopLevelFragment fragment = new FilterTopLevelFragment();
        Bundle args = new Bundle();

        args.putSerializable("pageType", pageType);

        args.putString("toolbarTitle", toolbarTitle);
        args.putParcelable("categoryFilter", categoryFilter);
        args.putParcelable("priceFilter", priceFilter);
        args.putParcelableArrayList("regularFilters", regularFilters);
        args.putInt("productsFoundCount", productsFoundCount);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Casts the activity to MapView; a failed cast is recorded in Crashlytics and rethrown with a
     * message naming the required interface.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.listener = (MapView) getActivity();
        } catch (ClassCastException cause) {
            FirebaseCrashlytics.getInstance().recordException(cause);

            throw new ClassCastException(getActivity().toString() + " must implement " +
                    MapView.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation, title, page type and count come from outState, while the filters come
        // from the ShopUtils cache.
        if (savedInstanceState != null) {
            pageType = (ProductsOverviewFragment.PageType) savedInstanceState.getSerializable("pageType");
            toolbarTitleText = savedInstanceState.getString("toolbarTitle");
            CacheBundle cacheBundle = ShopUtils.getFilterTopList();
            if (cacheBundle != null) {
                // The cache keeps only the category sub-filters, so the category root is rebuilt
                // from them for the current page type.
                categoryFilter = HtmlUtils.createCategoryRoot(pageType, cacheBundle.items);

                priceFilter = cacheBundle.header;
                regularFilters = cacheBundle.extras;
            } else if (getArguments() != null) {
                categoryFilter = (CategoryFilter) getArguments().getParcelable("categoryFilter");
                priceFilter = (PriceFilter) getArguments().getParcelable("priceFilter");
                regularFilters = getArguments().getParcelableArrayList("regularFilters");
            }

            productsFoundCount = savedInstanceState.getInt("productsFoundCount");
        } else {
            if (getArguments() == null) {
                // Without arguments the fragment has no filters to show, so first creation fails
                // here.
                throw new IllegalArgumentException("getArguments() == null");
            }

            pageType = (ProductsOverviewFragment.PageType) getArguments().getSerializable("pageType");
            toolbarTitleText = getArguments().getString("toolbarTitle");
            categoryFilter = (CategoryFilter) getArguments().getParcelable("categoryFilter");
            priceFilter = (PriceFilter) getArguments().getParcelable("priceFilter");
            regularFilters = getArguments().getParcelableArrayList("regularFilters");
            productsFoundCount = getArguments().getInt("productsFoundCount");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_filter_top_level, container, false);

        parentLayout = (RelativeLayout) view.findViewById(R.id.parent_layout);
        icon = (ImageButton) view.findViewById(R.id.icon1);
        toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        actionTitle = (TextView) view.findViewById(R.id.action_title);


        viewResultsButtonContainer = (LinearLayout) view.findViewById(R.id.view_results_button_container);

        viewResultsTitle = (TextView) view.findViewById(R.id.view_results_title);
        itemsFoundTitle = (TextView) view.findViewById(R.id.items_found_title);


        recyclerView = (RecyclerView) view.findViewById(R.id.filter_top_level_recyclerview);

        parentLayout.setBackgroundColor(AppSettings.getBackgroundColorInt2(inflater.getContext()));

        icon.setImageResource(ShopUtils2.getCloseIcon());
        toolbarTitle.setText(toolbarTitleText);
        actionTitle.setText(ShopUtils.getText(R.string.filters_reset));
        viewResultsTitle.setText(ShopUtils.getText(R.string.view_results));


        // Example: a count of 1 gives "1 " followed by the item_found string; 0 or 5 use
        // items_found. The locale comes from ShopUtils, so the number is formatted for it.
        itemsFoundTitle.setText(String.format(ShopUtils.getDefaultLocale(), "%d %s", productsFoundCount, ShopUtils.getText((productsFoundCount == 1) ? R.string.item_found : R.string.items_found)));

        viewResultsButtonContainer.setBackgroundColor(AppSettings.getMainColorInt2(inflater.getContext()));

        toolbarTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, inflater.getContext()));
        actionTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, inflater.getContext()));
        viewResultsTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.MEDIUM, inflater.getContext()));
        itemsFoundTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, inflater.getContext()));

        ArrayList<Filter> filters = new ArrayList<>();

        // A category group with no sub-filters is left out. Brand groups follow, and price always
        // comes last.
        if (!categoryFilter.getSubFilters().isEmpty()) {
            filters.add(categoryFilter);
        }

        filters.addAll(regularFilters);

        filters.add(priceFilter);

        adapter = new FilterGroupAdapter(inflater.getContext(), filters, this);

        recyclerView.setAdapter(adapter);

        recyclerView.setItemAnimator(null);

        CommonUtils.setLinearLayoutManager(1, false, recyclerView);


        // The variable named height holds the default divider style's color, and its size is
        // passed as both insets to ItemOffsetDecoration.
        DividerStyle style = DividerStyle.DEFAULT;
        int height = style.color;
        float inset = style.size;
        recyclerView.addItemDecoration(new ItemOffsetDecoration(inflater.getContext(), height, inset, inset));

        // The close icon, reset action and view-results container each get their own listener
        // built around this fragment.
        icon.setOnClickListener(new RefreshClickListener(this));
        actionTitle.setOnClickListener(new RetryClickListener2(this));
        viewResultsButtonContainer.setOnClickListener(new RetryClickListener(this));
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment no longer holds the activity after detach.
        listener = null;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        outState.putSerializable("pageType", pageType);
        outState.putString("toolbarTitle", toolbarTitleText);

        // The filters are stored in the ShopUtils cache rather than in outState; onCreate reads
        // them back through getFilterTopList.
        ShopUtils.saveFilterTopList(new CacheBundle(this.categoryFilter.getSubFilters(), this.priceFilter, this.regularFilters));

        // Restored into productsFoundCount from saved state, unlike the filters, which come back
        // through the cache.
        outState.putInt("productsFoundCount", productsFoundCount);

    }
}
