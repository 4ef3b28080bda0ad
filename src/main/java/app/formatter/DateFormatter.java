package app.formatter;

import android.content.Context;

import java.util.Locale;

/** How the date picker's wheels show a year, a month and a day. */
public class DateFormatter {
    public DateFormatter(Context context) {
    }

    public String formatYear(int year) {
        return String.valueOf(year);
    }

    public String formatMonth(int month) {
        // Locale.US keeps ASCII digits, and 3 becomes "03".
        return String.format(Locale.US, "%02d", month);
    }

    public String formatDay(int day) {
        return String.format(Locale.US, "%02d", day);
    }
}
