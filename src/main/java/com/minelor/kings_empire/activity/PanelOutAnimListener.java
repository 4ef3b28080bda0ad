package com.minelor.kings_empire.activity;

import android.view.animation.Animation;

/**
 * Help panel: the panel has gone out of sight.
 */
class PanelOutAnimListener extends HelpAnimListener {
    PanelOutAnimListener(GameHelpActivity activity) {
        super(activity);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // INVISIBLE rather than GONE, so the panel keeps its layout space.
        activity.container.setVisibility(android.view.View.INVISIBLE);
    }
}
