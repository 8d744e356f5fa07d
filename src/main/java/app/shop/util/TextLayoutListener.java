/*
 * After layout, reads the holder's subtitleView rather than the view argument. When the subtitle
 * spans at most one line, it posts a HeaderMinHeightRunnable to the header container, so the
 * one-line minimum height is set after the current layout callback returns.
 */
package app.shop.util;

import android.content.Context;
import android.widget.TextView;

import com.obdenor.shop.app.widget.LayoutedTextView;

public final class TextLayoutListener implements LayoutedTextView.OnLayoutListener {

    public final ShopHeaderView holder;
    public final Context context;

    public TextLayoutListener(ShopHeaderView holder, Context context) {
        this.holder = holder;
        this.context = context;
    }

    @Override
    public final void onLayoutChecked(TextView view) {
        if (holder.subtitleView.getLineCount() <= 1) {
            holder.headerContainer.post(new HeaderMinHeightRunnable(holder, context));
        }
    }
}
