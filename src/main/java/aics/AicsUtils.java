package aics;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Patterns;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class AicsUtils {
    private static final String PREFERENCES = "aics";

    /** The server's clock: the time of the session reply plus the time since, else the device clock. */
    public static long getServerTimeMillis() {
        if (AicsState.startTime <= 0) {
            return System.currentTimeMillis();
        }
        return AicsState.startTime + (SystemClock.elapsedRealtime() - AicsState.lastActiveTime);
    }

    /** The language init saved, for screens restored after the process was gone. */
    public static String getSavedLanguage(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString("language", "");
    }

    public static void saveLanguage(Context context, String language) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString("language", language).apply();
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static void openUrlInBrowser(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            ExceptionLogger.logException(e);
        }
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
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

    /** UTF-8 URL encoding; "" for null. */
    public static String urlEncode(String text) {
        try {
            return text == null ? "" : URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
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
