package com.minelor.kings_empire.activity.facebook;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** A friend's invite button: the app request dialog for that friend. */
class PageHandler extends Handler {
    private final FBFriendsView view;

    PageHandler(FBFriendsView view) {
        // The handler is bound to the main looper, so the dialog opens on the UI thread whichever
        // thread sends the message.
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        view.friend = (Friend) msg.obj;
        FBFriendsView.showInviteDialog(view);
    }
}
