/*
 * Handles push registration, incoming messages and unregistration on a background IntentService
 * thread. The receiver calls startWithWakeLock, which creates one shared partial wake lock on
 * first use, acquires it, saves the caller's Context in a static field, and redirects the intent
 * to this service. onHandleIntent dispatches on the action and releases the lock in a finally
 * block. Registration stores the id and date; a received message becomes an optional alert dialog
 * plus a status-bar notification; unregistration clears the stored ids and asks the platform
 * service to unregister.
 */
package com.minelor.kings_empire.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Base64;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.utils.ActiveActivityHolder;
import com.minelor.spartanwar.google.gcm.GcmHelper;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyGCMIntentService extends IntentService {
    /**
     * The system builds a manifest-declared service through this public no-argument constructor;
     * it passes an empty worker-thread name.
     */
    public MyGCMIntentService() {
        super("");
    }

    public MyGCMIntentService(String name, String[] senderIds) {
        super(name);
    }

    public MyGCMIntentService(String name) {
        super(name);
    }

    /**
     * One lock is shared by all calls. Wake locks count acquires by default, so this one stays
     * held while any intent is still waiting to be handled.
     */
    private static PowerManager.WakeLock wakeLock;

    /**
     * The class object serves as the monitor, the same one a static synchronized method would use.
     */
    private final static Object lock = MyGCMIntentService.class;

    public static void startWithWakeLock(Context context, Intent intent) {
        // Keep the processor awake until the service has handled the intent.

        synchronized (lock) {
            // The lock is created under the monitor so that concurrent receivers cannot build two
            // locks; the acquire below happens outside it.
            if (wakeLock == null) {
                wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "my_wakelock");
            }
        }

        wakeLock.acquire();

        // Kept so that onHandleIntent starts activities and posts notifications with the
        // receiver's Context. Each call overwrites it.
        MyGCMIntentService.context = context;

        // Send the work to our service.
        intent.setClassName(context, MyGCMIntentService.class.getName());
        // The intent keeps its action and extras; setClassName above only makes it target this
        // service explicitly.
        context.startService(intent);

    }

    private static Context context;

    /**
     * Releases the wake lock acquired in startWithWakeLock once the intent is handled.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String action = intent.getAction();
            // Each branch compares against a fixed action string. An intent that matches none of
            // them does nothing beyond the release in the finally block.
            if (action.equals("com.google.android.c2dm.intent.REGISTRATION")) {
                String registration = intent.getStringExtra("registration_id");
                String error = intent.getStringExtra("error");
                String unregistered = intent
                        .getStringExtra("unregistered");

                if (registration != null) {
                    // The registration day is stored as a yyyy-MM-dd string in the device's
                    // default time zone.
                    String regTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                    ActiveActivityHolder.getPrefs().edit().putString("gcm_time", regTime).commit();
                    ActiveActivityHolder.getPrefs().edit().putString(
                            "regId", registration)
                            .commit();

                    // The id also goes to GcmHelper, separately from the "regId" preference
                    // written above.
                    GcmHelper.storeRegistrationId(this, registration);
                }

                if (error != null) {
                    if ("SERVICE_NOT_AVAILABLE".equals(error)) {

                    }
                }
            } else if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
            /* Process the received message here */
                String message = URLDecoder.decode(
                        intent.getExtras().getString("message")).replaceAll(
                        " ", "+");
                // Both extras are URL-decoded and then have spaces turned back into '+'. URL
                // decoding maps '+' to a space, and '+' is a Base64 character the decode below
                // needs; for example "a+b" becomes "a b" and is then restored to "a+b".
                String url = URLDecoder.decode(
                        intent.getExtras().getString("url")).replaceAll(
                        " ", "+");

                // new String turns the decoded bytes into text with the platform's default
                // charset.
                message = new String(Base64.decode(message, Base64.DEFAULT));
                url = new String(Base64.decode(url, Base64.DEFAULT));

                String project = intent.getExtras().getString("project");
                // need_alert counts when it is sent either as the string "true" or as a boolean
                // extra.
                boolean needAlert = ("true".equals(intent
                        .getExtras().getString("need_alert")) ||
                        intent.getBooleanExtra("need_alert", false)
                );

                // Only the "ke1" project reaches the alert or the notification. The project extra
                // must be present, because equals is called on it.
                if (needAlert && project.equals("ke1")) {

                    Intent newIntent = new Intent();
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    newIntent.putExtra("message", message);
                    newIntent.putExtra("url", url);
                    newIntent.setClass(context, AlertDialogForMessageActivity.class);
                    // NEW_TASK is required because the stored Context may not be an Activity.
                    context.startActivity(newIntent);
                }

                if (project.equals("ke1")) {
                    // Because the id is fixed at 0, each new message replaces the previous
                    // notification instead of adding another.
                    int notifyID = 0;
                    long when = System.currentTimeMillis();
                    NotificationManager notificationManager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    Notification notification = new Notification(
                            R.drawable.notification, message, when);

                    String title = context.getString(R.string.app_name);
                    Intent notificationIntent;

                    if (url.length() > 0 && url.contains("http://")) {
                        Uri uri = Uri.parse(url);
                        notificationIntent = new Intent(Intent.ACTION_VIEW,
                                uri);
                    } else {
                        notificationIntent = new Intent(context,
                                AlertDialogForMessageActivity.class);
                        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }

                    // FLAG_IMMUTABLE stops the receiving side from altering the wrapped intent.
                    PendingIntent appIntent = PendingIntent.getActivity(context,
                            0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
                    // The builder's result replaces the notification constructed above, so only
                    // the builder's fields are posted.
                    notification = new Notification.Builder(context)
                            .setSmallIcon(R.drawable.notification).setTicker(message)
                            .setWhen(when).setContentTitle(title).setContentText(message)
                            .setContentIntent(appIntent).build();

                    // AUTO_CANCEL removes the notification when the user taps it.
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(notifyID, notification);
                }
            } else if (action.equals(ActiveActivityHolder.ACTION_GCM_UNREGISTER)) {
                // Local registration state is cleared before the platform request is sent.
                PushRegistration.reset();
                GcmHelper.removeRegistrationId(this, null);

                //发送反注册给Google Service
                Intent unregIntent = new Intent(
                        "com.google.android.c2dm.intent.UNREGISTER");
                // The request targets the package that handles the legacy unregister action. The
                // "app" extra is a broadcast PendingIntent created by this app, which the
                // receiving service can use to tell which app is asking.
                unregIntent.setPackage("com.google.android.gsf");
                unregIntent.putExtra("app",
                        PendingIntent.getBroadcast(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));

                this.startService(unregIntent);

                // regId is emptied last, after GcmHelper has removed its own copy.
                ActiveActivityHolder.getPrefs().edit().putString("regId", "").commit();
            }
        } finally {
            // This runs on every path, including exceptions, so each intent delivered through
            // startWithWakeLock balances its acquire.
            synchronized (lock) {
                wakeLock.release();
            }
        }
    }
}
