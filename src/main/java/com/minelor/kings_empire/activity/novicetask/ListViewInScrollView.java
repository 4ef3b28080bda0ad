/*
 * List view that measures against an effectively unlimited height, so it lays out to the full
 * height of every row and can sit inside a scroll container.
 */
package com.minelor.kings_empire.activity.novicetask;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewInScrollView extends ListView {
	public ListViewInScrollView(Context context) {
		super(context);
	}

	public ListViewInScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewInScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 536870911 equals Integer.MAX_VALUE >> 2, well inside the 30-bit size field of a
		// MeasureSpec.
		int h = MeasureSpec.makeMeasureSpec(536870911 , MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, h);
	}
}
