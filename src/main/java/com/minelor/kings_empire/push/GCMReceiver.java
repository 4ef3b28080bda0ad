/*
 * Forwards every broadcast it receives to MyGCMIntentService under a wake lock, then sets the
 * result code to RESULT_OK with no data or extras.
 */
package com.minelor.kings_empire.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {

        MyGCMIntentService.startWithWakeLock(context, intent);
        setResult(Activity.RESULT_OK, null, null);
    }

}
