/*
 * Click handler with the same effect as the refresh handler: each click calls hideMap on the
 * filter fragment's listener, which must be set by then.
 */
package app.shop.ui;

import android.view.View;

public final class RetryClickListener implements View.OnClickListener {
    public final FilterTopLevelFragment fragment;

    public RetryClickListener(FilterTopLevelFragment filterTopLevelFragment) {
        this.fragment = filterTopLevelFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.listener.hideMap();
    }
}
