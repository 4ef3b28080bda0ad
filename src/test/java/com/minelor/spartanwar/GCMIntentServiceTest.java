/*
 * Delivers push intents to GCMIntentService through Pushes.deliver and checks how the result
 * depends on the game's state. With the game stopped, a message posts a notification and one for
 * another project is dropped; before any game launch in the process it is dropped; in the
 * foreground it becomes a popup; with need_alert it opens AlertDialogForMessageActivity instead.
 * Game state is set with Game.startGame and lifecycle calls, and AppContext's static instance is
 * swapped by reflection and restored in finally. Registration stores regId in spartan_war_config
 * and clears it again.
 */
package com.minelor.spartanwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;
import com.minelor.kings_empire.push.AlertDialogForMessageActivity;
import core.AppContext;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import testutil.Game;
import testutil.Pushes;

/** Push messages as the push service sends them: a broadcast that the GCM receiver hands to GCMIntentService. */
@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a receive intent with the text and url encoded through Pushes.encoded; a null
     * needAlert puts a null extra.
     */
    private static Intent message(String project, String text, String url, String needAlert) throws Exception {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("project", project)
                .putExtra("message", Pushes.encoded(text)).putExtra("url", Pushes.encoded(url)).putExtra("need_alert", needAlert);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void inTheBackgroundAMessagePostsANotificationAndOneOfAnotherProjectIsDropped() throws Exception {
        // Starting, then pausing and stopping, leaves the game in the background.
        Game.startGame(new Intent()).pause().stop();

        // Project ke2 does not match, so nothing is posted. The ke1 message then posts exactly one
        // notification and starts no activity.
        Pushes.deliver(GCMIntentService.class, message("ke2", "Not ours", "", null));
        assertEquals(0, notifications().size());
        Pushes.deliver(GCMIntentService.class, message("ke1", "Your harvest is in", "https://game.test/harvest", null));
        assertEquals(1, notifications().size());
        assertEquals("Your harvest is in", shadowOf(notifications().get(0)).getContentText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aPushToTheClosedGameIsDroppedBeforeItsFirstLaunchAndANotificationAfter() throws Exception {
        // Keeps the live instance so that finally can restore it whatever the assertions do.
        AppContext running = ReflectionHelpers.getStaticField(AppContext.class, "instance");
        try {
            // a new process with no game started in it, as the push service starts it
            ReflectionHelpers.setStaticField(AppContext.class, "instance", null);
            // With the instance cleared and no game launched yet, the message is dropped.
            Pushes.deliver(GCMIntentService.class, message("ke1", "Welcome", "", null));
            assertEquals(0, notifications().size());

            // After one full launch and teardown, the test expects a notification even though the
            // instance is cleared again.
            Game.startGame(new Intent()).pause().stop().destroy();
            ReflectionHelpers.setStaticField(AppContext.class, "instance", null);
            Pushes.deliver(GCMIntentService.class, message("ke1", "Your harvest is in", "", null));
            assertEquals("Your harvest is in", shadowOf(notifications().get(0)).getContentText().toString());
        } finally {
            ReflectionHelpers.setStaticField(AppContext.class, "instance", running);
        }
    }

    @Test
    public void inTheForegroundAMessageReachesTheGame() throws Exception {
        Game.startGame(new Intent());
        Pushes.deliver(GCMIntentService.class, message("ke1", "Your army is back", "", "true"));
        // the game thread hands the popup to the UI thread
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("Your army is back", ((TextView) popup.findViewById(android.R.id.message)).getText().toString());
        // In the foreground the message goes only to the popup, and nothing reaches the
        // notification tray.
        assertEquals(0, notifications().size());
    }

    @Test
    public void aMessageMarkedNeedAlertOpensTheMessageDialogWhoseButtonOpensItsUrl() throws Exception {
        Game.startGame(new Intent()).pause().stop();
        // need_alert "true" in the background starts the dialog activity and posts no
        // notification.
        Pushes.deliver(GCMIntentService.class, message("ke1", "A gift waits for you", "https://game.test/gift", "true"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertDialogForMessageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, notifications().size());

        // The captured intent builds the dialog activity. Its dialog shows the message, and the go
        // button starts a VIEW intent for the url and finishes the screen.
        ActivityController<AlertDialogForMessageActivity> screen = Robolectric.buildActivity(AlertDialogForMessageActivity.class, started).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("A gift waits for you", ((TextView) dialog.findViewById(com.minelor.kings_empire.R.id.message)).getText().toString());
        dialog.findViewById(com.minelor.kings_empire.R.id.gotobt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://game.test/gift", opened.getDataString());
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void aRegistrationIdIsStoredUntilTheRegistrationEnds() throws Exception {
        SharedPreferences settings = app.getSharedPreferences("spartan_war_config", Context.MODE_PRIVATE);
        Pushes.deliver(GCMIntentService.class,
                new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "APA91-device-7"));
        assertEquals("APA91-device-7", settings.getString("regId", null));
        // A registration intent carrying an "unregistered" extra removes regId.
        Pushes.deliver(GCMIntentService.class,
                new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", "com.minelor.spartanwar"));
        assertNull(settings.getString("regId", null));
    }
}
