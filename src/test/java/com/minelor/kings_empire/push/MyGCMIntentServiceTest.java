/*
 * Delivers push intents to MyGCMIntentService through Pushes.deliver. For each test the
 * application serves as ActiveActivityHolder's context and a GCMReceiver is registered for the
 * receive and registration actions. Messages are checked by the notification posted under id 0 and
 * by the activity the app starts; registration is checked by the regId kept in two preference
 * stores and by its removal on the unregister action.
 */
package com.minelor.kings_empire.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import com.minelor.kings_empire.utils.ActiveActivityHolder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import testutil.Pushes;

/** kings_empire's push: a c2dm broadcast to GCMReceiver, which hands it to MyGCMIntentService under a wake lock. */
@RunWith(RobolectricTestRunner.class)
public class MyGCMIntentServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new receiver comes with each test instance, and tearDown unregisters it so that
     * registrations do not pile up across tests.
     */
    private final GCMReceiver receiver = new GCMReceiver();

    @Before
    public void setUp() {
        // Set before any delivery, so the service code that goes through ActiveActivityHolder has
        // a context.
        ActiveActivityHolder.setContext(app);
        // the manifest gives it only its own unregister action: the push actions are registered here
        IntentFilter filter = new IntentFilter("com.google.android.c2dm.intent.RECEIVE");
        filter.addAction("com.google.android.c2dm.intent.REGISTRATION");
        app.registerReceiver(receiver, filter);
    }

    @After
    public void tearDown() {
        app.unregisterReceiver(receiver);
    }

    @Test
    public void aMessagePostsANotificationAndOneMarkedNeedAlertOpensTheMessageDialog() throws Exception {
        // The message and url travel encoded through Pushes.encoded. With need_alert set to
        // "true", the service also starts the dialog activity, and both values reach its extras
        // decoded.
        Pushes.deliver(MyGCMIntentService.class, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("project", "ke1")
                .putExtra("need_alert", "true").putExtra("message", Pushes.encoded("Winter is coming")).putExtra("url", Pushes.encoded("http://game.test/winter")));

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("Winter is coming", shadowOf(notification).getContentText().toString());
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertDialogForMessageActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("Winter is coming", dialog.getStringExtra("message"));
        assertEquals("http://game.test/winter", dialog.getStringExtra("url"));
    }

    @Test
    public void aMessageWithoutTheAlertFlagPostsOnlyTheNotification() throws Exception {
        // With no need_alert extra and an empty encoded url, only the notification appears and no
        // activity is started.
        Pushes.deliver(MyGCMIntentService.class, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("project", "ke1")
                .putExtra("message", Pushes.encoded("Winter is coming")).putExtra("url", Pushes.encoded("")));

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("Winter is coming", shadowOf(notification).getContentText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aRegistrationIdIsStoredAndHandedOnUntilUnregistered() throws Exception {
        Pushes.deliver(MyGCMIntentService.class, new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "APA91-device-9"));
        // The id is written both to ActiveActivityHolder's prefs and to the spartan_war_config
        // store.
        assertEquals("APA91-device-9", ActiveActivityHolder.getPrefs().getString("regId", null));
        assertEquals("APA91-device-9", app.getSharedPreferences("spartan_war_config", Context.MODE_PRIVATE).getString("regId", null));

        // Unregistering leaves regId as "" in the holder's prefs but removes it from
        // spartan_war_config. It also drops gcm_time and starts a service with the c2dm UNREGISTER
        // action.
        Pushes.deliver(MyGCMIntentService.class, new Intent(ActiveActivityHolder.ACTION_GCM_UNREGISTER));
        assertEquals("", ActiveActivityHolder.getPrefs().getString("regId", null));
        assertNull(ActiveActivityHolder.getPrefs().getString("gcm_time", null));
        assertNull(app.getSharedPreferences("spartan_war_config", Context.MODE_PRIVATE).getString("regId", null));
        assertEquals("com.google.android.c2dm.intent.UNREGISTER", shadowOf(app).getNextStartedService().getAction());
    }
}
