/*
 * Task that, when run, applies the one-line minimum header height to the holder's header
 * container, turning the pixel dimension from the given Context's resources into an int by
 * truncation.
 */
package app.shop.util;

import android.content.Context;

import com.obdenor.shop.R;

public final class HeaderMinHeightTask implements Runnable {

    public final ShopHeaderView holder;
    public final Context context;

    public HeaderMinHeightTask(ShopHeaderView holder, Context context) {
        this.holder = holder;
        this.context = context;
    }

    @Override
    public final void run() {
        holder.headerContainer.setMinimumHeight((int) context.getResources().getDimension(
                R.dimen.item_header_min_height_one_line));
    }
}
