/*
 * A list row that slides sideways: its content (as wide as the row) comes first and the action
 * buttons follow off-screen to the right. A swipe left reveals the buttons; on release the row snaps
 * open when dragged past half the buttons' width, else shut. A disabled row does not slide.
 */
package com.sd.huoli20250208ent.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class SlideDeleteView extends HorizontalScrollView {
    private boolean enable = true;

    public SlideDeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        if (!enable) {
            setDeleteViewGoneRightNow();
        }
    }

    /** Shuts the row at once, without animation. */
    public void setDeleteViewGoneRightNow() {
        scrollTo(0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return enable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enable) {
            return false;
        }
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            int buttons = getChildAt(0).getWidth() - getWidth();
            smoothScrollTo(getScrollX() * 2 > buttons ? buttons : 0, 0);
        }
        return handled;
    }
}
