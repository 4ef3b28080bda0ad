package com.minelor.kings_empire.activity.rank;

import android.view.View;
import android.widget.AbsListView;

/**
 * Paging of a board: at its end the next page (top lists) or the next 20 rows (my rank); at its
 * top in my-rank mode the 20 rows before.
 */
class RankScrollListener implements AbsListView.OnScrollListener {
    private final RankActivity activity;

    RankScrollListener(RankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        // Nothing pages while loading is set or before the first rows are in.
        if (activity.loading || activity.rankList == null || activity.rankList.size() == 0) {
            return;
        }
        // The end is reached when the last visible row is the last row: first 15 plus visible 5
        // reaches total 20. A board shorter than 20 rows does not page further.
        if (first + visible >= total && activity.rankList.size() >= 20) {
            activity.footerView.setVisibility(View.VISIBLE);
            if (activity.myRankMode) {
                // My-rank mode moves by rows: offset 20 asks for rows 20 to 39.
                activity.offset += 20;
                activity.loadPage();
            } else {
                // Top lists move by whole pages.
                activity.page++;
                RankActivity.loadTopPage(activity);
            }
        } else if (first == 0 && activity.myRankMode && activity.offset > 0) {
            // Marks this load as one for the rows before, as opposed to the rows after.
            activity.loadingPrevious = true;
            activity.headerView.setVisibility(View.VISIBLE);
            activity.offset -= 20;
            activity.loadPage();
        }
    }
}
