package com.minelor.kings_empire.overview;

/** The city's soldiers changed: the tab is laid out again. */
class SoldierListRefresher implements Runnable {
    private final OverviewActivity activity;

    SoldierListRefresher(OverviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Unlike the events tab, this lays out at once, with no scroll wait.
        activity.contentContainer.requestLayout();
    }
}
