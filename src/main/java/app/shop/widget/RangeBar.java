/*
 * A custom view that draws a grey track with a darker segment and two round thumbs marking a lower
 * and an upper value within the bounds. setRange and setValues order and clamp the pair and keep
 * it at least minSteps times step apart. Touches turn an x position into a stepped value through
 * valueAt, move the nearer thumb, redraw and report both values to the listener. Drawing and touch
 * share left() and width(), so a thumb is drawn where a touch at that x would place it.
 */
package app.shop.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The price-range control of the filter screen: a track between a minimum and a maximum with two
 * thumbs, moved in steps and kept a minimum number of steps apart. Dragging a thumb reports the
 * new range to the listener.
 */
public class RangeBar extends View {

    public interface OnRangeChangedListener {
        void onRangeChanged(RangeBar rangeBar, double lowerValue, double upperValue);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;

    private double minValue = 0;
    private double maxValue = 100;
    private double step = 1;
    private int minSteps = 0;
    private double lowerValue = 0;
    private double upperValue = 100;
    private boolean draggingLower;
    private OnRangeChangedListener listener;

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(4 * density);
        rangePaint.setColor(Color.DKGRAY);
        rangePaint.setStrokeWidth(4 * density);
        thumbPaint.setColor(Color.DKGRAY);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /** The bounds, the step between values and the least number of steps between the thumbs. */
    public void setRange(double minValue, double maxValue, double step, int minSteps) {
        this.minValue = minValue;
        // A max below min becomes min, which gives a zero span that xOf draws by putting both
        // thumbs at the left edge.
        this.maxValue = Math.max(minValue, maxValue);
        this.step = step > 0 ? step : 1;
        this.minSteps = Math.max(0, minSteps);
        // Reapplies the current values so they fit the new bounds and gap.
        setValues(lowerValue, upperValue);
    }

    public void setValues(double lower, double upper) {
        lowerValue = clamp(Math.min(lower, upper));
        upperValue = clamp(Math.max(lower, upper));
        double gap = minSteps * step;
        // With bounds 0 to 100, step 5 and minSteps 2 the gap is 10, so values 95 and 98 become 90
        // and 100. Upper is pushed up first, then lower is pulled back, which keeps the gap at the
        // top bound. If the whole span is smaller than the gap, both values end up clamped to the
        // bounds.
        if (upperValue - lowerValue < gap) {
            upperValue = clamp(lowerValue + gap);
            lowerValue = clamp(upperValue - gap);
        }
        invalidate();
    }

    public double getLowerValue() {
        return lowerValue;
    }

    public double getUpperValue() {
        return upperValue;
    }

    private double clamp(double value) {
        return Math.max(minValue, Math.min(maxValue, value));
    }

    private float left() {
        return getPaddingLeft() + thumbRadius;
    }

    private float width() {
        // The floor of 1 keeps valueAt from dividing by zero before the view has a width.
        return Math.max(1f, getWidth() - getPaddingRight() - thumbRadius - left());
    }

    private float xOf(double value) {
        double span = maxValue - minValue;
        return left() + (span <= 0 ? 0f : (float) ((value - minValue) / span) * width());
    }

    private double valueAt(float x) {
        double raw = minValue + (x - left()) / width() * (maxValue - minValue);
        // Steps count from minValue: with step 5, a raw value of 37 gives round(7.4) = 7 steps, so
        // 35.
        double stepped = minValue + Math.round((raw - minValue) / step) * step;
        return clamp(stepped);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for a thumb's diameter plus vertical padding, while resolveSize still
        // respects the parent's limits.
        int height = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(left(), y, left() + width(), y, trackPaint);
        canvas.drawLine(xOf(lowerValue), y, xOf(upperValue), y, rangePaint);
        canvas.drawCircle(xOf(lowerValue), y, thumbRadius, thumbPaint);
        canvas.drawCircle(xOf(upperValue), y, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the events of a disabled bar unconsumed.
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Equal distances pick the lower thumb.
                draggingLower = Math.abs(x - xOf(lowerValue)) <= Math.abs(x - xOf(upperValue));
                // falls through: a tap moves the nearest thumb there
            case MotionEvent.ACTION_MOVE:
                double value = valueAt(x);
                double gap = minSteps * step;
                // When the thumbs overlap, the side of the touch chooses the thumb. With both at
                // 50, a touch at 40 moves the lower thumb and a touch at 60 moves the upper one.
                if (lowerValue == upperValue) {
                    draggingLower = value < lowerValue;
                }
                if (draggingLower) {
                    // Each thumb stops gap short of the other and never passes its own bound.
                    lowerValue = Math.max(minValue, Math.min(value, upperValue - gap));
                } else {
                    upperValue = Math.min(maxValue, Math.max(value, lowerValue + gap));
                }
                invalidate();
                // The listener is called on every down and move, even if neither value changed.
                if (listener != null) {
                    listener.onRangeChanged(this, lowerValue, upperValue);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Reports a finished touch as a click, so click listeners and accessibility see
                // it.
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
