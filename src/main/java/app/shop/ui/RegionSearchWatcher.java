/*
 * Filters the region picker's list as the user types: after each text change it rebuilds the
 * adapter's displayed regions from its full region list, then refreshes the view.
 */
package app.shop.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.config.model.Country;
import app.shop.adapter.RegionListAdapter;

public class RegionSearchWatcher implements TextWatcher {

    public final RegionPickerDialog fragment;

    public RegionSearchWatcher(RegionPickerDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        RegionListAdapter adapter = fragment.adapter;
        String query = s.toString().trim();
        // The list is cleared and refilled from the full list every time, so results match the
        // whole current query, not the previous filter.
        adapter.displayedRegions.clear();
        // Match regions whose code or name starts with the query; an empty query shows all
        if (!query.trim().isEmpty()) {
            for (Country.Region region : adapter.regions) {
                // Matching is a case-insensitive prefix test; continue keeps a region that matches
                // on both code and name from being added twice. For the query "no", a region named
                // "Norway" with code "NO" is added once.
                if (region.getCode().toLowerCase().startsWith(query.toLowerCase())) {
                    adapter.displayedRegions.add(region);
                    continue;
                }
                if (region.getName().toLowerCase().startsWith(query.toLowerCase())) {
                    adapter.displayedRegions.add(region);
                }
            }
        } else {
            adapter.displayedRegions.addAll(adapter.regions);
        }
        adapter.notifyDataSetChanged();
    }
}
