package com.minelor.kings_empire.activity;

/**
 * Shows the city's new stone amount in the top bar.
 */
class StoneCountUpdater implements Runnable {
    private final MainGameTopBar bar;

    StoneCountUpdater(MainGameTopBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        // Nothing to show until the top bar has a stone count bound.
        if (bar.stoneCount != null) {
            bar.setResourceValue(bar.stoneText, bar.stoneCount.capacity, bar.stoneCount.count);
        }
    }
}
