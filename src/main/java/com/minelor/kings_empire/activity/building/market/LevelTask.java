package com.minelor.kings_empire.activity.building.market;

/** Keeps the market's level shown while its first tab is open. */
class LevelTask {
    private BuildingMarketActivity activity;

    LevelTask(BuildingMarketActivity activity) {
        this.activity = activity;
        update();
    }

    void update() {
        // Nothing is shown after cancel or while progressView is null.
        if (activity != null && activity.progressView != null) {
            activity.progressView.showLevel(activity.buildingData.level);
        }
    }

    void cancel() {
        activity = null;
    }
}
