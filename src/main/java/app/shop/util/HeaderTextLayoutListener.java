/*
 * Once the title has been laid out, checks its line count and posts a HeaderMinHeightTask to the
 * header container for zero or one lines. The one-line minimum height is therefore applied on a
 * later pass of the view's message queue, not inside the layout callback.
 */
package app.shop.util;

import android.content.Context;
import android.widget.TextView;

import com.obdenor.shop.app.widget.LayoutedTextView;

public final class HeaderTextLayoutListener implements LayoutedTextView.OnLayoutListener {

    public final ShopHeaderView holder;
    public final Context context;

    public HeaderTextLayoutListener(ShopHeaderView holder, Context context) {
        this.holder = holder;
        this.context = context;
    }

    @Override
    public final void onLayoutChecked(TextView view) {
        if (holder.titleView.getLineCount() <= 1) {
            holder.headerContainer.post(new HeaderMinHeightTask(holder, context));
        }
    }
}
