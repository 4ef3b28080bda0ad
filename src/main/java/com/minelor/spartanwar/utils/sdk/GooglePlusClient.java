package com.minelor.spartanwar.utils.sdk;

import android.app.Activity;
import android.content.Intent;

import app.device.Logger;

/**
 * The Google sign-in seam of the market SDKs. No Google sign-in is built in: the player is not
 * signed in, and a sign-in result (request codes 9001-9006) is only logged.
 */
public class GooglePlusClient {
    private static GooglePlusClient instance;
    private Activity activity;

    public static GooglePlusClient getInstance() {
        if (instance == null)
            instance = new GooglePlusClient();
        return instance;
    }

    public void init(Activity host) {
        activity = host;
    }

    public boolean isSignedIn() {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.logDebug("GooglePlusClient", "sign-in result " + requestCode + ": " + resultCode + ", not signed in");
    }

    public void onStart() {
        Logger.logDebug("GooglePlusClient", "onStart " + activity + ", signed in: " + isSignedIn());
    }

    public void onStop() {
        Logger.logDebug("GooglePlusClient", "onStop");
    }
}
