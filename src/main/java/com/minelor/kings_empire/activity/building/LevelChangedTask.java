package com.minelor.kings_empire.activity.building;

/** The building's level changed while its build screen is open. */
class LevelChangedTask implements Runnable {
    private final BuildingbuildActivity activity;

    LevelChangedTask(BuildingbuildActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The build screen is redrawn in full for the new level.
        activity.refreshView();
    }
}
