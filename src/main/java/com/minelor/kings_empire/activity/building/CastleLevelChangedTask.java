package com.minelor.kings_empire.activity.building;

/** The castle's level changed: what may be built can change with it. */
class CastleLevelChangedTask implements Runnable {
    private final BuildingbuildActivity activity;

    CastleLevelChangedTask(BuildingbuildActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The whole build screen is redrawn, because the castle's level changes what may be built.
        activity.refreshView();
    }
}
