/*
 * Receives push messages from the GCM base service, decodes their Base64 message and URL fields,
 * and routes each one by app state. While the game is in the background or loading, a message
 * becomes an alert activity or a system notification; otherwise it becomes an in-game notification
 * on the game thread. Registration callbacks store or remove the registration id through
 * GcmHelper. Two error ids show game dialogs unless the shared static ignoreErrors flag is set.
 */
package com.minelor.spartanwar;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.minelor.kings_empire.push.AlertDialogForMessageActivity;
import com.minelor.spartanwar.google.gcm.GcmHelper;
import com.minelor.spartanwar.utils.common.CommonUtils;
import com.minelor.spartanwar.utils.network.NetUtils;
import com.minelor.spartanwar.utils.notification.NotificationUtils;
import com.minelor.spartanwar.utils.system.AppStatus;

import app.device.Logger;
import core.AppContext;

public class GCMIntentService extends GCMBaseIntentService
{
    /**
     * Static and public so other code can switch off the error dialogs in onError; when true,
     * every error is only logged.
     */
    public static boolean ignoreErrors = false;

    public GCMIntentService()
    {
        super("YOUR_GCM_SENDER_ID");
    }

    /**
     * Reverses the sender's encoding: URL-decodes, puts '+' back wherever a space stands (a space
     * is not a Base64 character), Base64-decodes and reads the bytes as UTF-8, so a URL-decoded
     * "SGk=" gives "Hi". Any failure is logged and yields the empty string, so callers never get
     * null.
     */
    private String decodeMessageField(String field) {
        String message = "";
        try {
            field = NetUtils.urlDecode(field);
            field = field.replace(" ", "+");
            byte[] data = Base64.decode(field, Base64.DEFAULT);
            message = new String(data, "UTF-8");
        } catch (Exception ex) {
            Logger.e("GCMIntentService", ex);
        }
        return message;
    }

    @Override
    protected void onDeletedMessages(Context context, int count)
    {
        Logger.d("GCMIntentService", "Received deleted messages notification, deleted count: " + count);
    }

    @Override
    public void onError(Context context, final String errorId)
    {
        Logger.w("GCMIntentService", "Received error: " + errorId);
        // ignoreErrors takes priority over every error id; ids other than the two below are only
        // logged.
        if (ignoreErrors)
        {
            return;
        }
        else if ("ACCOUNT_MISSING".equals(errorId))
        {
            // Dialog 8 is posted through the AppContext handler, while dialog 9 below goes through
            // the game thread; the ids are passed to showGameDialog as they stand.
            AppContext.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    AppContext.getInstance().showGameDialog(8);
                }
            });
        }
        else if ("AUTHENTICATION_FAILED".equals(errorId))
        {
            CommonUtils.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    AppContext.getInstance().showGameDialog(9);
                }
            });
        }
    }

    @Override
    protected void onMessage(Context context, Intent messageIntent)
    {
        Logger.i("GCMIntentService", "onMessage");
        String rawMessage = messageIntent.getStringExtra("message");
        String project = messageIntent.getStringExtra("project");

        // Drops the push unless it has a non-empty body and a project tag of exactly "ke1"; this
        // check comes before any decoding.
        if (TextUtils.isEmpty(rawMessage) || TextUtils.isEmpty(project) || !project.equals("ke1")) {
            Logger.i("GCMIntentService", "null return");
            return;
        }

        String rawUrl = messageIntent.getStringExtra("url");
        final String needAlert = messageIntent.getStringExtra("need_alert");
        final String message = decodeMessageField(rawMessage);
        // The URL is optional: a missing extra stays null, which the code below treats as no link,
        // while a present one that fails to decode becomes the empty string.
        final String notificationUrl = rawUrl == null ? null : decodeMessageField(rawUrl);

        Logger.d("GCMIntentService", String.format("GCM Receive original_msg:%s, decode_msg: %s, original_url: %s, decode_url: %s"
                + ", project: %s, needAlert: %s, isGameRunning: %s"
                , rawMessage, message, rawUrl, notificationUrl
                , project, needAlert
                , !AppContext.isInBackground()));
        // Until AppStatus reports the app ready, the message is dropped, not queued.
        if (!AppStatus.isReady(this))
        {
            return;
        }

        if (AppContext.isInBackground() || AppContext.getInstance().isLoading())
        {
            // Boolean.parseBoolean accepts only "true" in any letter case, so a missing or other
            // need_alert value falls back to a plain notification.
            if (needAlert != null && Boolean.parseBoolean(needAlert))
            {
                Logger.d("GCMIntentService", "intent to GCMMessageActivity");
                Intent intent = new Intent(this, AlertDialogForMessageActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                // service context rather than from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("message", message);
                if(notificationUrl != null){
                    intent.putExtra("url", notificationUrl);
                }
                startActivity(intent);
            }
            else
            {
                Logger.d("GCMIntentService", "NotificationUtils generateNotification");
                NotificationUtils.generateNotification(this, message, notificationUrl);
            }
        }
        else
        {
            // In the foreground the notification is built and shown on the game thread, using the
            // AppContext context instead of this service.
            CommonUtils.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    Logger.d("GCMIntentService", "game is not background");
                    NotificationUtils.createNotification(AppContext.getInstance().getContext(), message, notificationUrl).show();
                }
            });
        }
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId)
    {
        Logger.d("GCMIntentService", "Received recoverable error: " + errorId);
        // Leaves the retry decision to the base class and only adds a log line.
        return super.onRecoverableError(context, errorId);
    }

    @Override
    protected void onRegistered(Context context, String regId)
    {
        Logger.d("GCMIntentService", "Device registered: regId = " + regId);
        GcmHelper.storeRegistrationId(context, regId);
    }

    @Override
    protected void onUnregistered(Context context, String regId)
    {
        Logger.d("GCMIntentService", "onUnregistered: Device unregistered");
        // The stored id is removed only when GCMRegistrar.l returns true for this context;
        // otherwise the callback is ignored.
        if (GCMRegistrar.l(context))
        {
            GcmHelper.removeRegistrationId(context, regId);
        }
        else
        {
            Logger.d("GCMIntentService", "Ignoring unregister callback");
        }
    }
}
