package com.minelor.kings_empire.activity;

/**
 * World mode: the scene shows the world map. Runs on the scene's (GL) thread.
 */
class WorldModeRunnable implements Runnable {
    private final MainGameBottomBar bar;

    WorldModeRunnable(MainGameBottomBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        // Without an earlier move, the world map opens at the current city.
        MainGameActivity.getInstance().sceneManager.showWorldMap();
    }
}
