/*
 * A GridView that measures itself tall enough to lay out every row instead of scrolling
 * internally.
 */
package com.minelor.kings_empire.activity.building.wall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class BuildingWallThirdListItemGridView extends GridView {

	public BuildingWallThirdListItemGridView(Context context) {
		super(context);
	}

	public BuildingWallThirdListItemGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public BuildingWallThirdListItemGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// Measures with the largest AT_MOST height so all rows are laid out.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted right by two because a MeasureSpec keeps its mode in the top two
		// bits, leaving 30 bits for the size.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
