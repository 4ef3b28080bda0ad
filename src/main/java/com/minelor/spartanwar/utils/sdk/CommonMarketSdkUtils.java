/*
 * Starts AppsFlyer attribution when the activity is created, then records a launch event; the
 * other activity callbacks do nothing or only log, so a subclass can extend them. getInstance
 * creates a base object only while instance is still null, so a subclass that assigns instance
 * first is what callers receive. The two static listeners only log what AppsFlyer reports back and
 * keep none of its data.
 */
package com.minelor.spartanwar.utils.sdk;

import android.app.Activity;
import android.content.Intent;

import app.device.Logger;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.Map;

public class CommonMarketSdkUtils {
	/**
	 * Protected so a subclass constructor can install itself here; whatever object is stored here
	 * is what getInstance returns from then on.
	 */
	protected static CommonMarketSdkUtils instance;
	
	/**
	 * Registered with AppsFlyer at init; each callback only logs, and the conversion maps are
	 * discarded.
	 */
	private static AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

		@Override
		public void onConversionDataFail(String errorMessage) {
			Logger.logError("CommonMarketSDKUtils", "AppsFlyerLib onConversionDataFail:" + errorMessage);
		}

		@Override
		public void onConversionDataSuccess(Map conversionData) {
			Logger.logDebug("CommonMarketSDKUtils", "AppsFlyerLib onConversionDataSuccess");
		}

		@Override
		public void onAppOpenAttribution(Map conversionData) {
			Logger.logDebug("CommonMarketSDKUtils", "AppsFlyerLib onAppOpenAttribution");
		}

		@Override
		public void onAttributionFailure(String errorMessage) {
			Logger.logError("CommonMarketSDKUtils", "AppsFlyerLib onAttributionFailure:" + errorMessage);
		}
	};
	
	/**
	 * Passed to start, so it reports whether the start request reached the server, again only by
	 * logging.
	 */
	private static AppsFlyerRequestListener requestListener = new AppsFlyerRequestListener() {

		@Override
		public void onError(int errorCode, String errorDescription) {
			Logger.logError("CommonMarketSDKUtils", "AppsFlyerLib Launch failed to be sent:\n" +
					"Error code: " + errorCode + "\n"
					+ "Error description: " + errorDescription);
		}

		@Override
		public void onSuccess() {
			Logger.logDebug("CommonMarketSDKUtils", "AppsFlyerLib Launch sent successfully, got 200 response code from server");
		}
	};

	/**
	 * Lazily creates a base instance on the first call if no subclass has registered one yet.
	 */
	public static CommonMarketSdkUtils getInstance() {
		if (instance == null) {
			instance = new CommonMarketSdkUtils();
		}
		return instance;
	}

	/**
	 * init must run before start, and both receive the application context rather than the
	 * activity; SDK debug logging follows the app's own Logger setting.
	 */
	private static void initAppsFlyer(Activity activity) {
		AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionListener, activity.getApplicationContext());
		AppsFlyerLib.getInstance().setDebugLog(Logger.isDebugEnabled());
		AppsFlyerLib.getInstance().start(activity.getApplicationContext(), "YOUR_APPSFLYER_DEV_KEY", requestListener);
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	/**
	 * Returning false means the back press is not consumed here.
	 */
	public boolean handleBackPressed(Activity activity) {
		return false;
	}

	public void onCreate(Activity activity) {
		Logger.logDebug("CommonMarketSDKUtils", "onCreate called");
		// Each step has its own try block, so a failure during AppsFlyer setup still lets the
		// launch event be tracked; exceptions from either step are dropped without logging.
		try {
			initAppsFlyer(activity);
		} catch (Exception e) {
		}
		
		try {
			trackEvent("Launch");
		} catch (Exception e) {
		}
		
	}

	public void onNewIntent(Activity activity, Intent intent) {
		
	}

	public void onResume(Activity activity) {
		
	}

	public void onPause(Activity activity) {
		
	}

	public void onStart(Activity activity) {
		Logger.logInfo("CommonMarketSDKUtils", "CommonMarketSDKUtils:onStart");
		
	}

	public void onStop(Activity activity) {
		
	}

	public void onDestroy(Activity activity) {
		
	}

	/**
	 * In this class tracking only writes a log line; no SDK call is made.
	 */
	public void trackEvent(String eventName) {
		Logger.logDebug("CommonMarketSDKUtils", String.format("Track event, eventName: %s", eventName));
	}

}
