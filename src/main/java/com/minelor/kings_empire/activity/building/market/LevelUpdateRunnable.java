/*
 * When run, shows the market's level again; this happens only while a LevelTask exists, and
 * MarketTab makes one only for tab 1.
 */
package com.minelor.kings_empire.activity.building.market;

/** The market's level changed. */
class LevelUpdateRunnable implements Runnable {
    private final BuildingMarketActivity activity;

    LevelUpdateRunnable(BuildingMarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.levelTask != null) {
            activity.levelTask.update();
        }
    }
}
