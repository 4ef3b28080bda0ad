package com.minelor.kings_empire.activity;

import android.view.animation.Animation;

/**
 * Help panel: once the title is in, the help text is shown.
 */
class ShowTitleAnimListener extends HelpAnimListener {
    ShowTitleAnimListener(GameHelpActivity activity) {
        super(activity);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The last step of the opening. The text waits until both animations end.
        GameHelpActivity.showHelpText(activity);
    }
}
