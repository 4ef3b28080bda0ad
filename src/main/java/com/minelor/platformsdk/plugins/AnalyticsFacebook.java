/*
 * Adapts the platform's analytics calls to the Facebook app events SDK. Game-side event names are
 * translated through a static table into SDK standard names, and for those names a fixed set of
 * parameters is pulled from the event map into a Bundle. Unknown names pass through unchanged,
 * with every map entry copied as a string. onCreate initializes the SDK once and activates app
 * events, and onPause and onResume deactivate and reactivate them. Every tracking method first
 * checks the configured tracking filter and returns without sending when it matches.
 */
package com.minelor.platformsdk.plugins;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.minelor.platformsdk.AnalyticsPlugin;
import com.minelor.platformsdk.PlatformUtils;
import com.minelor.platformsdk.SdkConfig;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;

public class AnalyticsFacebook extends AnalyticsPlugin {
    /**
     * Keys are game-side event names and values are SDK standard event names; only these seven
     * names are translated, and any other name is sent as given.
     */
    private static HashMap<String,String> MAPPING=new HashMap<>();
    static{
        MAPPING.put("tgts_track_achieved_level", AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL);
        MAPPING.put("tgts_track_tutorial_completion", AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL);
        MAPPING.put("tgts_track_unlocked_achievement", AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT);
        MAPPING.put("tgts_track_added_to_cart", AppEventsConstants.EVENT_NAME_ADDED_TO_CART);
        MAPPING.put("tgts_track_added_paymentinfo", AppEventsConstants.EVENT_NAME_ADDED_PAYMENT_INFO);
        MAPPING.put("fb_name_searched", AppEventsConstants.EVENT_NAME_SEARCHED);
        MAPPING.put("fb_name_viewed_content", AppEventsConstants.EVENT_NAME_VIEWED_CONTENT);
    }

    /**
     * Set from the second argument of setCustomerUID and sent with each purchase; it stays empty
     * until that call.
     */
    private String customerId = "";
    /**
     * Looks the name up in MAPPING: "tgts_track_added_to_cart" becomes the SDK added-to-cart name,
     * while an unlisted name such as "boss_killed" is returned unchanged.
     */
    private String MapToFBEventName(String eventName)
    {
        String ret = "";
        Object object = MAPPING.get(eventName);
        if (object != null){
            ret = object.toString();
        }else{
            ret = eventName;
        }
        return ret;
    }

