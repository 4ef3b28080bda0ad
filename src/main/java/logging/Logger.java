/*
 * Writes info and error messages to the Android log under the tag "aics"; the single instance
 * holds no state.
 */
package logging;

import android.util.Log;

/** The SDK's debug log. */
public final class Logger {
    private static final Logger INSTANCE = new Logger();

    public static Logger getInstance() {
        return INSTANCE;
    }

    public static void info(String message) {
        Log.i("aics", message);
    }

    public static void error(String message) {
        Log.e("aics", message);
    }
}
