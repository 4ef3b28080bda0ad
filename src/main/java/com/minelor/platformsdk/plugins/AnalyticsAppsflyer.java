/*
 * Forwards tracking to the AppsFlyer SDK singleton. onCreate starts tracking with AppsFlyerDevKey
 * from the plugin info, and the setters pass device IDs, currency, customer ID and debug logging
 * to the SDK. Events pass through GetStandardEvenName, which renames three platform event names to
 * AppsFlyer names. They also pass through GetStandParam, which rebuilds the parameters for two of
 * them and copies the rest unchanged. Purchases go out as af_purchase with a fixed set of
 * AppsFlyer keys.
 */
package com.minelor.platformsdk.plugins;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.minelor.platformsdk.AnalyticsPlugin;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsAppsflyer extends AnalyticsPlugin {

    private static HashMap<String, String> MAPPING = new HashMap<>();
    static {
        MAPPING.put("level", "af_level");
        MAPPING.put("currency", "af_currency");
        MAPPING.put("search_string", "af_search_string");
        MAPPING.put("content_type", "af_content_type");
        MAPPING.put("content_id", "af_content_id");
        MAPPING.put("quantity", "af_quantity");
        MAPPING.put("revenue", "af_revenue");
        MAPPING.put("receipt", "af_receipt_id");
        MAPPING.put("rating", "af_rating_value");
        MAPPING.put("parameter1", "af_param_1");
        MAPPING.put("parameter2", "af_param_2");
        MAPPING.put("parameter3", "af_param_3");
        MAPPING.put("parameter4", "af_param_4");
        MAPPING.put("parameter5", "af_param_5");
    }

    @Override
    public String getCustomerUID(String ns) {
        // Returns a constant, not the ID handed to setCustomerUID.
        return "";
    }

    @Override
    public String getUID(String ns) {
        // getActivity() is dereferenced here, so it must already return an activity.
        return AppsFlyerLib.getInstance().getAppsFlyerUID(getActivity().getApplicationContext());
    }

    @Override
    public String getVersion() {
        return AppsFlyerLib.getInstance().getSdkVersion();
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);

        ILog("onCreate() keys " + getInfo());
        String key = getInfo().optString("AppsFlyerDevKey");
        AppsFlyerLib.getInstance().startTracking(activity.getApplication(), key);
    }

    @Override
    public void setAndroidIDData (String androidID){
        // Null or empty IDs return before logging and before the base class is updated, so neither
        // the base class nor AppsFlyer sees them.
        if (androidID == null || androidID.length() == 0) {
            return;
        }
        
        ILog("setAndroidIDData(" + androidID + ")");
        
        super.setAndroidIDData(androidID);
        AppsFlyerLib.getInstance().setAndroidIdData(androidID);
    }

    @Override
    public void setAndroidImeiData (String setAndroidImeiData){
        // Same guard as setAndroidIDData, applied to the IMEI value.
        if (setAndroidImeiData == null || setAndroidImeiData.length() == 0) {
            return;
        }
        
        ILog("setAndroidImeiData(" + setAndroidImeiData + ")");
        
        super.setAndroidImeiData(setAndroidImeiData);
        AppsFlyerLib.getInstance().setImeiData(setAndroidImeiData);
    }

    @Override
    public void setCurrency(String currencyType) {
        AppsFlyerLib.getInstance().setCurrencyCode(currencyType);
    }

    @Override
    public void setCustomerUID(String ns, String customerUID) {
        // Unlike the device-ID setters there is no null or empty check, so the value goes to
        // AppsFlyer as given. The ns argument is unused.
        ILog("setCustomerUID(" + customerUID + ")");
        AppsFlyerLib.getInstance().setCustomerUserId(customerUID);
    }

    @Override
    public void setDebugMode(boolean debugMode) {
        // The base field is set directly, and the same flag switches AppsFlyer's debug log.
        _debugMode = debugMode;
        AppsFlyerLib.getInstance().setDebugLog(debugMode);
    }

    @Override
    public void setUserID(String userID) {
        super.setUserID(userID);
    }

    @Override
    public void trackEvent(String eventName) {
        ILog("trackEvent(" + eventName + ")");
        // Sends the renamed event with an empty map, so even events whose parameters GetStandParam
        // would fill go out without them.
        String stdName = GetStandardEvenName(eventName);
        HashMap<String, Object> params = new HashMap<String, Object>();
        AppsFlyerLib.getInstance().trackEvent(getActivity(), stdName, params);
    }

    @Override
    public void trackEvent(String eventName, HashMap<String, Object> params) {
        // The two helpers must stay in step. tgts_track_enter_game is renamed but falls to
        // GetStandParam's copy branch, so it keeps its original parameters.
        HashMap<String, Object> stdParam = GetStandParam(eventName, params);
        String stdName = GetStandardEvenName(eventName);
        AppsFlyerLib.getInstance().trackEvent(getActivity(), stdName, stdParam);
    }

    // Maps an event to its AppsFlyer name and fills in its AppsFlyer parameters.
    private String convertApEvent(String eventName, HashMap<String, Object> params, HashMap<String, Object> outparam){

        if (eventName.equals("tgts_track_achieved_level")) {
            outparam.put("af_level", getHMStrValue(params, "event_value")); 
            outparam.put("af_param_1", getHMStrValue(params, "event_attribute"));
            return "af_level_achieved";
        }
        else if (eventName.equals("tgts_track_enter_game")){
            return "af_login";
        }
        else if (eventName.equals("tgts_track_tutorial_completion")) {
            outparam.put("af_success","true");
            return "af_tutorial_completion";
        }
        return eventName;
    }

    private HashMap<String, Object> GetStandParam(String eventName, HashMap<String, Object> params) {
        HashMap<String, Object> stdParam = new HashMap<>();

        // Both values are read through getHMStrValue, which calls params.get, so params must be
        // non-null for this name, and other keys are dropped. Example:
        // {"event_value":12,"event_attribute":"boss"} gives {"af_level":"12","af_param_1":"boss"}.
        if(eventName.equals("tgts_track_achieved_level")){
            stdParam.put("af_level", getHMStrValue(params, "event_value"));
            stdParam.put("af_param_1", getHMStrValue(params,"event_attribute"));
        }
        else if(eventName.equals("tgts_track_tutorial_completion")) {
            // Incoming params are ignored; af_success is always the string "true".
            stdParam.put("af_success", "true");
        }
        else{
            Foreach(params,stdParam);
        }
        return stdParam;
    }

    private String GetStandardEvenName(String eventName) {
        String tempName = eventName;
        if(eventName.equals("tgts_track_achieved_level")){
            tempName = "af_level_achieved";
        }
        else if(eventName.equals("tgts_track_enter_game")){
            tempName = "af_login";
        }
        else if(eventName.equals("tgts_track_tutorial_completion")) {
            tempName = "af_tutorial_completion";
        }
        return tempName;
    }

    private void Foreach(HashMap<String, Object> source, HashMap<String, Object> destination){
        // A null source leaves the destination unchanged. Otherwise entries are copied shallowly,
        // with values shared by reference.
        if(source == null){
            return;
        }
        for(Map.Entry<String, Object> entry:source.entrySet()){
            Object value = entry.getValue();
            destination.put(entry.getKey(), value);
        }
    }

    private String getHMStrValue(HashMap<String, Object> source, String key) {
        Object obj =  source.get(key);
        // A missing key or null value gives an empty string; anything else uses toString, so
        // Integer 12 becomes "12".
        return obj != null ? obj.toString() : "";
    }

    @Override
    public void trackPurchase(
            String productID, String currencyType, double price, int quantity, String transactionID) {
        ILog("trackPurchase("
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
            Map<String, Object> values = new HashMap<String, Object>();
            // Revenue is the line total, e.g. price 2.5 and quantity 4 give 10.0. af_content_type
            // receives the currencyType argument, and af_currency comes from getCurrency().
            double revenue = price * quantity;
            values.put("af_revenue",revenue );
            values.put("af_content_type", currencyType);
            values.put("af_content_id", productID);
            values.put("af_currency", getCurrency());
            values.put("af_receipt_id", transactionID);

            AppsFlyerLib.getInstance().trackEvent(getActivity(), "af_purchase", values);
        } catch (Exception e) {
            ELog("trackPurchase failed", e);
        }
    }
}
