/*
 * A SeekBar laid out and drawn turned a quarter turn, so progress runs from bottom (0) to top
 * (max). onMeasure swaps the measure specs and the result, onSizeChanged hands the superclass the
 * swapped size, and onDraw rotates the canvas to match. Touch handling maps the finger's y to
 * progress itself. Inside a scrolling container it waits for movement past touchSlop before
 * dragging, then stops the parent from intercepting.
 */
package taldator.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {

    private int touchSlop;
    private float downY;
    private boolean dragging;
    private boolean inScrollingContainer = false;

    /**
     * Added to the progress only when the touch falls inside the padded track; it starts at 0.
     */
    float progressOffset;

    public boolean isInScrollingContainer() {
        return inScrollingContainer;
    }

    public void setInScrollingContainer(boolean value) {
        inScrollingContainer = value;
    }

    public VerticalSeekBar(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public VerticalSeekBar(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        // Inside a scrolling container a drag starts only once a move passes touchSlop.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass sees width and height swapped, so it lays its track and thumb along the
        // long vertical axis; touch handling and setProgress call this again so the superclass
        // repositions its drawables for the new value.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,
                                          int heightMeasureSpec) {
        // Measures as if horizontal, then swaps the result: a natural 400x40 bar becomes 40x400.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas c) {
        // Rotating by -90 makes the canvas x axis point up the screen, and shifting by -height
        // brings the drawing back into view, so x=0 lands at the bottom and x=height at the top.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled bar consumes nothing, so its parent receives the events.
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // In a scrolling container the down only records downY; pressed state and dragging
                // wait for a move past touchSlop.
                if (isInScrollingContainer()) {
                    downY = event.getY();
                    break;
                }
                setPressed(true);
                invalidate();
                startDragging();
                setProgressFromTouch(event);
                disallowParentIntercept();
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    setProgressFromTouch(event);
                } else if (Math.abs(event.getY() - downY) > touchSlop) {
                    setPressed(true);
                    invalidate();
                    startDragging();
                    setProgressFromTouch(event);
                    disallowParentIntercept();
                }
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;

            case MotionEvent.ACTION_UP:
                if (dragging) {
                    setProgressFromTouch(event);
                    stopDragging();
                    setPressed(false);
                } else {
                    // A lift with no drag, such as a tap, still sets progress at the lift point by
                    // toggling dragging around the update.
                    startDragging();
                    setProgressFromTouch(event);
                    stopDragging();
                }
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                invalidate();
                break;

        }
        // Every action is consumed while enabled, including ones not handled above, so the rest of
        // the gesture keeps coming here.
        return true;
    }


    private void setProgressFromTouch(MotionEvent event) {
        int availableHeight = getHeight();
        availableHeight -= getPaddingTop();
        availableHeight -= getPaddingBottom();
        int y = (int) event.getY();
        float scale;
        float progress = 0;
        // edge
        if (y > availableHeight + getPaddingTop()) {
            scale = 0.0f;
            progress = 0.0f;
        } else if (y < getPaddingTop()) {
            scale = 1.0f;
            progress = 0.0f;
        } else {
            scale = (float) (availableHeight - y + getPaddingTop())
                    / (float) availableHeight;
            progress = progressOffset;
        }

        progress += scale * getMax();
        // The float is truncated toward zero before it reaches the superclass.
        setProgress((int) progress);
    }

    void startDragging() {
        dragging = true;
    }

    void stopDragging() {
        dragging = false;
    }

    private void disallowParentIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Every progress change, including one set from code, runs the swapped onSizeChanged so
        // the rotated thumb follows the value.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
