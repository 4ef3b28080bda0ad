package com.minelor.kings_empire.activity;

/**
 * Default mode: the scene shows the city, as in city mode. Runs on the scene's (GL) thread.
 */
class DefaultModeRunnable extends CityModeRunnable {
    /**
     * Adds nothing: run() is CityModeRunnable's, so default mode shows the city.
     */
    DefaultModeRunnable(MainGameBottomBar bar) {
        super(bar);
    }
}
