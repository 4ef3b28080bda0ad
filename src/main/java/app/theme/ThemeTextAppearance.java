package app.theme;

import android.content.Context;

/**
 * A text appearance style of the theme, named by its resource id (what
 * TypedArrayUtils.getTextAppearance hands back).
 */
public class ThemeTextAppearance {
    public final int resourceId;

    public ThemeTextAppearance(Context context, int resourceId) {
        this.resourceId = resourceId;
    }
}
