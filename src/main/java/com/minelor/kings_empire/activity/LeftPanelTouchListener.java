package com.minelor.kings_empire.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on the top bar's left panel stay there, not reaching the game scene below.
 */
class LeftPanelTouchListener implements View.OnTouchListener {
    private final MainGameTopBar bar;

    LeftPanelTouchListener(MainGameTopBar bar) {
        this.bar = bar;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes touches only while the bar is enabled; otherwise they pass through.
        return bar.enabled;
    }
}
