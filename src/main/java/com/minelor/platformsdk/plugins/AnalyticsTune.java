/*
 * Forwards analytics calls to the Tune SDK through its singleton. onCreate initialises Tune with
 * the AdvertiserID and ConversionKey from the plugin info. It then sets device identifiers: the
 * customer UID from PlatformManager, the Android ID, and the MAC address when Wi-Fi info can be
 * read. onResume records referral sources and measures a session. Events are built as TuneEvent
 * objects from known map keys, and a purchase becomes a single-item "purchase" event.
 */
package com.minelor.platformsdk.plugins;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;

import com.minelor.platformsdk.AnalyticsPlugin;
import com.minelor.platformsdk.PlatformManager;
import com.minelor.platformsdk.PlatformUtils;
import com.tune.Tune;
import com.tune.TuneEvent;
import com.tune.TuneEventItem;
import com.tune.TuneGender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AnalyticsTune extends AnalyticsPlugin {

	@Override
	public String getVersion() {
		return "Tune4.0.3";
	}
	
    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);

		ILog(getName() + " onCreate() keys " + getInfo());
		
		try {
            // Any exception from init or from the ID setters is logged by the outer catch, and the
            // remaining setup steps are skipped.
            Tune.init(activity, getInfo().optString("AdvertiserID"), getInfo().optString("ConversionKey"));
            Tune.getInstance().setDeviceId(PlatformManager.getInstance().getCustomerUID(""));
            
            Tune.getInstance().setAndroidId(PlatformUtils.getAndroidId());
            // Reads ANDROID_ID straight from the system settings and passes it to Tune, after the
            // value from PlatformUtils.
            String deviceId = Settings.Secure.getString(activity.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            Tune.getInstance().setAndroidId(deviceId);
            
            Tune.getInstance().setDeviceId(PlatformManager.getInstance().getCustomerUID(""));
            
            // The MAC lookup has its own catch. A null WifiManager or null connection info
            // therefore only prints a stack trace and never reaches the outer "Init Tune failed"
            // log.
            try {
            	Context context = activity.getApplicationContext();
	            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	            WifiInfo wifiInf = wifiMan.getConnectionInfo();
	            Tune.getInstance().setMacAddress(wifiInf.getMacAddress());   
            }catch (NullPointerException ex) {
            	ex.printStackTrace();
            }
		}
		catch (Exception ex) {
			ELog("Init Tune failed", ex);
			ex.printStackTrace();
		}		
    }
    
    @Override
    public void onResume() {
    	// Referral sources are taken from the current activity before the session is measured.
    	Tune.getInstance().setReferralSources(getActivity()); 
    	Tune.getInstance().measureSession();
    }

    @Override
    public void setAge(int age) {
    	_age = age;
        Tune.getInstance().setAge(age);
    }
    @Override
    public void setDebugMode(boolean debugMode) {
    	_debugMode = debugMode;
    	// Before initialisation, the flag is only stored in _debugMode and is not passed to Tune.
    	if(this._initialized) {
        	Tune.getInstance().setDebugMode(debugMode);
    	}
    }
    @Override
    public void setExistingUser(boolean flag) {
        Tune.getInstance().setExistingUser(flag);
    }
    @Override
    public void setGender(String gender) {
    	_gender = gender;
        // Only "m" and "f" are sent to Tune; any other value is logged and this call sets no
        // gender. A null gender throws.
        if(gender.equals("m")) {
        	Tune.getInstance().setGender(TuneGender.MALE);
        } else if (_gender.equals("f")){
        	Tune.getInstance().setGender(TuneGender.FEMALE);
        } else {
        	Log.d(getName(), "setGender(" + gender + ") Wrong gender value");
        }
    }

    
    @Override
    public void setUserID( String userID) {
        // Unlike the other setters, this one does not store the ID in _userID.
        Tune.getInstance().setUserId(userID);
    }
    @Override
    public void trackEvent( String event, HashMap<String, Object> map) {
        // Regular event
    	ILog("trackEvent(" + event + "," + map + ")");
        try {
            // Each map entry is matched by key onto the event builder. The event is measured only
            // after the whole loop, so one bad entry drops the entire event.
            TuneEvent tunePlugin = new TuneEvent(event);
            if (map != null) {
                for (Map.Entry<String, Object> e : map.entrySet()) {
                    Object value = e.getValue();
                    String paramName = e.getKey();

                    // Numeric keys need a Number value; anything else throws ClassCastException,
                    // which the catch below logs.
                    if (paramName.equals("revenue")) {
                        tunePlugin.withRevenue(((Number)value).doubleValue());
                    }
                    else if (paramName.equals("receipt")) {
                        // The signature comes from the receipt_sigature key and defaults to an
                        // empty string. That key itself falls to the unsupported branch when the
                        // loop reaches it.
                        Object receipt_sigature = map.get("receipt_sigature");
                        String receiptSignature = (receipt_sigature==null) ? "" : receipt_sigature.toString();
                        tunePlugin.withReceipt(value.toString(), receiptSignature);
                    }
                    else if (paramName.equals("level")) {
                        tunePlugin.withLevel(((Number) value).intValue() );
                    }
                    else if (paramName.equals("quantity")) {
                        tunePlugin.withQuantity(((Number) value).intValue() );
                    }
                    else if (paramName.equals("rating")) {
                        tunePlugin.withRating(((Number) value).intValue() );
                    }
                    else if (paramName.equals("content_id")) {
                        tunePlugin.withContentId(value.toString());
                    }
                    else if (paramName.equals("content_type")) {
                        tunePlugin.withContentType(value.toString());
                    }
                    else if (paramName.equals("currency")) {
                        tunePlugin.withCurrencyCode(value.toString());
                    }
                    else if (paramName.equals("search_string")) {
                        tunePlugin.withSearchString(value.toString());
                    }
                    else if (paramName.equals("advertiser_id")) {
                        tunePlugin.withAdvertiserRefId(value.toString());
                    }
                    else if (paramName.equals("date1")) {
                        // The date1 and date2 values must be java.util.Date instances.
                        tunePlugin.withDate1((java.util.Date)value);
                    }
                    else if (paramName.equals("date2")) {
                        tunePlugin.withDate2((java.util.Date)value);
                    }
                    else if (paramName.equals("attribute1") || paramName.equals("parameter1") ) {
                        tunePlugin.withAttribute1(value.toString());
                    }
                    else if (paramName.equals("attribute2") || paramName.equals("parameter2") ) {
                        tunePlugin.withAttribute2(value.toString());
                    }
                    else if (paramName.equals("attribute3") || paramName.equals("parameter3") ) {
                        tunePlugin.withAttribute3(value.toString());      
                    }
                    else if (paramName.equals("attribute4") || paramName.equals("parameter4") ) {
                        tunePlugin.withAttribute4(value.toString());
                    }
                    else if (paramName.equals("attribute5") || paramName.equals("parameter5") ) {
                        tunePlugin.withAttribute5(value.toString());
                    }
                    else {
                        // Unknown keys are logged and skipped. A null value throws, here or in an
                        // earlier branch, and is caught below.
                        DLog(getName() + " Param(" + paramName + ","+ value.toString() + ") is not support, discard");
                    }
                }
            }
            Tune.getInstance().measureEvent(tunePlugin);
        }
        catch (Exception ex) {
            ELog("trackEvent failed", ex);
        }
    }

    @Override
    public void trackPurchase(String itemId, String itemType, double pricePerItem, int quantity,String transactionId) {
    	ILog("trackPurchase(" + itemId + "," + itemType + "," + pricePerItem + "," + quantity + "," + transactionId + ")");
        TuneEventItem fbItem;
        try {
            fbItem = new TuneEventItem(itemId);
            // Revenue is the total, e.g. quantity 3 at 1.50 gives 4.50, while unitPrice keeps the
            // per-item price.
            double price = quantity * pricePerItem;
            fbItem.revenue = price;
            fbItem.unitPrice = pricePerItem;
            fbItem.quantity = quantity;

            ArrayList<TuneEventItem> items = new ArrayList<TuneEventItem>();
            items.add(fbItem);

            TuneEvent tunePlugin = new TuneEvent("purchase");
            tunePlugin.withEventItems(items);
            tunePlugin.withRevenue(price);
            tunePlugin.withCurrencyCode(getCurrency());
            // The transaction ID is carried as the advertiser reference ID.
            tunePlugin.withAdvertiserRefId(transactionId);

            Tune.getInstance().measureEvent(tunePlugin);
        }catch (Exception  ex) {
            ELog( "trackPurchase failed", ex);
        }
    }
}
