/*
 * Hides the keyboard whenever the results are touched.
 */
package com.minelor.kings_empire.activity.friends;

import android.view.MotionEvent;
import android.view.View;

/** Touching the results hides the keyboard. */
class SearchTouchListener implements View.OnTouchListener {
    private final SearchFriendActivity activity;

    SearchTouchListener(SearchFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.hideKeyboard();
        // Returning false leaves the touch unconsumed, so the list still scrolls and its rows
        // still get taps.
        return false;
    }
}
