package app.formatter;

import android.content.Context;

import java.util.Locale;

/** How the date-time picker's wheels show an hour, a minute or a second: two digits. */
public class TimeFormatter {
    public TimeFormatter(Context context) {
    }

    public String format(int value) {
        // Locale.US keeps ASCII digits, and 7 becomes "07".
        return String.format(Locale.US, "%02d", value);
    }
}
