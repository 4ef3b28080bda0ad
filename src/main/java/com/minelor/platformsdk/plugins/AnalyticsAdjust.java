/*
 * Sends analytics to the Adjust SDK. onCreate builds an AdjustConfig from the plugin info and the
 * debug flag, attaches listeners for attribution, event and session results and deferred deep
 * links, then starts the SDK. The attribution and deep-link listeners forward to callbacks that
 * the host registers through the two setters. They read those fields each time they fire, so a
 * callback set after onCreate still receives results. Events and purchases look up their Adjust
 * token by name in the EventTokens object and carry the customer and user IDs when these are
 * present.
 */
package com.minelor.platformsdk.plugins;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeeplinkResponseListener;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.adjust.sdk.OnSessionTrackingFailedListener;
import com.adjust.sdk.OnSessionTrackingSucceededListener;
import com.minelor.platformsdk.AnalyticsPlugin;
import com.minelor.platformsdk.PlatformManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsAdjust extends AnalyticsPlugin {

    private static final long SECRET_ID = 1;
    private static final long SECRET_INFO1 = 0;
    private static final long SECRET_INFO2 = 0;
    private static final long SECRET_INFO3 = 0;
    private static final long SECRET_INFO4 = 0;

    /**
     * Maps the platform's numeric log level to Adjust's: 1 gives ERROR, 2 WARN, 3 INFO, 4 DEBUG
     * and 5 VERBOSE, while any other value, such as 0 or 6, falls to ASSERT. onCreate consults it
     * only in debug mode.
     */
    private LogLevel getAdjustLogLevel() {
        int logLevel = getLogLevel();
        LogLevel adjustLogLevel;

        switch (logLevel) {
            case 1:
                adjustLogLevel = LogLevel.ERROR;
                break;
            case 2:
                adjustLogLevel = LogLevel.WARN;
                break;
            case 3:
                adjustLogLevel = LogLevel.INFO;
                break;
            case 4:
                adjustLogLevel = LogLevel.DEBUG;
                break;
            case 5:
                adjustLogLevel = LogLevel.VERBOSE;
                break;
            default:
                adjustLogLevel = LogLevel.ASSERT;
                break;
        }

        return adjustLogLevel;
    }

    // Analytics Attributes
    private AdjustAttributionCallback attributionCallback;

    // Deeplink Attributes
    private AdjustDeeplinkResponseCallback deeplinkResponseCallback;

    // AnalyticsPlugin Override Methods
    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        try {
            ILog("onCreate() keys" + getInfo());

            // optString does not throw when AppToken is absent, unlike the getJSONObject/getString
            // lookups in trackEvent.
            String appToken = getInfo().optString("AppToken");
            // The same debug flag picks the sandbox environment here and turns on Adjust logging
            // below. A release build reports to production and never calls setLogLevel.
            String environment = isDebugMode() ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;

            AdjustConfig config = new AdjustConfig(activity.getApplicationContext(), appToken, environment);
            config.setAppSecret(SECRET_ID,SECRET_INFO1,SECRET_INFO2,SECRET_INFO3,SECRET_INFO4);
            config.g(true);

            if (isDebugMode()) {
                config.setLogLevel(getAdjustLogLevel());
            }

            // The eight attribution fields are passed by position, so their order must match the
            // parameters of onAttributionCallback. Nothing is forwarded while no callback is
            // registered.
            config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
                @Override
                public void onAttributionChanged(AdjustAttribution attribution) {
                    DLog("attribution: " + attribution.toString());
                    if (attributionCallback != null) {
                        attributionCallback.onAttributionCallback(
                                attribution.a,
                                attribution.b,
                                attribution.c,
                                attribution.d,
                                attribution.e,
                                attribution.f,
                                attribution.g,
                                attribution.h);
                    }
                }
            });

            config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
                @Override
                public void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccess) {
                    DLog("success event tracking: " + eventSuccess.toString());
                }
            });

            config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
                @Override
                public void onFinishedEventTrackingFailed(AdjustEventFailure eventFailure) {
                    DLog("failed event tracking: " + eventFailure.toString());
                }
            });

            config.setOnSessionTrackingSucceededListener(new OnSessionTrackingSucceededListener() {
                @Override
                public void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccess) {
                    DLog("success session tracking: " + sessionSuccess.toString());
                }
            });

            config.setOnSessionTrackingFailedListener(new OnSessionTrackingFailedListener() {
                @Override
                public void onFinishedSessionTrackingFailed(AdjustSessionFailure sessionFailure) {
                    DLog("failed session tracking: " + sessionFailure.toString());
                }
            });

            // The registered callback's boolean is returned to Adjust as its answer for this deep
            // link. With no callback registered the answer is false.
            config.setOnDeeplinkResponseListener(new OnDeeplinkResponseListener() {
                @Override
                public boolean launchReceivedDeeplink(Uri deepLink) {
                    DLog("deeplink to open: " + deepLink);

                    if (deeplinkResponseCallback != null) {
                        return deeplinkResponseCallback.onDeeplinkResponseCallback(deepLink);
                    }

                    return false;
                }
            });

            // This call comes after every listener has been attached, so the config handed to
            // Adjust already carries them all.
            Adjust.onCreate(config);
        } catch (Exception e) {
            // Any exception while building the config or starting Adjust is only logged, and
            // onCreate returns normally.
            ELog("Initialize adjust failed", e);
        }
    }

    @Override
    public void onPause() {
        Adjust.d();
    }

    @Override
    public void onResume() {
        Adjust.e();
    }

    // AdjustAttributionCallback Methods
    public void setAttributionCallback(AdjustAttributionCallback callback) {
        // A null callback is logged and ignored, so passing null cannot clear a callback that was
        // set earlier.
        if (callback == null) {
            ILog("callback is null");
            return;
        }

        this.attributionCallback = callback;
    }

    // AnalyticsPlugin Override Methods
    @Override
    public void setCustomerUID(String key, String customerUID) {
        // Null or empty IDs are dropped. A non-empty one is handed to Adjust under open_udid, the
        // same name trackEvent and trackPurchase use for the customer UID. The key argument is not
        // used.
        if (customerUID == null || customerUID.equals("")) {
            return;
        }

        Adjust.a("open_udid", customerUID);
    }

    // AdjustDeeplinkResponseCallback Methods
    public void setDeeplinkResponseCallback(AdjustDeeplinkResponseCallback callback) {
        // Same rule as setAttributionCallback: null leaves any earlier deep-link callback in
        // place.
        if (callback == null) {
            ILog("callback is null");
            return;
        }

        this.deeplinkResponseCallback = callback;
    }

    // AnalyticsPlugin Override Methods
    @Override
    public void setPushToken(String pushToken) {
        // The base class receives the token before the empty check, so it records null or empty
        // tokens too; only a non-empty token reaches Adjust. getActivity() is dereferenced without
        // a check, so it must be non-null by this point.
        super.setPushToken(pushToken);
        if (pushToken == null || pushToken.equals("")) {
            return;
        }
        Log.d("TGTS", "setPushToken: " + getActivity().toString());
        Log.d("TGTS", "setPushToken: " + getActivity().getApplicationContext().toString());
        Adjust.f(pushToken, getActivity().getApplicationContext());
    }

    @Override
    public void setUserID(String userID) {
        VLog("does not implement setUserID(String:)");
        // As with the push token, the base class is updated first, even with null or empty input,
        // and only a non-empty ID goes to Adjust as user_id.
        super.setUserID(userID);
        if (userID == null || userID.equals("")) {
            return;
        }

        Adjust.a("user_id", userID);
    }

    @Override
    public void trackEvent(String eventName, HashMap<String, Object> eventParams) {
        ILog("trackEvent(" + eventName + "," + eventParams + ")");

        try {
            // Both lookups throw JSONException when EventTokens is absent or has no entry for
            // eventName; the catch logs it and no event is sent. For example, with EventTokens
            // {"login":"t1"}, trackEvent("login", …) sends token t1, while any other name is only
            // logged. eventParams is logged but never attached to the event.
            JSONObject eventTokens = getInfo().getJSONObject("EventTokens");
            String eventToken = eventTokens.getString(eventName);

            AdjustEvent adjustEvent = new AdjustEvent(eventToken);
            // The customer UID is read back from the PlatformManager singleton rather than kept
            // here. Each ID is attached only when non-empty.
            String open_udid = PlatformManager.getInstance().getCustomerUID("");
            if (open_udid != null && !open_udid.equals("")) {
                adjustEvent.a("open_udid", open_udid);
            }
            String user_id = getUserID();
            if (user_id != null && !user_id.equals("")) {
                adjustEvent.a("user_id", user_id);
            }

            Adjust.trackEvent(adjustEvent);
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

        AdjustEvent adjustPurchaseEvent = null;
        try {
            JSONObject eventTokens = getInfo().getJSONObject("EventTokens");
            // Every purchase uses the token under the fixed key "Purchase", whatever the product.
            String eventToken = eventTokens.getString("Purchase");

            adjustPurchaseEvent = new AdjustEvent(eventToken);
            // Revenue is the line total: price 0.99 and quantity 3 give about 2.97. The currency
            // comes from getCurrency(); the currencyType argument is only logged.
            double revenue = price * quantity;
            adjustPurchaseEvent.setRevenue(revenue, getCurrency());
            adjustPurchaseEvent.e(transactionID);

            String open_udid = PlatformManager.getInstance().getCustomerUID("");
            if (open_udid != null && !open_udid.equals("")) {
                adjustPurchaseEvent.a("open_udid", open_udid);
            }
            String user_id = getUserID();
            if (user_id != null && !user_id.equals("")) {
                adjustPurchaseEvent.a("user_id", user_id);
            }

            Adjust.trackEvent(adjustPurchaseEvent);
        } catch (JSONException e) {
            ELog("Track purchase failed", e);
        }
    }
}
