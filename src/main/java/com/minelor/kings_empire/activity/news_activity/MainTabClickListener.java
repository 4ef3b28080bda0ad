/*
 * Handles the news screen's tab and back buttons by view id. The activities and news tabs set the
 * showing flags, swap which tab button is enabled and request a list. Back hides the detail, and
 * the detail tab finishes the activity. A click from any other id does nothing.
 */
package com.minelor.kings_empire.activity.news_activity;

import android.view.View;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.network.NetworkManager;

/** The activities and news tabs ask their lists; back leaves a detail; the close tab closes. */
class MainTabClickListener implements View.OnClickListener {
    private final MainNewsActivity activity;

    MainTabClickListener(MainNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tab_activity || id == R.id.tab_news) {
            // Example: tapping tab_news sets showingNews true and showingActivity false, disables
            // the news tab and enables the activities tab, so the current tab cannot be tapped
            // again.
            boolean news = id == R.id.tab_news;
            activity.showingActivity = !news;
            activity.showingNews = news;
            activity.activityTabButton.setEnabled(news);
            activity.newsTabButton.setEnabled(!news);
            // The loading view is shown before the network manager is asked for the news or
            // activity list.
            activity.loadingView.show();
            NetworkManager.getInstance().requestList(activity, news ? "news" : "activity");
        } else if (id == R.id.detail_back) {
            activity.hideDetail();
        } else if (id == R.id.tab_detail) {
            activity.finish();
        }
    }
}
