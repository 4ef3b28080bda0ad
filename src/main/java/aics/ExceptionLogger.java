/*
 * Writes caught exceptions, with their stack traces, to the Android log under the tag "aics".
 */
package aics;

import android.util.Log;

public final class ExceptionLogger {
    public static void logException(Throwable e) {
        Log.e("aics", String.valueOf(e), e);
    }
}
