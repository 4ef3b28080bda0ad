/*
 * Builds a JSON entry for a failed chat-socket login and posts it to the collector URL that
 * AicsHttpApi.getServerAddress set. The two constants are the action names that callers pass in.
 */
package aics;

import android.content.Context;
import android.text.TextUtils;

import app.http.AicsHttpApi;

import java.util.Map;

import org.json.JSONObject;

/** Reports login failures of the chat socket to the log collector. */
public final class LogUploader {
    public static final String LOGIN_FAILED_ACTION = "login_failed";
    public static final String LOGIN_EXCEPTION_ACTION = "login_exception";

    /** Does nothing until the locator has named a collector. */
    public static void uploadLog(String action, String code, String message, Map<String, String> extra, Context context) {
        // When no collector URL has been set yet, the entry is dropped.
        if (TextUtils.isEmpty(AicsState.UserInfo.logServerUrl)) {
            return;
        }
        try {
            // The extra map seeds the entry; the fixed keys put next replace any extra key of the
            // same name.
            JSONObject log = extra == null ? new JSONObject() : new JSONObject(extra);
            log.put("action", action).put("code", code).put("message", message)
                    .put("game_id", AicsState.UserInfo.gameId).put("udid", AicsState.UserInfo.udid)
                    .put("client_id", AicsState.clientId).put("bundle_id", AicsUtils.getAppPackageName(context))
                    .put("device_model", DeviceUtils.getDeviceModel()).put("os_version", DeviceUtils.getOsVersion())
                    .put("timestamp", AicsUtils.getServerTimeMillis());
            // No callback is passed, so the upload's result is never observed.
            AicsHttpApi.getInstance().uploadLogToServer(AicsState.UserInfo.logServerUrl, log.toString(), null);
        } catch (Exception e) {
            // Failures are only logged, and the caller never sees them.
            ExceptionLogger.logException(e);
        }
    }
}
