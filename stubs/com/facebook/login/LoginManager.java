package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.StandInGraph;

import java.util.Collection;

/**
 * Facebook SDK stand-in: there is no login screen, so a login succeeds only for the user whose
 * token is current (AccessToken.setCurrentAccessToken) and ends as cancelled otherwise.
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> loginCallback) {
        callback = loginCallback;
    }

    /**
     * The permissions asked for are ignored; a success carries whatever the current token already
     * holds.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final AccessToken token = AccessToken.getCurrentAccessToken();
        StandInGraph.later(new Runnable() {
            public void run() {
                if (token == null || token.isExpired())
                    callback.onCancel();
                else
                    callback.onSuccess(new LoginResult(token));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
