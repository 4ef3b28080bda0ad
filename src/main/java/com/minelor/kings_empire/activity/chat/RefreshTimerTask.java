package com.minelor.kings_empire.activity.chat;

import java.util.TimerTask;

/** The chat's second: it polls its channel. */
class RefreshTimerTask extends TimerTask {
    private final ChatActivity activity;

    RefreshTimerTask(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // This runs on the Timer's own thread, not the main thread.
        activity.refreshTick();
    }
}
