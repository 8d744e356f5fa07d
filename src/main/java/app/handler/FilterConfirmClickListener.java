/*
 * On a view click, turns the filter activity's dim state off and then reloads filters, the same
 * two calls that FilterApplyClickListener makes.
 */
package app.handler;

import android.view.View;

import com.obdenor.shop.app.activity.FilterActivity;

public final class FilterConfirmClickListener implements View.OnClickListener {
    public final FilterActivity activity;

    public FilterConfirmClickListener(FilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        FilterActivity activity = this.activity;
        activity.setDimVisible(false);
        activity.loadFilters();
    }
}
