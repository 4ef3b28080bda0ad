/*
 * Game-specific extension of the marketing SDK base. register constructs it, and the constructor
 * replaces the shared instance. Each lifecycle override runs the base behaviour first, then
 * forwards to the GooglePlusClient, FirebaseHelper, GoogleAdmob, AdmobRewardVideo and Facebook
 * event-logger helpers. Most helper calls sit in their own try block, so one failing helper does
 * not stop the rest, and these exceptions are logged rather than rethrown.
 */
package com.minelor.spartanwar.utils.sdk;

import android.app.Activity;
import android.content.Intent;

import app.device.Logger;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.minelor.spartanwar.utils.common.CommonUtils;

public class SdkManagerImpl extends CommonMarketSdkUtils {
	/**
	 * Created in onCreate and cleared in onDestroy.
	 */
	private static AppEventsLogger facebookLogger;

	/**
	 * Assigning instance replaces any object getInstance created earlier, so later getInstance
	 * calls return this subclass.
	 */
	public SdkManagerImpl() {
		instance = this;
	}

	public static void register() {
		new SdkManagerImpl();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Logger.logDebug("SDKMgrImpl", "USE_GOOGLE_CLIENT onStart");
		try {
			GooglePlusClient.getInstance().onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			Logger.logException("SDKMgrImpl", e);
		}
	}

	@Override
	public boolean handleBackPressed(Activity activity) {
		return super.handleBackPressed(activity);
	}

	@Override
	public void onCreate(Activity activity) {
		// The base onCreate runs first, starting AppsFlyer and tracking the launch event before
		// the helpers below are set up.
		super.onCreate(activity);
		Logger.logDebug("SDKMgrImpl", "onCreate");
		Logger.logDebug("SDKMgrImpl", "USE_GOOGLE_CLIENT init");
		try {
			GooglePlusClient.getInstance().init(activity);
		} catch (Exception e) {
			Logger.logException("SDKMgrImpl", e);
		}
		
		Logger.logWarning("SDKMgrImpl", "FIREBASE Initialized");
		try {
			FirebaseHelper.getInstance().init(activity);
		} catch (Exception e) {
			Logger.logException("SDKMgrImpl", e);
		}
		
		
		// Both ad helpers share one try block, so if GoogleAdmob throws, AdmobRewardVideo is not
		// initialized.
		try {
			GoogleAdmob.getInstance().init(activity);
			AdmobRewardVideo.getInstance().init(activity);
		} catch (Exception e) {
			Logger.logException("SDKMgrImpl", e);
		}
		try {
			facebookLogger = AppEventsLogger.newLogger(activity);
		} catch (Exception e) {
		}
		// Runs after the base class has already called start, and sits outside any try block, so
		// an exception here propagates out of onCreate.
		AppsFlyerLib.getInstance().setCustomerUserId(CommonUtils.getUDID());
	}


	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		super.onNewIntent(activity, intent);
	}

	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
	}

	@Override
	public void onPause(Activity activity) {
		super.onPause(activity);
	}

	@Override
	public void onStart(Activity activity) {
		super.onStart(activity);
		Logger.logDebug("SDKMgrImpl", "USE_GOOGLE_CLIENT onStart");
		try {
			GooglePlusClient.getInstance().onStart();
		} catch (Exception e) {
			Logger.logException("SDKMgrImpl", e);
		}
	}

	@Override
	public void onStop(Activity activity) {
		super.onStop(activity);
		Logger.logDebug("SDKMgrImpl", "USE_GOOGLE_CLIENT onStop");
		try {
			GooglePlusClient.getInstance().onStop();
		} catch (Exception e) {
			Logger.logException("SDKMgrImpl", e);
		}
	}

	@Override
	public void onDestroy(Activity activity) {
		super.onDestroy(activity);
		// Drops the logger created in onCreate; the next onCreate creates a new one.
		facebookLogger=null;

	}

	@Override
	public void trackEvent(String eventName) {
		super.trackEvent(eventName);
	}
}
