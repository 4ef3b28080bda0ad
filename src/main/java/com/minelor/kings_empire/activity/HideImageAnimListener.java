/*
 * When the image's hide animation ends, the image is made invisible for real, because a view
 * animation only changes how the view is drawn.
 */
package com.minelor.kings_empire.activity;

import android.view.animation.Animation;

/**
 * Help panel: the image has gone.
 */
class HideImageAnimListener extends HelpAnimListener {
    HideImageAnimListener(GameHelpActivity activity) {
        super(activity);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.helpImage.setVisibility(android.view.View.INVISIBLE);
    }
}
