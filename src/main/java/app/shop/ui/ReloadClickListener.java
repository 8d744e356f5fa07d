/*
 * Click handler that calls navigateBack on the callback of the held SpecificationsFragment,
 * looking up the callback at click time.
 */
package app.shop.ui;

import android.view.View;

public final class ReloadClickListener implements View.OnClickListener {
    public final SpecificationsFragment fragment;

    public ReloadClickListener(SpecificationsFragment specificationsFragment) {
        this.fragment = specificationsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.fragment.callback.navigateBack();
    }
}
