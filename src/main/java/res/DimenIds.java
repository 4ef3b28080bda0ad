package res;

import com.minelor.spartanwar.R;

/** The NPS rating bar's sizes (res/values/attrs_aics.xml). */
public final class DimenIds {
    /**
     * Resolved from the host's R class, so they follow the host's package.
     */
    public static final int ratingTextSize = R.dimen.ratingTextSize;
    public static final int ratingBarHeight = R.dimen.ratingBarHeight;
}
