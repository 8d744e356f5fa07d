/*
 * Binds a FilterActivity to the LoadFiltersTask.LoadCallback interface, only storing the activity
 * without adding methods.
 */
package app.handler;

import app.filter.task.LoadFiltersTask;

import com.obdenor.shop.app.activity.FilterActivity;

public class FilterStateCallback implements LoadFiltersTask.LoadCallback {

    public final FilterActivity activity;

    public FilterStateCallback(FilterActivity activity) {
        this.activity = activity;
    }
}
