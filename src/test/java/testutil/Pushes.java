package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import java.net.URLEncoder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Pushes as the push service sends them. */
public final class Pushes {
    private Pushes() {
    }

    /** A message field as pushes carry it: Base64 of the UTF-8 text, URL-encoded. */
    public static String encoded(String text) throws Exception {
        // For example "hi" becomes Base64 "aGk=", and then "aGk%3D" once URL-encoded.
        return URLEncoder.encode(Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP), "UTF-8");
    }

    /** Broadcasts the push, then runs the service that the receiver starts until it has handled it (on its own thread). */
    public static void deliver(Class<? extends Service> service, Intent push) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        app.sendOrderedBroadcast(push, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        // Skips the other services started. If none is the given one, the next call gives null and
        // this loop throws.
        while (!started.getComponent().getClassName().equals(service.getName())) // the other push path's service
            started = shadowOf(app).getNextStartedService();
        Service running = Robolectric.buildService(service, started).create().startCommand(0, 1).get();
        // Waits about 5 s at most for the service to stop itself, and does not fail if it never
        // does.
        for (int i = 0; i < 500 && !shadowOf(running).isStoppedBySelf(); i++)
            Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
