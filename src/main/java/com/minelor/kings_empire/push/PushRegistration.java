package com.minelor.kings_empire.push;

import com.minelor.kings_empire.utils.ActiveActivityHolder;

/** The device's push registration as the game keeps it: the day it was registered ("gcm_time"). */
class PushRegistration {
    static void reset() {
        // commit writes synchronously, so the key is gone when this returns.
        ActiveActivityHolder.getPrefs().edit().remove("gcm_time").commit();
    }
}
