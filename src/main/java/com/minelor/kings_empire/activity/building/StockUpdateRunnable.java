package com.minelor.kings_empire.activity.building;

/** A resource's stock changed: the warehouse rows show it. */
class StockUpdateRunnable implements Runnable {
    private final BuildingCommonActivity activity;

    StockUpdateRunnable(BuildingCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // With no adapter yet there are no rows to refresh.
        if (activity.adapter != null) {
            activity.adapter.refreshRows();
        }
    }
}
