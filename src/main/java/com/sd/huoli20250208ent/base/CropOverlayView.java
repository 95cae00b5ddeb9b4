/*
 * Dims everything outside a crop rectangle and keeps that rectangle inside a bound rectangle.
 * setCropRect or setRatioCropRect set the bound and the starting crop, and draw paints four
 * translucent bands around the crop. moveCropRect shifts the crop and pushes it back inside the
 * bound. resizeCropRect moves the corner picked by activeCorner, then either clips the edges (free
 * ratio) or derives the opposite edge from the ratio and rolls back to lastCropRect when the
 * result breaks the bound or minSize. getCropRect hands out a copy.
 */
package com.sd.huoli20250208ent.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CropOverlayView extends View {

    /**
     * Translucent black paint, in ARGB form, shared by all four dimming bands.
     */
    private Paint overlayPaint;

    /**
     * Side of each corner hit box, and the smallest width and height a resize may leave, in
     * pixels.
     */
    private int minSize = 46;

    /**
     * Corner ids; the switches in resizeCropRect and the hit test use the literals 1 to 4, where 4
     * is the right-bottom corner.
     */
    private static int CORNER_LEFT_TOP = 1;
    private static int CORNER_RIGHT_TOP = 2;
    private static int CORNER_LEFT_BOTTOM = 3;
    /**
     * The dimming bands are reset on each draw rather than allocated there.
     */
    private RectF topRect = new RectF();
    private RectF leftRect = new RectF();
    private RectF rightRect = new RectF();
    private RectF bottomRect = new RectF();

    /**
     * Corner hit boxes, each created in initView as a minSize square at the origin.
     */
    private RectF cornerLeftTop;
    private RectF cornerRightTop;
    private RectF cornerLeftBottom;
    private RectF cornerRightBottom;

    /**
     * cropRect is the live area, boundRect limits it, and lastCropRect is a snapshot taken before
     * each move or resize so a bad step can be undone.
     */
    private RectF cropRect = new RectF();
    private Rect tempRect = new Rect();
    private RectF boundRect = new RectF();
    private RectF lastCropRect = new RectF();

    private float lastTouchX;
    private float lastTouchY;

    private int defaultCorner = CORNER_LEFT_TOP;
    /**
     * Read by resizeCropRect; a value outside 1 to 4 leaves every edge as it was.
     */
    private int activeCorner;
    private Context context;
    /**
     * Width divided by height for the crop; a value below 0 means no ratio is kept.
     */
    private float ratio = -1;

    public CropOverlayView(Context context) {
        super(context);
        initView(context);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CropOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Shared by all three constructors so the paint and hit boxes exist however the view is built.
     */
    private void initView(Context context) {
        this.context = context;

        overlayPaint = new Paint();
        overlayPaint.setColor(0xb0000000);
        cornerLeftTop = new RectF(0, 0, minSize, minSize);
        cornerRightTop = new RectF(cornerLeftTop);
        cornerLeftBottom = new RectF(cornerLeftTop);
        cornerRightBottom = new RectF(cornerLeftTop);

    }

    /**
     * A null rect is ignored. Bound and crop get the same rect, so the crop starts at the full
     * bound. The ratio is left as it is.
     */
    public void setCropRect(RectF rect) {
        if (rect == null) {
            return;
        }

        boundRect.set(rect);
        cropRect.set(rect);
        invalidate();
    }

    /**
     * 设置裁剪态，适应宽高比
     * @param rect 可裁剪的边界区域
     * @param ratioWH 宽高比，小于0时不限制
     */
    public void setRatioCropRect(RectF rect, float ratioWH){
        // Stored before the early return, so a negative ratio is kept and later resizes stay free.
        this.ratio = ratioWH;
        if (ratio < 0 ){
            setCropRect(rect);
            return;
        }
        boundRect.set(rect);
        cropRect.set(rect);

        float scaleX,scaleY;

        // Builds a centred box of half the bound's side that limits the ratio: the height when
        // the bound is at least as wide as the ratio. Bound 400×200 with ratio 2:
        // scaleY = 100, scaleX = 200, so factors 0.5 and 0.5 give a 200×100 box.
        if (cropRect.width() >= cropRect.height() * ratio){
            scaleY = cropRect.height() / 2;
            scaleX = scaleY * ratio;
        }else {
            // This branch divides by ratio, which is above 0 here.
            scaleX = rect.width() / 2;
            scaleY = scaleX / ratio;
        }
        // Turns the target sizes into factors of the current size, because scaleRect resizes by
        // factor around the centre.
        scaleX = scaleX / cropRect.width();
        scaleY = scaleY / cropRect.height();
        scaleRect(cropRect,scaleX,scaleY);
        invalidate();
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        int w = this.getWidth();
        int h = this.getHeight();
        if (w > 0 && h > 0) {
            topRect.set(0, 0, w, cropRect.top);
            leftRect.set(0, cropRect.top, cropRect.left, cropRect.bottom);
            rightRect.set(cropRect.right, cropRect.top, w, cropRect.bottom);
            bottomRect.set(0, cropRect.bottom, w, h);

            canvas.drawRect(topRect, overlayPaint);
            canvas.drawRect(leftRect, overlayPaint);
            canvas.drawRect(rightRect, overlayPaint);
            canvas.drawRect(bottomRect, overlayPaint);

        }

    }



    /**
     * Left is fixed before right, so a crop wider than the bound ends flush with the right edge.
     * Bound 0..100 and crop 80..100 moved by dx 30 gives 110..130; diffRight is -30, so the crop
     * returns to 80..100.
     */
    private void moveCropRect(float dx, float dy) {

        lastCropRect.set(cropRect);

        offsetRect(cropRect, dx, dy);

        float diffLeft = boundRect.left - cropRect.left;
        if (diffLeft > 0) {
            offsetRect(cropRect, diffLeft, 0);
        }

        float diffRight = boundRect.right - cropRect.right;
        if (diffRight < 0) {
            offsetRect(cropRect, diffRight, 0);
        }

        float diffTop = boundRect.top - cropRect.top;
        if (diffTop > 0) {
            offsetRect(cropRect, 0, diffTop);
        }

        float diffBottom = boundRect.bottom - cropRect.bottom;
        if (diffBottom < 0) {
            offsetRect(cropRect, 0, diffBottom);
        }

        invalidate();

    }

    /**
     * Shifts all four edges by the same amounts, so the size is unchanged.
     */
    private final static void offsetRect(RectF rect, float dx, float dy) {
        rect.left += dx;
        rect.right += dx;
        rect.top += dy;
        rect.bottom += dy;
    }

    private void resizeCropRect(float x, float y) {
        lastCropRect.set(cropRect);


        switch (activeCorner) {
            case 1:
                cropRect.left = x;
                cropRect.top = y;
                break;
            case 2:
                cropRect.right = x;
                cropRect.top = y;
                break;
            case 3:
                cropRect.left = x;
                cropRect.bottom = y;
                break;
            case 4:
                cropRect.right = x;
                cropRect.bottom = y;
        }

        // Free ratio: the moved edges are checked one by one against minSize and the bound.
        if (ratio < 0){
            clampCropRect();
            invalidate();
        }else {
            switch (activeCorner) {
                case 1:
                case 2:
                    // Top corners keep the top and set the bottom from the width. With ratio 2 and
                    // width 200, the bottom lands 100 below the top. Bottom corners keep the
                    // bottom and move the top.
                    cropRect.bottom = cropRect.top + (cropRect.right - cropRect.left) / ratio;
                    break;
                case 3:
                case 4:
                    cropRect.top = cropRect.bottom - (cropRect.right - cropRect.left) / ratio;
                    break;
            }

            // With a ratio, nothing is clipped. The whole step is undone, so the ratio is never
            // broken by a clip.
            if (cropRect.left < boundRect.left
                    || cropRect.right > boundRect.right
                    || cropRect.top < boundRect.top
                    || cropRect.bottom > boundRect.bottom
                    || cropRect.width() < minSize
                    || cropRect.height()< minSize){
                cropRect.set(lastCropRect);
            }
            invalidate();
        }
    }


    /**
     * An axis that has become too small takes both its edges back from lastCropRect. After that,
     * each edge is clipped to the bound.
     */
    private void clampCropRect() {
        if (cropRect.width() < minSize) {
            cropRect.left = lastCropRect.left;
            cropRect.right = lastCropRect.right;
        }
        if (cropRect.height() < minSize) {
            cropRect.top = lastCropRect.top;
            cropRect.bottom = lastCropRect.bottom;
        }
        if (cropRect.left < boundRect.left) {
            cropRect.left = boundRect.left;
        }
        if (cropRect.right > boundRect.right) {
            cropRect.right = boundRect.right;
        }
        if (cropRect.top < boundRect.top) {
            cropRect.top = boundRect.top;
        }
        if (cropRect.bottom > boundRect.bottom) {
            cropRect.bottom = boundRect.bottom;
        }
    }


    /**
     * Checks the hit boxes in order and returns the id of the first that holds the point, or -1 if
     * none does.
     */
    private int isSeletedControllerCircle(float x, float y) {
        if (cornerLeftTop.contains(x, y)) {
            return 1;
        }
        if (cornerRightTop.contains(x, y)) {
            return 2;
        }
        if (cornerLeftBottom.contains(x, y)) {
            return 3;
        }
        if (cornerRightBottom.contains(x, y)) {
            return 4;
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public RectF getCropRect() {
        // Returns a copy, so changes made by the caller do not reach the view.
        return new RectF(cropRect);
    }

    /**
     * Moves each side by half the size change, which keeps the centre. For w 400 and sx 0.5, dx is
     * -100, so left gains 100 and right loses 100, giving 200.
     */
    private static void scaleRect(RectF rect, float sx, float sy) {
        float w = rect.width();
        float h = rect.height();

        float dx = ((w * sx) - w) / 2.0f;
        float dy = ((h * sy) - h) / 2.0f;

        rect.left -= dx;
        rect.top -= dy;
        rect.right += dx;
        rect.bottom += dy;
    }

    private static void scaleRectUniform(RectF rect, float s) {
        scaleRect(rect, s, s);
    }

    public float getRatio() {
        return ratio;
    }

    /**
     * Only stores the value. It does not reshape the current crop or redraw.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

}
