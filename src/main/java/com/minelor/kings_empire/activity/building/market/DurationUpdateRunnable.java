/*
 * When run, calls the market's refresh, which the tabs also call after each switch.
 */
package com.minelor.kings_empire.activity.building.market;

/** The market's upgrade timer moved. */
class DurationUpdateRunnable implements Runnable {
    private final BuildingMarketActivity activity;

    DurationUpdateRunnable(BuildingMarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refresh();
    }
}
