package app.ui.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Colours the status bar of a screen. */
public final class StatusBarHelper {
    /**
     * An immersive (landscape, full-screen) screen gets a transparent bar; a light bar gets dark
     * icons.
     */
    public static void setStatusBarColor(Activity activity, int color, boolean immersive, boolean lightBar) {
        Window window = activity.getWindow();
        // The status bar colour only takes effect with this flag set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(immersive ? Color.TRANSPARENT : color);
        View decor = window.getDecorView();
        // The other system UI flags are kept, and only the light-status-bar bit changes.
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(lightBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no such dimen.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
