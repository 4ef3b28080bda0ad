/*
 * On every scroll, records the visible range on the activity. When the list has reached its end,
 * it requests the next page of mails, with pages of 20.
 */
package com.minelor.kings_empire.activity.mails;

import android.view.View;
import android.widget.AbsListView;

import com.minelor.kings_empire.model.player.PlayerProfile;
import com.minelor.kings_empire.network.NetworkManager;

/** At the end of a mailbox tab, its next page. */
class MailScrollListener implements AbsListView.OnScrollListener {
    private final MailsActivity activity;

    MailScrollListener(MailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        activity.firstVisibleItem = first;
        activity.visibleItemCount = visible;
        // Skips on tab 3, or when fewer than page*20 items are loaded (the last page was short,
        // e.g. 35 loaded on page 2). It also skips while the last row is not yet visible or while
        // the footer is visible.
        if (MailsActivity.currentTab == 3 || activity.itemCount < activity.page * 20 || first + visible < total
                || activity.loadingFooter.getVisibility() == View.VISIBLE) {
            return;
        }
        // The page is raised and the footer shown before the request, so later scroll events are
        // skipped while the footer stays visible. Tab 1 asks for personal mail, any other tab for
        // system mail.
        activity.page++;
        activity.loadingFooter.setVisibility(View.VISIBLE);
        NetworkManager.getInstance().request("messages.json", "genius", PlayerProfile.getInstance().getPlayerId(), "personal",
                activity.page, MailsActivity.currentTab == 1 ? "personal" : "system", activity);
    }
}
