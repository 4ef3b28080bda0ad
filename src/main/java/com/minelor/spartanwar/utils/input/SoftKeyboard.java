/*
 * Detects the soft keyboard by watching global layout on an activity's decor view and comparing
 * its height with the visible display frame. The one static listener may be set before or after
 * observing, since it is read on each layout pass.
 */
package com.minelor.spartanwar.utils.input;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import app.device.Logger;

public abstract class SoftKeyboard {
    private static int previousKeyboardHeight = -1;
    private static int lastOpenKeyboardHeight = -1;
    private static KeyboardListener listener;

    public interface KeyboardListener {
        void onKeyboardChanged(int keyboardHeight, boolean visible);
    }

    public static void setListener(KeyboardListener listener) {
        SoftKeyboard.listener = listener;
    }

    public static void observeKeyboard(Activity activity) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int visibleHeight = rect.bottom - rect.top;
                int decorViewHeight = decorView.getHeight();
                // The keyboard height is the part of the decor view hidden below the visible
                // frame, e.g. decor 2000 and visible 1200 give 800.
                int keyboardHeight = decorViewHeight - visibleHeight;
                if (decorViewHeight == visibleHeight || previousKeyboardHeight != keyboardHeight) {
                    // More than 80% visible counts as closed: 1200/2000 = 0.6 is open, while
                    // 1900/2000 = 0.95 is closed even though 100 pixels are covered.
                    boolean keyboardClose = (double) visibleHeight / decorViewHeight > 0.8;
                    if (decorViewHeight == visibleHeight) {
                        keyboardClose = false;
                    }

                    if (listener != null) {
                        listener.onKeyboardChanged(keyboardHeight, !keyboardClose);
                    }

                    if (!keyboardClose) {
                        lastOpenKeyboardHeight = keyboardHeight;
                    }
                }

                // Stored on every pass, so repeated layouts with an unchanged height do not notify
                // again.
                previousKeyboardHeight = keyboardHeight;
                Logger.logDebug("SoftKeyboardUtil", "previousKeyboardHeight=" + previousKeyboardHeight);
            }
        });
    }
}
