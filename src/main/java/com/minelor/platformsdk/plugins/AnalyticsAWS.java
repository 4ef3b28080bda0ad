/*
 * Forwards app lifecycle and tracking calls to Amazon Mobile Analytics. onCreate builds the shared
 * manager from the "AppID" and "CognitoID" keys, and every other method then uses it. The pause
 * and resume handlers skip work while the manager is null. trackEvent and trackPurchase catch the
 * resulting exception and log it instead. Events are queued and submitted in batches, while
 * purchases are submitted immediately.
 */
package com.minelor.platformsdk.plugins;

import android.app.Activity;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.EventClient;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.InitializationException;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.monetization.CustomMonetizationEventBuilder;
import com.minelor.platformsdk.b_2;
import com.minelor.platformsdk.e;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsAWS extends b_2 {
	private MobileAnalyticsManager analytics = null;
	/**
	 * Counts trackEvent calls and sets which calls submit the queued events.
	 */
	private long submitFrequency = 0;

	@Override
	public String getVersion() {
		return "AmazonMobileAnalytics3.10.1";
	}

	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);

		try {
			ALog("onCreate() keys " + getKeys());
			// If initialization throws, analytics stays null, so onPause and onResume do nothing
			// from then on.
			analytics = MobileAnalyticsManager.getOrCreateInstance(activity.getApplicationContext(), (String) getKeys().get("AppID"), (String) getKeys().get("CognitoID"));
		} catch (InitializationException e) {
			ELog("Failed to initialize AWS", e);
		}
	}

	@Override
	public void onPause() {
		if (analytics != null) {
			analytics.getSessionClient().pauseSession();
			// The session is paused before submitting, so events recorded up to now are sent while
			// the activity leaves the foreground.
			analytics.getEventClient().submitEvents();
		}
	}

	@Override
	public void onResume() {
		if (analytics != null) {
			analytics.getSessionClient().resumeSession();
		}
	}

	@Override
	public void trackEvent(String eventName, HashMap<String, Object> param) {
		ILog("trackEvent(" + eventName + "," + param + ")");
		try {
			AnalyticsEvent event = analytics.getEventClient().createEvent(eventName);
			if (param != null && !param.isEmpty()) {
				// Each entry of the converted map becomes a string attribute. A null or empty map
				// records the event with no attributes.
				for (Map.Entry<String, String> x : e.a(param).entrySet()) {
					event.withAttribute(x.getKey(), x.getValue());
				}
			}
			// The counter starts at 0 and is read before it is incremented, so the 1st, 4th and
			// 7th calls submit the queue.
			analytics.getEventClient().recordEvent(event);
			// Submit on the first event and every third one after it
			if (submitFrequency++ % 3 == 0) {
				analytics.getEventClient().submitEvents();
			}
		} catch (Exception e) {
			ELog("trackEvent failed", e);
		}
	}

	@Override
	public void trackPurchase(String transactionID, String productIdentifier, double unitPrice, int quantity, String Currency) {
		ILog("trackPurchase(" + transactionID + "," + productIdentifier + "," + unitPrice + "," + quantity + "," + Currency
				+ ")");
		try {
			final EventClient eventClient = analytics.getEventClient();
			final CustomMonetizationEventBuilder builder = CustomMonetizationEventBuilder.create(eventClient);
			builder.withStore(e.s());
			builder.withProductId(transactionID);
			builder.withItemPrice(unitPrice);
			builder.withQuantity((double) quantity);
			builder.withCurrency(getCurrency());

			eventClient.recordEvent(builder.build());
			// Purchases are submitted at once and do not touch the trackEvent counter.
			eventClient.submitEvents();
		} catch (Exception e) {
			ELog("trackPurchase failed", e);
		}
	}

}
