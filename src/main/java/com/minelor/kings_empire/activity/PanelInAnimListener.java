package com.minelor.kings_empire.activity;

import android.view.animation.Animation;

/**
 * Help panel: the closing animation has played, so the screen closes.
 */
class PanelInAnimListener extends HelpAnimListener {
    PanelInAnimListener(GameHelpActivity activity) {
        super(activity);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hidden before finish, so the panel does not show again while the screen closes.
        activity.container.setVisibility(android.view.View.INVISIBLE);
        activity.finish();
    }
}
