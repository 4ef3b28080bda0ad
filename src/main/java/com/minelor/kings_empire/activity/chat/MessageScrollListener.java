/*
 * Fetches up to 20 messages before the oldest one shown when the list is scrolled to its top.
 */
package com.minelor.kings_empire.activity.chat;

import android.widget.AbsListView;

import com.minelor.kings_empire.network.NetworkManager;

/** At the top of the channel, the 20 messages before the oldest shown are asked. */
class MessageScrollListener implements AbsListView.OnScrollListener {
    private final ChatActivity activity;

    MessageScrollListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        // Fires only when the first row is visible, the list is not empty, no fetch is pending,
        // and a positive oldest id is known. Setting refreshPending stops later onScroll calls
        // from repeating the request. isPrepending is set before the request goes out.
        if (first == 0 && total > 0 && !activity.refreshPending && activity.oldestMessage != null && activity.oldestMessage.id > 0) {
            activity.isPrepending = true;
            activity.refreshPending = true;
            NetworkManager.getInstance().fetchMessages(activity.oldestMessage.id, 20, ChatActivity.channelType, 5, activity);
        }
    }
}
