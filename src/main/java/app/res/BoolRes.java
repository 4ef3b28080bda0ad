package app.res;

import com.minelor.spartanwar.R;

/** The all-files-access switch (API 30-32) that DeviceInfo reads. */
public final class BoolRes {
    /**
     * Renaming the flag_enabled resource requires changing this field too.
     */
    public static final int flag_enabled = R.bool.flag_enabled;
}
