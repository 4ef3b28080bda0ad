/*
 * A Runnable that, when run, scrolls the activity's scroll view to its top-left corner, x 0 and y
 * 0.
 */
package com.minelor.kings_empire.activity.settings;

/** The credits open at their top. */
class DeveloperTask implements Runnable {
    private final SettingDeveloperActivity activity;

    DeveloperTask(SettingDeveloperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scrollView.scrollTo(0, 0);
    }
}
