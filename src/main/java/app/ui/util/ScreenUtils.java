/*
 * Window and system-bar helpers: they read the navigation bar height from framework resources,
 * switch on an immersive layout that extends into the display cutout, and pad views away from the
 * cutout or status bar. The padding helpers install inset listeners that run on each inset
 * dispatch, and applyDisplayCutoutPadding records the horizontal cutout inset in the shared
 * cutoutInset field. Window-related failures are swallowed silently.
 */
package app.ui.util;

import aics.AicsState;
import app.compat.WindowCutoutMode;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowManager;

public abstract class ScreenUtils {
    /**
     * Holds the larger of the left and right safe cutout insets in pixels, from the last pass that
     * reported a cutout. It stays 0 until one is reported, and a later pass without a cutout keeps
     * the old value.
     */
    public static int cutoutInset = 0;

    /*
      获取手机当前的导航条的高度
      @return 返回导航栏高度(获取不到时返回 0)
     */
    public static int getNavigationBarHeight(final Context context) {
        // Looks up the framework dimen navigation_bar_height by name. An id of 0 means it is not
        // defined; that case and any exception both give 0.
        int result = 0;
        try {
            Resources resources = context.getResources();
            int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (id > 0) {
                result = resources.getDimensionPixelSize(id);
            }
        } catch (final Exception ignored) {
        }
        return result;
    }
    public static String getDeviceModel() {
        if (android.os.Build.MODEL != null) {
            // Spaces become underscores and double quotes are removed, so a model of Model X 2
            // yields Model_X_2.
            return android.os.Build.MODEL.replace(" ", "_").replace("\"", "");
        } else {
            return "Unknown";
        }
    }

    public static boolean isStateUnset() {
        try {
            // Returns the negation of the AicsState.useVideoView flag, or false if reading it
            // throws.
            return !AicsState.useVideoView;
        } catch (Exception e) {
            return false;
        }
    }
    public static void setFullscreen(Activity activity, boolean fullscreen) {
        // Only switching full screen on is handled. Passing false returns without restoring
        // anything, and devices below API 28 are left as they are.
        if (!fullscreen)
            return;
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                // From API 30 the window may draw into the cutout on every edge; on API 28 and 29
                // only on the short edges.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R)
                    WindowCutoutMode.apply(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS);
                else WindowCutoutMode.apply(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
                activity.getWindow().setAttributes(lp);
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        } catch (Exception ignored) { }
    }

    public static void applyDisplayCutoutPadding(View view, boolean isTopBar, int bottomSpace) {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                // With a cutout, the left and right padding both take the larger side inset and
                // the top takes the safe top inset. The bottom is always bottomSpace.
                view.setOnApplyWindowInsetsListener((v, insets) -> {
                    DisplayCutout cutout = insets.getDisplayCutout();
                    if (cutout != null) {
                        final int safeInset = Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight());
                        cutoutInset = safeInset;
                        view.setPadding(safeInset, cutout.getSafeInsetTop(), safeInset, bottomSpace);
                    } else {
                        // Without a cutout, a top bar keeps its own top padding, while other views
                        // are pushed below the status bar.
                        view.setPadding(view.getPaddingLeft(),
                                isTopBar ? view.getPaddingTop() : StatusBarHelper.getStatusBarHeight(view.getContext()),
                                view.getPaddingRight(),
                                bottomSpace);
                    }
                    return insets;
                });
                view.requestApplyInsets();
            }
            }
        catch (Exception ignored) { }
    }


    public static void applyDisplayCutoutPaddingWithNav(View view, boolean isTopBar, boolean isBottomBar) {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                view.setOnApplyWindowInsetsListener((v, insets) -> {
                    DisplayCutout cutout = insets.getDisplayCutout();
                    if (cutout != null) {
                        final int safeInset = Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight());
                        view.setPadding(safeInset, cutout.getSafeInsetTop(), safeInset, view.getPaddingBottom());
                    } else {
                        // Without a cutout, the right padding is the navigation bar height for a
                        // view that is both a top and a bottom bar, 0 for a top bar only, and the
                        // current right padding otherwise. Bottom padding is kept.
                        view.setPadding(view.getPaddingLeft(),
                                isTopBar ? view.getPaddingTop() : StatusBarHelper.getStatusBarHeight(view.getContext()),
                                isTopBar ? isBottomBar ? getNavigationBarHeight(view.getContext()) : 0 : view.getPaddingRight(),
                                view.getPaddingBottom());
                    }
                    return insets;
                });
                view.requestApplyInsets();
            }
        }
        catch (Exception ignored) { }
    }
}
