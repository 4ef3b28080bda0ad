package com.minelor.spartanwar.google.gcm;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the device's push registration id ("regId") in the game's settings (app.data.DataUtils' preferences). */
public class GcmHelper {
    public static void storeRegistrationId(Context context, String regId) {
        settings(context).edit().putString("regId", regId).commit();
    }

    /** The registration ended: regId names it; only one is kept. */
    public static void removeRegistrationId(Context context, String regId) {
        settings(context).edit().remove("regId").commit();
    }

    // read here, not through DataUtils: a push service may run before the game has started
    private static SharedPreferences settings(Context context) {
        return context.getSharedPreferences("spartan_war_config", Context.MODE_PRIVATE);
    }
}
