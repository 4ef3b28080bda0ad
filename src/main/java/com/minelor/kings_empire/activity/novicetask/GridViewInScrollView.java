/*
 * Grid view that measures against an effectively unlimited height, so it reports the full height
 * of all its rows inside a scroll container.
 */
package com.minelor.kings_empire.activity.novicetask;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewInScrollView extends GridView {

	public GridViewInScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewInScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 0x3fffffff is the largest size a MeasureSpec can carry, used with AT_MOST as an
		// unlimited bound.
		int height = MeasureSpec.makeMeasureSpec(0x3fffffff, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, height);

	}

}
