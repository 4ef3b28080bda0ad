package com.minelor.kings_empire.activity;

import com.minelor.kings_empire.utils.map.MapPosition;

/**
 * Moves the scene's camera to a place of the world map. Runs on the scene's (GL) thread.
 */
class TransportAdapter implements Runnable {
    private final MainGameBottomBar bar;
    private final MapPosition position;

    TransportAdapter(MainGameBottomBar bar, MapPosition position) {
        this.bar = bar;
        // The position is fixed at creation, so the camera goes where it was when posted.
        this.position = position;
    }

    @Override
    public void run() {
        // moveTo records the position, so later world views stay there.
        MainGameActivity.getInstance().sceneManager.moveTo(position);
    }
}
