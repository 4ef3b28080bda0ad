/*
 * When the news text's slide-in animation ends, hides the activity's loading view so the text
 * stands alone.
 */
package com.minelor.kings_empire.activity.news;

import android.view.animation.Animation;

/** The news text has slid in. */
class NewsSlideInListener extends NewsStep {
    NewsSlideInListener(NewsActivity activity) {
        super(activity);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.loadingView.hide();
    }
}
