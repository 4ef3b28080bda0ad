package com.minelor.kings_empire.activity;

import android.view.animation.Animation;

/**
 * Help panel: once the image is in, the title comes in.
 */
class ShowImageAnimListener extends HelpAnimListener {
    ShowImageAnimListener(GameHelpActivity activity) {
        super(activity);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Chains the next step: the title's animation starts only after the image's ends.
        activity.titleView.startAnimation(activity.showTitleAnim);
    }
}
