package com.minelor.kings_empire.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Follows the player scrolling the bottom bar's buttons: once the row is scrolled away from its
 * start, the arrow points back (up arrow, barMode 2); back at the start it points on (barMode 1).
 */
class FriendSendClickListener implements View.OnTouchListener {
    private final MainGameBottomBar bar;

    FriendSendClickListener(MainGameBottomBar bar) {
        this.bar = bar;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Checked when the finger lifts or the gesture is cancelled. Returning false below
            // leaves the scrolling itself to the scroll view.
            bar.barMode = bar.scrollView.getScrollX() > 0 ? 2 : 1;
            bar.restoreState();
        }
        return false;
    }
}
