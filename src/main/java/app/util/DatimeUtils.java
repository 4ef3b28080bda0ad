package app.util;

import java.util.Calendar;

/** Date-times for the date-time picker, as {year, month (1-12), day, hour, minute, second}. */
public final class DatimeUtils {
    public static int[] datetimeArray(int year, int month, int day, int hour, int minute, int second) {
        return new int[]{year, month, day, hour, minute, second};
    }

    public static int[] now() {
        Calendar c = Calendar.getInstance();
        // The month shifts from 0-based to 1-12. HOUR_OF_DAY is 0-23, so 3 PM is 15.
        return datetimeArray(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }
}
