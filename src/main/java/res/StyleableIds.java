/*
 * NpsRatingBar is the attribute array passed to obtainStyledAttributes; each other int is an index
 * into the TypedArray that call returns.
 */
package res;

import com.minelor.spartanwar.R;

/** The NPS rating bar's attributes (res/values/attrs_aics.xml). */
public final class StyleableIds {
    public static final int[] NpsRatingBar = R.styleable.NpsRatingBar;
    /**
     * The index of max in that TypedArray; the color and text size ids below are indexes of the
     * same kind.
     */
    public static final int NpsRatingBar_max = R.styleable.NpsRatingBar_max;
    public static final int NpsRatingBar_activeColor = R.styleable.NpsRatingBar_activeColor;
    public static final int NpsRatingBar_selectedColor = R.styleable.NpsRatingBar_selectedColor;
    public static final int NpsRatingBar_fillColor = R.styleable.NpsRatingBar_fillColor;
    public static final int NpsRatingBar_unselectedColor = R.styleable.NpsRatingBar_unselectedColor;
    public static final int NpsRatingBar_textSize = R.styleable.NpsRatingBar_textSize;
}
