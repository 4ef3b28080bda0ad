/*
 * Forwards events, user identity and purchases to Firebase Analytics through the instance obtained
 * in onCreate, so every tracking call needs onCreate to have run first. Event and user arguments
 * are rejected when null or empty, and then the configured tracking filter can suppress the event.
 * Events that get through keep their names and get a Bundle built from the event map. A purchase
 * is sent once as a "Purchase" event with its total, then again as a run of separate purchase
 * events of value 1, one for each rounded unit of the total.
 */
package com.minelor.platformsdk.plugins;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.minelor.platformsdk.AnalyticsPlugin;
import com.minelor.platformsdk.PlatformUtils;
import com.minelor.platformsdk.SdkConfig;

import java.util.HashMap;

public class AnalyticsFireBase extends AnalyticsPlugin {

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Returns false when any argument is null or is an empty String; other non-null objects pass,
     * including an empty map. checkParam("id", "") is false, while checkParam("id", new
     * HashMap<>()) is true.
     */
    private boolean checkParam(Object... obParams){
        for(Object ob : obParams){
            if(ob == null){
                return false;
            }
            if(ob instanceof String){
                String param = (String) ob;
                if(param.isEmpty()){
                    return false;
                }
            }
        }
        return true;
    }

    private String convertStandardEvent(String eventName, HashMap<String, Object> data,Bundle bundle){
        // The name is returned unchanged in every branch; only the bundle contents differ.
        String ret = eventName;
        // When trackEvent(String) passes null data and a null bundle, every branch skips writing,
        // so the null bundle is never touched.
        if(eventName.equals("tgts_track_achieved_level") && data != null)
        {
            // For the level event only "event_attribute" is sent, and all other entries are
            // dropped.
            bundle.putString(FirebaseAnalytics.Param.ACHIEVEMENT_ID, getHMStrValue(data,"event_attribute"));
        }
        else if(eventName.equals("tgts_track_enter_game"))
        {
            // sent without parameters
        }
        else if(eventName.equals("tgts_track_tutorial_completion"))
        {
            // sent without parameters
        }
        else {
            if (data != null)
            {
                for (HashMap.Entry<String, Object> entry : data.entrySet()) {
                    Object object = entry.getValue();
                    bundle.putString(entry.getKey(), object != null ? object.toString() : "");
                }
            }
        }
        return ret;
    }

    private String getHMStrValue(HashMap<String, Object> data,String key){
        String ret = "";
        Object object = data.get(key);
        if (object != null){
            ret = object.toString();
        }
        return ret;
    }

    // plugin callbacks
    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity.getApplicationContext());
    }

    /**
     * The uid goes through setUserProperty under the name "customer_openudid", so a null or empty
     * uid is rejected there with a warning; userID is not used.
     */
    @Override
    public void setCustomerUID(String userID,String uid) { setUserProperty("customer_openudid", uid); }

    @Override
    public void setUserID(String userID) {
        // A null or empty id is refused with a warning, and no id is set.
        if(!checkParam(userID)){
            WLog("logEvent( setUserID  The parameter is invalid )");
            return;
        }
        ILog("logEvent( setUserID "+userID+")");
        mFirebaseAnalytics.setUserId(userID);
    }

    @Override
    public void setUserProperty(String name,String property) {
        if(!checkParam(name,property)){
            WLog("logEvent( setUserProperty  The parameter is invalid )");
            return;
        }
        ILog("logEvent( setUserProperty "+name+"   "+property+" )");
    }

    @Override
    public void trackEvent(String eventName) {
        if(!checkParam(eventName)){
            ILog("logEvent( trackEvent  The parameter is invalid )");
            return;
        }
        // skip tracking when the configured filter matches
        if(!SdkConfig.getTrackingFilter().equals("") && PlatformUtils.matchesFilter(SdkConfig.getTrackingFilter(), PlatformUtils.getCurrentValue())){
            return;
        }
        ILog("logEvent( trackEvent "+eventName+" )");
        String abstractEventName = convertStandardEvent(eventName,null,null);
        mFirebaseAnalytics.logEvent(abstractEventName,null);
    }

    @Override
    public void trackEvent(String eventName, HashMap<String, Object> data) {
        if(!checkParam(eventName,data)){
            ILog("logEvent( trackEvent  The parameter is invalid )");
            return;
        }
        if(!SdkConfig.getTrackingFilter().equals("") && PlatformUtils.matchesFilter(SdkConfig.getTrackingFilter(), PlatformUtils.getCurrentValue())){
            return;
        }
        ILog("logEvent( trackEvent "+eventName+" "+data+" )");
        Bundle bundle = new Bundle();
        String abstractEventName = convertStandardEvent(eventName,data,bundle);
        mFirebaseAnalytics.logEvent(abstractEventName,bundle);
    }

    @Override
    public void trackPurchase(String productId, String productName, double unitPrice, int quantity, String transactionId) {
        ILog("trackPurchase("+productId+","+productName+","+unitPrice+","+quantity+","+transactionId+")");
        if(!SdkConfig.getTrackingFilter().equals("") && PlatformUtils.matchesFilter(SdkConfig.getTrackingFilter(), PlatformUtils.getCurrentValue())){
            return;
        }
        // A null or empty transaction id is replaced with a generated one before the bundle is
        // built.
        if(transactionId == null || transactionId.isEmpty()){
            transactionId = AnalyticsPlugin.generateRandomTransactionID(getUserID());
        }
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID,transactionId);
        bundle.putString(FirebaseAnalytics.Param.DESTINATION,productName);
        double value = unitPrice*quantity;
        bundle.putDouble(FirebaseAnalytics.Param.VALUE,value);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY,getCurrency());
        mFirebaseAnalytics.logEvent("Purchase",bundle);

        // The total is rounded half up to a count of unit events: 4.99 × 2 = 9.98 gives 10, and
        // 2.4 gives 2. Anything that rounds below 1, including zero or negative totals, is raised
        // to 1.
        int count = (int) (value+0.5);
        if(count < 1){
            count=1;
        }
        ILog("firebase: report count = "+count);
        // Each unit event gets its own freshly generated transaction id and a value of 1, so the
        // loop sends count events; a total of 1000 sends 1000 of them.
        for(int j=0; j < count ; j++) {
            String amtTransactionId = AnalyticsPlugin.generateRandomTransactionID(getUserID());
            Bundle ecommerceBundle = new Bundle();
            ecommerceBundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID,  amtTransactionId);
            ecommerceBundle.putString(FirebaseAnalytics.Param.DESTINATION, productName);
            ecommerceBundle.putDouble(FirebaseAnalytics.Param.VALUE, 1);
            ecommerceBundle.putString(FirebaseAnalytics.Param.CURRENCY, getCurrency());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, ecommerceBundle);
        }

    }
}
