/*
 * Shrinks a one-line text view's font by one pixel at a time after each layout, until the text's
 * measured width fits inside the compound padding or the size reaches a 10sp floor.
 * setResize(false) stops further shrinking, but a size already lowered stays.
 */
package com.obdenor.shop.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/** A one-line title that shrinks its text until it fits its width, unless resizing is turned off. */
public class AutoResizeTextView extends TextView {

    /**
     * The floor in sp, turned into pixels at each layout with the display metrics; where one sp is
     * two pixels it is 20px.
     */
    private static final float MIN_TEXT_SIZE_SP = 10f;

    private boolean resize = true;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(1);
    }

    public void setResize(boolean resize) {
        this.resize = resize;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Width inside the left and right compound padding (padding plus any drawables); zero or
        // less before the view has a size, which skips the loop.
        int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
        float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        if (resize && width > 0) {
            float size = getTextSize();
            // Each pass lowers the size by one pixel and measures again with the paint the new
            // size updates; from 48px down to a 20px floor that is at most 28 passes.
            while (size > minSize && getPaint().measureText(getText().toString()) > width) {
                size -= 1f;
                setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
    }
}
