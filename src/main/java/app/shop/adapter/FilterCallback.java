package app.shop.adapter;

import android.view.MotionEvent;
import android.view.View;

import app.shop.ui.FilterTopLevelFragment;
import app.shop.widget.RangeBar;

/**
 * Touch listener of the price range bar: while a thumb is dragged, the list that holds the bar must
 * not take the gesture over as a scroll. When the thumb is let go, the chosen range goes to the
 * fragment's listener, which applies the filters again.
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
                // -1 is RecyclerView.NO_POSITION: a bar that is no longer bound reports nothing.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && holder.getAdapterPosition() != -1) {
                    RangeBar rangeBar = (RangeBar) view;
                    ((FilterTopLevelFragment) holder.getAdapter().callback).listener
                            .showCoordinates(rangeBar.getLowerValue(), rangeBar.getUpperValue());
                }
                break;
        }
        // The bar still handles the event itself.
        return false;
    }
}
