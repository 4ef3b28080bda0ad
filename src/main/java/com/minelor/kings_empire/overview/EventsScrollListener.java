package com.minelor.kings_empire.overview;

import android.widget.AbsListView;

/** While the events list scrolls, its refreshes wait; when it stops, a waiting one runs. */
class EventsScrollListener implements AbsListView.OnScrollListener {
    private final OverviewActivity activity;

    EventsScrollListener(OverviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the idle state counts as active; flinging and touch scrolling both hold refreshes.
        activity.isActive = scrollState == SCROLL_STATE_IDLE;
        if (activity.isActive && activity.pendingRefresh) {
            // Cleared before running, so one stop triggers at most one refresh.
            activity.pendingRefresh = false;
            new EventListRefresher(activity).run();
        }
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
    }
}
