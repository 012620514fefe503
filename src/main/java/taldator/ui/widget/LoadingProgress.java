/*
 * A FrameLayout that inflates R.layout.loading_progress into itself and appears or disappears by
 * switching its visibility between VISIBLE and GONE. It also holds two runnables that fade its
 * alpha to 1 or 0 and keep the time it was shown, along with pending and cancel flags. Attaching
 * to or detaching from a window removes any pending posts of both runnables from the view's queue.
 */
package taldator.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import yusi.tv.taldator.R;

public class LoadingProgress extends FrameLayout {
    private static final int HIDE_DELAY_MS = 500;
    private static final int SHOW_DELAY_MS = 500;

    private boolean hidePending = false;
    private boolean showCancelled = false;
    private boolean showPending = false;
    private long shownAtMillis = -1L;

    /**
     * Clears the hide flag and resets shownAtMillis to -1, the value that means "not shown",
     * before fading to fully transparent.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hidePending = false;
            shownAtMillis = -1L;
            ViewCompat.animate(LoadingProgress.this).alpha(0.0F).start();
        }
    };

    /**
     * Clears showPending whether or not it fades in; when showCancelled is set it leaves alpha and
     * shownAtMillis untouched.
     */
    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            showPending = false;
            if (!showCancelled) {
                shownAtMillis = System.currentTimeMillis();
                ViewCompat.animate(LoadingProgress.this).alpha(1.0F).start();
            }
        }
    };

    public LoadingProgress(Context context) {
        this(context, null);
    }

    public LoadingProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.loading_progress, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clearing the queue here and on detach keeps a fade that was queued for an earlier window
        // from running later.
        cancelCallbacks();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelCallbacks();
    }

    private void cancelCallbacks() {
        removeCallbacks(hideRunnable);
        removeCallbacks(showRunnable);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * Only visibility is checked, so a view faded to alpha 0 but still VISIBLE counts as showing.
     */
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void hide() {
        // GONE rather than INVISIBLE, so the widget also gives up its layout space; alpha and the
        // runnables are not touched.
        setVisibility(GONE);
    }
}
