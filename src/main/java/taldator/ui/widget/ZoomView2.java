/*
 * A FrameLayout that pinch-zooms and pans its first child. Two-finger touches go to a
 * ScaleGestureDetector, which resizes the child's layout params to between 1x and 3x its size as
 * first captured. One-finger touches go to a ViewDragHelper, whose callbacks clamp the child's
 * position by committedScale, and a lift within 30 px of the down reports a tap. The pinch updates
 * currentScale while it runs and copies it into committedScale when it ends. It also stamps
 * lastScaleTime, which shuts out single-finger touches for 200 ms.
 */
package taldator.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import taldator.utils.DensityUtils;
import taldator.utils.DeviceUtils;

public class ZoomView2 extends FrameLayout {
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // viewWidth feeds the horizontal drag bound.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    private float pinchCenterX, pinchCenterY;
    private float touchStartX, touchStartY;
    private boolean moved = false;

    public ZoomView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomView2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ZoomView2(@NonNull Context context) {
        super(context);
        init(context);
    }

    private Context context;

    private void init(Context context) {
        this.context = context;
        // All three constructors run this, so dragHelper and scaleDetector exist before the touch
        // methods use them.
        dragHelper = ViewDragHelper.create(this, dragCallback);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    private ScaleGestureDetector scaleDetector = null;
    private float currentScale = 1.f; //the scale computed from the ScaleListener
    private float committedScale = 1.f; //the scale kept when the last pinch ended
    private ViewDragHelper dragHelper;
    private int viewWidth, viewHeight; // The measured dimension of this view
    private int childWidth, childHeight; // The measured dimension of the content(the only children belonging to this view)
    private int scrollX, scrollY;
    private View cachedChild;
    private int maxScrollX, maxScrollY;
    private int minScrollX, minScrollY;
    private int lastScrollX, lastScrollY;
    private boolean dragEnabled = true;
    private long lastScaleTime;

    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // On tablets the child can always be dragged; elsewhere it can be dragged only once
            // zoomed past 1x.
            if (DeviceUtils.isTablet(context)) {
                return true;
            }
            return committedScale > 1;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // This clamp runs before the vertical one, so it may be the first to need the size.
            if (!sizeCaptured) {
                captureChildSize(getChildAt(0));
                sizeCaptured = true;
            }
            if (left > 0) left = 0;
            // Keeps the scaled child covering the view horizontally: with child width 1000, scale
            // 2 and view width 1000, left may range from -1000 to 0.
            if (left < -(childWidth * committedScale - viewWidth))
                left = (int)-(childWidth * committedScale - viewWidth);
            return left;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // The child size is read lazily on first use, before any scale changes it; the
            // capture sites share the flag so the unscaled size is taken once.
            if (!sizeCaptured) {
                captureChildSize(getChildAt(0));
                sizeCaptured = true;
            }
            if (top > 0) top = 0;
            if (DeviceUtils.isTablet(context)) {
                // On tablets the bound leaves five-sixteenths of DensityUtils.screenHeight: with
                // child height 1000, scale 2 and screenHeight 1600, top stops at -(2000-500) =
                // -1500. Elsewhere the bound is -(height*(scale-1)), here -1000.
                if (top < -(childHeight * committedScale - DensityUtils.screenHeight/16*5)) {
                    top = (int)-(childHeight * committedScale - DensityUtils.screenHeight/16*5);
                }
            } else {
                if (top < -(childHeight * committedScale - childHeight)) {
                    top = (int)-(childHeight * committedScale - childHeight);
                }
            }

            return top;
        }


    };

    public void setTapListener(TapListener tapListener) {
        this.tapListener = tapListener;
    }

    private TapListener tapListener;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        super.onInterceptTouchEvent(ev);
        // The superclass result is discarded, and the drag helper alone decides whether to steal
        // the gesture from children.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    private boolean sizeCaptured = false;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        /*
            When there are two or more fingers, the scale detector takes control of the touch event.
         */
        if (ev.getPointerCount() > 1) {
            // getAction is not masked, so ACTION_POINTER_2_DOWN and ACTION_POINTER_2_UP match only
            // when the pointer at index 1 goes down or up.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_POINTER_2_DOWN:
                    pinchCenterX = (touchStartX + ev.getX()) / 2;
                    pinchCenterY = (touchStartY + ev.getY()) / 2;
                    break;
                case MotionEvent.ACTION_DOWN:
                    dragEnabled = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_POINTER_2_UP:
                    dragEnabled = true;

                    break;
            }
            // Multi-finger events never reach the drag helper; the detector's result becomes this
            // method's result.
            return scaleDetector.onTouchEvent(ev);
        }
        /*
                If the duration between committing a scale and the first touching is below 200ms,
                the whole touching process will not response to user's command until completely
                lift up.
         */
        if (System.currentTimeMillis() - lastScaleTime > 200 && dragEnabled) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartX = ev.getX();
                    touchStartY = ev.getY();
                    moved = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    // Only the lift point is compared with the down point: a lift at an offset of
                    // (20, 25) is sqrt(1025) ≈ 32 > 30, so no tap, while a drag that returns near
                    // its start still counts as a tap.
                    if (Math.sqrt(Math.pow(ev.getX() - touchStartX, 2) + Math.pow(ev.getY() - touchStartY, 2)) > 30) {
                        moved = true;
                    }
                    if (tapListener != null) {
                        if (!moved) {
                            tapListener.onTap(ev);
                        }
                    }
                    break;
            }
            try {
                // Exceptions from the drag helper are printed and the event is still reported as
                // consumed.
                dragHelper.processTouchEvent(ev);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    private void captureChildSize(View child) {
        childWidth = child.getWidth();
        childHeight = child.getHeight();
    }

    public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float lastSpan = detector.getPreviousSpan();
            float currentSpan = detector.getCurrentSpan();

            // The guard always holds after a clamp below, so each onScale recomputes from
            // committedScale.
            if (currentScale >= 1 && currentScale <= 3) {
                if (currentSpan < lastSpan) {
                    // Because onScale returns false, the detector keeps the previous span from the
                    // start of the pinch, so the difference is the total change so far: with
                    // committed 1 and fingers spread 150 px, the scale is 1 + 150/300 = 1.5.
                    currentScale = committedScale - (lastSpan - currentSpan) / 300F;
                } else {
                    currentScale = committedScale + (currentSpan - lastSpan) / 300F;
                }


                if (currentScale < 1) {
                    currentScale = 1;
                }

                if (currentScale > 3) {
                    currentScale = 3;
                }


                View child = getChildAt(0);
                if (!sizeCaptured) {
                    captureChildSize(child);
                    sizeCaptured = true;
                }
                ViewGroup.LayoutParams params = child.getLayoutParams();

                // The child is resized through its layout params rather than a transform, so it
                // lays out again at the new size: 800x600 at 1.5 becomes 1200x900.
                params.width = (int) (childWidth * currentScale);
                params.height = (int) (childHeight * currentScale);
                child.setLayoutParams(params);
            }

            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if (currentScale <= 3 && currentScale >= 1) {
                committedScale = currentScale;
            }
            // Starts the 200 ms window in which onTouchEvent ignores single-finger touches.
            lastScaleTime = System.currentTimeMillis();
        }
    }

    /**
     * Receives the ACTION_UP event of a touch that lifted within 30 px of where it went down.
     */
    public interface TapListener {
        void onTap(MotionEvent ev);
    }
}
