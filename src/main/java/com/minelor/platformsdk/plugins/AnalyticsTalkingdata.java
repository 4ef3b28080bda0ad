/*
 * Forwards analytics calls from the shared plugin interface to TalkingData's game analytics SDK.
 * onCreate reads AppID and ChannelID from the plugin info and initialises the SDK, and the resume
 * and pause hooks forward activity lifecycle. Profile setters write through an account object that
 * is created lazily and cached in _GAAccount; setUserID replaces or clears that cache. A purchase
 * is reported as a charge request, followed by a charge success sent from a timer five seconds
 * later.
 */
package com.minelor.platformsdk.plugins;

import android.app.Activity;

import com.minelor.platformsdk.AnalyticsPlugin;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class AnalyticsTalkingdata extends AnalyticsPlugin {

	
@Override
public String getVersion() {
    return "Talkingdata3.2.12";
}
	
	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);

        ILog("onCreate() keys " + getInfo().toString());

        String appKey = getInfo().optString("AppID");
        String channel = getInfo().optString("ChannelID");
        if (channel == null) channel = "GP"; 

		TalkingDataGA.init(activity.getApplicationContext(), appKey, channel);
		
	}
	@Override
	public void onResume() {
		TalkingDataGA.onResume(getActivity());
	}
	@Override
	public void onPause() {
		TalkingDataGA.onPause(getActivity());
	}

	
    TDGAAccount _GAAccount;
    
    /**
     * Creates the account only on first use and reuses it after that. With no user ID set (null or
     * empty _userID), the account is keyed by the SDK's device ID; otherwise it is keyed by
     * getUserID().
     */
    private TDGAAccount getGAAccount() {
        if (_GAAccount != null) {
            return _GAAccount;
        }
        
        String deviceID = _userID;
        if (deviceID == null || deviceID.length() == 0) {
            deviceID = TalkingDataGA.getDeviceId();
        }
        else {
            deviceID = getUserID();
        }
        _GAAccount = TDGAAccount.setAccount(deviceID);
        return _GAAccount;
    }
    @Override
    public void setAge(int age) {
        _age = age;
        getGAAccount().setAge(age);
    }
    @Override
    public void setCustomerUID(String accountType, String uid) {
    }
    @Override
    public void setGender(String gender) {
        _gender = gender;
        // Any value other than "m" or "f" maps to UNKNOW. The gender must be non-null, because
        // equals is called on it.
        TDGAAccount.Gender g = TDGAAccount.Gender.UNKNOW;
        if (gender.equals("m")) {
            g = TDGAAccount.Gender.MALE;
        }
        else if (gender.equals("f")) {
            g = TDGAAccount.Gender.FEMALE;
        }
        getGAAccount().setGender(g);
    }
    @Override
    public void setLevel( int level) {
        _level = level;
        getGAAccount().setLevel(level);
    }
    @Override
    public void setServerID( String server) {
    	DLog("logEvent( setServerID " + server + ")");
        getGAAccount().setGameServer(server);
    }
    @Override
    public void setUserID( String userID) {
        _userID = userID;
        DLog("logEvent( setUserID " + userID  + ")");
        // A null or empty ID clears the cached account, so the next profile setter falls back to
        // the device ID through getGAAccount.
        _GAAccount = (userID != null && userID.length() != 0)?TDGAAccount.setAccount(userID):null;
    }
    @Override
    public void trackEvent( String event, HashMap<String, Object> map) {
        // Regular event
    	ILog("logEvent(" + event + "," + map + ")");
        TalkingDataGA.onEvent(event, map);
    }

    private void onChargeSuccessAfterDelay(final String transactionID, double delay) {
        // Each call starts its own Timer. The task reports success once and then cancels itself; a
        // delay of 5.0 seconds becomes 5000 ms.
        Timer t = new Timer();
        t.schedule(new TimerTask() {
            private String _transactionID = transactionID;
            public void run() {
                TDGAVirtualCurrency.onChargeSuccess(_transactionID);
                cancel();
            }
        }, (long)(delay*1000));
    }

    
    @Override
    public void trackPurchase(String itemID, String itemType, double price, int quantity, String transactionID) {

    	ILog("logPurchase(" + itemID + "," + itemType  + "," + price + "," + quantity + "," + transactionID + ")");
        // generate transaction ID if needed
        try {
            if (transactionID == null || transactionID.length() == 0) {
                transactionID = AnalyticsPlugin.generateRandomTransactionID(getUserID());
            }
            // The amount is the total, e.g. quantity 2 at 4.99 gives 9.98. An exception here is
            // logged, and the delayed success is then not scheduled.
            TDGAVirtualCurrency.onChargeRequest(transactionID, itemID, price*quantity, getCurrency(), 0, "GooglePlay");

            onChargeSuccessAfterDelay(transactionID, 5.0);
        }catch (Exception  ex) {
        	
            ELog( "logPurchase failed", ex);
        }
    }
}
