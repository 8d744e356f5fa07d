/*
 * Clears every selection in the filter bottom sheet's adapter. For regular filters it also
 * rebuilds and reorders the list. Category and brand filters are unselected first, and non-regular
 * filter types only refresh the view. For regular filters, the list is replaced by the items
 * matching the first stored filter group that has any match, then regrouped into selected, active
 * and inactive items.
 */
package app.shop.ui;

import android.view.View;

import app.catalog.model2.FilterGroup;
import app.model.BrandFilter;
import app.model.CategoryFilter;
import app.model.Filter;
import app.shop.adapter.FilterListAdapter;
import app.shop.util.ShopUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class FilterSelectedClickListener implements View.OnClickListener {
    public final FilterBottomFragment owner;

    @Override
    public final void onClick(View view) {
        FilterListAdapter adapter = owner.adapter;
        boolean isSelected = false;
        adapter.selectedPosition = -1;
        for (int i = 0; i < adapter.items.size(); i++) {
            Filter filter = adapter.items.get(i);
            if (filter instanceof CategoryFilter) {
                ((CategoryFilter) filter).setSelected(false);
            } else if (filter instanceof BrandFilter) {
                ((BrandFilter) filter).setSelected(false);
            }
        }
        Filter.FilterType filterType = adapter.filterType;
        // Non-regular filter types keep their items and order; only the cleared selection is
        // redrawn.
        if (filterType != Filter.FilterType.REGULAR) {
            adapter.notifyDataSetChanged();
            return;
        }
        ArrayList<Filter> arrayList = adapter.items;
        if (arrayList != null && !arrayList.isEmpty()) {
            ArrayList<Filter> arrayList2 = new ArrayList<>();
            Iterator<FilterGroup> it = ShopUtils.loadProductFilterValues().iterator();
            while (it.hasNext()) {
                for (FilterGroup.FilterValue filterValue : it.next().getProductFilterValues()) {
                    for (Filter next : adapter.items) {
                        // An item is added once for each matching filter value, so two values with
                        // the same id add it twice.
                        if (filterValue.getId() == next.getId()) {
                            arrayList2.add(next);
                            isSelected = true;
                        }
                    }
                }
                // stop after the first group that matched any item
                if (isSelected) {
                    break;
                }
            }
            // If no group matched, the adapter is left with an empty list.
            adapter.items = arrayList2;
            ArrayList<Filter> selectedItems = new ArrayList<>();
            ArrayList<Filter> activeItems = new ArrayList<>();
            ArrayList<Filter> inactiveItems = new ArrayList<>();
            for (Filter filter : adapter.items) {
                // Every item in a regular list must be a BrandFilter, or this cast throws
                // ClassCastException.
                BrandFilter brandFilter = (BrandFilter) filter;
                if (brandFilter.isSelected()) {
                    selectedItems.add(filter);
                } else if (adapter.countNewProducts(brandFilter) > 0) {
                    activeItems.add(filter);
                } else {
                    inactiveItems.add(filter);
                }
            }
            adapter.items.clear();
            adapter.items.addAll(selectedItems);
            adapter.items.addAll(activeItems);
            adapter.items.addAll(inactiveItems);
        }
        adapter.notifyDataSetChanged();
    }

    public FilterSelectedClickListener(FilterBottomFragment filterBottomFragment) {
        owner = filterBottomFragment;
    }
}
