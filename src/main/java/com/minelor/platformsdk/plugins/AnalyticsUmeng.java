/*
 * Forwards analytics calls to Umeng's game analytics agent. onCreate reads AppKey and ChannelID
 * from the plugin info and starts the agent in the game scenario; resume, pause and destroy
 * forward activity lifecycle. Event parameters are converted to string maps before they are sent,
 * and a purchase is reported as a total amount.
 */
package com.minelor.platformsdk.plugins;

import android.app.Activity;

import com.minelor.platformsdk.AnalyticsPlugin;
import com.minelor.platformsdk.PlatformUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;

public class AnalyticsUmeng extends AnalyticsPlugin {

	@Override
	public String getVersion() {
		return "UMeng6.0.1";
	}
	
	@Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);

		ILog("onCreate() keys " + getInfo());
		String appKey = getInfo().optString("AppKey");
		String channelId = getInfo().optString("ChannelID");
		
		// Debug mode set before onCreate is applied here, and only when it is true. After
		// initialisation, setDebugMode forwards the flag directly.
		if (_debugMode) UMGameAgent.setDebugMode(true);
        UMGameAgent.init(activity);
        UMGameAgent.startWithConfigure( new MobclickAgent.UMAnalyticsConfig(activity, appKey, channelId, MobclickAgent.EScenarioType.E_UM_GAME) );
    }
    @Override
    public void onResume() {
        UMGameAgent.onResume(getActivity());
    }
    @Override
    public void onPause() {
        UMGameAgent.onPause(getActivity());
    }
    @Override
    public void onDestroy() {
    	ILog("umeng on destroy");
        // Destroy is reported to Umeng as the process being killed, via onKillProcess.
        UMGameAgent.onKillProcess(getActivity());
    }
    @Override
    public void setDebugMode(boolean debugMode) {
        _debugMode = debugMode;
        if(this._initialized)
        	UMGameAgent.setDebugMode(debugMode);
    }
    @Override
    /**
     *  Set the user ID.
     */
    public void setUserID( String userID) {
    	ILog("setUserID (" + userID + ")"); 
    	_userID = userID;
        // Signs the user in to the Umeng profile with the ID exactly as given.
        UMGameAgent.onProfileSignIn(userID);
    }
    @Override
    /**
     *  Track a game action that has no additioal parameters nor values.
     */
    public void trackEvent( String event) {
    	ILog("trackEvent(" + event + ")");
        UMGameAgent.onEvent(getActivity(), event);
    }
    @Override
    /**
     *  Track a game action. Parameters should only be used for things for which a higher dimensional analysis will be needed.
     *  Parameter keys should be unique.
     */
    public void trackEvent( String event, HashMap<String, Object> userData) {
        ILog("trackEvent(" + event + "," + userData + ")");
        HashMap<String,String> map = PlatformUtils.convertToStringMap(userData); 
        UMGameAgent.onEvent(getActivity(), event, map);
    }

    @Override
    public void trackEvent( String event, HashMap<String, Object> userData, double eventValue) {
    	ILog("trackEvent(" + event + "," + userData + "," + eventValue + ")");
        HashMap<String,String> map = PlatformUtils.convertToStringMap(userData); 
        // The value is cast to int, which truncates toward zero: 2.9 becomes 2 and -1.5 becomes
        // -1.
        UMGameAgent.onEventValue(getActivity(), event, map, (int)eventValue);
    }
    
    @Override
    /**
     *  Track a game purchase.
     */
    public void trackPurchase( String itemId, String itemType, double pricePerItem, int quantity, String transactionId) {
    	ILog("trackPurchase(" + itemId + "," + itemType + "," + pricePerItem + "," + quantity + "," + transactionId + ")");
    	//платформ, через которую осуществлена покупка(0:app store; 1:（支付宝）; 2():支付宝网页;3:paypal;其他:其他渠道)
    	UMGameAgent.pay(quantity*pricePerItem, 0, 1);
    }
}
