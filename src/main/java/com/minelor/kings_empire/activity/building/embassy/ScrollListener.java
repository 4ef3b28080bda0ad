/*
 * Watches the found-alliance list's scrolling and asks for the next page through the search
 * screen's static requestPage once the last row is visible.
 */
package com.minelor.kings_empire.activity.building.embassy;

import android.view.View;
import android.widget.AbsListView;

/** Scrolled to the end of the alliance list: the next page is asked. */
class ScrollListener implements AbsListView.OnScrollListener {
    private final BuildingEmbassySearchActivity activity;

    ScrollListener(BuildingEmbassySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        // A full last page (resultCount at least page times 20) means more may follow, so 20
        // results on page 1 ask for page 2 and 15 do not.
        if (activity.resultCount > 0 && first + visible >= total && activity.footerView.getVisibility() != View.VISIBLE
                && activity.resultCount >= activity.page * 20) {
            activity.page++;
            // The footer marks a load in flight and is shown first, so repeated onScroll calls do
            // not ask twice.
            activity.footerView.setVisibility(View.VISIBLE);
            BuildingEmbassySearchActivity.requestPage(activity);
        }
    }
}
