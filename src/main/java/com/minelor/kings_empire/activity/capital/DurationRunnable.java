package com.minelor.kings_empire.activity.capital;

/** A second of the capital's stage time passed: the hub reloads when it must and shows the time left. */
class DurationRunnable implements Runnable {
    private final CapitalCityActivity activity;

    DurationRunnable(CapitalCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The tick runs first, so the views are redrawn after any reload it starts.
        CapitalCityActivity.onDurationTick(activity);
        activity.updateViews();
    }
}
