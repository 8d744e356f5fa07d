package app.shop.adapter;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of the price range bar: while a thumb is dragged, the list that holds the bar must
 * not take the gesture over as a scroll.
 */
public final class FilterCallback implements View.OnTouchListener {
    public final FilterGroupAdapter.RangeViewHolder holder;

    public FilterCallback(FilterGroupAdapter.RangeViewHolder rangeViewHolder) {
        this.holder = rangeViewHolder;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                view.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // The bar still handles the event itself.
        return false;
    }
}
