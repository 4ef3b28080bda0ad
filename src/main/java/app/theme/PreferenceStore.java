/*
 * Reads single values from a context's theme. resolveTypedValue resolves an attribute, following
 * references, and returns null when the theme lacks it. The typed getters check the value's type
 * and otherwise return the caller's default. The required variants throw instead.
 */
package app.theme;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

public abstract class PreferenceStore {
    @Nullable
    public static TypedValue resolveTypedValue(Context context, int attributeId) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attributeId, value, true)
                ? value
                : null;
    }

    public static boolean getBooleanFromTheme(Context context, int attrResId, boolean defaultValue) {
        TypedValue value = resolveTypedValue(context, attrResId);
        // Only a boolean-typed value is used, with any nonzero data meaning true. Any other type,
        // such as a string, returns defaultValue.
        return value != null && value.type == TypedValue.TYPE_INT_BOOLEAN
                ? (value.data == 0 ? false : true)
                : defaultValue;
    }

    public static int getIntFromTheme(Context context, int attrResId, int defaultValue) {
        TypedValue value = resolveTypedValue(context, attrResId);
        // Only a decimal integer type counts; a hex integer or a dimension returns defaultValue.
        return value != null && value.type == TypedValue.TYPE_INT_DEC
                ? value.data
                : defaultValue;
    }

    /**
     * Returns the raw data with no type check. A missing attribute throws IllegalArgumentException
     * naming the caller and the attribute's resource name.
     */
    public static int getRequiredThemeValue(Context context, int attr, String callerName) {
        TypedValue value = resolveTypedValue(context, attr);
        if (value == null) {
            throw new IllegalArgumentException(
                    String.format(
                            "%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).",
                            callerName, context.getResources().getResourceName(attr)));
        }
        return value.data;
    }

    public static int getViewThemeValue(View view, int attr) {
        // The view's canonical class name serves as the caller name in the exception message.
        return getRequiredThemeValue(view.getContext(), attr, view.getClass().getCanonicalName());
    }
}
