/*
 * Puts the church header into its in-progress display as the upgrade timer moves; it does nothing
 * while no header item exists.
 */
package com.minelor.kings_empire.activity.building.church;

/** The church's upgrade timer moved. */
class ChurchTimerUpdateTask implements Runnable {
    private final BuildingChurchActivity activity;

    ChurchTimerUpdateTask(BuildingChurchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.headerItem != null) {
            activity.headerItem.showInProgress();
        }
    }
}
