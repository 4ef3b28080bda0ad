package com.minelor.spartanwar.utils.system;

import android.content.Context;

/**
 * Whether the app can take a push message: its launcher has set it up on this device once (the
 * game's settings then hold the language that app.data.DataUtils.init sets on a first run), so
 * the game need not be running in this process.
 */
public class AppStatus {
    public static boolean isReady(Context context) {
        return context.getSharedPreferences("spartan_war_config", Context.MODE_PRIVATE).contains("KEY_USER_SET_LANGUAGE");
    }
}
