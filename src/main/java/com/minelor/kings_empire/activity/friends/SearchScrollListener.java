/*
 * Pages the top players list as the user scrolls to its end; results of a keyword search do not
 * page.
 */
package com.minelor.kings_empire.activity.friends;

import android.view.View;
import android.widget.AbsListView;

import com.minelor.kings_empire.network.NetworkManager;

/** At the end of the best players' list, its next page (not for a search by name). */
class SearchScrollListener implements AbsListView.OnScrollListener {
    private final SearchFriendActivity activity;

    SearchScrollListener(SearchFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        activity.firstVisibleIndex = first;
        // The visible footer doubles as the loading flag, so no further page is asked while it
        // shows. Each page holds 20, so after page 3 at least 60 results are needed.
        if (!activity.isKeywordSearch && activity.footerView.getVisibility() != View.VISIBLE
                && activity.resultCount >= activity.currentPage * 20 && first + visible >= total) {
            activity.footerView.setVisibility(View.VISIBLE);
            activity.currentPage++;
            // The activity receives the answer; the footer has to be hidden again before the next
            // page can load.
            NetworkManager.getInstance().requestPage(activity.currentPage, "top_users", -1, activity);
        }
    }
}
