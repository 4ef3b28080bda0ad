package com.minelor.kings_empire.activity.news;

import android.view.animation.Animation;

/** A step of the news popup's animations: what runs when one ends. */
abstract class NewsStep implements Animation.AnimationListener {
    final NewsActivity activity;

    NewsStep(NewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
