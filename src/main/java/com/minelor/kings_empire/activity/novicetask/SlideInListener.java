package com.minelor.kings_empire.activity.novicetask;

import android.view.animation.Animation;

/** The task panel is in: the task starts (welcome, or the current task is asked). */
class SlideInListener extends TaskStep {
    SlideInListener(MainNoviceTaskActivity activity) {
        super(activity);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The task starts only once the panel has fully slid in.
        MainNoviceTaskActivity.startNoviceTask(activity);
    }
}
