/*
 * Redraws the worker row of the open building screen; a screen without a worker row, where
 * workerItem is null, ignores it.
 */
package com.minelor.kings_empire.activity.building;

/** The building's workers changed. */
class WorkerCountUpdateRunnable implements Runnable {
    private final BuildingCommonActivity activity;

    WorkerCountUpdateRunnable(BuildingCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.workerItem != null) {
            activity.workerItem.refresh();
        }
    }
}
