/*
 * GridView that measures itself to the full height of its rows instead of a scrolling window.
 */
package com.minelor.kings_empire.activity.building.embassy;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class BuildingEmbassyCheckPlayerListItemGridView extends GridView {

  public BuildingEmbassyCheckPlayerListItemGridView(final Context context) {
    super(context);
  }

  public BuildingEmbassyCheckPlayerListItemGridView(final Context context,
      final AttributeSet attrs) {
    super(context, attrs);
  }

  public BuildingEmbassyCheckPlayerListItemGridView(final Context context,
      final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected final void onMeasure(final int widthMeasureSpec,
      final int heightMeasureSpec) {
    // The height spec is AT_MOST with a very large size, so the grid takes its full content
    // height; the value is shifted right by 2 because MeasureSpec keeps the mode in the top two
    // bits of the int and the size must fit in the rest.
    final int expandSpec = MeasureSpec.makeMeasureSpec(
        Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
    super.onMeasure(widthMeasureSpec, expandSpec);
  }
}
