package com.minelor.kings_empire.activity.building;

/** The build's timer moved: the build screen shows it (and its button back at zero). */
class DurationChangedTask implements Runnable {
    private final BuildingbuildActivity activity;

    DurationChangedTask(BuildingbuildActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runs on every tick, and each one redraws the whole build screen.
        activity.refreshView();
    }
}
