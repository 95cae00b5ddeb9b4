/*
 * Hosts one child, the first inflated child, which one finger pans through ViewDragHelper and a
 * two-finger pinch resizes through ScaleGestureDetector. The child's position (left, top) and size
 * (childWidth, childHeight) live in this layout's own fields. Every gesture step goes through
 * refreshLayout, which measures the child EXACTLY at that size and lays it out at that position.
 * setOriginalBounds sets a base rectangle, and clampLeft and clampTop keep the child covering it
 * after each drag or scale step. onInterceptTouchEvent claims every event, so all touches reach
 * onTouchEvent here rather than the child.
 */
package com.sd.huoli20250208ent.base;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

public class DragScaleLayout extends ViewGroup {


    /**
     * These start at fixed values and are overwritten by the layout's real size in the task posted
     * from initDragAndScale.
     */
    public int viewWidth = 1920, viewHeight = 2560;

    public DragScaleLayout(Context context) {
        super(context);
        this.initDragAndScale(context);
    }

    public DragScaleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.initDragAndScale(context);
    }

    private View contentView;


    private ViewDragHelper dragHelper;

    private ScaleGestureDetector scaleDetector;

    private int initialWidth = 0, initialHeight = 0;
    private int childWidth = 0, childHeight = 0;
    private int spareOffset = 0;
    private int lastOffset = 0;

    /**
     * layoutChild reads this child corner, not the bounds that ViewGroup passes to onLayout.
     */
    private int left = 0, top = 0;

    /**
     * The base rectangle the child must keep covering, plus the drag range reported to
     * ViewDragHelper; only setOriginalBounds sets them, and until then they stay 0.
     */
    private int dragRange, baseLeft, baseTop, baseWidth, baseHeight;

    private boolean horizontal;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // This runs before the measured flag below is set, so on the first pass measureContent
        // still sizes the child from the parent's spec.
        measureChild(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(
                resolveSizeAndState(measuredWidth, widthMeasureSpec, 0),
                resolveSizeAndState(measuredHeight, heightMeasureSpec, 0));

        // Only the first pass resets the child; later passes keep the gesture-driven size and
        // position.
        if (!measured) {
            childWidth = contentView.getMeasuredWidth();
            resetChildBounds();
            measured = true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The given bounds are ignored; the child is placed only from the stored fields.
        layoutChild();
    }

    private void initDragAndScale(Context context) {


        this.dragHelper = ViewDragHelper.create(this, new DragScaleCallback());

        this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());


        // Deferred through the message queue, so the size is read after construction rather than
        // while it is still 0.
        this.post(()->{
            this.viewHeight = this.getHeight();
            this.viewWidth = this.getWidth();
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Only the first child is used, and measuring, layout and dragging all assume it exists,
        // so an empty layout is not supported.
        this.contentView = this.getChildAt(0);
    }

    private boolean measured = false;

    /**
     * Sets full opacity and collapses the child's bounds to an empty rectangle at the origin; the
     * next layout places it from left, top and the stored size.
     */
    private void resetChildBounds() {
        this.contentView.setAlpha(1.0f);

        this.contentView.setLeft(0);
        this.contentView.setRight(0);
        this.contentView.setTop(0);
        this.contentView.setBottom(0);
    }

    private void measureChild(int widthMeasureSpec, int heightMeasureSpec) {
        this.measureContent(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * On the first pass the child's size comes from the parent spec minus padding and the child's
     * LayoutParams, and it is also kept as the initial size. Every later pass remeasures at the
     * stored size, so parent size changes no longer resize the child.
     */
    private void measureContent(int widthMeasureSpec, int heightMeasureSpec) {
        LayoutParams lp = this.contentView.getLayoutParams();

        if (!measured) {
            final int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width);
            final int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);


            this.childWidth = MeasureSpec.getSize(childWidthSpec);
            this.childHeight = MeasureSpec.getSize(childHeightSpec);


            this.initialWidth = this.childWidth;
            this.initialHeight = this.childHeight;
        }

        this.remeasureChild();
    }

    private void remeasureChild() {
        // EXACTLY forces the gesture-driven size whatever the child's LayoutParams ask for.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(this.childWidth, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(this.childHeight, MeasureSpec.EXACTLY);

        this.contentView.measure(childWidthSpec, childHeightSpec);
    }

    private void layoutChild() {
        this.contentView.layout(left, top, left + childWidth, top + childHeight);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getPointerCount() == 1) {

            // single-finger drags are ignored shortly after a pinch ends
            if (System.currentTimeMillis() - lastScaleEndTime <= 300) {
                return super.onTouchEvent(event);
            }
            // The hit test runs before the helper sees the event, and its result is returned, so
            // single-finger touches outside the child are not consumed.
            boolean isCaptureView = this.dragHelper.isViewUnder(contentView, (int)event.getX(), (int)event.getY());
            try {
                this.dragHelper.processTouchEvent(event);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            return isCaptureView;
        } else if (event.getPointerCount() == 2) {
            // Two-finger events go only to the scale detector and are always consumed; three or
            // more pointers fall to the default handling.
            this.scaleDetector.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }


    private long lastScaleEndTime = 0;

    /**
     * lastScale carries a factor not yet applied from earlier scale events, and currentScale is
     * the factor proposed for this event.
     */
    private float lastScale = 1.0f, currentScale = 1.0f;

    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            Log.e("mamz", "curScale="+currentScale);
            // getScaleFactor gives the change since the previous scale event, so multiplying by
            // lastScale compounds any part that was not yet applied.
            currentScale = detector.getScaleFactor() * lastScale;
            Log.e("mamz", "curScale2="+currentScale);
            // Outside the range 0.8 to 3 the scale is only stored and the child keeps its size, so
            // a pinch past either limit freezes until the compounded value re-enters the range;
            // once applied, the kept scale is back to 1.
            if(currentScale > 3){
                lastScale = currentScale;
            }else if(currentScale < 0.8f){
                lastScale = currentScale;
            }else{
                lastScale = 1.0f;
                int oldWidth = childWidth;
                int oldHeight = childHeight;
                // The compound assignment truncates to int, so 333 * 1.05 = 349.65 becomes 349.
                childWidth *= currentScale;
                childHeight *= currentScale;

                // Worked example: with baseWidth 1000, a 2900 by 1450 child scaled by 1.05 reaches
                // a width of 3045. That is capped to 3000, and the height becomes 3000 * 1450 /
                // 2900 = 1500, keeping the pre-step ratio.
                if (horizontal) {
                    if (childWidth > baseWidth * 3) {
                        childWidth = baseWidth * 3;
                        childHeight = childWidth * oldHeight / oldWidth;
                    }

                    if (childWidth < baseWidth) {
                        childWidth = baseWidth;
                        childHeight = childWidth * oldHeight / oldWidth;
                    }
                } else {
                    if (childHeight > baseHeight * 3) {
                        childHeight = baseHeight * 3;
                        childWidth = childHeight * oldWidth / oldHeight;
                    }

                    if (childHeight < baseHeight) {
                        childHeight = baseHeight;
                        childWidth = childHeight * oldWidth / oldHeight;
                    }
                }
                // Shifting by half the growth scales around the child's centre: a height going
                // from 1450 to 1500 moves top up by 25 before clamping.
                top -= (childHeight - oldHeight) / 2;
                clampTop();
                left -= (childWidth - oldWidth) / 2;
                clampLeft();
                refreshLayout();
            }

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Only the end time is recorded; lastScale is not reset, so a factor left out of range
            // carries into the next pinch.
            lastScaleEndTime = System.currentTimeMillis();


        }
    }

    /**
     * Applies the stored size and position at once, without requestLayout, and schedules a redraw
     * on the next animation frame.
     */
    private void refreshLayout() {
        this.remeasureChild();
        this.layoutChild();

        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        // Keeps posting frames while ViewDragHelper reports a settle in progress.
        if (this.dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }


    private class DragScaleCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == contentView;
        }



        /**
         * One axis reports dragRange and the other 0: horizontal mode offers a vertical range, and
         * vertical mode a horizontal one.
         */
        @Override
        public int getViewHorizontalDragRange(View child) {
            return horizontal ? 0 : dragRange;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return horizontal ? dragRange : 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // The parameter shadows the field, so the proposed left is stored through the outer
            // instance and clamped there. refreshLayout then places the child from that field,
            // while the value returned here is the base Callback's.
            DragScaleLayout.this.left = left;

            clampLeft();

            return super.clampViewPositionHorizontal(child, left, dx);
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            DragScaleLayout.this.top = top;

            clampTop();

            return super.clampViewPositionVertical(child, top, dy);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Re-lays out the child from the clamped fields after each drag step.
            refreshLayout();
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
        }
    }

    public interface OriginCallback {
        void onRestore();
    }

    private OriginCallback originCallback;

    private void setOriginCallBack(OriginCallback callback) {
        this.originCallback = callback;
    }


    /**
     * Copies the child's current laid-out bounds into a new Rect in this layout's coordinates.
     */
    public Rect getCurrentPosition() {

        Rect rect = new Rect();
        rect.left = contentView.getLeft();
        rect.right = contentView.getRight();
        rect.top = contentView.getTop();
        rect.bottom = contentView.getBottom();
        return rect;
    }

    /**
     * In horizontal mode the base spans the given left and width across, and base and baseSize
     * down; otherwise it spans top and height down, and base and baseSize across. For example,
     * horizontal with left 0, width 1080, base 200 and baseSize 600 gives a base from x 0 to 1080
     * and y 200 to 800.
     */
    public void setOriginalBounds(int left, int top, int width, int height, int base, int baseSize, boolean horizontal) {
        this.left = left;
        this.top = top;

        this.childWidth = width;
        this.childHeight = height;

        this.horizontal = horizontal;

        if (horizontal) {
            baseLeft = left;
            baseWidth = width;
            baseTop = base;
            baseHeight = baseSize;
        } else {
            baseTop = top;
            baseLeft = base;
            baseWidth = baseSize;
            baseHeight = height;
        }

        this.dragRange = 100;

        // The child is laid out without remeasuring; it is measured at this size on the next
        // onMeasure or refreshLayout.
        layoutChild();
    }



    /**
     * Keeps top at or above baseTop and the bottom at or below baseTop + baseHeight. With baseTop
     * 100, baseHeight 500 and childHeight 800, a top of 150 becomes 100 and a top of -300 becomes
     * -200. For a child shorter than the band, the second rule runs last and wins.
     */
    private void clampTop() {
        if (this.top > baseTop) {
            this.top = baseTop;
        }

        if (top + childHeight < baseTop + baseHeight) {
            top = baseTop + baseHeight - childHeight;
        }
    }

    /**
     * The same rule on the horizontal axis, against baseLeft and baseWidth.
     */
    private void clampLeft() {
        if (this.left > baseLeft) {
            this.left = baseLeft;
        }

        if (left + childWidth < baseLeft + baseWidth) {
            left = baseLeft + baseWidth - childWidth;
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {



        // Intercepting from the first event on routes each gesture to onTouchEvent here, so the
        // child never receives touches.
        return true;
    }
}
