/*
 * A GridView whose onMeasure keeps the parent's width spec but swaps the height for an AT_MOST
 * spec with a very large size. The grid therefore measures itself tall enough for every row.
 */
package com.minelor.kings_empire.activity.capital;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CraftsmanListItemGridView extends GridView {
	public CraftsmanListItemGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public CraftsmanListItemGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CraftsmanListItemGridView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// largest size a measure spec can hold, so the grid shows all its rows
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// Only the height is replaced; the width still follows whatever spec the parent passed in.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
