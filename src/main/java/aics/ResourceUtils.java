/*
 * Looks up resources by name and type in the app's own package through getIdentifier, then loads
 * drawables and strings by the resulting id. This lets the SDK reach its layouts, ids, colours and
 * styles without compile-time R references.
 */
package aics;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Resources looked up by name in the app's package. */
public final class ResourceUtils {
    public static int getResourceId(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource has that name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getResourceId(context, name, "layout");
    }

    public static int getIdResId(Context context, String name) {
        return getResourceId(context, name, "id");
    }

    public static int getId(Context context, String name) {
        return getIdResId(context, name);
    }

    public static Drawable getDrawableByName(Context context, String name) {
        // With an id of 0, getDrawable throws Resources.NotFoundException, and the getString calls
        // below do the same.
        return context.getDrawable(getResourceId(context, name, "drawable"));
    }

    public static String getFormattedString(Context context, String name, Object... args) {
        // The args fill the string's format placeholders, as String.format would.
        return context.getString(getResourceId(context, name, "string"), args);
    }

    public static int getColorId(Context context, String name) {
        return getResourceId(context, name, "color");
    }

    public static String getStringRes(Context context, String name) {
        return context.getString(getResourceId(context, name, "string"));
    }

    public static int getStyleId(Context context, String name) {
        return getResourceId(context, name, "style");
    }

    public static Drawable getMipmapDrawable(Context context, String name) {
        return context.getDrawable(getResourceId(context, name, "mipmap"));
    }
}
