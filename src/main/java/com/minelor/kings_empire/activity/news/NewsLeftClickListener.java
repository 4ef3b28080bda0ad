/*
 * Starts the slide-out animation on the news content when its view is tapped; this listener does
 * not finish the activity itself.
 */
package com.minelor.kings_empire.activity.news;

import android.view.View;

/** Closes the news: it slides out first. */
class NewsLeftClickListener implements View.OnClickListener {
    private final NewsActivity activity;

    NewsLeftClickListener(NewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.contentLayout.startAnimation(activity.slideOutAnimation);
    }
}
