/*
 * Starts NotificationService with two parallel extras, an array of texts and an array of due times
 * in milliseconds, and reads the notification manager's shadow under id 200. The checks cover that
 * a notification is posted at its due time and not before, and that nothing is posted once the
 * service is destroyed. The tests wait with Thread.sleep instead of idling the looper, so they run
 * on real clock time.
 */
package com.minelor.kings_empire.activity.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local notifications: each is posted at its time, not before. */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    @Test
    public void postsEachNotificationAtItsTime() throws Exception {
        // The notification is due 1.5 s ahead. The check right after start finds nothing, and
        // after 2.5 s of sleep the notification is there with when equal to this value.
        long at = System.currentTimeMillis() + 1500;
        Intent intent = new Intent().putExtra("notification_content", new String[] {"Your farm is ready"})
                .putExtra("notification_time", new long[] {at});
        Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(manager).getNotification(200));

        Thread.sleep(2500);
        Notification notification = shadowOf(manager).getNotification(200);
        assertEquals("Your farm is ready", notification.tickerText.toString());
        assertEquals(at, notification.when);
    }

    @Test
    public void noNotificationIsPostedOnceTheServiceIsDestroyed() throws Exception {
        Intent intent = new Intent().putExtra("notification_content", new String[] {"Your farm is ready"})
                .putExtra("notification_time", new long[] {System.currentTimeMillis() + 500});
        // Two start commands are followed by destroy. The 0.5 s due time passes during the 1 s
        // sleep, yet nothing may be posted.
        Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1).startCommand(0, 2).destroy();
        Thread.sleep(1000);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(manager).getNotification(200));
    }
}
