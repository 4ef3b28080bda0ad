package com.minelor.kings_empire.activity;

/**
 * Shows the city's new wood amount in the top bar.
 */
class WoodCountUpdater implements Runnable {
    private final MainGameTopBar bar;

    WoodCountUpdater(MainGameTopBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        // Nothing to show until the top bar has a wood count bound.
        if (bar.woodCount != null) {
            bar.setResourceValue(bar.woodText, bar.woodCount.capacity, bar.woodCount.count);
        }
    }
}
