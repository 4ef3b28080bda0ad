package com.facebook;

import android.app.Activity;
import android.content.Intent;

/**
 * Facebook SDK (old, 3.x API) stand-in, a sign-in service not rebuilt: the session is open only
 * while the stand-in's graph has a signed-in user (StandInGraph: a test's own call signs one in);
 * opening it otherwise fails, as a cancelled login does.
 */
public class Session {
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static final Session active = new Session();

    public static Session getActiveSession() {
        return active;
    }

    public boolean isOpened() {
        return StandInGraph.signedInUser() != null;
    }

    /**
     * The activity and allowLoginUi are ignored: no login screen ever shows, unlike the SDK.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUi, final StatusCallback callback) {
        if (callback != null) {
            StandInGraph.later(new Runnable() {
                @Override
                public void run() {
                    boolean open = active.isOpened();
                    callback.call(active, open ? SessionState.OPENED : SessionState.CLOSED_LOGIN_FAILED,
                            open ? null : new FacebookException("login cancelled"));
                }
            });
        }
        return active;
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return isOpened();
    }
}
