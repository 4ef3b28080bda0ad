package com.minelor.kings_empire.activity.novicetask;

import android.view.animation.Animation;

/** The guide has been shown: the task panel slides in. */
class FadeOutListener extends TaskStep {
    FadeOutListener(MainNoviceTaskActivity activity) {
        super(activity);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The panel slides in only after the guide's animation has ended.
        activity.container.startAnimation(activity.slideInAnimation);
    }
}
