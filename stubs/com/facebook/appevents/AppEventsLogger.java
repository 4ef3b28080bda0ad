package com.facebook.appevents;

import android.content.Context;

/** Facebook SDK stand-in: the app-events logger (the host logs no events through it). */
public class AppEventsLogger {
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }
}
