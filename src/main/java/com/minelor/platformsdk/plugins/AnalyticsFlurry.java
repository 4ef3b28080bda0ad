/*
 * Passes lifecycle, user segmentation, errors, events, timed events and purchases straight to the
 * static FlurryAgent API. onCreate registers a session listener and initializes the agent with the
 * "APIKey" entry from getInfo, and onStart and onStop open and close a session on the current
 * activity. Debug and log level settings reach the agent only once _initialized is set; before
 * that they are just stored. Events are sent without any tracking filter check.
 */
package com.minelor.platformsdk.plugins;

import android.app.Activity;
import android.content.Intent;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.flurry.android.FlurryInstallReceiver;
import com.minelor.platformsdk.AnalyticsPlugin;
import com.minelor.platformsdk.PlatformUtils;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsFlurry extends AnalyticsPlugin {
    // plugin info
    @Override
    public String getVersion() { return "Flurry6.2.0"; }

    // plugin callbacks
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result intent to Flurry's install receiver only when it carries an install referral.
        if (data == null || !"com.android.vending.INSTALL_REFERRER".equals(data.getAction())) {
            return;
        }
        FlurryInstallReceiver receiver = new FlurryInstallReceiver();
        receiver.onReceive(getActivity(), data);
    }

    // plugin callbacks
    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        ILog("onCreate() keys" + getInfo());
        // The listener is set before init and only logs the session id when a session starts.
        FlurryAgent.setFlurryAgentListener(new FlurryAgentListener() {
            @Override public void onSessionStarted() { ALog("Flurry session started, session id:" + FlurryAgent.getSessionId()); }
        });
        FlurryAgent.init(activity, getInfo().optString("APIKey"));
    }

    @Override
    public void onStart() { FlurryAgent.onStartSession(getActivity()); }

    @Override
    public void onStop() { FlurryAgent.onEndSession(getActivity()); }
    
    @Override
    public void setAge(int _agevalue) {
        _age = _agevalue;
        FlurryAgent.setAge(_agevalue);
    }

    // segmentation info
    @Override
    public void setCustomerUID(String userID,String uid) {
        // The uid, not userID, is kept in _userID and sent as "customer_uid" with each purchase.
        _userID = uid;
        FlurryAgent.setUserId(uid);
    }
    
    @Override
    public void setDebugMode(boolean debug) {
        // Acts only on a change of value. A value stored before initialization is not applied
        // later by repeating the same call, since the comparison then finds no change.
        if (_debugMode != debug) {
            _debugMode = debug;
            if(_initialized){
                FlurryAgent.setLogEnabled(debug);
            }
        }
    }
        
    @Override
    public void setGender(String gender) {
        // Compared as "m".equals(gender), so a null gender reaches the warning instead of
        // throwing. "m" maps to 1 and "f" to 0; any other value leaves _gender unchanged.
        if("m".equals(gender)) {
            _gender = gender;
            FlurryAgent.setGender((byte) 1);
        } else if("f".equals(gender)) {
            _gender = gender;
            FlurryAgent.setGender((byte) 0);            
        } else {
            WLog("setGender("+gender+") invalid gender value");
        }
    }

    @Override
    public void setLogLevel(int loglevel) {
        _logLevel = loglevel;
        if (_initialized) {
            // Maps levels 0 to 5 onto 7 down to 2, that is 7 minus the level, so 2 becomes 5. A
            // level outside 0 to 5 is stored, but nothing is passed to the agent.
            if(loglevel == 0){
                FlurryAgent.setLogLevel(7);
            }
            else if(1 == loglevel){
                FlurryAgent.setLogLevel(6);
            }
            else if(2 == loglevel){
                FlurryAgent.setLogLevel(5);
            }
            else if(3 == loglevel){
                FlurryAgent.setLogLevel(4);
            }
            else if(4 == loglevel){
                FlurryAgent.setLogLevel(3);
            }
            else if(5 == loglevel){
                FlurryAgent.setLogLevel(2);
            }
        }     
    }   
    
    // exception tracking
    @Override
    public void trackError(String name,String error,Throwable throwable) {
        ILog("trackError("+name+","+error+","+throwable+")");
        FlurryAgent.onError(name,error,throwable);
    }

    @Override
    public void trackEvent(String eventName) {
        ILog("trackEvent("+eventName+")");
        FlurryAgent.logEvent(eventName);
    }
    
    @Override
    public void trackEvent(String eventName, HashMap<String,Object> data) {
        DLog("trackEvent("+eventName+","+data+")");
        FlurryAgent.logEvent(eventName,PlatformUtils.toStringMap(data));
    }
    
    // Timed events
    @Override
    public void trackTimedEventBegin(String eventName) {
        ILog("trackTimedEventBegin("+eventName+")");
        // Passing true opens a timed event, which trackTimedEventEnd closes by the same name.
        FlurryAgent.logEvent(eventName,true);
    }

    @Override
    public void trackTimedEventBegin(String eventName, HashMap<String,Object> data) {
        ILog("trackTimedEventBegin("+eventName+","+data+")");
        FlurryAgent.logEvent(eventName,PlatformUtils.toStringMap(data),true);
    }

    @Override
    public void trackTimedEventEnd(String eventName) {
        ILog("trackTimedEventEnd("+eventName+")");
        FlurryAgent.endTimedEvent(eventName);
    }

    @Override
    public void trackTimedEventEnd(String eventName,HashMap<String,Object> data) {
        ILog("trackTimedEventEnd("+eventName+","+data+")");
        FlurryAgent.endTimedEvent(eventName, PlatformUtils.toStringMap(data));
    }

    @Override
    public void trackPurchase(String productId, String productName, double unitPrice, int quantity, String transactionId) {
        ILog("trackPurchase("+productId+","+productName+","+unitPrice+","+quantity+","+transactionId+")");
        try {
            // Price and quantity are sent as separate strings, for example 0.99 as "0.99" and 3 as
            // "3"; no total is computed. A null transaction id is put into the map as is.
            Map<String, String> params = new HashMap<String, String>();
            params.put("productID", productId);
            params.put("productName", productName);
            params.put("unitPrice", Double.toString(unitPrice));
            params.put("quantity", Integer.toString(quantity));
            params.put("transactionID", transactionId);
            params.put("customer_uid", _userID);
            FlurryAgent.logEvent("purchase", params);
        } catch(Exception e) {
            ELog("trackPurchase failed", e);
        }
    }
}
