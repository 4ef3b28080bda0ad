package device;

import android.app.Activity;
import android.view.WindowManager;

/** Keeps the screen awake while started (the engine's idle timer switch, host messages 1004/1005). */
public final class DeviceMonitor {
    private static Activity activity;
    private static boolean keepAwake;

    public static void init(Activity host) {
        activity = host;
    }

    public static void start() {
        keepAwake = true;
        // The wanted state is remembered so that onResume can restore it.
        apply(true);
    }

    public static void stop() {
        keepAwake = false;
        apply(false);
    }

    public static void onResume() {
        // Pause clears the flag without forgetting keepAwake, and resume reapplies it.
        apply(keepAwake);
    }

    public static void onPause() {
        apply(false);
    }

    public static void release() {
        // release clears the flag while the activity is still known, then drops it.
        stop();
        activity = null;
    }

    private static void apply(final boolean awake) {
        // The activity is copied to a local so that a later release can't null it under the posted
        // task.
        final Activity host = activity;
        if (host == null)
            return;
        // Window flags change on the UI thread, since callers may be on other threads.
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (awake)
                    host.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                else
                    host.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }
}
