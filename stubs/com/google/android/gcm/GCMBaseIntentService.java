package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * GCM client library stand-in (Google's push service can't be had): the app's push service. It takes
 * the push service's intents that GCMBroadcastReceiver hands it, in turn, and calls the app back:
 * a registration id or its end, an error, a message, or a count of messages that were deleted.
 */
public abstract class GCMBaseIntentService extends IntentService {
    static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    /**
     * The sender ids are ignored here: nothing retries, so nothing registers again.
     */
    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        if (REGISTRATION.equals(intent.getAction())) {
            String error = intent.getStringExtra("error");
            String unregistered = intent.getStringExtra("unregistered");
            if (error != null) {
                // nothing is retried here: a recoverable error that is not taken is an error
                if (!"SERVICE_NOT_AVAILABLE".equals(error) || !onRecoverableError(context, error))
                    onError(context, error);
            } else if (unregistered != null) {
                onUnregistered(context, unregistered);
                GCMRegistrar.setRegistered(context, false);
            } else {
                GCMRegistrar.setRegistered(context, true);
                onRegistered(context, intent.getStringExtra("registration_id"));
            }
        } else if (RECEIVE.equals(intent.getAction())) {
            if ("deleted_messages".equals(intent.getStringExtra("message_type")))
                onDeletedMessages(context, Integer.parseInt(intent.getStringExtra("total_deleted")));
            else
                onMessage(context, intent);
        }
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected void onDeletedMessages(Context context, int total) {
    }

    /** Whether to retry later; the stand-in retries nothing. */
    protected boolean onRecoverableError(Context context, String errorId) {
        return false;
    }
}
