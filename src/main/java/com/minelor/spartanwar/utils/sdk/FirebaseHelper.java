package com.minelor.spartanwar.utils.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/** Starts Firebase analytics for the game: the app-open event. */
public class FirebaseHelper {
    private static FirebaseHelper instance;

    public static FirebaseHelper getInstance() {
        if (instance == null)
            instance = new FirebaseHelper();
        return instance;
    }

    public void init(Activity activity) {
        FirebaseAnalytics.getInstance(activity).logEvent("app_open", new Bundle());
    }
}
