/*
 * On click, asks the owning HomeFragment's callbacks to refresh the list; the clicked view is not
 * used.
 */
package app.shop.ui;

import android.view.View;

public final class ExitClickListener implements View.OnClickListener {
    public final HomeFragment owner;

    public ExitClickListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.callbacks.refreshList();
    }
}
