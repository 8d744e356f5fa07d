/*
 * Makes the base horizontal pager page up and down. The transformer cancels each page's sideways
 * slide and moves it by the same fraction of its height. Touch events are remapped so that a
 * vertical drag reads as a horizontal one to the base pager.
 */
package com.obdenor.shop.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** A view pager that pages up and down: its pages slide vertically and it swaps a touch's axes. */
public class ViewPagerVertical extends ViewPager {

    public ViewPagerVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // position is the page's offset in pages from the current one; at 1 the page
                // shifts back by its width, undoing the sideways placement, and down by its
                // height.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
            }
        });
    }

    private MotionEvent swapXY(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        // Swaps the axes and scales each to the other dimension, changing the event in place: on a
        // 400x800 pager, (100, 600) becomes (300, 200).
        event.setLocation(event.getY() / height * width, event.getX() / width * height);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
        // A second swap restores the original coordinates, (300, 200) back to (100, 600), because
        // the same event object goes on to the children when it is not intercepted.
        swapXY(event);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(swapXY(event));
    }
}
