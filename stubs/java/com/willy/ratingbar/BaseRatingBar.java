/*
 * Stand-in for com.willy.ratingbar.BaseRatingBar (the rating-bar library the app's
 * ObdenorRatingBar extends: shrunk as b.k.a.a_2, listener b.k.a.a_2.a_3; not served here).
 * A row of stars (5 by default) drawn with two drawables, the filled one clipped to the rating
 * (default: amber and grey star shapes; setFilledDrawable/setEmptyDrawable replace them).
 * setRating and a tap or drag on the stars (unless it is an indicator) set the rating, rounded up
 * to the step size (0.1 by default) and kept between 0 and the star count; each change is told to
 * the OnRatingChangeListener with fromUser. Not here: XML attributes (srb_*), animations,
 * star size and padding setters, clearing a rating by tapping it again.
 */
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Paints every star itself in onDraw, with setWillNotDraw(false) so that the layout calls it, and
 * adds no child views; the library instead fills this LinearLayout with one child view per star,
 * so code that looks for the star children finds none here.
 */
public class BaseRatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }

    private final int starSize;
    private final int starPadding;
    private int numStars = 5;
    private float rating;
    private float stepSize = 0.1f;
    private boolean indicator;
    private Drawable filledDrawable = star(0xFFFFC107);
    private Drawable emptyDrawable = star(0xFFDDDDDD);
    private OnRatingChangeListener onRatingChangeListener;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        starSize = Math.round(20 * density);
        starPadding = Math.round(2 * density);
        setWillNotDraw(false);
    }

    /** A five-pointed star of the given colour, in a unit square. */
    private static Drawable star(int color) {
        Path path = new Path();
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 2 + i * Math.PI / 5;
            float r = i % 2 == 0 ? 0.5f : 0.2f;
            float x = 0.5f + (float) (r * Math.cos(angle));
            float y = 0.55f - (float) (r * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        ShapeDrawable drawable = new ShapeDrawable(new PathShape(path, 1f, 1f));
        drawable.getPaint().setColor(color);
        return drawable;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        onRatingChangeListener = listener;
    }

    public void setNumStars(int numStars) {
        if (numStars > 0) {
            this.numStars = numStars;
            requestLayout();
            setRating(rating, false);
        }
    }

    public int getNumStars() {
        return numStars;
    }

    public void setStepSize(float stepSize) {
        if (stepSize > 0) {
            this.stepSize = stepSize;
        }
    }

    public float getStepSize() {
        return stepSize;
    }

    public void setIsIndicator(boolean indicator) {
        this.indicator = indicator;
    }

    public boolean isIndicator() {
        return indicator;
    }

    public void setFilledDrawable(Drawable drawable) {
        filledDrawable = drawable;
        invalidate();
    }

    public void setEmptyDrawable(Drawable drawable) {
        emptyDrawable = drawable;
        invalidate();
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        setRating(rating, false);
    }

    protected void setRating(float rating, boolean fromUser) {
        rating = Math.max(0, Math.min(rating, numStars));
        if (rating == this.rating) {
            return;
        }
        this.rating = rating;
        invalidate();
        if (onRatingChangeListener != null) {
            onRatingChangeListener.onRatingChange(this, rating, fromUser);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indicator || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float stars = (event.getX() - getPaddingLeft()) / (starSize + 2 * starPadding);
                float steps = (float) Math.ceil(stars / stepSize - 1e-4f);
                setRating(Math.round(steps * stepSize * 1000) / 1000f, true);
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = numStars * (starSize + 2 * starPadding) + getPaddingLeft() + getPaddingRight();
        int height = starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int top = getPaddingTop();
        for (int i = 0; i < numStars; i++) {
            int left = getPaddingLeft() + starPadding + i * (starSize + 2 * starPadding);
            emptyDrawable.setBounds(left, top, left + starSize, top + starSize);
            emptyDrawable.draw(canvas);
            float fill = Math.max(0, Math.min(1, rating - i));
            if (fill > 0) {
                canvas.save();
                canvas.clipRect(left, top, left + starSize * fill, top + starSize);
                filledDrawable.setBounds(left, top, left + starSize, top + starSize);
                filledDrawable.draw(canvas);
                canvas.restore();
            }
        }
    }
}
