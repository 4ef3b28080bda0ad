package com.minelor.kings_empire.activity.news;

import android.view.animation.Animation;

/** The popup is in: the news is asked for. */
class NewsShowAnimationListener extends NewsStep {
    NewsShowAnimationListener(NewsActivity activity) {
        super(activity);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The news is asked for only once the popup's show animation has ended.
        NewsActivity.requestNews(activity);
    }
}
