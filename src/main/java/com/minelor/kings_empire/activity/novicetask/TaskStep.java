package com.minelor.kings_empire.activity.novicetask;

import com.minelor.kings_empire.utils.AnimationEndListener;

/** A step of the novice task screen's animations: what runs when one ends. */
abstract class TaskStep extends AnimationEndListener {
    /**
     * Shared by every step, which reads the screen's views and animations through it.
     */
    final MainNoviceTaskActivity activity;

    TaskStep(MainNoviceTaskActivity activity) {
        this.activity = activity;
    }
}
