package app.res;

import com.minelor.spartanwar.R;

/** The data folder names (string resources) that DeviceInfo reads. */
public final class StringRes {
    /**
     * Renaming any of these resources requires changing the matching field.
     */
    public static final int app_sub_path = R.string.app_sub_path;
    public static final int doc_sub_path = R.string.doc_sub_path;
    public static final int app_root = R.string.app_root;
}
