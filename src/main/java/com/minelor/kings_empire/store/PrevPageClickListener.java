/*
 * Pages the grid back by the number of cells showing at the moment of the click.
 */
package com.minelor.kings_empire.store;

import android.view.View;

/** The grid's previous page. */
class PrevPageClickListener implements View.OnClickListener {
    private final StoreActivity activity;

    PrevPageClickListener(StoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int page = Math.max(1, activity.gridView.getChildCount());
        // From position 3 with 6 cells showing, 3 - 6 is clamped to 0, so the selection stops at
        // the grid's start.
        activity.gridView.setSelection(Math.max(0, activity.gridView.getFirstVisiblePosition() - page));
    }
}
