/*
 * On a tap, opens MainNewsActivity with the extra show_news_or_activity set to 2, then finishes
 * this news activity.
 */
package com.minelor.kings_empire.activity.news;

import android.content.Intent;
import android.view.View;

import com.minelor.kings_empire.activity.news_activity.MainNewsActivity;

/** All the news. */
class NewsRightClickListener implements View.OnClickListener {
    private final NewsActivity activity;

    NewsRightClickListener(NewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, MainNewsActivity.class).putExtra("show_news_or_activity", 2));
        // Because finish comes after the start, pressing back from the opened list does not return
        // to this popup.
        activity.finish();
    }
}
