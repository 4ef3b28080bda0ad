package com.minelor.kings_empire.activity;

import android.view.View;

/**
 * A tap beside the help panel closes it, as back does.
 */
class ActivityHolder implements View.OnClickListener {
    private final GameHelpActivity activity;

    ActivityHolder(GameHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Closes through the animation rather than finishing the screen at once.
        activity.playCloseAnimation();
    }
}
