/*
 * Runnable that sets the header container's minimum height to the one-line header dimension. The
 * float pixel value from the resources is cut to an int by the cast.
 */
package app.shop.util;

import android.content.Context;

import com.obdenor.shop.R;

public final class HeaderMinHeightRunnable implements Runnable {

    public final ShopHeaderView holder;
    public final Context context;

    public HeaderMinHeightRunnable(ShopHeaderView holder, Context context) {
        this.holder = holder;
        this.context = context;
    }

    @Override
    public final void run() {
        holder.headerContainer.setMinimumHeight((int) context.getResources().getDimension(
                R.dimen.item_header_min_height_one_line));
    }
}