    /**
     * Branches on the game-side name, not the mapped one.
     */
    private Bundle MapToFBEventBundle(String eventName,HashMap<String, Object> data){
        Bundle params = new Bundle();
        // For each listed event only the named keys are read, and every other entry of data is
        // dropped; a missing key becomes "". These branches read data directly, so data must be
        // non-null for them, while the final branch accepts null. An SDK standard name passed in
        // directly, rather than its game-side alias, falls to the final branch and keeps all its
        // entries.
        if(eventName.equals("tgts_track_achieved_level"))
        {
            params.putString(AppEventsConstants.EVENT_PARAM_LEVEL, getHMStrValue(data,"event_value"));
        }
        else if(eventName.equals("tgts_track_added_to_cart"))
        {
            params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, getHMStrValue(data,"event_attribute"));
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, getHMStrValue(data,"event_attribute1"));
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, getHMStrValue(data,"event_attribute2"));
        }
        else if(eventName.equals("tgts_track_unlocked_achievement"))
        {
            params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, getHMStrValue(data,"event_attribute"));
        }
        else if(eventName.equals("tgts_track_added_paymentinfo"))
        {
            params.putString(AppEventsConstants.EVENT_PARAM_PAYMENT_INFO_AVAILABLE,getHMStrValue(data,"event_value"));
        }
        else if(eventName.equals("fb_name_searched"))
        {
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, getHMStrValue(data,"event_attribute"));
            params.putString(AppEventsConstants.EVENT_PARAM_SEARCH_STRING, getHMStrValue(data,"event_attribute1"));
            params.putString(AppEventsConstants.EVENT_PARAM_SUCCESS, getHMStrValue(data,"event_attribute2"));
        }
        else if(eventName.equals("fb_name_viewed_content"))
        {
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, getHMStrValue(data,"event_attribute"));
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, getHMStrValue(data,"event_attribute1"));
            params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, getHMStrValue(data,"event_attribute2"));
        }
        else {
            convertHashMapToBundle(data,params);
        }
        return params;
    }

    /**
     * A null map leaves the bundle untouched; a null value in the map is put as "".
     */
    private void convertHashMapToBundle(HashMap<String, Object> data, Bundle bundle){
        if(data != null)
        {
            for (HashMap.Entry<String, Object> entry : data.entrySet()) {
                Object object = entry.getValue();
                // Values are stored by toString, so an Integer 3 arrives as "3".
                bundle.putString(entry.getKey(),object != null ? object.toString() : "");
            }
        }
    }

    /**
     * Reads "event_value" as a double. "4.99" gives 4.99, and a missing or empty value gives 0.
     * Text such as "abc" makes Double.valueOf throw, which is logged and also gives 0. Only the
     * added-to-cart path calls this, which is why the log line names that event.
     */
    private double getDoubleValue(HashMap<String, Object> data){
        double value = 0;
        try {
            String valueStr = getHMStrValue(data,"event_value");
            if(valueStr.length() != 0)
            {
                value = Double.valueOf(valueStr);
            }
        } catch (Exception exception) {
            ELog("tgts_track_added_to_cart event_value can not convert to double");
        }
        return value;
    }

    /**
     * Returns the value's toString, or "" when the key is absent or maps to null; a null map
     * throws NullPointerException from data.get.
     */
    private String getHMStrValue(HashMap<String, Object> data,String key){
        String ret = "";
        Object object = data.get(key);
        if (object != null){
            ret = object.toString();
        }
        return ret;
    }
    // plugin info
    @Override
    public String getVersion() { return "Facebook4.11.0"; }

    // plugin callbacks
    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        ILog("Facebook onCreate() keys " + getInfo());
        // The SDK is initialized only when not already initialized, using the application context,
        // so activateApp below runs against an initialized SDK.
        if(!FacebookSdk.isInitialized()){
            ILog("Facebook init");
            FacebookSdk.sdkInitialize(activity.getApplicationContext());
        }
        AppEventsLogger.activateApp(activity.getApplicationContext());
    }

    @Override
    public void onPause() {
        // Paired with onResume: app events are deactivated while paused and reactivated on resume,
        // both against the application context.
        AppEventsLogger.deactivateApp(getActivity().getApplicationContext());
    }

    @Override
    public void onResume() {
        AppEventsLogger.activateApp(getActivity().getApplicationContext());
    }

    @Override
    public void setCustomerUID(String userID,String uid) { this.customerId = uid; }

    @Override
    public void setDebugMode(boolean debug) {
        _debugMode = debug;
        // Before initialization only the flag is stored and the SDK is not touched. Turning debug
        // on adds three logging behaviors; turning it off clears every logging behavior, not just
        // those three.
        if (_initialized) {
            FacebookSdk.setIsDebugEnabled(debug);
            if(debug){
                FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
                FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);
                FacebookSdk.addLoggingBehavior(LoggingBehavior.DEVELOPER_ERRORS);
            }else{
                FacebookSdk.clearLoggingBehaviors();
            }
        }
    }

    @Override
    public void trackEvent(String eventName) {
        // The call is logged before the filter check, so filtered events still appear in the log.
        ILog("logEvent("+eventName+")");
        // skip tracking when the configured filter matches
        if(!SdkConfig.getTrackingFilter().equals("") && PlatformUtils.matchesFilter(SdkConfig.getTrackingFilter(), PlatformUtils.getCurrentValue())){
            return;
        }
        // Only the name is translated here; no parameters are sent.
        String fbName = MapToFBEventName(eventName);
        AppEventsLogger.newLogger(getActivity()).logEvent(fbName);
    }

    @Override
    public void trackEvent(String eventName, HashMap<String, Object> data) {
        ILog("logEvent("+eventName+","+data+")");
        if(!SdkConfig.getTrackingFilter().equals("") && PlatformUtils.matchesFilter(SdkConfig.getTrackingFilter(), PlatformUtils.getCurrentValue())){
            return;
        }
        String fbName = MapToFBEventName(eventName);
        Bundle params = MapToFBEventBundle(eventName, data);
        AppEventsLogger fgLogger = AppEventsLogger.newLogger(getActivity());
        // Compared against the mapped name, so both "tgts_track_added_to_cart" and the SDK's own
        // added-to-cart name take this branch. Either way the event carries the "event_value"
        // amount, for example "4.99" sent as 4.99 alongside the bundle.
        if(fbName.equals(AppEventsConstants.EVENT_NAME_ADDED_TO_CART))
        {
            fgLogger.logEvent(fbName,getDoubleValue(data),params);
        }
        else
        {
            fgLogger.logEvent(fbName,params);
        }
    }

    @Override
    public void trackEvent(String eventName, HashMap<String, Object> data, double value) {
        ILog("logEvent("+eventName+","+data+","+value+")");
        if(!SdkConfig.getTrackingFilter().equals("") && PlatformUtils.matchesFilter(SdkConfig.getTrackingFilter(), PlatformUtils.getCurrentValue())){
            return;
        }
        // This overload sends the name untranslated, copies every data entry, and uses the
        // caller's value as the amount.
        Bundle params = new Bundle();
        convertHashMapToBundle(data,params);
        AppEventsLogger.newLogger(getActivity()).logEvent(eventName,value,params);
    }
    
    @Override
    public void trackPurchase(String productId, String productName, double unitPrice, int quantity, String transactionId) {
        ILog("logPurchase("+productId+","+productName+","+unitPrice+","+quantity+","+transactionId+")");
        if(!SdkConfig.getTrackingFilter().equals("") && PlatformUtils.matchesFilter(SdkConfig.getTrackingFilter(), PlatformUtils.getCurrentValue())){
            return;
        }
        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());
            // create new event parameters
            Bundle params = new Bundle();
            // fb_content_id - product SKU or all SKUs in the checkout if there are many
            // fb_currency - "ISO-4217 three-letter code"
            params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, getCurrency());
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, productId);
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, productName);
            params.putString(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, Integer.toString(quantity));
            params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, transactionId);
            // The customer id from setCustomerUID travels in the search-string parameter.
            params.putString(AppEventsConstants.EVENT_PARAM_SEARCH_STRING, customerId);
            // log purchase event
            BigDecimal money = BigDecimal.valueOf((double)unitPrice*quantity);
            logger.logPurchase(money, Currency.getInstance(getCurrency()), params);
        } catch(Exception e) {
            ELog("logPurchase failed", e);
        }
    }
}
