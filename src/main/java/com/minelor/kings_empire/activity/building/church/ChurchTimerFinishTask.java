/*
 * Returns the church header to its idle state once the upgrade ends; it does nothing while no
 * header item exists.
 */
package com.minelor.kings_empire.activity.building.church;

/** The church's upgrade is done. */
class ChurchTimerFinishTask implements Runnable {
    private final BuildingChurchActivity activity;

    ChurchTimerFinishTask(BuildingChurchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.headerItem != null) {
            activity.headerItem.showIdle();
        }
    }
}
