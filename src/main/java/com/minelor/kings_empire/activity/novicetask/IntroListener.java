package com.minelor.kings_empire.activity.novicetask;

import android.view.animation.Animation;

/** The guide has left: the screen closes. */
class IntroListener extends TaskStep {
    IntroListener(MainNoviceTaskActivity activity) {
        super(activity);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The screen finishes only after the guide's leaving animation ends.
        activity.finish();
    }
}
