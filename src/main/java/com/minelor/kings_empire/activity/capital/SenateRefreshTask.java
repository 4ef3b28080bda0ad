package com.minelor.kings_empire.activity.capital;

/** A second of the capital's stage time passed: the senate reloads when it must and shows the time left. */
class SenateRefreshTask implements Runnable {
    private final SenateActivity activity;

    SenateRefreshTask(SenateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The refresh check runs first, so the view shows the state after any reload.
        SenateActivity.refreshIfNeeded(activity);
        activity.updateView();
    }
}
