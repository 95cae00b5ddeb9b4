/*
 * Draws an arc whose sweep is 360 × progress, starting from the top and turned by rotation.
 * setPullProgress sets progress while no spinner runs. startRefresh fixes a three-quarter arc and
 * spins it one full turn every 800 ms until finishRefresh or reset stops it. finishRefresh then
 * draws a full ring, and reset clears everything so nothing is drawn. Detaching from the window
 * also stops the spinner, so no animator keeps running after the view is gone.
 */
package com.sd.huoli20250208ent.base.shootrefreshview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The refresh header's indicator: an arc that grows with the pull progress, spins while
 * refreshing, closes into a full ring when done and is cleared by reset.
 */
public class ShootRefreshHeader extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;
    private float rotation;
    private boolean finished;
    private ValueAnimator spinner;

    public ShootRefreshHeader(Context context) {
        this(context, null);
    }

    public ShootRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 4 dp wide, turned into px with the screen density.
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#FF4081"));
    }

    /**
     * @param progress the pull progress, below 0 before 30% of the header height, 1 at its full
     *                 height; the first argument is unused by the screens (always 0)
     */
    public void setPullProgress(float start, float progress) {
        // Pull updates are ignored while spinning, so a late drag callback cannot shrink the
        // spinning arc.
        if (spinner == null) {
            // The value is clamped to [0, 1]; anything ≤ 0 draws nothing, and 0.5 draws a half
            // circle.
            this.progress = Math.max(0f, Math.min(1f, progress));
            finished = false;
            invalidate();
        }
    }

    public void startRefresh() {
        // A second call while spinning is ignored, so only one animator ever runs.
        if (spinner != null) {
            return;
        }
        finished = false;
        progress = 0.75f;
        spinner = ValueAnimator.ofFloat(0f, 360f);
        spinner.setDuration(800);
        spinner.setRepeatCount(ValueAnimator.INFINITE);
        spinner.setInterpolator(new LinearInterpolator());
        spinner.addUpdateListener(a -> {
            rotation = (Float) a.getAnimatedValue();
            invalidate();
        });
        spinner.start();
    }

    public void finishRefresh() {
        stopSpinner();
        finished = true;
        progress = 1f;
        invalidate();
    }

    public void reset() {
        stopSpinner();
        finished = false;
        progress = 0f;
        rotation = 0f;
        invalidate();
    }

    private void stopSpinner() {
        if (spinner != null) {
            spinner.cancel();
            // Clearing the field lets setPullProgress take effect again and lets startRefresh
            // create a new spinner.
            spinner = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopSpinner();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Twice the stroke width is taken off so the stroke stays inside the view. Example: a
        // 48×40 view with an 8 px stroke gives min(48, 40) − 16 = 24.
        float size = Math.min(getWidth(), getHeight()) - paint.getStrokeWidth() * 2;
        if (size <= 0 || (progress <= 0f && !finished)) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        // drawArc measures angles from 3 o'clock, so the −90 makes the arc start at 12 o'clock.
        canvas.drawArc(oval, rotation - 90, finished ? 360 : 360 * progress, false, paint);
    }
}
