package com.minelor.kings_empire.activity.news;

import com.minelor.kings_empire.utils.AnimationEndListener;

/** A step of the news popup's animations: what runs when one ends. */
abstract class NewsStep extends AnimationEndListener {
    /**
     * Shared by every step, which reads the activity's views and animations through it.
     */
    final NewsActivity activity;

    NewsStep(NewsActivity activity) {
        this.activity = activity;
    }
}
