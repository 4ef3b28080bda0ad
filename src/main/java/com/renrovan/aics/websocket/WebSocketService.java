/*
 * Keeps one WebSocket chat connection to the configured server alive while the service runs.
 * onStartCommand builds the client through initSocketClient, which assembles the URL from
 * AicsState.UserInfo and device data, connects on the BackgroundExecutor and starts a ping timer
 * once open; statusChecker on the handler rechecks every 10 seconds, reconnecting a closed client
 * or building a missing one. Incoming text is parsed first as a location-check result that fills
 * AicsState fields, otherwise as a ChatMessage dispatched to AicsState.channel. Callers reach the
 * service through WebSocketBinder and use sendMessage, resumeConnection or closeSocket; after
 * closeSocket clears socketClient, the next resumeConnection builds a new client.
 */
package com.renrovan.aics.websocket;

import org.java_websocket.handshake.ServerHandshake;

import app.api.ApiResult;
import app.api.ChatMessage;
import app.api.LocationCheckResult;

import aics.AicsState;
import aics.AicsUtils;
import aics.BackgroundExecutor;
import aics.DeviceUtils;
import aics.LogUploader;

import org.java_websocket.client.WebSocketClient;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.net.URI;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class WebSocketService extends Service {
    /**
     * Null before the first onStartCommand and after closeSocket; the methods below treat null as
     * "build a new client" and a closed client as "reconnect the same one".
     */
    public WebSocketClient socketClient;

    private final WebSocketBinder binder = new WebSocketBinder();
    /**
     * One ping timer per open connection, replaced in onOpen and cancelled in closeSocket and
     * onDestroy.
     */
    private Timer timer;
    /**
     * Built with no looper argument, so it uses the looper of the thread that creates the service;
     * statusChecker runs there, while connect and reconnect are handed to BackgroundExecutor.
     */
    private final Handler handler = new Handler();

    // Enters and leaves the foreground at once, then stops itself
    public static class GrayInnerService extends Service {
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Uses the same notification id 1001 as the outer service's startForeground call in
            // onStartCommand.
            startForeground(1001, new Notification());
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    // Checks the connection every 10 seconds and reconnects or recreates the client when needed
    private final Runnable statusChecker = new Runnable() {
        @Override
        public void run() {
            if (socketClient != null) {
                if (socketClient.isClosed()) {
                    Log.d("aics.WebSocketService", "ChatWebSocketClient isClosed, ready to reconnect");
                    reconnectWebSocket();
                }
            } else {
                initSocketClient();
            }
            Log.d("aics.WebSocketService" , "ChatWebSocketClient ready to check webSocket's status after 10s");
            // Reposts itself, so the check keeps running until removeCallbacks clears it. A copy
            // already posted by reconnectWebSocket is removed first, so only one stays queued.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 10000);
        }
    };

    /**
     * Exceptions from connect are only printed, so a failed attempt leaves socketClient in place
     * for statusChecker or sendMessage to act on later.
     */
    private void connectInBackground() {
        BackgroundExecutor.getInstance().execute(() -> {
            try {
                Log.d("aics.WebSocketService", "WebSocketService connect");
                socketClient.connect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private String buildSocketUrl() {
        // serverUrl is the server base URL; an http or https scheme is mapped to ws or
        // wss, and any other value passes through unchanged.
        String wsUrl = AicsState.UserInfo.serverUrl;
        if (wsUrl.startsWith("http://")) {
            wsUrl = wsUrl.replace("http://", "ws://");
        } else if (wsUrl.startsWith("https://")) {
            wsUrl = wsUrl.replace("https://", "wss://");
        }

        // For example, gameId "g1" and version name "1.0" give the client id "g1:1.0".
        String clientId = AicsState.UserInfo.gameId + ":" + AicsUtils.getAppVersionName(this);

        String extraParam = "";
        try {
            // extraParams must be a JSON object string; inGameLanguage and playerId overwrite any
            // keys of the same name. If parsing or encoding throws, extraParam stays empty and
            // custom_params is sent with no value.
            JSONObject extraJson = AicsState.UserInfo.extraParams == null ? new JSONObject() : new JSONObject(AicsState.UserInfo.extraParams);
            extraJson.put("inGameLanguage", AicsState.UserInfo.languageCode);
            extraJson.put("playerId", AicsState.UserInfo.playerId);
            extraParam = URLEncoder.encode(extraJson.toString(), "UTF-8");
        } catch (Exception ignored) {
        }

        // The store_version parameter uses UserInfo.storeVersion when it is set, otherwise the app
        // version name.
        String storeVersion = AicsState.UserInfo.storeVersion != null && !TextUtils.isEmpty(AicsState.UserInfo.storeVersion) ? AicsState.UserInfo.storeVersion : AicsUtils.getAppVersionName(this);
        return wsUrl + "/ws?bundle_id=" + AicsUtils.urlEncode(AicsUtils.getAppPackageName(this))
                + "&store_version=" + AicsUtils.urlEncode(storeVersion)
                + "&device_model=" + AicsUtils.urlEncode(DeviceUtils.getDeviceModel())
                + "&device_type=" + AicsUtils.urlEncode(DeviceUtils.getDeviceType())
                + "&device_lang=" + AicsUtils.urlEncode(DeviceUtils.getDeviceLanguage())
                + "&os_version=" + AicsUtils.urlEncode(DeviceUtils.getOsVersion())
                + "&platform=android"
                + "&udid=" + AicsUtils.urlEncode(AicsState.UserInfo.udid)
                + "&game_id=" + AicsUtils.urlEncode(AicsState.UserInfo.gameId)
                + "&client_id=" + AicsUtils.urlEncode(clientId)
                + "&device_id=" + AicsUtils.urlEncode(AicsState.deviceId)
                + "&aics_sdk_version=" + AicsUtils.urlEncode("2.3.2")
                + "&custom_params=" + extraParam;
    }

    /**
     * Any exception while building the URL or client, such as URI.create rejecting a malformed
     * server URL, is uploaded as LOGIN_EXCEPTION_ACTION and no connect is started.
     */
    private void initSocketClient() {
        try {
            Log.d("aics.WebSocketService", "WebSocketService initSocketClient");
            WebSocketService service = this;
            // The anonymous client captures the service so its callbacks can call sendMessage and
            // sendBroadcast; a later call closes this instance before replacing socketClient.
            if (socketClient != null) {
                socketClient.close();
            }
            socketClient = new WebSocketClient(URI.create(buildSocketUrl())) {
                @Override
                public void onOpen(ServerHandshake handshakedata) {
                    Log.i("aics.WebSocketService", "ChatWebSocketClient onOpen");
                    // Cancels the timer of an earlier connection so a reconnect does not leave two
                    // ping timers running.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    timer = new Timer();
                    // Sends a ping every 30 seconds after a 5 second delay
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            ChatMessage chatMessage = ChatMessage.createPing();
                            // Runs on the Timer's own thread; if the socket is no longer open, the
                            // ping takes sendMessage's failure path, which can dispatch a FEEDBACK
                            // message and trigger a reconnect.
                            sendMessage(ChatMessage.toJson(chatMessage));
                        }
                    }, 5000, 30000);
                }

                @Override
                public void onError(Exception e) {
                    // Errors and closes are both uploaded as LOGIN_FAILED_ACTION, a close carrying
                    // its code as text. Neither callback reconnects; that is left to
                    // statusChecker, resumeConnection and sendMessage.
                    LogUploader.uploadLog(LogUploader.LOGIN_FAILED_ACTION, "", e.getMessage(), null, service);
                    Log.e("aics.WebSocketService", "ChatWebSocketClient onError: " + e.getMessage());
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    LogUploader.uploadLog(LogUploader.LOGIN_FAILED_ACTION, code + "", reason, null, service);
                    Log.e("aics.WebSocketService", "ChatWebSocketClient onClose, code:" + code + ", reason: " + reason + ", remote: " + remote);
                }

                @Override
                public void onMessage(String message) {
                    // A non-null result marks the frame as a location-check reply; any other frame
                    // is read as a chat message.
                    LocationCheckResult result = LocationCheckResult.parse(message);
                    if (result != null) {
                        if (result.getSuccess()) {
                            Log.i("aics.WebSocketService", "ChatWebSocketClient onMessage isDomestic: " + result.isDomestic());
                            AicsState.domestic = result.isDomestic();
                        } else {
                            Log.e("aics.WebSocketService", "ChatWebSocketClient onMessage is not success, reason: " + result.getReason());
                        }
                        // A zero or negative server timestamp falls back to the device wall clock,
                        // and serverTimeReceivedAt records the monotonic time of receipt next to
                        // it.
                        AicsState.serverTime = result.getServerTimestamp() > 0 ? result.getServerTimestamp() : System.currentTimeMillis();
                        AicsState.serverTimeReceivedAt = SystemClock.elapsedRealtime();
                        // These fields and the broadcast are updated even when getSuccess is
                        // false; the broadcast goes out only after every field is set.
                        AicsState.gameName = result.getGameName();
                        AicsState.ratingConfig = result.getRatingConfig();
                        AicsState.config = result.getProjectVariables();
                        sendBroadcast(new Intent("tgs_aics_game_name_update"));
                    } else {
                        ChatMessage chatMessage = ChatMessage.fromJson(message);
                        // System pings from the server are dropped here and never reach the
                        // channel.
                        if (chatMessage.getSource() == ChatMessage.MessageSender.SYSTEM && chatMessage.getType() == ChatMessage.MessageType.PING) {
                            Log.i("aics.WebSocketService", "ChatWebSocketClient's message's source is system and message's type is ping, so return");
                            return;
                        }

                        if (AicsState.channel != null) {
                            Log.d("aics.WebSocketService", "ConstantUtil.getMessageListener isn't null, and onReceiveMessage:" + message);
                            AicsState.channel.dispatch(chatMessage);
                        } else {
                            Log.e("aics.WebSocketService", "ConstantUtil.getMessageListener is null");
                        }
                    }
                }
            };
            socketClient.addHeader("Authorization", AicsUtils.getAuthorizationHeader());
            // A timeout of 0 turns off the library's own lost-connection checks, so liveness rests
            // on the 30-second pings and statusChecker.
            socketClient.setConnectionLostTimeout(0);
            connectInBackground();
        } catch (Exception e) {
            LogUploader.uploadLog(LogUploader.LOGIN_EXCEPTION_ACTION, "", "connect exception: " + e, null, this);
        }
    }

    private void reconnectWebSocket() {
        // Stops the periodic check so it does not start a second reconnect, and posts it again
        // for later.
        handler.removeCallbacks(statusChecker);
        BackgroundExecutor.getInstance().execute(() -> {
            try {
                Log.e("aics.WebSocketService", "start reconnect ws");
                // Reuses the same client object on a background thread; the check posted below
                // looks at it again 10 seconds later.
                socketClient.reconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        handler.postDelayed(statusChecker, 10000);
    }

    public void closeSocket() {
        // Removing the check first keeps it from rebuilding the client after socketClient is
        // cleared below.
        handler.removeCallbacks(statusChecker);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        try {
            if (socketClient != null) {
                socketClient.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            socketClient = null;
        }
    }

    /**
     * Same decision as statusChecker, except that it does not repost the periodic check.
     */
    public void resumeConnection() {
        if (socketClient != null) {
            if (socketClient.isClosed()) {
                Log.d("aics.WebSocketService", "onResumeReconnect ChatWebSocketClient isClosed, ready to reconnect");
                reconnectWebSocket();
            }
        } else {
            Log.d("aics.WebSocketService", "onResumeReconnect initSocketClient");
            initSocketClient();
        }
    }

    /**
     * If the client is open the text is sent as is; otherwise the text is parsed as a ChatMessage
     * so the failure can be reported in the same shape.
     */
    public void sendMessage(String message) {
        if (socketClient != null && socketClient.isOpen()) {
            Log.i("aics.WebSocketService", "send msg: " + message);
            try {
                socketClient.send(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e("aics.WebSocketService", "send msg fail msg: " + message);
            // Reports the failed message back to the listener as a feedback message
            if (AicsState.channel != null) {
                ChatMessage chatMessage = ChatMessage.fromJson(message);
                // A failed CHAT_READ_ALL returns before the reconnect step, so it triggers neither
                // feedback nor reconnect while a channel exists.
                if (chatMessage.getType() == ChatMessage.MessageType.CHAT_READ_ALL) {
                    return;
                }
                chatMessage.setType(ChatMessage.MessageType.FEEDBACK);
                ApiResult result = new ApiResult();
                result.setSuccess(false);
                // Error code 1000 with this text tells the listener the message was not sent
                // because of a disconnect.
                result.setErrorCode(1000);
                result.setErrorMsg("WebSocket is disconnected");
                chatMessage.setResult(result);
                AicsState.channel.dispatch(chatMessage);
            }
            if (socketClient != null) {
                // A closed client is reconnected; one that is not closed, for example still
                // connecting, is replaced by initSocketClient, which closes it first. A null
                // client is left for statusChecker or resumeConnection.
                if (socketClient.isClosed()) {
                    reconnectWebSocket();
                } else {
                    initSocketClient();
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("aics.WebSocketService", "WebSocketService onBind");
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("aics.WebSocketService", "WebSocketService onStartCommand");
        // Each start command closes any existing client, builds a new one and posts another check;
        // when the check runs it removes other queued copies of itself.
        initSocketClient();
        handler.postDelayed(statusChecker, 10000);
        // Only below Android O does the service call startForeground, with the same id 1001 that
        // GrayInnerService uses.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startService(new Intent(this, GrayInnerService.class));
            startForeground(1001, new Notification());
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d("aics.WebSocketService", "Service onDestroy");
        closeSocket();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Clears the shared reference so other code stops reaching this destroyed service.
        AicsState.webSocketService = null;
        super.onDestroy();
    }

    /**
     * Returned from onBind so a bound client can call getService and use the public methods
     * directly.
     */
    public class WebSocketBinder extends Binder {
        public WebSocketService getService() {
            return WebSocketService.this;
        }
    }
}
