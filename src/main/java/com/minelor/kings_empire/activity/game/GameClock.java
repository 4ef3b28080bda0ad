package com.minelor.kings_empire.activity.game;

import android.os.Handler;
import android.os.Looper;

import com.minelor.kings_empire.model.city.City;

/**
 * Ticks once a second on the main thread: building timers, heals and the wall repair of every
 * city of the player, and the time left of the current capital.
 */
public class GameClock implements Runnable {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    /** (Re)starts the ticks, one second from now. */
    public void start() {
        // Removing first keeps a repeated start from running two tick chains.
        handler.removeCallbacks(this);
        running = true;
        handler.postDelayed(this, 1000);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        GameContext context = GameContext.getInstance();
        for (Object city : context.cities) {
            ((City) city).tick();
        }
        if (context.currentCapital != null) {
            context.currentCapital.tick();
        }
        // Checked after the tick, so a stop() during a tick ends the chain.
        if (running) {
            handler.postDelayed(this, 1000);
        }
    }
}
