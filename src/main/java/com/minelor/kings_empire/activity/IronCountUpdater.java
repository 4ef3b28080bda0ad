package com.minelor.kings_empire.activity;

/**
 * Shows the city's new iron amount in the top bar.
 */
class IronCountUpdater implements Runnable {
    private final MainGameTopBar bar;

    IronCountUpdater(MainGameTopBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        // Nothing to show until the top bar has an iron count bound.
        if (bar.ironCount != null) {
            bar.setResourceValue(bar.ironText, bar.ironCount.capacity, bar.ironCount.count);
        }
    }
}
