/*
 * Connects an app to the Chartboost SDK: it starts the SDK from the AppID and AppSignature config
 * values, forwards each Activity lifecycle callback to the matching Chartboost call, and reports
 * purchases through CBAnalytics. onCreate does the setup, and the other lifecycle methods pass
 * getActivity() to the SDK.
 */
package com.minelor.platformsdk.plugins;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Tracking.CBAnalytics;
import com.minelor.platformsdk.b_2;

public class AnalyticsChartboost extends b_2{

	private long submitFrequency = 0;
	/**
	 * Only logs once the SDK reports that it has initialized.
	 */
	private ChartboostDelegate delegate = new ChartboostDelegate() {

            @Override
            public void didInitialize() {
                super.didInitialize();
                ALog("chartboost successfully iniatialized");
            }
        };

	@Override
	public String getVersion() {
		return "Chartboost3.10.1";
	}

	@Override
	public boolean onBackPressed() {
		// Returns true only when Chartboost reports that it handled the back press.
		if (Chartboost.onBackPressed())
			return true;
		else
			return false;
	}

	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);
		ILog("onCreate() keys " + getInfo());
		// The SDK is started before the delegate is set and before Chartboost.onCreate is called.
		Chartboost.startWithAppId(activity, getInfo().optString("AppID"),
				getInfo().optString("AppSignature"));
		Chartboost.setDelegate(delegate);
		Chartboost.onCreate(activity);
	}

	@Override
	public void onDestroy() {
		Chartboost.onDestroy(getActivity());
	}

	@Override
	public void onPause() {
		Chartboost.onPause(getActivity());
	}

	@Override
	public void onResume() {
		Chartboost.onResume(getActivity());
	}

	@Override
	public void onStart() {
		Chartboost.onStart(getActivity());
	}

	@Override
	public void onStop() {
		Chartboost.onStop(getActivity());
	}

	@Override
	public void setDebugMode(boolean mode) {
		_debugMode = mode;
		// Before initialization the mode is only stored in _debugMode.
		if (_initialized)
			Chartboost.setLoggingLevel((mode) ? CBLogging.Level.ALL : CBLogging.Level.NONE);
	}

	@Override
	public void trackPurchase(String orderID, String itemID, double price,
			int count, String ext) {
		ILog("trackPurchase(" + orderID + "," + itemID + "," + price + ","
				+ count + "," + ext + ")");
		// A null or empty ext is replaced with "test" before it is sent.
		if (ext == null || ext.isEmpty())
			ext = "test";
		// The total is sent as a string, so count 2 at price 1.5 becomes "3.0".
		CBAnalytics.trackInAppGooglePlayPurchaseEvent(itemID, "description",
				Double.toString(count * price), getCurrency(), orderID, "test",
				ext);
	}

}
