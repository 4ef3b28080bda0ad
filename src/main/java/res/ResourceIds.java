/*
 * Ids of four bool resources from the host's R; the true or false values stay in the resources and
 * must be looked up from them.
 */
package res;

import com.minelor.spartanwar.R;

/** The host's launch switches (bool resources). */
public final class ResourceIds {
    public static final int releaseBuild = R.bool.release_build;
    public static final int useSdCardData = R.bool.use_sd_card_data;
    public static final int deferGameStart = R.bool.defer_game_start;
    public static final int gameRealStart = R.bool.game_real_start;
}
