package com.mobileapptracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** MAT install tracker stand-in (service not contacted): the install referrer goes to the device log. */
public class Tracker extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("MobileAppTracker", "install referrer " + intent.getStringExtra("referrer"));
    }
}
