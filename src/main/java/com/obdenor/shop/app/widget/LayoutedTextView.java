package com.obdenor.shop.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text view that tells a listener after each layout, when its line count is known. */
public class LayoutedTextView extends TextView {

    public interface OnLayoutListener {
        void onLayoutChecked(TextView view);
    }

    private OnLayoutListener listener;

    public LayoutedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLayoutListener(OnLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (listener != null) {
            listener.onLayoutChecked(this);
        }
    }
}
