package com.minelor.kings_empire.activity.capital;

import com.minelor.kings_empire.activity.MainGameActivity;
import com.minelor.kings_empire.utils.map.MapPosition;

/** Runs on the scene's thread: the world map moves to the capital. */
class MoveCapitalTask implements Runnable {
    private final MapPosition position;

    MoveCapitalTask(CapitalDetailActivity activity, MapPosition position) {
        this.position = position;
    }

    @Override
    public void run() {
        // Without a running main game instance, the move is skipped and nothing else happens.
        if (MainGameActivity.getInstance() != null) {
            MainGameActivity.getInstance().sceneManager.moveTo(position);
        }
    }
}
