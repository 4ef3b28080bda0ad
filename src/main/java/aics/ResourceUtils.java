package aics;

import android.content.Context;

/** Resources looked up by name in the app's package. */
public final class ResourceUtils {
    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getStringRes(Context context, String name) {
        return context.getString(getResourceId(context, name, "string"));
    }
}
