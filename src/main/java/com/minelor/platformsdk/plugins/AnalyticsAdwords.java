/*
 * Reports conversions through the AdWords conversion-tracking reporters. onCreate reads
 * ConversionID, PurchaseIsRepeat and the EventTokens map from the plugin info. It then reports the
 * install conversion at once and enables automated usage reporting. trackEvent and trackPurchase
 * reuse the stored conversion ID and map.
 */
package com.minelor.platformsdk.plugins;

import android.app.Activity;
import android.content.Context;

import com.google.ads.conversiontracking.AdWordsAutomatedUsageReporter;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.ads.conversiontracking.AdWordsRemarketingReporter;
import com.google.ads.conversiontracking.IAPConversionReporter;
import com.minelor.platformsdk.AnalyticsPlugin;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsAdwords extends AnalyticsPlugin {

  // Conversion Attributes
  private JSONObject eventMap;
  private boolean pyrchaseIsRepeat;
  private String conversionId;

  @Override
  public void onCreate(Activity activity) {
    super.onCreate(activity);

    try {
      ILog("onCreate() keys " + getInfo());

      // getString, getBoolean and getJSONObject throw on a missing key, which ends setup at that
      // point. Fields read before it stay set, later ones keep their defaults, and the install is
      // not reported.
      conversionId = _info.getString("ConversionID");
      pyrchaseIsRepeat = _info.getBoolean("PurchaseIsRepeat");
      eventMap = _info.getJSONObject("EventTokens");

      // register for install event
      JSONObject installEventToken = eventMap.getJSONObject("InstallEvent");
      String installLabel = installEventToken.getString("Label");
      String installValue = installEventToken.getString("Value");
      boolean isInstallRepeat = installEventToken.getBoolean("IsRepeat");

      AdWordsConversionReporter.reportWithConversionId(activity.getApplicationContext(), conversionId, installLabel, installValue, isInstallRepeat);
      AdWordsAutomatedUsageReporter.enableAutomatedUsageReporting(activity.getApplicationContext(), conversionId);
    } catch (JSONException e) {
      ELog("Intialize Adwords failed!", e);
    }
  }

  public void reportWithProduct(Context context, String productID, String value, boolean isRepeat) {
    IAPConversionReporter.reportWithProductId(context, productID, value, isRepeat);
  }

  @Override
  public void trackEvent(String eventName, HashMap<String, Object> eventParams) {
    ILog("trackEvent(" + eventName + "," + eventParams + ")");

    try {
      // A non-null params map sends a remarketing report and ignores EventTokens. Only a null map
      // reads the event's Label, Value and IsRepeat entry, and a missing entry is caught as
      // JSONException.
      if (eventParams != null) {
        AdWordsRemarketingReporter.reportWithConversionId(_activity.getApplicationContext(), conversionId, eventParams);
      } else {
        // Configure the Conversion Reporter.
        String label = eventMap.getJSONObject(eventName).getString("Label");
        String value = eventMap.getJSONObject(eventName).getString("Value");
        boolean isRepeat = eventMap.getJSONObject(eventName).getBoolean("IsRepeat");
        AdWordsConversionReporter.reportWithConversionId(_activity.getApplicationContext(), conversionId, label, value, isRepeat);
      }
    } catch (JSONException e) {
      ELog("Track event failed", e);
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
    // The total is formatted with Locale.ENGLISH, so the decimal separator is a dot on every
    // device: price 1.5 and quantity 2 give "3.000000". currencyType and transactionID are only
    // logged.
    IAPConversionReporter.reportWithProductId(_activity.getApplicationContext(),
        productID,
        String.format(Locale.ENGLISH, "%f", price * quantity),
        pyrchaseIsRepeat);
  }
}
