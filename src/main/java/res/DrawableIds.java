/*
 * Gives the host's R.drawable ids names of their own: the splash image and the emoji board's page
 * dots and button background.
 */
package res;

import com.minelor.spartanwar.R;

/** The host's images. */
public final class DrawableIds {
    public static final int splash = R.drawable.splash;
    public static final int indicatorSelected = R.drawable.emoji_indicator_selected;
    public static final int indicatorNormal = R.drawable.emoji_indicator_normal;
    public static final int emojiButtonBackground = R.drawable.emoji_button_bg;
}
