/*
 * Null-tolerant setters for text, text colour, visibility, image, background and click listener.
 * Each acts only when the view exists and, for text and image, is of the matching widget type. The
 * class also has a main-looper check and a string lookup that turns any runtime failure into null.
 */
package ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** View setters that do nothing for a missing view, or one of another kind. */
public final class ViewUtils {
    public static void setText(View view, CharSequence text) {
        // instanceof is false for null, so this one test skips both a missing view and a view of
        // another kind.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    public static void setTextColor(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Takes a Drawable rather than a resource id and passes it to setImageDrawable as it is.
     */
    public static void setImageResource(View view, Drawable drawable) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        }
    }

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static boolean isMainThread() {
        // A thread without a Looper gets null from myLooper, which never equals the main looper,
        // so that thread counts as off the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** The string resource's text, or null when there is none. */
    public static CharSequence getText(Context context, int resId) {
        try {
            // An unknown id throws Resources.NotFoundException and a null context throws
            // NullPointerException; both are RuntimeExceptions and end in the null return.
            return context.getText(resId);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
