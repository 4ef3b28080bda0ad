/*
 * Connects game code to a customer-service SDK and to native code. init stores the host activity
 * and runs native setup. openAICS parses the player's account fields from JSON, initializes the
 * SDK, subscribes to unread-message counts and may open the FAQ or conversation screen. The unread
 * count lives in a static field that the SDK listener writes and getHelpshiftCountFromRemote
 * reads, so callers get the last delivered value, or 0 before any callback has arrived.
 */
package com.minelor.spartanwar.utils.sdk;

import customservice.CustomServiceSdk;

import android.app.Activity;

import app.device.Logger;

import com.minelor.spartanwar.utils.common.CommonUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static bridge to the customer-service SDK. The activity is set by init and is passed to every
 * SDK call, so init must run before any show or open call.
 */
public abstract class HelpShift {

	/**
	 * Null until init runs; it is passed unchecked to every SDK call.
	 */
	public static Activity activity;
	/**
	 * Last count delivered by the unread-message listener; 0 until the listener first fires.
	 */
	public static Integer unreadCount = 0;
	private static String TAG = "HelpShift";

	public static void release() {
		releaseJNI();
	}

	public static void init(Activity host) {
		activity = host;
		initJNI();
	}

	public static void releaseInBackground() {
		// Posts release to the game thread instead of running it on the caller's thread.
		CommonUtils.runOnGameThread(new Runnable() {
			public void run() {
				release();
			}
		});

	}

	public static void showFaqSection(String publishID) {
		CustomServiceSdk.getInstance().showFaqSection(activity, publishID);
	}

	public static void showSupport() {
		CustomServiceSdk.getInstance().showConversation(activity);
	}

	public static void Show(String faqID) {
	}

	public static void Logout() {
	}

	private native static void initJNI();

	private native static void releaseJNI();

	/**
	 * Returns the cached count without contacting the SDK; the value changes only when the
	 * listener registered in openAICS fires.
	 */
	public static int getHelpshiftCountFromRemote() {
		// 获取helpshift消息未回复条数
		Logger.logDebug(TAG, "getHelpshiftCountFromRemote:" + unreadCount);
		return unreadCount;
	}

	/**
	 * jsonString supplies the account fields, while extraData is an optional JSON object whose
	 * entries go to the SDK as strings, with show_view deciding whether any screen opens.
	 */
	public static void openAICS(final String jsonString, String extraData) {
		String gameId = "";
		String udid = "";
		String nameAddress = "";
		String accountToken = "";
		String gameLanguage = "";
		String playerId = "";
		String faqId = "";
		String formId = "";
		
		// getString throws on the first missing key, so fields read before that key keep their
		// values and the rest stay empty; for example, JSON lacking accountToken sets gameId, udid
		// and nameAddress, while accountToken, gameLanguage, playerId and faqId stay "".
		try {
			JSONObject json = new JSONObject(jsonString);
			gameId = json.getString("gameId");
			udid = json.getString("udid");
			nameAddress = json.getString("nameAddress");
			accountToken = json.getString("accountToken");
			gameLanguage = json.getString("gameLanguage");
			playerId = json.getString("playerId");
			faqId = json.getString("faqId");
			formId = json.optString("formId","");			
		} catch (JSONException e) {
			Logger.logDebug(TAG, "Parse Json Failed, treated as text"+extraData);     
		}
		HashMap<String, String> readyExtraData = new HashMap<String, String>();
		
		boolean showView = false;
		
		// An empty extraData skips parsing, which leaves the map empty and showView false, so no
		// screen is opened.
		if (extraData.length() > 0) {
			try {
				JSONObject extraJson = new JSONObject(extraData);
				Iterator<?> keys = extraJson.keys();
				while(keys.hasNext() ){
					String key = (String)keys.next();
					// getString coerces non-string values, so a JSON boolean true for show_view
					// becomes "true" and still matches below.
					String value = extraJson.getString(key);
					Logger.logDebug(TAG, String.format("key=%s,value=%s", key, value));
					readyExtraData.put(key, value);
					if(key.equals("show_view")){
						showView = value.equals("true");
					}
				}
			} catch (JSONException e) {
				Logger.logException(TAG, e);
				// When extraData is not a JSON object, the whole raw text is passed to the SDK
				// under customString and showView stays false.
				readyExtraData.put("customString", extraData);			
			}
		}
		
		// The SDK is initialized on every openAICS call with the parsed values, even when some
		// remain empty after a parse failure.
		boolean initialized = CustomServiceSdk.getInstance().init(activity,gameId, udid, nameAddress, accountToken, gameLanguage, playerId,"", readyExtraData); 
		
		Logger.logDebug(TAG, "AiCustomServiceSDK.init:"+(initialized?"OK":"FAILED"));

		if(initialized)
		{
			// The listener is registered only after a successful init, and each callback
			// overwrites unreadCount.
			CustomServiceSdk.getInstance().setUnreadMessageListener(activity, count -> {
				Logger.logDebug(TAG, "AiCustomServiceSDK setUnreadMessageListener:" + count);
				unreadCount = count;
			});
		}
		// Unless show_view was "true", the call ends here, after init and listener setup.
		if(!showView)
		{
			Logger.logWarning(TAG,"show_view is false, do not show view");
			return;
		}
		// An empty faqId opens the support conversation; any other value opens that FAQ section.
		if(faqId.isEmpty())
		{
			showSupport();
		}
		else
		{
			showFaqSection(faqId);
		}	
	}

}
