package com.minelor.kings_empire.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minelor.kings_empire.R;

import java.text.NumberFormat;
import java.util.HashMap;

/**
 * The screens' layouts are drawn for a 480 x 800 screen: these scale a view tree (sizes, margins,
 * text) to the real one. Also the game's font, its number format, a grid cell, and the ways a screen closes.
 * Several names stand for one thing, as the screens call them.
 */
public class UiUtils {
    /** Screen density, and the width scale under the name the chat uses. */
    public static float density = 1f;
    public static float scale = 1f;
    private static float scaleX = 1f;
    private static float scaleY = 1f;
    private static final HashMap<String, Typeface> fonts = new HashMap<String, Typeface>();

    /** Measures the screen of an activity that is starting. */
    public static void init(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        density = metrics.density;
        scaleX = metrics.widthPixels / 480f;
        scaleY = metrics.heightPixels / 800f;
        scale = scaleX;
    }

    public static float getScaleX() {
        return scaleX;
    }

    public static float getScaleY() {
        return scaleY;
    }

    public static float getScale() {
        return scaleX;
    }

    public static float widthScale() {
        return scaleX;
    }

    public static float heightScale() {
        return scaleY;
    }

    /** A text size of the 480-wide design, for the real screen. */
    public static float scaleTextSize(int size) {
        return size * Math.min(scaleX, scaleY);
    }

    public static String formatNumber(long number) {
        return NumberFormat.getInstance().format(number);
    }

    /** Scales the sizes, margins and text sizes under root once; a scaled tree is left alone. */
    public static void adaptLayout(ViewGroup root) {
        if (root == null || root.getTag(R.id.ui_scaled) != null) {
            return;
        }
        root.setTag(R.id.ui_scaled, Boolean.TRUE);
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params != null) {
                if (params.width > 0) {
                    params.width = Math.round(params.width * scaleX);
                }
                if (params.height > 0) {
                    params.height = Math.round(params.height * scaleY);
                }
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                    margins.setMargins(Math.round(margins.leftMargin * scaleX), Math.round(margins.topMargin * scaleY),
                            Math.round(margins.rightMargin * scaleX), Math.round(margins.bottomMargin * scaleY));
                }
            }
            if (child instanceof TextView) {
                TextView text = (TextView) child;
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * Math.min(scaleX, scaleY));
            }
            if (child instanceof ViewGroup) {
                adaptLayout((ViewGroup) child);
            }
        }
    }

    public static void adjustForScreen(ViewGroup root) { adaptLayout(root); }
    public static void adjustLayout(ViewGroup root) { adaptLayout(root); }
    public static void applyLayout(ViewGroup root) { adaptLayout(root); }
    public static void applyScale(ViewGroup root) { adaptLayout(root); }
    public static void initLayout(ViewGroup root) { adaptLayout(root); }
    public static void initRootLayout(ViewGroup root) { adaptLayout(root); }
    public static void scaleLayout(ViewGroup root) { adaptLayout(root); }
    public static void scaleViews(ViewGroup root) { adaptLayout(root); }
    public static void setupLayout(ViewGroup root) { adaptLayout(root); }
    public static void setupRootView(ViewGroup root) { adaptLayout(root); }
    public static void setupTitleBar(ViewGroup root) { adaptLayout(root); }
    public static void setupTitleView(ViewGroup root) { adaptLayout(root); }
    public static void setupTopBar(ViewGroup root) { adaptLayout(root); }

    /** The font of that asset name; the default bold font when it can't be read. */
    public static Typeface getTypeface(String name) {
        Typeface typeface = fonts.get(name);
        Context context = ActiveActivityHolder.getContext();
        if (typeface == null && context != null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), name);
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT_BOLD;
            }
            fonts.put(name, typeface);
        }
        return typeface != null ? typeface : Typeface.DEFAULT_BOLD;
    }

    public static Typeface loadTypeface(String name) { return getTypeface(name); }
    public static Typeface loadFont(String name) { return getTypeface(name); }

    /** Closes a screen with the game's slide-out. */
    public static void closeActivity(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
    }

    public static void closeDetailActivity(Activity activity) { closeActivity(activity); }
    public static void exitActivity(Activity activity) { closeActivity(activity); }
    public static void finishActivity(Activity activity) { closeActivity(activity); }
    public static void finishWithSlideAnimation(Activity activity) { closeActivity(activity); }
    public static void goBack(Activity activity) { closeActivity(activity); }
    public static void playCloseAnimation(Activity activity) { closeActivity(activity); }
    public static void playReturnAnimation(Activity activity) { closeActivity(activity); }
    public static void returnToPrevious(Activity activity) { closeActivity(activity); }
    /** Back to the main game below: its city view, its region (world) view, or as it was. */
    public static void returnToCity(Activity activity) { closeActivity(activity); }
    public static void returnToRegion(Activity activity) { closeActivity(activity); }
    public static void returnToGame(Activity activity) { closeActivity(activity); }

    /** Tells the player that the server could not be reached. */
    public static void showError(Activity activity) {
        Toast.makeText(activity, ActiveActivityHolder.getString("server_connect_failure"), Toast.LENGTH_SHORT).show();
    }

    public static void showNetworkError(Activity activity) { showError(activity); }

    /** A grid cell: the picture above its caption in white. */
    public static LinearLayout iconCell(Context context, Drawable picture, String caption) {
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(picture);
        cell.addView(icon);
        TextView text = new TextView(context);
        text.setTextColor(0xFFFFFFFF);
        text.setText(caption);
        cell.addView(text);
        return cell;
    }

    public static void closeKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
