/*
 * Redraws the church header after a level change; it is skipped while the screen has no header
 * item.
 */
package com.minelor.kings_empire.activity.building.church;

/** The church's level changed. */
class ChurchLevelUpdateTask implements Runnable {
    private final BuildingChurchActivity activity;

    ChurchLevelUpdateTask(BuildingChurchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.headerItem != null) {
            activity.headerItem.refresh();
        }
    }
}
