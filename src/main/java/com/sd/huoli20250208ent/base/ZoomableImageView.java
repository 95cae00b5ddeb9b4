/*
 * Moves and resizes an image view from touch events that a caller passes in. handleDrag shifts the
 * view's frame by each one-finger movement, and handlePinch grows or shrinks it by a fixed step
 * each time the two-finger spacing changes. Both call setFrame directly, so the new bounds last
 * until the parent lays the view out again. Drag state (lastX, lastY) and pinch state
 * (lastSpacing) are kept apart, so the caller chooses which handler gets each event.
 */
package com.sd.huoli20250208ent.base;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ZoomableImageView extends AppCompatImageView {
    private float scaleStep = 0.05f;
    private float currentX;
    private float currentY;
    private float currentSpacing;
    private float lastSpacing;
    private float lastX;
    private float lastY;

    public ZoomableImageView(Context context) {
        super(context);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void handleDrag(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = event.getX();
                currentY = event.getY();
                // Deltas are cut to whole pixels, and because lastX takes the exact new position,
                // the dropped fraction is lost on every move.
                int dx = (int) (currentX - lastX);
                int dy = (int) (currentY - lastY);
                setLocation(dx, dy);
                lastX = currentX;
                lastY = currentY;//重新确定当前位置
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
    }

    public void setLocation(int dx, int dy) {
        setFrame(getLeft() + dx, getTop() + dy, getRight() + dx, getBottom() + dy);
    }

    public void handlePinch(MotionEvent event) {
        try {
            // getX(1) throws IllegalArgumentException when only one pointer is down; the catch
            // below swallows it, so single-finger events do nothing here.
            float x = event.getX(1) - event.getX(0);
            float y = event.getY(1) - event.getY(0);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    lastSpacing = (float) Math.sqrt(x * x + y * y);// 手指按下，然后计算手指首次按下时的间距
                    break;
                case MotionEvent.ACTION_MOVE:
                    currentSpacing = (float) Math.sqrt(x * x + y * y);
                    float difference = currentSpacing - lastSpacing;
                    // Every move that changes the spacing at all scales by the same step, however
                    // far the fingers moved.
                    if (difference > 0) { // 间距增大，放大动作
                        setScale(scaleStep, 0);
                    } else if (difference < 0) { // 间距减小，缩小动作
                        setScale(scaleStep, 1);
                    } else if (difference == 0) {
                        break;
                    }
                    lastSpacing = currentSpacing;// 重新确定当前手指的间距
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    break;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置新的Frame
     *
     * @param scale 尺寸变化的比例
     * @param flag  放大或缩小
     */
    private void setScale(float scale, int flag) {
        // Each side moves by 5% of the current size, so one step changes the width by 10% about
        // the centre: 400 px grows to 440 or shrinks to 360.
        int changeWidth = (int) (getWidth() * scale);
        int changeHeight = (int) (getHeight() * scale);
        switch (flag) {
            case 0:
                // Growth stops once the width reaches three screen widths.
                if (getWidth() < getContext().getResources().getDisplayMetrics().widthPixels * 3) {//防止图片太大
                    setFrame(getLeft() - changeWidth, getTop() - changeHeight, getRight() + changeWidth, getBottom() + changeHeight);
                }
                break;
            case 1:
                // Shrinking needs the width to exceed twice the step plus 50, which with a 5% step
                // stops the view at about 56 px wide.
                if (getWidth() > (changeWidth * 2) + 50) {//防止图片太小
                    setFrame(getLeft() + changeWidth, getTop() + changeHeight, getRight() - changeWidth, getBottom() - changeHeight);
                }
                break;
        }
    }
}
