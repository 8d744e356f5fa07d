/*
 * Stops the scroll view from taking over touches that land on the pager set by setViewpagerId, so
 * the pager can swipe sideways while the rest still scrolls.
 */
package com.obdenor.shop.app.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/** A scroll view that leaves the touches on its image pager (given by id) to that pager. */
public class HackScrollView extends ScrollView {

    private int viewpagerId = View.NO_ID;

    public HackScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewpagerId(int viewpagerId) {
        this.viewpagerId = viewpagerId;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The pager is looked up among this view's descendants on every touch; with no id set or
        // no match, interception works as usual.
        View pager = viewpagerId == View.NO_ID ? null : findViewById(viewpagerId);
        if (pager != null && pager.isShown()) {
            Rect bounds = new Rect();
            pager.getGlobalVisibleRect(bounds);
            // Raw screen coordinates are tested against the pager's global visible rectangle;
            // returning false leaves the gesture with the child.
            if (bounds.contains((int) event.getRawX(), (int) event.getRawY())) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(event);
    }
}
