/*
 * Relays the store install broadcast to three tracking receivers, one after another, handing each
 * the same context and intent.
 */
package com.minelor.spartanwar.utils.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.device.Logger;
import com.appsflyer.AppsFlyerLib;
import com.inmobi.commons.analytics.androidsdk.IMAdTrackerReceiver;
import com.mobileapptracker.Tracker;

public class MyInstallReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.logInfo("MyInstallReceiver",String.format("Recive GP install broadcast, intent: %s", intent.toString()));
		// Each relay sits in its own try block, so an exception from one receiver is logged and
		// the later receivers still get the broadcast.
		try {
			new Tracker().onReceive(context, intent);
		}catch (Exception e) {
			Logger.logException("MyInstallReceiver",e);
		}
		try {
			new IMAdTrackerReceiver().onReceive(context, intent);
		}catch (Exception e) {
			Logger.logException("MyInstallReceiver",e);
		}
		try {
			new AppsFlyerLib().onReceive(context, intent);
		}catch (Exception e) {
			Logger.logException("MyInstallReceiver",e);
		}
	}

}
