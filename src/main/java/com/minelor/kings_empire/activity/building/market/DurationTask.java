/*
 * Pushes the market's remaining upgrade time into its progress view, once when made and again on
 * each update; after cancel, update does nothing.
 */
package com.minelor.kings_empire.activity.building.market;

/** Keeps the market's upgrade time shown. */
class DurationTask {
    private BuildingMarketActivity activity;

    DurationTask(BuildingMarketActivity activity) {
        this.activity = activity;
        update();
    }

    void update() {
        if (activity != null) {
            activity.updateProgress((int) activity.buildingData.remainingTime);
        }
    }

    void cancel() {
        activity = null;
    }
}
