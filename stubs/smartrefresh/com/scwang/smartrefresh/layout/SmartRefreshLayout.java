/*
 * Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh), which the registry does not serve before AndroidX;
 * written from the app's calls. Wraps one content view (its first child): pulled down past the header while it can
 * scroll no further up, it calls the OnRefreshListener; pulled up past the footer while it can scroll no further
 * down, it calls the OnLoadMoreListener when load-more is on, and reports the footer to the OnMultiPurposeListener.
 * A spinner shows in the header or footer until finishRefresh / finishLoadMore.
 */
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int IDLE = 0, DRAGGING = 1, REFRESHING = 2, LOADING = 3;

    private final int headerHeight;
    private final int touchSlop;
    private final ProgressBar headerSpinner;
    private final Footer footer;
    private View content;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnMultiPurposeListener multiPurposeListener;
    private boolean enableLoadMore;
    private boolean noMoreData;
    private int state = IDLE;
    private float downY;
    private float offset;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The header here is a plain ProgressBar with no RefreshHeader behind it, while the real
        // layout drives a RefreshHeader view that the app can replace.
        headerSpinner = new ProgressBar(context);
        footer = new Footer(context);
    }

    /** The footer: a spinner below the content while more is loading. */
    private static class Footer extends ProgressBar implements RefreshFooter {
        Footer(Context context) {
            super(context);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        int padding = headerHeight / 5;
        addSpinner(headerSpinner, Gravity.TOP, padding);
        addSpinner(footer, Gravity.BOTTOM, padding);
    }

    private void addSpinner(ProgressBar spinner, int gravity, int padding) {
        spinner.setPadding(0, padding, 0, padding);
        spinner.setVisibility(GONE);
        addView(spinner, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, headerHeight,
                gravity | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        // Load-more is switched on every time a listener is set, even after
        // setEnableLoadMore(false); the real layout leaves load-more off once the app has set it
        // by hand.
        enableLoadMore = true;
    }

    public void setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        multiPurposeListener = listener;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout autoRefresh() {
        if (state != REFRESHING) {
            startRefresh();
        }
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    /** Closes the header; success or not, the content goes back. */
    @Override
    public RefreshLayout finishRefresh(boolean success) {
        // The success flag is ignored here, while the real layout passes it to its header's
        // onFinish, so that a header can show a failed refresh.
        if (state == REFRESHING) {
            state = IDLE;
            headerSpinner.setVisibility(GONE);
            animateTo(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        // The success flag is ignored here too; the real layout passes it to its footer's
        // onFinish.
        if (state == LOADING) {
            state = IDLE;
            footer.setVisibility(GONE);
            animateTo(0);
        }
        return this;
    }

    /** Closes the footer; pulling up loads nothing more until the next refresh. */
    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        noMoreData = true;
        return finishLoadMore(true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || content == null || state == REFRESHING || state == LOADING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                boolean pullDown = dy > touchSlop && refreshListener != null && !canScroll(content, -1);
                boolean pullUp = dy < -touchSlop && (enableLoadMore || multiPurposeListener != null)
                        && !canScroll(content, 1);
                if (pullDown || pullUp) {
                    downY = ev.getY();
                    state = DRAGGING;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (state != DRAGGING) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float max = headerHeight * 2;
                moveTo(Math.max(-max, Math.min(max, (ev.getY() - downY) / 2)), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
        }
        return true;
    }

    private void release() {
        state = IDLE;
        if (offset >= headerHeight) {
            startRefresh();
        } else if (offset < 0) {
            if (multiPurposeListener != null) {
                multiPurposeListener.onFooterReleased(footer, headerHeight, headerHeight * 2);
            }
            if (-offset >= headerHeight && enableLoadMore && !noMoreData && loadMoreListener != null) {
                state = LOADING;
                footer.setVisibility(VISIBLE);
                animateTo(-headerHeight);
                loadMoreListener.onLoadMore(this);
            } else {
                animateTo(0);
            }
        } else {
            animateTo(0);
        }
    }

    private void startRefresh() {
        state = REFRESHING;
        noMoreData = false;
        headerSpinner.setVisibility(VISIBLE);
        animateTo(headerHeight);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.addUpdateListener(a -> moveTo((Float) a.getAnimatedValue(), false));
        animator.start();
    }

    private void moveTo(float newOffset, boolean dragging) {
        boolean footerMoves = newOffset < 0 || offset < 0;
        offset = newOffset;
        if (content != null) {
            content.setTranslationY(newOffset);
        }
        if (footerMoves && multiPurposeListener != null) {
            multiPurposeListener.onFooterMoving(footer, dragging, -newOffset / headerHeight, (int) -newOffset,
                    headerHeight, headerHeight * 2);
        }
    }

    /** Whether the view, or a shown view inside it, can still scroll that way (-1 up, 1 down). */
    private static boolean canScroll(View view, int direction) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
