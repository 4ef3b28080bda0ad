/*
 * Forwards analytics calls to the Tapjoy SDK. onCreate connects using the SDKKey from the plugin
 * info and a logging flag taken from debug mode, and onStart and onStop forward activity
 * lifecycle. An event with parameters is split into a category, two string parameters and a map of
 * numeric values built by convertToTapjoyValues. A purchase is sent as a total price in the
 * plugin's currency.
 */
package com.minelor.platformsdk.plugins;

import android.app.Activity;

import com.minelor.platformsdk.AnalyticsPlugin;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class AnalyticsTapjoy extends AnalyticsPlugin {
	
    @Override
	public String getVersion() {
		return "Tapjoy11.5.1";
	}
    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);

		ILog("onCreate() keys " + getInfo());

    	Hashtable<String,String>	connectFlags= new Hashtable<String,String>();
    	// Logging is set once, at connect time, from the current debug mode; later debug changes
    	// go through setDebugMode.
    	connectFlags.put("TJC_OPTION_ENABLE_LOGGING", (isDebugMode()?"true":"false"));
    	String appKey = getInfo().optString("SDKKey");
    	Tapjoy.connect(getActivity().getApplicationContext(), 
    				   appKey, 
    				   connectFlags,
    				   new TJConnectListener() {
    		public void onConnectFailure() {
    	    	DLog("Tapjoy connect failure");
    		}
    		public void onConnectSuccess() {
    	    	DLog("Tapjoy connect success");
    		}
    	});        
    }	
    @Override
    public void onStart() {
		Tapjoy.onActivityStart(getActivity());
    }
    @Override
    public void onStop() {
		Tapjoy.onActivityStop(getActivity());
    }
    @Override
    public void setDebugMode(boolean debugMode) {
        _debugMode = debugMode;
        Tapjoy.setDebugEnabled(debugMode);
    }
    @Override
    /**
     *  Set the user ID.
     */
    public void setUserID( String userID) {
        _userID = userID;
        // The ID is forwarded to the SDK without any checks.
        Tapjoy.setUserID(userID);
    }
    @Override
    /**
     *  Track a game action that has no additioal parameters nor values.
     */
    public void trackEvent( String event) {
        ILog("trackEvent(" + event + ")");
        Tapjoy.trackEvent(event);
    }
    
    /**
     * Builds Tapjoy's name-to-number map. Up to three named values arrive as value_name/value
     * pairs, along with the 2 and 3 variants; each value is truncated to a long and defaults to 0
     * when missing. Every other Number entry is then copied under its own key, which overwrites a
     * named value that has the same key. Example: {value_name:"gold", value:12.7, score:5} gives
     * {gold:12, score:5}. A non-numeric value under value, value2 or value3 throws
     * ClassCastException.
     */
    private HashMap<String, Number> convertToTapjoyValues( HashMap<String, Object> parameters )
    {
        HashMap<String, Number> result = new HashMap<String, Number>();
        
        Object value_name = parameters.get("value_name");
        Object value = parameters.get("value");
        long lvalue = (value == null)?0:((Number)parameters.get("value")).longValue();
        Object value_name2 = parameters.get("value_name2");
        long lvalue2 = (parameters.get("value2") == null)?0:((Number)parameters.get("value2")).longValue();
        Object value_name3 = parameters.get("value_name3");
        long lvalue3 = (parameters.get("value3") == null)?0:((Number)parameters.get("value3")).longValue();
        // first three values will come in parameters as value_nameX and valueX
        if (value_name != null) result.put(value_name.toString(), lvalue);
        if (value_name2 != null ) result.put(value_name2.toString(), lvalue2);
        if (value_name3 != null) result.put(value_name3.toString(), lvalue3);

        
        for (Map.Entry<String, Object> e : parameters.entrySet()) {
            String paramName = e.getKey();
            Object paramValue = e.getValue();
            if (paramValue == null) continue;
            if (paramValue instanceof Number) {
                if (!paramName.equals("value") &&
                    !paramName.equals("value2") &&
                     !paramName.equals("value3") ) {
                    result.put(paramName, (Number)paramValue);                    
                }
            }
        }
        return result;
    }

    @Override
    public void trackEvent( String event, HashMap<String, Object> parameters) {
    	ILog("trackEvent(" + event + "," + parameters + ")");
        try {       
            Object category = parameters.get("category");
            Object param1 = parameters.get("parameter1");
            Object param2 = parameters.get("parameter2");
            
            // A missing category or parameter becomes an empty string. A null map or a bad value
            // throws, and the exception is logged, so the event is not sent.
            Tapjoy.trackEvent( (category == null)?"":category.toString(), 
                               event, 
                               (param1 == null)?"":param1.toString(),
                               (param2 == null)?"":param2.toString(), 
                               convertToTapjoyValues(parameters));        
        }
        catch (Exception ex) {
            ELog("track event failed", ex);
        }
    }

    
    @Override
    /**
     *  Track a game purchase.
     */
    public void trackPurchase( String itemId, String itemType, double pricePerItem, int quantity, String transactionId) {
    	ILog("trackPurchase(" + itemId + "," + itemType + "," + pricePerItem + "," + quantity + "," + transactionId + ")");
    	// Sends the total, e.g. 3 × 0.99 = 2.97; itemType and transactionId are only logged.
    	Tapjoy.trackPurchase(itemId, getCurrency(), quantity*pricePerItem, null);
    }
}
