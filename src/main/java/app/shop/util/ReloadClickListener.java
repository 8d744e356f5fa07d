/*
 * On click, reports the header holder's current item to its listener through onItemSelected; both
 * the item and the listener are read when the click happens.
 */
package app.shop.util;

import android.view.View;

public final class ReloadClickListener implements View.OnClickListener {

    public final ShopHeaderView holder;

    public ReloadClickListener(ShopHeaderView holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        holder.listener.onItemSelected(holder.item);
    }
}
