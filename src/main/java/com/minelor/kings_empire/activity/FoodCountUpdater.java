package com.minelor.kings_empire.activity;

/**
 * Shows the city's new food amount in the top bar.
 */
class FoodCountUpdater implements Runnable {
    private final MainGameTopBar bar;

    FoodCountUpdater(MainGameTopBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        // Nothing to show until the top bar has a food count bound.
        if (bar.foodCount != null) {
            bar.setResourceValue(bar.foodText, bar.foodCount.capacity, bar.foodCount.count);
        }
    }
}
