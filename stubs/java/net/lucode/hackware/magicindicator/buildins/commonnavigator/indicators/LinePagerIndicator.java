/* Stand-in for MagicIndicator's LinePagerIndicator (small working replacement): a rounded line drawn
 * under the selected title of the CommonNavigator it sits in (MODE_EXACTLY: lineWidth wide and centred;
 * otherwise as wide as the title). */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int mode;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private float yOffset;
    private int selected;

    public LinePagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public void setColors(Integer... colors) {
        if (colors.length > 0) {
            // Only the first colour is used; the real indicator picks a colour per page from the
            // list and blends between them while scrolling.
            paint.setColor(colors[0]);
        }
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // the navigator's first child is its row of titles
        ViewGroup navigator = (ViewGroup) getParent();
        if (navigator == null || !(navigator.getChildAt(0) instanceof ViewGroup)) {
            return;
        }
        View title = ((ViewGroup) navigator.getChildAt(0)).getChildAt(selected);
        if (title == null) {
            return;
        }
        float left = title.getLeft();
        float right = title.getRight();
        // Any mode but exactly spans the whole title view; the library's wrap-content mode fits
        // the line to the text instead.
        if (mode == MODE_EXACTLY) {
            float center = (left + right) / 2;
            left = center - lineWidth / 2;
            right = center + lineWidth / 2;
        }
        float bottom = getHeight() - yOffset;
        rect.set(left, bottom - lineHeight, right, bottom);
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
    }
}
