package com.minelor.kings_empire.activity.building;

/** The building's level changed: the header shows the new one. */
class LevelUpdateRunnable implements Runnable {
    private final BuildingCommonActivity activity;

    LevelUpdateRunnable(BuildingCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The header may not exist yet or any more, and then nothing is done.
        if (activity.headerItem != null) {
            activity.headerItem.refresh();
        }
    }
}
