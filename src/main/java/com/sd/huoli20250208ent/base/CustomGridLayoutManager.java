package com.sd.huoli20250208ent.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid layout manager for grids placed inside a scrolling parent.
 */
public class CustomGridLayoutManager extends GridLayoutManager {

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
