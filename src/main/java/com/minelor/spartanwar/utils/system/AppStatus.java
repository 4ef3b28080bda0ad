package com.minelor.spartanwar.utils.system;

import android.content.Context;

import core.AppContext;

/** Whether the app can take a push message: the game host has started in this process. */
public class AppStatus {
    public static boolean isReady(Context context) {
        return AppContext.getInstance() != null;
    }
}
