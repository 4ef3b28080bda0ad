package logging;

import android.util.Log;

/** The SDK's debug log. */
public final class Logger {
    private static final Logger INSTANCE = new Logger();

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void info(String message) {
        Log.i("aics", message);
    }
}
