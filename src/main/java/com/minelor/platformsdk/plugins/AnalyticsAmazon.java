/*
 * Records events and purchases with Amazon Mobile Analytics. onCreate gets or creates the
 * MobileAnalyticsManager, and onResume and onPause resume and pause its session. The track methods
 * record events on its event client, submitting them in batches. If initialization fails the
 * manager stays null. The lifecycle methods check for that, while the track methods let the
 * resulting exception fall into their catch blocks, where it is logged.
 */
package com.minelor.platformsdk.plugins;

import android.app.Activity;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.EventClient;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.InitializationException;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.monetization.CustomMonetizationEventBuilder;
import com.minelor.platformsdk.AnalyticsPlugin;
import com.minelor.platformsdk.PlatformUtils;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsAmazon extends AnalyticsPlugin {

  // Analytics Attributes
  private MobileAnalyticsManager analytics = null;
  /**
   * Counts trackEvent calls so that recorded events are submitted in batches rather than on each
   * call.
   */
  private long submitFrequency = 0;

  @Override
  public String getVersion() {
    return "AmazonMobileAnalytics3.10.1";
  }

  // AnalyticsPlugin Override Methods
  @Override
  public void onCreate(Activity activity) {
    super.onCreate(activity);

    try {
      ILog("onCreate() keys " + getInfo());

      String appID = getInfo().optString("AppID");
      String cognitoID = getInfo().optString("CognitoID");
      
      // The session is resumed in onResume() and paused in onPause().
      analytics = MobileAnalyticsManager.getOrCreateInstance(
          activity.getApplicationContext(), appID, cognitoID);
    } catch (InitializationException e) {
      ELog("Failed to initialize AWS", e);
    }
  }

  @Override
  public void onPause() {
    if (analytics != null) {
      // Events are submitted on each pause, so anything recorded since the last batch is sent
      // then.
      analytics.getSessionClient().pauseSession();
      analytics.getEventClient().submitEvents();
    }
  }

  @Override
  public void onResume() {
    if (analytics != null) {
      analytics.getSessionClient().resumeSession();
    }
  }

  // AnalyticsPlugin Override Methods
  @Override
  public void trackEvent(String eventName, HashMap<String, Object> eventParams) {
    ILog("trackEvent(" + eventName + "," + eventParams + ")");
    
    try {
      // Create the Analytics Event.
      final AnalyticsEvent event = analytics.getEventClient().createEvent(eventName);
      if (eventParams != null && !eventParams.isEmpty()) {
        Map<String, String> eventParamsString = PlatformUtils.toStringMap(eventParams);
        for (Map.Entry<String, String> entry : eventParamsString.entrySet()) {
          event.withAttribute(entry.getKey(), entry.getValue());
        }
      }
                                             
      // Records an AnalyticEvent
      analytics.getEventClient().recordEvent(event);
      
      // Submit recorded events on every fifth call.
      if ((submitFrequency++ % 5) == 0) {
        // The counter is tested before it is incremented, so the first call submits and then every
        // fifth after it: calls 1, 6 and 11 submit, while calls 2 to 5 only record.
        analytics.getEventClient().submitEvents();
      }
    } catch (Exception e) {
      ELog("trackEvent failed", e);
    }
  }

  @Override
  public void trackPurchase(
      String productID,
      String currencyType,
      double price,
      int quantity,
      String transactionID) {
    ILog(
        "trackPurchase("
            + productID
            + ","
            + currencyType
            + ","
            + price
            + ","
            + quantity
            + ","
            + transactionID
            + ")");

    try {
      // Record a monetization event and submit it
      EventClient eventClient = analytics.getEventClient();
      CustomMonetizationEventBuilder mEvent =
          CustomMonetizationEventBuilder.create(eventClient);
      // The price is sent per unit with the quantity separately, not multiplied. The currency
      // comes from getCurrency() rather than currencyType. Each purchase is submitted at once
      // instead of waiting for the trackEvent batch.
      mEvent.withStore(PlatformUtils.getStoreName());
      mEvent.withProductId(productID);
      mEvent.withItemPrice(price);
      mEvent.withQuantity((double) quantity);
      mEvent.withCurrency(getCurrency());
      eventClient.recordEvent(mEvent.build());
      eventClient.submitEvents();
    } catch (Exception e) {
      ELog("trackPurchase failed", e);
    }
  }
}
