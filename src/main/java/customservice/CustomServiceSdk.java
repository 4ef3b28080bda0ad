package customservice;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import aics.AicsDetailHelper;
import aics.AicsState;
import aics.AicsUtils;
import app.api.StatusResponse;
import app.http.AicsHttpApi;

import com.renrovan.aics.websocket.WebSocketService;

/**
 * The game's entry into the customer-service SDK: init stores who is asking and resolves the
 * server, the show methods open the screens, and the unread count is polled for the game.
 * Screens are named by class name, so this entry does not link every screen of the SDK.
 */
public class CustomServiceSdk {
    private static final CustomServiceSdk INSTANCE = new CustomServiceSdk();
    private static final long UNREAD_POLL_MILLIS = 60_000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable unreadPoll = this::pollUnreadCount;

    public static CustomServiceSdk getInstance() {
        return INSTANCE;
    }

    /** False, and nothing stored, without an activity, game id, udid or locator domain. */
    public boolean init(Activity activity, String gameId, String udid, String nameAddress, String accountToken,
                        String gameLanguage, String playerId, String logFilePath, HashMap<String, String> extra) {
        // All checks come before any store, so a refused init leaves the earlier state untouched.
        if (activity == null || TextUtils.isEmpty(gameId) || TextUtils.isEmpty(udid) || TextUtils.isEmpty(nameAddress)) {
            return false;
        }
        AicsState.UserInfo.gameId = gameId;
        AicsState.UserInfo.udid = udid;
        AicsState.UserInfo.nameAddress = nameAddress;
        AicsState.UserInfo.accountToken = accountToken;
        AicsState.UserInfo.languageCode = gameLanguage;
        AicsUtils.saveLanguage(activity, gameLanguage);
        AicsState.UserInfo.redemptionLanguageCode = gameLanguage;
        AicsState.UserInfo.playerId = playerId;
        AicsState.UserInfo.logFile = logFilePath;
        // A null extra becomes "{}".
        AicsState.UserInfo.extraParams = new JSONObject(extra == null ? new HashMap<>() : extra).toString();
        // The server URL is emptied so that the next unread poll resolves it through checkLogin
        // before fetching.
        AicsState.UserInfo.serverUrl = "";
        // For example, game id "g1" and version "2.3" give "g1:2.3".
        AicsState.clientId = gameId + ":" + AicsUtils.getAppVersionName(activity);
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // If there is no ANDROID_ID, the udid stands in as the device id.
        AicsState.deviceId = TextUtils.isEmpty(androidId) ? udid : androidId;
        AicsState.UserInfo.bundleId = activity.getPackageName();
        AicsState.UserInfo.appVersion = AicsUtils.getAppVersionName(activity);
        AicsState.UserInfo.osVersion = Build.VERSION.RELEASE;
        AicsState.UserInfo.countryCode = Locale.getDefault().getCountry();
        AicsState.UserInfo.deviceModel = Build.MODEL;
        AicsState.UserInfo.operatingSystem = "android";
        AicsState.UserInfo.vpnStatus = isVpnActive(activity) ? "1" : "0";
        // This starts resolving the server without waiting on the result.
        AicsDetailHelper.checkLogin(null);
        return true;
    }

    public void showFaqSection(Activity activity, String faqSectionId) {
        // The screen is named by class name, so if that activity is absent, startActivity throws
        // ActivityNotFoundException.
        Intent intent = new Intent().setClassName(activity, "com.renrovan.aics.ui.activity.FAQListActivity");
        // The section id goes into the URL as given, not encoded.
        intent.putExtra("url", "aics://list?id=" + faqSectionId);
        activity.startActivity(intent);
    }

    /** The conversation talks over the chat socket: the socket service is started and bound first when no screen has. */
    public void showConversation(Activity activity) {
        // Binding is asynchronous, so the conversation screen may open before webSocketService is
        // set.
        if (AicsState.webSocketService == null) {
            Intent service = new Intent(activity, WebSocketService.class);
            activity.startService(service);
            // The application context holds the binding, so it outlives the calling activity.
            activity.getApplicationContext().bindService(service, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    // Other binders are ignored, leaving webSocketService null.
                    if (binder instanceof WebSocketService.WebSocketBinder) {
                        AicsState.webSocketService = ((WebSocketService.WebSocketBinder) binder).getService();
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    AicsState.webSocketService = null;
                }
            }, Context.BIND_AUTO_CREATE);
        }
        activity.startActivity(new Intent().setClassName(activity, "com.renrovan.aics.ui.activity.IMActivity"));
    }

    /** The listener gets the server's unread count now and every minute after. */
    public void setUnreadMessageListener(Activity activity, AicsState.UnreadListener listener) {
        // A new listener replaces the old one, and a poll runs at once.
        AicsState.primaryCallback = listener;
        pollUnreadCount();
    }

    private void pollUnreadCount() {
        // Removing the pending poll first keeps repeated calls from starting a second
        // minute-by-minute chain.
        handler.removeCallbacks(unreadPoll);
        if (TextUtils.isEmpty(AicsState.UserInfo.serverUrl)) {
            AicsDetailHelper.checkLogin(result -> {
                if (result.isSuccess()) {
                    fetchUnreadCount();
                }
            });
        } else {
            fetchUnreadCount();
        }
        // The poll is re-posted after each run, whatever the lookup returns.
        handler.postDelayed(unreadPoll, UNREAD_POLL_MILLIS);
    }

    private void fetchUnreadCount() {
        AicsHttpApi.getInstance().getUnreadMessageCount(result -> {
            // The listener is read when the answer arrives, so a replaced listener gets later
            // counts.
            AicsState.UnreadListener listener = AicsState.primaryCallback;
            if (result.isSuccess() && listener != null) {
                listener.onResult(((StatusResponse) result).getUnreadCount());
            }
        });
    }

    private static boolean isVpnActive(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
        Network network = cm == null ? null : cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        // A VPN transport on the active network is stored as "1", anything else as "0".
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }
}
