/*
 * When the task panel's slide-out animation ends, sets the container to GONE so it no longer takes
 * space or receives taps.
 */
package com.minelor.kings_empire.activity.novicetask;

import android.view.View;
import android.view.animation.Animation;

/** The task panel has slid out. */
class SlideOutListener extends TaskStep {
    SlideOutListener(MainNoviceTaskActivity activity) {
        super(activity);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.container.setVisibility(View.GONE);
    }
}
