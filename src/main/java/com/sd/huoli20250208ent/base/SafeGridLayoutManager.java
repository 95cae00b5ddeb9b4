/*
 * Wraps GridLayoutManager so that errors thrown while laying out or scrolling are printed instead
 * of ending the app. Layout catches any Exception. Vertical and horizontal scrolling catch only
 * IndexOutOfBoundsException and then report a scroll of 0.
 */
package com.sd.huoli20250208ent.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class SafeGridLayoutManager extends GridLayoutManager {



    public SafeGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SafeGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public SafeGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

        // Any Exception from the layout pass is printed and swallowed; errors that are not
        // exceptions still propagate.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Starts at 0, so after a caught IndexOutOfBoundsException RecyclerView is told that
        // nothing scrolled. Other exceptions propagate.
        int scrollY = 0;
        try {
            scrollY = super.scrollVerticallyBy(dy, recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return scrollY;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Same rule as vertical scrolling: 0 is returned when IndexOutOfBoundsException is caught.
        int scrollX = 0;
        try {
            scrollX = super.scrollHorizontallyBy(dx, recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return scrollX;
    }
}
