package com.minelor.kings_empire.activity.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class TargetInfoGridView extends GridView {

	public TargetInfoGridView(Context context) {
		super(context);
	}

	public TargetInfoGridView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	public TargetInfoGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
	}

	/**
	 * Integer.MAX_VALUE >> 2 is used because a MeasureSpec keeps its mode in the top two bits, so
	 * the size must fit in the rest. AT_MOST with that size lets every row be measured, while the
	 * parent scroll view does the scrolling.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	
		// Let the grid grow to its full height so that it can sit inside a scroll view
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);

		
	}

	
}
