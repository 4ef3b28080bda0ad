package com.inmobi.commons.analytics.androidsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** InMobi install tracker stand-in (service not contacted): the install referrer goes to the device log. */
public class IMAdTrackerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("InMobi", "install referrer " + intent.getStringExtra("referrer"));
    }
}
