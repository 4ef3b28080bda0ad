package com.minelor.kings_empire.activity.news;

import android.view.animation.Animation;

/** The news has slid out: it closes. */
class NewsSlideOutListener extends NewsStep {
    NewsSlideOutListener(NewsActivity activity) {
        super(activity);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Finishing waits for the slide-out to end, so the animation is seen whole.
        activity.finish();
    }
}
