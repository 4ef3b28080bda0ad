/*
 * Posts the invite status update once the Facebook session reports that it is open.
 */
package com.minelor.kings_empire.activity.friends;

import com.facebook.Session;
import com.facebook.SessionState;

/** The Facebook session opened: the invite is posted. */
class SessionOpenCallback implements Session.StatusCallback {
    private final FriendsInvateWebviewActivity activity;

    SessionOpenCallback(FriendsInvateWebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {
        // Called on each session state change; any state that is not open does nothing, and the
        // exception is ignored.
        if (session.isOpened()) {
            activity.postStatusUpdate();
        }
    }
}
