package com.minelor.kings_empire.activity;

import android.view.animation.Animation;

/**
 * A step of the help panel's animations: what follows when one of them ends.
 */
abstract class HelpAnimListener implements Animation.AnimationListener {
    final GameHelpActivity activity;

    HelpAnimListener(GameHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
