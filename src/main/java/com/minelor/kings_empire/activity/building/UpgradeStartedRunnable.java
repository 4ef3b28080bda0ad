/*
 * Puts the open screen's header into its in-progress state; it does nothing while the screen has
 * no header item.
 */
package com.minelor.kings_empire.activity.building;

/** The building's timer runs: the header shows it. */
class UpgradeStartedRunnable implements Runnable {
    private final BuildingCommonActivity activity;

    UpgradeStartedRunnable(BuildingCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.headerItem != null) {
            activity.headerItem.showInProgress();
        }
    }
}
