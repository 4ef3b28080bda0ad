package app.compat;

import android.os.Build;
import android.view.WindowManager;

/** Sets how a window lays out around a display cutout, where the system has the setting. */
public final class WindowCutoutMode {
    public static void apply(WindowManager.LayoutParams params, int mode) {
        // The field exists only from API 28. On earlier systems the mode is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = mode;
        }
    }
}
