/*
 * Reports the device model, OS version and language from Build and the default Locale, and chooses
 * the version string that is sent to the server.
 */
package aics;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public final class DeviceUtils {
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceType() {
        return "android";
    }

    public static String getDeviceLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The store version given to the SDK, else the app's version name. */
    public static String getStoreVersion(Context context) {
        String storeVersion = AicsState.UserInfo.storeVersion;
        // A null or empty store version falls back to the app's version name, which is "" when the
        // package lookup fails.
        return TextUtils.isEmpty(storeVersion) ? AicsUtils.getAppVersionName(context) : storeVersion;
    }
}
