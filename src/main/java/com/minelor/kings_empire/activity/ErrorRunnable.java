package com.minelor.kings_empire.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * A tap on the bottom bar's chat line opens the chat.
 */
class ErrorRunnable implements View.OnTouchListener {
    private final MainGameBottomBar bar;

    ErrorRunnable(MainGameBottomBar bar) {
        this.bar = bar;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Opens only on lift, so one tap opens one chat. Returning true keeps every touch here.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            MainGameBottomBar.openChat(bar);
        }
        return true;
    }
}
