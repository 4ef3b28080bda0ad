package aics;

import app.api.AppConfig;
import app.api.ChatMessage;
import app.api.ThemeConfig;

import com.renrovan.aics.websocket.WebSocketService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The customer-service SDK's shared state: what CustomServiceSdk.init was given, what the login
 * resolved and what the chat socket reported.
 */
public final class AicsState {

    /** Static fields, reachable both as AicsState.UserInfo.x and AicsState.userInfo.x. */
    public static class UserInfo {
        /**
         * These strings start empty. The fields below without an initializer start null, so
         * readers must allow both.
         */
        public static String gameId = "";
        public static String udid = "";
        /** The customer-service server's base URL; empty until AicsDetailHelper.checkLogin resolved it. */
        public static String serverUrl = "";
        /** The player's account token; empty for a customer known by device only. */
        public static String accountToken = "";
        /** The in-game language code. */
        public static String languageCode = "";
        /** The player id. */
        public static String playerId = "";
        /** JSON object text of the extra data given to init. */
        public static String extraParams;
        /** The store version, when set; otherwise the app's version name is sent. */
        public static String storeVersion;
        /** The client log file to upload. */
        public static String logFile;
        /** Several client log files, zipped before upload. */
        public static String[] logFiles;
        /** The device model, sent as TGS-Device-Model and used as the log file prefix. */
        public static String deviceModel;
        /** The log collector's URL, set by AicsHttpApi.getServerAddress. */
        public static String logServerUrl;
        /** The locator domain that resolves the server address (init's nameAddress). */
        public static String nameAddress = "";
        /** Header values: Bundle-Id, TGS-App-Version, TGS-OS-Version, TGS-Country-Code, TGS-Operating-System, TGS-Device-VpnStatus. */
        public static String bundleId, appVersion, osVersion, countryCode, operatingSystem, vpnStatus;
        /** The language code sent with the redemption page request. */
        public static String redemptionLanguageCode;
    }

    /**
     * Final, so the reference never changes. Writes through it change the shared static fields.
     */
    public static final UserInfo userInfo = new UserInfo();

    /** The client id sent with every request: gameId:versionName. */
    public static String clientId = "";
    /** The device id (Device-Id header, device_id). */
    public static String deviceId = "";

    /** Evaluation styles, compared with ThemeConfig.getStyle(). */
    public static class ChannelNames {
        /**
         * Compared with equals, so case matters: "Star" matches neither value.
         */
        public static final String STAR_CHANNEL = "star";
        public static final String NPS_CHANNEL = "nps";
    }

    /** Receives every chat frame the socket delivers. */
    public interface MessageChannel {
        void dispatch(ChatMessage message);
    }

    /** Receives the number of unread messages. */
    public interface UnreadListener {
        void onResult(int unreadCount);
    }

    /** Error codes of the server's feedback frames (1000, "socket closed", is WebSocketService's own). */
    public static class RequestCodes {
        /** The player must rate the last conversation before sending more. */
        public static final int EVALUATION_REQUIRED = 1001;
                /** The conversation (or what a request refers to) has expired. */
        public static final int EXPIRED = 1002;
    }

    /**
     * Starts null. One receiver at a time, since a new assignment replaces the earlier one.
     */
    public static MessageChannel channel;
    /** Chat messages received while a screen other than the conversation is on top. */
    public static final List<ChatMessage> pendingMessages = new CopyOnWriteArrayList<>();
    /**
     * Two independent listener slots, both null until assigned; setting one leaves the other as it
     * is.
     */
    public static UnreadListener primaryCallback, secondaryCallback;
    /** The id of the form message just committed, for the conversation to mark when it returns. */
    public static String committedFormMessageId = "";

    /** Landscape layout: the screens turn landscape and full screen (the game plays in landscape). */
    public static boolean landscape;
    /** With landscape set, the screens use the reverse landscape. */
    public static boolean reverseLandscape;

    /** Which video player the video screens use: false, the default, picks ExoPlayer. */
    public static boolean useVideoView;

    /** The bound chat socket service, while a screen holds it. */
    public static WebSocketService webSocketService;
    /** From the socket's session reply: the game's name (screen title), the rating sheet's config, the project's settings (background picture), and whether the player is domestic. */
    public static String gameName;
    /**
     * Null until assigned, so code that reads these before the session reply has to check.
     */
    public static ThemeConfig ratingConfig;
    public static AppConfig config;
    public static boolean domestic;

    /** Layout hints of the questionnaire: a tablet or landscape screen gets wider cells. */
    public static boolean isTablet, isLandscape;
    /** Uploads are referred to by their file_url_cn rather than their file_url. */
    public static boolean useFullUrl;
    /** True when the system navigates by buttons rather than by gestures. */
    public static boolean buttonNavigation;

    /** Server time at the session reply, and the elapsedRealtime at which it came. */
    public static long serverTime, serverTimeReceivedAt;

    /** The unique_id request parameter. */
    public static String getDeviceKey() {
        // The same value as the Device-Id header, so unique_id and Device-Id never differ.
        return deviceId;
    }
}
