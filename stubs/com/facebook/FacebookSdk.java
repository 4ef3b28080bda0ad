package com.facebook;

import android.content.Context;

/** Facebook SDK stand-in. */
public final class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        // Keeps the context given, not its application context as the SDK does.
        applicationContext = context;
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }
}
