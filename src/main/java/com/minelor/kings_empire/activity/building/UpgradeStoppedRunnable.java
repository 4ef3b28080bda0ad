package com.minelor.kings_empire.activity.building;

/** The building's timer is done: the header's button is back. */
class UpgradeStoppedRunnable implements Runnable {
    private final BuildingCommonActivity activity;

    UpgradeStoppedRunnable(BuildingCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The header may not exist yet or any more, and then nothing is done.
        if (activity.headerItem != null) {
            activity.headerItem.showIdle();
        }
    }
}
