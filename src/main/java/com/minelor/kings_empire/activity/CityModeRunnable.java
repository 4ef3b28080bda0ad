package com.minelor.kings_empire.activity;

/**
 * City mode: the scene shows the city. Runs on the scene's (GL) thread.
 */
class CityModeRunnable implements Runnable {
    private final MainGameBottomBar bar;

    CityModeRunnable(MainGameBottomBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        // Needs the activity's static instance, which must still be set when this runs.
        MainGameActivity.getInstance().sceneManager.showCityScene();
    }
}
