package app.util;

import java.util.Calendar;

/** Dates for the date picker, as {year, month (1-12), day}. */
public final class DateUtils {
    public static int[] dateArray(int year, int month, int day) {
        return new int[]{year, month, day};
    }

    public static int[] now() {
        Calendar c = Calendar.getInstance();
        // Calendar months start at 0, so January becomes 1.
        return dateArray(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }
}
