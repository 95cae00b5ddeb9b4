/*
 * Everything turns on one value, offset, the pull distance in px. Touch moves and the animator
 * both change it only through moveTo, which stores it, requests a layout and reports it to the
 * listener. onLayout then places the header's bottom edge at offset below the top padding, and
 * moves the target down by offset too unless that was turned off. On release past the header's
 * height, setRefreshing(true) animates offset to that height, and setRefreshing(false) animates it
 * back to 0. setHeaderView must run before any pull can start, because canPull needs a header.
 */
package com.sd.huoli20250208ent.base;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-to-refresh container: the first child from the layout is the scrolling target, the header
 * set by setHeaderView shows above it as the user pulls down. The listener hears the pull
 * distance in px, whether a release would refresh, and onRefresh when released past the header's
 * height.
 */
public class PullRefreshLayout extends ViewGroup {

    /**
     * onRefresh is required, the distance (px) and "release would refresh" callbacks are optional.
     */
    public interface PullRefreshListener {
        void onRefresh();

        default void onPullDistance(int distance) {
        }

        default void onPullEnable(boolean enable) {
        }
    }

    /**
     * The offset grows at half the finger's travel: a 200 px drag down gives an offset of 100.
     */
    private static final float DRAG_RATE = 0.5f;

    private View headerView;
    private View target;
    private PullRefreshListener listener;
    /**
     * When false, the target stays in place and only the header slides down over it.
     */
    private boolean targetScrollWithLayout = true;
    private boolean refreshing;
    private boolean dragging;
    /**
     * The last value sent to onPullEnable, so the listener only hears when the threshold is
     * crossed, not on every move.
     */
    private boolean enable;
    private float downY;
    /**
     * 0 at rest and the header's height while refreshing; moveTo is the only method that writes
     * it.
     */
    private int offset;
    private ValueAnimator animator;
    private final int touchSlop;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The system's minimum move that counts as a drag; shorter moves still reach the target as
        // taps.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Replaces any earlier header. It is added as the last child, so the target found by target()
     * stays the first child from the layout.
     */
    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTargetScrollWithLayout(boolean scrollWithLayout) {
        targetScrollWithLayout = scrollWithLayout;
    }

    public void setOnPullRefreshListener(PullRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // The offset is animated, not set at once. If the header has not been measured yet, its
        // height is 0, so refreshing(true) animates to 0 and shows nothing.
        animateTo(refreshing ? headerHeight() : 0);
    }

    private int headerHeight() {
        return headerView == null ? 0 : headerView.getMeasuredHeight();
    }

    /**
     * The first child that is not the header is cached on first use; children added or removed
     * later are not seen.
     */
    private View target() {
        if (target == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != headerView) {
                    target = getChildAt(i);
                    break;
                }
            }
        }
        return target;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (target() != null) {
            // The target is forced to fill the padded area exactly, while the header may take any
            // height up to it, so its own wrap height becomes the refresh threshold.
            target.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (headerView != null) {
            measureChild(headerView, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (target() != null) {
            int targetTop = top + (targetScrollWithLayout ? offset : 0);
            target.layout(left, targetTop, left + target.getMeasuredWidth(), targetTop + target.getMeasuredHeight());
        }
        if (headerView != null) {
            // The header's bottom edge sits at top + offset, so at offset 0 it lies fully above
            // the visible area. With a 120 px header and an offset of 60, headerTop is top − 60
            // and half the header shows.
            int headerTop = top + offset - headerView.getMeasuredHeight();
            headerView.layout(left, headerTop, left + headerView.getMeasuredWidth(), headerTop + headerView.getMeasuredHeight());
        }
    }

    /**
     * A pull may start only when the target is already at its top, that is, it cannot scroll
     * further up. Nothing may be refreshing, and both children must exist.
     */
    private boolean canPull() {
        return isEnabled() && !refreshing && headerView != null && target() != null
                && !target.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move past the slop starts a drag; upward moves stay with the
                // target so it can scroll.
                if (ev.getY() - downY > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                dragging = false;
        }
        // Returning true takes the rest of the gesture away from the target and sends it to
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // A down event arrives here when no child took it. Returning canPull() decides
                // whether the following moves come to this view.
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (refreshing) {
                    return false;
                }
                dragging = true;
                // Negative pulls are clamped to 0. Example: down at y=100, now at y=340, so (340 −
                // 100) × 0.5 = 120 px of offset.
                moveTo((int) Math.max(0, (ev.getY() - downY) * DRAG_RATE));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                // A zero-height header never triggers a refresh. With a 120 px header, an offset
                // of 120 refreshes and 119 springs back. setRefreshing(true) runs before
                // onRefresh, so the listener may call setRefreshing(false) straight away.
                if (offset >= headerHeight() && headerHeight() > 0) {
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else {
                    animateTo(0);
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * onPullDistance fires on every change, including each animation frame. onPullEnable fires
     * only when offset crosses the header's height.
     */
    private void moveTo(int newOffset) {
        offset = newOffset;
        requestLayout();
        if (listener == null) {
            return;
        }
        listener.onPullDistance(offset);
        boolean nowEnable = offset >= headerHeight();
        if (nowEnable != enable) {
            enable = nowEnable;
            listener.onPullEnable(enable);
        }
    }

    /**
     * The running animation is cancelled first so two animators never fight over offset. The new
     * one starts from the current offset and runs for 200 ms, passing each frame through moveTo.
     */
    private void animateTo(int to) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, to);
        animator.setDuration(200);
        animator.addUpdateListener(a -> moveTo((Integer) a.getAnimatedValue()));
        animator.start();
    }
}
