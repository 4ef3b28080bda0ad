package com.minelor.kings_empire.activity.friends;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/** An application was answered: its row goes (none left: the empty panel), and the friends reload. */
class RequestHandler extends Handler {
    private final FriendRequestActivity activity;

    RequestHandler(FriendRequestActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj is the row object itself, so remove(Object) drops it by equality.
        activity.requests.remove(msg.obj);
        // The friends screen is flagged to reload, after a decline as well as an accept.
        FriendsActivity.needsReload = true;
        ((RowAdapter) activity.listView.getAdapter()).notifyDataSetChanged();
        if (activity.requests.isEmpty()) {
            activity.listView.setVisibility(View.GONE);
            activity.emptyView.setVisibility(View.VISIBLE);
        }
    }
}
