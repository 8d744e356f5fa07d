/*
 * Click handler that sends every click to the fragment's listener as a showMapEmpty call and
 * ignores the clicked view.
 */
package app.shop.ui;

import android.view.View;

public final class RetryClickListener2 implements View.OnClickListener {
    public final FilterTopLevelFragment fragment;

    public RetryClickListener2(FilterTopLevelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.listener.showMapEmpty();
    }
}
