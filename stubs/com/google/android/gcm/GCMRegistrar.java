package com.google.android.gcm;

import android.content.Context;

/** GCM client library stand-in: whether the device's registration id was handed to the app and is still in force. */
public final class GCMRegistrar {
    private GCMRegistrar() {
    }

    /** Is registered on the server: the app was given a registration id that has not ended since. */
    public static boolean l(Context context) {
        return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).getBoolean("registered", false);
    }

    static void setRegistered(Context context, boolean registered) {
        context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).edit().putBoolean("registered", registered).apply();
    }
}
