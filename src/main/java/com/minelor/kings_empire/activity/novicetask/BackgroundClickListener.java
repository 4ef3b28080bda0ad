/*
 * When the background around the task panel is tapped, starts the novice task screen's close
 * animation rather than finishing at once.
 */
package com.minelor.kings_empire.activity.novicetask;

import android.view.View;

/** A tap beside the panel closes the screen. */
class BackgroundClickListener implements View.OnClickListener {
    private final MainNoviceTaskActivity activity;

    BackgroundClickListener(MainNoviceTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.playCloseAnimation();
    }
}
