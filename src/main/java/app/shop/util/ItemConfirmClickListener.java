/*
 * Each click reaches the SortFilterView's callback as a SortFilterCallback and invokes
 * onOptionClick, without arguments and without using the clicked view.
 */
package app.shop.util;

import android.view.View;

public final class ItemConfirmClickListener implements View.OnClickListener {

    public final SortFilterView host;

    public ItemConfirmClickListener(SortFilterView host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        ((SortFilterView.SortFilterCallback) host.callback).onOptionClick();
    }
}
