/*
 * Holds a chat WebSocket connection for the app as a sticky service. onStartCommand builds the
 * client from a URL made by buildSocketUrl, connects it on TaskExecutor and posts
 * reconnectRunnable, which checks every 10 seconds and reconnects or recreates the client.
 * Incoming text is either a connection result, which fills AppState fields and sends a broadcast,
 * or a chat message passed to AppState.messageListener. sendMessage writes to the client or, when
 * it cannot, reports a failed feedback to the listener and starts reconnection.
 */
package com.t4f.aics.websocket;

import util.AppState;
import util.AppUtils;
import util.DeviceUtils;
import util.EventReporter;
import util.TaskExecutor;

import client.ChatWebSocketClient;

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

import model.ChatMessage;
import model.Feedback;
import model.WsBasicResult;

import p6.h_2;

/**
 * WebSocketService 服务类
 */
public class WebSocketService extends Service {

    /**
     * Null before the first initSocketClient and after closeSocket; initSocketClient replaces it
     * with a new instance.
     */
    public ChatWebSocketClient socketClient;
    private final WebSocketBinder binder = new WebSocketBinder();
    /**
     * Heartbeat timer, created when the client's Y callback runs and cancelled on the next Y call
     * or in closeSocket.
     */
    private Timer timer;
    private final Handler handler = new Handler();
    /**
     * If socketClient is null a new client is built, and if P() returns true a reconnect is
     * scheduled. The runnable then removes every pending copy of itself and posts one again, so
     * exactly one check stays queued even though scheduleReconnect has also posted it.
     */
    private final Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            if (socketClient != null) {
                if (socketClient.P()) {
                    Log.d("aics.WebSocketService", "ChatWebSocketClient isClosed, ready to reconnect");
                    scheduleReconnect();
                }
            } else {
                initSocketClient();
            }
            Log.d("aics.WebSocketService", "ChatWebSocketClient ready to check webSocket's status after " + 10 + "s");
            handler.removeCallbacks(this);
            handler.postDelayed(this, 10000);
        }
    };

    /**
     * 执行socket连接
     */
    private void scheduleConnect() {
        // Runs off the calling thread; connectSocket only prints its exceptions, so a failed
        // connect is seen by the caller only through the next periodic check.
        TaskExecutor.getInstance().execute(this::connectSocket);
    }

    /**
     * 拼接出WebSocket地址
     *
     * @return WebSocket地址
     */
    private String buildSocketUrl() {
        String socketUrl = AppState.config.serverUrl;
        if (socketUrl.startsWith("http://")) {
            socketUrl = socketUrl.replace("http://", "ws://");
        } else if (socketUrl.startsWith("https://")) {
            socketUrl = socketUrl.replace("https://", "wss://");
        }
        // For example, gameId "g1" and version name "1.2" give "g1:1.2".
        String clientId = AppState.config.gameId + ":" + AppUtils.getVersionName(this);
        String customParams = "";
        // If customParams is not valid JSON or encoding fails, the catch leaves customParams empty
        // and the URL ends with "custom_params=". The two keys put here overwrite the same keys
        // taken from the config.
        try {
            JSONObject customObj;
            if (AppState.config.customParams == null) {
                customObj = new JSONObject();
            } else {
                customObj = new JSONObject(AppState.config.customParams);
            }
            customObj.put("inGameLanguage", AppState.config.inGameLanguage);
            customObj.put("playerId", AppState.config.playerId);
            customParams = URLEncoder.encode(customObj.toString(), "UTF-8");
        } catch (Exception e) {
        }
        String storeVersion;
        if (AppState.config.storeVersion != null && !TextUtils.isEmpty(AppState.config.storeVersion)) {
            storeVersion = AppState.config.storeVersion;
        } else {
            // Falls back to the app's version name when no store version is configured or it is
            // empty.
            storeVersion = AppUtils.getVersionName(this);
        }
        // Every query value is URL-encoded before it is appended.
        return socketUrl + "/ws?bundle_id=" + encodeParam(AppUtils.getBundleId(this)) + "&store_version=" + encodeParam(storeVersion) +
                "&device_model=" + encodeParam(DeviceUtils.getDeviceModel()) + "&device_type=" + encodeParam(DeviceUtils.getDeviceType()) +
                "&device_lang=" + encodeParam(DeviceUtils.getDeviceLanguage()) + "&os_version=" + encodeParam(DeviceUtils.getOsVersion()) +
                "&platform=android&device_id=" + encodeParam(AppState.config.deviceId) +
                "&game_id=" + encodeParam(AppState.config.gameId) + "&client_id=" + encodeParam(clientId) +
                "&aics_sdk_version=1.5.0&custom_params=" + customParams;
    }

    /**
     * String.valueOf turns null into the text "null", so a null config value is sent as "null"; an
     * encoding failure gives an empty value.
     */
    private static String encodeParam(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 定义底层 WebSocket 连接
     */
    private void initSocketClient() {
        Log.d("aics.WebSocketService", "WebSocketService initSocketClient");
        // URI.create throws IllegalArgumentException on a malformed address, before the old client
        // is closed, so that client is kept in that case.
        URI uri = URI.create(buildSocketUrl());
        // A client being replaced, e.g. still connecting or on a repeated start command, is closed
        // first so its connection and threads do not stay alive.
        if (null != socketClient) {
            try {
                socketClient.J();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The outer service, used by the anonymous client and its timer task.
        WebSocketService service = this;
        socketClient = new ChatWebSocketClient(uri) {
            @Override
            public void Y(h_2 handshakeData) {
                Log.i("aics.WebSocketService", "ChatWebSocketClient onOpen");
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                // 心跳发送
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        ChatMessage ping = ChatMessage.createPing();
                        service.sendMessage(ChatMessage.toJson(ping));
                    }
                }, 5 * 1000, 30 * 1000);
            }

            @Override
            public void W(String message) {
                Log.i("aics.WebSocketService", "ChatWebSocketClient onMessage: " + message);
                WsBasicResult wsBasicResult = WsBasicResult.parse(message);
                // A null parse result means the text is not a connection result and is handled as
                // a chat message.
                if (wsBasicResult == null) {
                    //收到服务器消息
                    ChatMessage msg = ChatMessage.fromJson(message);
                    // Pings from the system source are dropped and never reach the listener.
                    if (msg.getSource() == ChatMessage.Source.SYSTEM && msg.getType() == ChatMessage.MessageType.PING) {
                        // 忽略心跳消息
                        Log.i("aics.WebSocketService", "ChatWebSocketClient's message's source is system and message's type is ping, so return");
                        return;
                    }
                    if (AppState.messageListener != null) {
                        Log.d("aics.WebSocketService", "ConstantUtil.getMessageListener isn't null, and onReceiveMessage");
                        AppState.messageListener.onReceiveMessage(msg);
                    } else {
                        Log.e("aics.WebSocketService", "ConstantUtil.getMessageListener is null");
                    }
                } else {
                    //收到连接结果
                    if (wsBasicResult.isSuccess()) {
                        Log.i("aics.WebSocketService", "ChatWebSocketClient onMessage isDomestic: " + wsBasicResult.isDomestic());
                        AppState.isDomestic = wsBasicResult.isDomestic();
                    } else {
                        Log.e("aics.WebSocketService", "ChatWebSocketClient onMessage is not success, reason: " + wsBasicResult.getReason());
                    }
                    // Falls back to the device clock when the server sends zero or less; the
                    // elapsedRealtime reading is taken at the same moment so the two values pair
                    // up.
                    AppState.serverTime = wsBasicResult.getServerTime() > 0 ? wsBasicResult.getServerTime() : System.currentTimeMillis();
                    AppState.serverTimeElapsed = SystemClock.elapsedRealtime();
                    AppState.gameName = wsBasicResult.getGameName();
                    AppState.gameIcon = wsBasicResult.getGameIcon();
                    AppState.playerName = wsBasicResult.getPlayerName();
                    // Sent after every AppState field above is set, so receivers read updated
                    // values.
                    service.sendBroadcast(new Intent("t4f_aics_game_name_update"));
                }
            }

            @Override
            public void S(int code, String reason, boolean remote) {
                EventReporter.report(EventReporter.SOCKET_ERROR, code + "", reason, null, service);
                Log.e("aics.WebSocketService", "ChatWebSocketClient onClose, code:" + code + ", reason: " + reason + ", remote: " + remote);
            }

            @Override
            public void V(Exception ex) {
                EventReporter.report(EventReporter.SOCKET_ERROR, "", ex.getMessage(), null, service);
                Log.e("aics.WebSocketService", "ChatWebSocketClient onError: " + ex.getMessage());
            }
        };
        // The header is set before scheduleConnect starts the connection.
        socketClient.I("Authorization", AppUtils.getAuthorization());
        socketClient.y(0);
        scheduleConnect();
    }

    /**
     * 执行socket连接
     */
    private void connectSocket() {
        try {
            Log.d("aics.WebSocketService", "WebSocketService connect");
            socketClient.M();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 执行socket重连
     */
    private void reconnectSocket() {
        try {
            Log.e("aics.WebSocketService", "start reconnect ws");
            // Exceptions are only printed; the next periodic check tries again.
            socketClient.b0();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 计划执行socket重连
     */
    private void scheduleReconnect() {
        // A pending periodic check is removed so it cannot run at the same time as this reconnect,
        // and is posted again for later.
        handler.removeCallbacks(reconnectRunnable);
        TaskExecutor.getInstance().execute(this::reconnectSocket);
        handler.postDelayed(reconnectRunnable, 10000);
    }

    /**
     * 关闭 WebSocket 连接
     */
    public void closeSocket() {
        // The periodic check is removed first so it cannot build a new client after socketClient
        // is set to null. The finally block clears socketClient even if closing throws.
        handler.removeCallbacks(reconnectRunnable);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        try {
            if (null != socketClient) {
                socketClient.J();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            socketClient = null;
        }
    }

    /**
     * onResume执行重连
     */
    public void resumeReconnect() {
        // Makes the same choice as reconnectRunnable but does not repost the periodic check.
        if (socketClient != null) {
            if (socketClient.P()) {
                Log.d("aics.WebSocketService", "onResumeReconnect ChatWebSocketClient isClosed, ready to reconnect");
                scheduleReconnect();
            }
        } else {
            Log.d("aics.WebSocketService", "onResumeReconnect initSocketClient");
            initSocketClient();
        }
    }

    /**
     * 发送 WebSocket 消息
     *
     * @param message JSON字符串
     */
    public void sendMessage(String message) {
        // Also taken when the client exists but R() returns false.
        if (socketClient == null || !socketClient.R()) {
            Log.e("aics.WebSocketService", "send msg fail msg: " + message);
            if (AppState.messageListener != null) {
                ChatMessage msg = ChatMessage.fromJson(message);
                // Read-all messages are dropped silently; this return also skips the reconnect
                // step below.
                if (msg.getType() == ChatMessage.MessageType.CHAT_READ_ALL) {
                    return;
                }
                // The unsent message itself is turned into a FEEDBACK with success false and code
                // 1000, so the listener can match the failure to it.
                msg.setType(ChatMessage.MessageType.FEEDBACK);
                Feedback feedback = new Feedback();
                feedback.setSuccess(false);
                feedback.setCode(1000);
                feedback.setMessage("WebSocket is disconnected");
                msg.setFeedback(feedback);
                AppState.messageListener.onReceiveMessage(msg);
            }
            // With no client, nothing is started here; reconnectRunnable or resumeReconnect later
            // builds one.
            if (socketClient != null) {
                if (socketClient.P()) {
                    scheduleReconnect();
                } else {
                    initSocketClient();
                }
            }
            return;
        }
        Log.i("aics.WebSocketService", "send msg: " + message);
        try {
            // A failure here is only printed; unlike the disconnected path, the listener gets no
            // feedback.
            socketClient.d0(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("aics.WebSocketService", "WebSocketService onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("aics.WebSocketService", "WebSocketService onStartCommand");
        // Each start command builds a new client, and initSocketClient closes the old one.
        // reconnectRunnable clears its other pending copies each time it runs, so repeated starts
        // leave one queued check.
        initSocketClient();
        handler.postDelayed(reconnectRunnable, 10000);
        // Below API 26 the helper service is started and this service enters the foreground with
        // notification id 1001, the same id the helper uses.
        if (Build.VERSION.SDK_INT < 26) {
            this.startService(new Intent(this, GrayInnerService.class));
            this.startForeground(1001, new Notification());
        }
        // START_STICKY makes the system recreate the service after killing it, calling
        // onStartCommand again, which rebuilds the client.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Log.d("aics.WebSocketService", "Service onDestroy");
        closeSocket();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Clears the global reference so other code stops using this destroyed instance.
        AppState.webSocketService = null;
        super.onDestroy();
    }

    /**
     * Each start enters the foreground with id 1001, at once leaves it removing the notification,
     * and stops itself.
     */
    public static class GrayInnerService extends Service {

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            this.startForeground(1001, new Notification());
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    /**
     * 定义连接绑定项
     */
    public class WebSocketBinder extends Binder {

        /**
         * Gives bound clients the running service instance, so they can call sendMessage,
         * closeSocket or resumeReconnect directly.
         */
        public WebSocketService getService() {
            return WebSocketService.this;
        }
    }
}
