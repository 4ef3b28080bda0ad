/*
 * When the title's hide animation ends, the title is made invisible for real, because a view
 * animation only changes how the view is drawn.
 */
package com.minelor.kings_empire.activity;

import android.view.animation.Animation;

/**
 * Help panel: the title has gone.
 */
class HideTitleAnimListener extends HelpAnimListener {
    HideTitleAnimListener(GameHelpActivity activity) {
        super(activity);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.titleView.setVisibility(android.view.View.INVISIBLE);
    }
}
