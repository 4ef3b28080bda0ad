/*
 * Exposes the movie player's button-hide animation and the close button's icon and background as
 * resource id constants, grouped by resource kind.
 */
package app.player;

import com.minelor.spartanwar.R;

/** The movie player's resources. */
public final class PlayerRes {
    public static final class AnimIds {
        public static final int buttonHide = R.anim.movie_button_hide;
    }

    public static final class DrawableIds {
        public static final int closeIcon = R.drawable.movie_close_icon;
        public static final int closeBackground = R.drawable.movie_close_bg;
    }
}
