/*
 * When the task panel's closing animation ends, removes the panel from the layout and starts the
 * mascot's leaving animation.
 */
package com.minelor.kings_empire.activity.novicetask;

import android.view.View;
import android.view.animation.Animation;

/** Closing: the panel is gone, the guide leaves next. */
class OutroListener extends TaskStep {
    OutroListener(MainNoviceTaskActivity activity) {
        super(activity);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.container.setVisibility(View.GONE);
        // The mascot leaves only once the panel is gone, which makes closing a two-step sequence.
        activity.mascotImage.startAnimation(activity.mascotOutAnimation);
    }
}
