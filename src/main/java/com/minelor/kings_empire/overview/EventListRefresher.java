package com.minelor.kings_empire.overview;

/** The city's events changed: laid out again now, or once the list stops scrolling. */
class EventListRefresher implements Runnable {
    private final OverviewActivity activity;

    EventListRefresher(OverviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // While the list scrolls, the layout waits; the scroll listener runs it once idle.
        if (!activity.isActive) {
            activity.pendingRefresh = true;
            return;
        }
        activity.contentContainer.requestLayout();
    }
}
