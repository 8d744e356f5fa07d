/*
 * Binds a FilterActivity to the ApplyFilterTask.Callback interface, only storing the activity
 * without adding methods.
 */
package app.handler;

import app.filter.task.ApplyFilterTask;

import com.obdenor.shop.app.activity.FilterActivity;

public class FilterActivityCallback implements ApplyFilterTask.Callback {
    public final FilterActivity activity;

    public FilterActivityCallback(FilterActivity activity) {
        this.activity = activity;
    }
}
