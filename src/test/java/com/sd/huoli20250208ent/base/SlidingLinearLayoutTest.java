/*
 * Builds a SlidingLinearLayout in code with a 480-wide front view and a 120-wide back view, then
 * drives a left drag by raw touch events and checks the children's positions. onFinishInflate is
 * called by hand because the children are added in code rather than inflated, and measure and
 * layout run before the touches so the views have bounds.
 */
package com.sd.huoli20250208ent.base;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The row whose front view slides left to show the back view behind it. */
@RunWith(RobolectricTestRunner.class)
public class SlidingLinearLayoutTest {

    /** Dragging the front view left by 100 moves it and shows the back view beside it. */
    @Test
    public void dragOpensTheBackView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlidingLinearLayout layout = new SlidingLinearLayout(activity);
        View front = new View(activity);
        View back = new View(activity);
        layout.addView(front, new LinearLayout.LayoutParams(480, 100));
        layout.addView(back, new LinearLayout.LayoutParams(120, 100));
        layout.onFinishInflate();
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 100);

        // Down at x 400, then moves to 350 and 300: a drag of 100 to the left in two steps.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 50, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 350, 50, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_MOVE, 300, 50, 0));
        assertEquals(-100, front.getLeft());
        // The back view follows the front one: the 480-wide front shifted to -100 ends at 380,
        // where the back view starts.
        assertEquals(380, back.getLeft());
        assertEquals(View.VISIBLE, back.getVisibility());
    }
}
