/*
 * Pages the grid forward by as many positions as it has child views at the moment of the click.
 */
package com.minelor.kings_empire.store;

import android.view.View;

/** The grid's next page. */
class NextPageClickListener implements View.OnClickListener {
    private final StoreActivity activity;

    NextPageClickListener(StoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With 6 cells showing from position 12, the selection moves to 18; an empty grid still
        // steps by 1.
        int page = Math.max(1, activity.gridView.getChildCount());
        activity.gridView.setSelection(activity.gridView.getFirstVisiblePosition() + page);
    }
}
