package app.config;

import com.minelor.spartanwar.R;

/** Configuration resources that DeviceInfo reads. */
public final class ResourceIds {
    public static final class Strings {
        /**
         * Renaming the channel_id resource requires changing this field too.
         */
        public static final int channel_id = R.string.channel_id;
    }
}
