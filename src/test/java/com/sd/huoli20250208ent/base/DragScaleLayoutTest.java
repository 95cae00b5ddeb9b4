package com.sd.huoli20250208ent.base;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The pinch-to-zoom frame: two fingers scale its one child between one and three times its base. */
@RunWith(RobolectricTestRunner.class)
public class DragScaleLayoutTest {

    private long time;

    /** A two-finger event with the fingers span pixels apart about x 500. */
    private MotionEvent fingers(int action, float span) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 500 + (i == 0 ? -span : span) / 2;
            coords[i].y = 500;
        }
        time += 16;
        return MotionEvent.obtain(0, time, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** After a quick pinch in, spreading the fingers again zooms in. */
    @Test
    public void spreadAfterAQuickPinchZoomsIn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DragScaleLayout layout = new DragScaleLayout(activity);
        layout.addView(new View(activity));
        layout.onFinishInflate();
        layout.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1000, 1000);
        layout.setOriginalBounds(0, 0, 1000, 1000, 0, 1000, true);

        layout.onTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400));
        layout.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, 800));
        layout.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, 1600)); // x2: 2000 wide
        layout.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, 1000)); // x0.625 at once: kept
        layout.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, 1500)); // x1.5 on the kept x0.625: 1875
        assertEquals(1875, layout.getCurrentPosition().width());
        layout.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, 1800)); // x1.2
        assertEquals(2250, layout.getCurrentPosition().width());
    }
}
