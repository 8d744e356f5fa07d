/*
 * Binds a FilterActivity to the RefreshFiltersTask.RefreshCallback interface, only storing the
 * activity without adding methods.
 */
package app.handler;

import app.filter.task.RefreshFiltersTask;

import com.obdenor.shop.app.activity.FilterActivity;

public class FilterSelectionCallback implements RefreshFiltersTask.RefreshCallback {
    public final FilterActivity activity;

    public FilterSelectionCallback(FilterActivity activity) {
        this.activity = activity;
    }
}
