/*
 * Reveals a back view beside a front view by a horizontal swipe. ViewDragHelper drags either
 * child, and onViewPositionChanged moves the other by the same dx so the two travel together. On
 * release the front view settles at 0 (closed) or at minus the back view's width (open), chosen by
 * fling velocity or drag distance. computeScroll drives that settle frame by frame.
 */
package com.sd.huoli20250208ent.base;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class SlidingLinearLayout extends LinearLayout {

    public SlidingLinearLayout(Context context) {
        this(context, null);
    }

    public SlidingLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SlidingLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        dragHelper = ViewDragHelper.create(this, new SlideDragCallback());
    }

    @Override
    protected void onFinishInflate() {
        // Exactly two children are expected: the front view and the back view, which starts hidden
        // until the first drag; invisible, not gone, so that it is still measured for its width.
        frontView = getChildAt(0);
        backView = getChildAt(1);
        backView.setVisibility(INVISIBLE);

        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The width is cached for clamping, the drag range and the release decision; the back view
        // is measured even while it is invisible.
        backWidth = backView.getMeasuredWidth();
    }

    private View frontView, backView;
    private ViewDragHelper dragHelper;
    private int backWidth;


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children keep receiving events until the helper begins a drag on a capturable child.
        if (dragHelper.shouldInterceptTouchEvent(ev)) {
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Always consumed, so the rest of the gesture keeps arriving here.
        return true;
    }





    /**
     * A fling speed in pixels per second, the unit of ViewDragHelper's release velocity; beyond it
     * the direction alone decides.
     */
    private final double velocityThreshold = 800;
    private class SlideDragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == frontView || child == backView;
        }


        /**
         * The last front-view left seen, read by onViewReleased.
         */
        private int dragLeft;
        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // The front view's left, also when the back view is the one dragged.
            dragLeft = changedView == frontView ? left : frontView.getLeft() + dx;

            if (changedView == frontView) {
                // Offsetting the other child by the same dx keeps the pair side by side.
                backView.offsetLeftAndRight(dx);
            } else {
                frontView.offsetLeftAndRight(dx);
            }

            if (backView.getVisibility() != VISIBLE) {
                backView.setVisibility(VISIBLE);
            }

            invalidate();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Worked example with no padding, front 1080 and back 200: the front view stays in
            // -200..0 and the back view in 880..1080, the same offsets seen from each child.
            if (child == frontView) {
                left = Math.max(-getPaddingLeft() - backWidth, left);
                left = Math.min(left, 0);
            } else {
                int minLeft = getPaddingLeft() + frontView.getMeasuredWidth() - backWidth;
                int maxLeft = getPaddingLeft() + frontView.getMeasuredWidth() + getPaddingRight();

                left = Math.max(left, minLeft);
                left = Math.min(left, maxLeft);
            }

            return left;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return backWidth;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);

            boolean toRight = false;

            if (xvel > velocityThreshold) {
                toRight = true;
            } else if (xvel < -velocityThreshold) {
                toRight = false;
            } else if (dragLeft > -backWidth / 2) {
                toRight = true;
            } else if (dragLeft <= -backWidth / 2) {
                toRight = false;
            }

            int finalLeft = toRight ? 0 : -backWidth;
            // The front view is always the one settled, even when the back view was dragged; the
            // back view follows through onViewPositionChanged.
            dragHelper.smoothSlideViewTo(frontView, finalLeft, 0);

            ViewCompat.postInvalidateOnAnimation(SlidingLinearLayout.this);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }


}
