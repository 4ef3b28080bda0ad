package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

/** Starts a screen as the program does, with the answers to its first requests in. */
public final class Screens {
    private Screens() {
    }

    /** Runs what the main thread has due: the game server's answers. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Idling here delivers answers posted during creation before the screen is returned.
        idle();
        return activity;
    }
}
