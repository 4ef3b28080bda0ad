package com.minelor.kings_empire.activity;

/**
 * Shows the city's new gold amount in the top bar.
 */
class GoldCountUpdater implements Runnable {
    private final MainGameTopBar bar;

    GoldCountUpdater(MainGameTopBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        // Nothing to show until the top bar has a gold count bound.
        if (bar.goldCount != null) {
            bar.setResourceValue(bar.goldText, bar.goldCount.capacity, bar.goldCount.count);
        }
    }
}
