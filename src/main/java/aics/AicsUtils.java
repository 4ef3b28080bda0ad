package aics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.Patterns;

public final class AicsUtils {

    /** The server's clock: the time of the session reply plus the time since, else the device clock. */
    public static long getServerTimeMillis() {
        if (AicsState.startTime <= 0) {
            return System.currentTimeMillis();
        }
        return AicsState.startTime + (SystemClock.elapsedRealtime() - AicsState.lastActiveTime);
    }

    public static String getAuthorizationHeader() {
        return AicsState.UserInfo.characterToken == null ? "" : AicsState.UserInfo.characterToken;
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int dpToPxSystem(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static boolean isValidEmail(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /** A mobile number: an optional +, then 6 to 15 digits. */
    public static boolean isValidPhone(String text) {
        return text != null && text.matches("\\+?\\d{6,15}");
    }

    /** A landline number: digits with an optional area code in brackets or before a dash. */
    public static boolean isValidPhoneStrict(String text) {
        return text != null && text.matches("(\\(\\d{2,5}\\)|\\d{2,5}-)?\\d{5,10}(-\\d{1,6})?");
    }
}
