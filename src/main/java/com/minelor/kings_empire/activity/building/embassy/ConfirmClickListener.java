/*
 * Watches the event log's scrolling and asks the event screen for the next page once the last row
 * comes into view.
 */
package com.minelor.kings_empire.activity.building.embassy;

import android.view.View;
import android.widget.AbsListView;

/** Scrolled to the end of the event log: the next page is asked. */
class ConfirmClickListener implements AbsListView.OnScrollListener {
    private final BuildingEmbassyEventActivity activity;

    ConfirmClickListener(BuildingEmbassyEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        // Pages hold twenty rows: with page 1 and 20 items a next page is asked, while 15 items
        // means the last page was short and nothing is asked.
        if (activity.itemCount > 0 && first + visible >= total && activity.footerView.getVisibility() != View.VISIBLE
                && activity.itemCount >= activity.page * 20) {
            activity.page++;
            // The shown footer marks a load in flight, so it is set before loadEvents to keep
            // later onScroll calls from asking twice.
            activity.footerView.setVisibility(View.VISIBLE);
            activity.loadEvents();
        }
    }
}
