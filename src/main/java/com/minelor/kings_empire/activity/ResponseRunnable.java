package com.minelor.kings_empire.activity;

/**
 * Starts the items button's flashing, once its background is set.
 */
class ResponseRunnable implements Runnable {
    private final MainGameBottomBar bar;

    ResponseRunnable(MainGameBottomBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        // pressAnimation must already be set when this runs.
        bar.pressAnimation.start();
    }
}
