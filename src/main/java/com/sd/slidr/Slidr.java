/*
 * The app's swipe-to-close: attach(activity) wraps the activity's content in a frame that follows
 * a rightward drag begun near the left edge, and closes the activity when the content is released
 * past a third of the width (else it slides back).
 */
package com.sd.slidr;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Slidr {

    public static void attach(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        SliderFrame frame = new SliderFrame(activity);
        frame.addView(content);
        decor.addView(frame);
    }

    private static class SliderFrame extends FrameLayout {
        private final Activity activity;
        private final int touchSlop;
        private float downX;
        private boolean dragging;

        SliderFrame(Activity activity) {
            super(activity);
            this.activity = activity;
            touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        }

        private View content() {
            return getChildAt(0);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only a drag that starts in the left tenth of the screen closes the page.
                    dragging = downX < getWidth() / 10f && ev.getX() - downX > touchSlop;
                    break;
            }
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            float dx = Math.max(0, ev.getX() - downX);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    content().setTranslationX(dx);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    if (dx > getWidth() / 3f) {
                        activity.finish();
                        activity.overridePendingTransition(0, 0);
                    } else {
                        content().animate().translationX(0).start();
                    }
                    return true;
            }
            return dragging;
        }
    }
}
