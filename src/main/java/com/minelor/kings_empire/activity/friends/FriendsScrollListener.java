/*
 * Watches the friends list scroll and, at its bottom, asks the server for the next page of
 * friendships.
 */
package com.minelor.kings_empire.activity.friends;

import android.view.View;
import android.widget.AbsListView;

import com.minelor.kings_empire.network.NetworkManager;

/** At the end of the friends list, its next page. */
class FriendsScrollListener implements AbsListView.OnScrollListener {
    private final FriendsActivity activity;

    FriendsScrollListener(FriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        activity.firstVisibleIndex = first;
        activity.totalCount = total;
        // Loads only when nothing is loading, when every page so far came back full (20 rows each,
        // so 40 or more rows after page 2) and when the last row is visible.
        if (!activity.isLoading && activity.listCount >= activity.currentPage * 20 && first + visible >= total) {
            // Set before the request so that later scroll events don't start a second one; it has
            // to be cleared again for loading to resume.
            activity.isLoading = true;
            activity.footerView.setVisibility(View.VISIBLE);
            activity.currentPage++;
            NetworkManager.getInstance().request("friendships", "get", activity.currentPage, null, activity);
        }
    }
}
