package com.minelor.kings_empire.activity.novicetask;

import android.view.animation.Animation;

/** A step of the novice task screen's animations: what runs when one ends. */
abstract class TaskStep implements Animation.AnimationListener {
    final MainNoviceTaskActivity activity;

    TaskStep(MainNoviceTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
