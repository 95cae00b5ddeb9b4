/*
 * A GridView that measures its height against an effectively unbounded AT_MOST limit, so it takes
 * the full height of all its rows.
 */
package com.sd.huoli20250208ent.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class ExpandedGridView extends GridView {
	
	
	public ExpandedGridView(Context context) {
		super(context);
	}
	
	public ExpandedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


		// Shifting right by two keeps the value within MeasureSpec's size bits.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
