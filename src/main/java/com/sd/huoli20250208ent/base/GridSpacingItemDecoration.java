/*
 * Gives RecyclerView items a right gap in the first two of every three adapter positions and a
 * bottom gap under every item, so a three-column grid has gaps only between columns.
 */
package com.sd.huoli20250208ent.base;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Gap in pixels, used for both the right and bottom offsets.
     */
    private int spacing;

    public GridSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % 3; // item column

        switch (column) {
            case 0:
                outRect.right = spacing;
                break;
            case 1:
                outRect.right = spacing;
                break;
            case 2:
                outRect.right = 0;
                break;
        }
        outRect.bottom = spacing; // item bottom
    }
}
