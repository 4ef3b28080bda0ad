/*
 * Gathers the resource ids that TimeFormatUtils needs into named constants: one suffix per time
 * unit from days down to milliseconds, three labels for today, this week and this month, and a
 * date pattern.
 */
package app.common;

import com.minelor.spartanwar.R;

/** The time words and date pattern that TimeFormatUtils reads (res/values/strings_aics.xml). */
public final class StringIds {
    public static final int daySuffix = R.string.tgs_aics_day_suffix;
    public static final int hourSuffix = R.string.tgs_aics_hour_suffix;
    public static final int minuteSuffix = R.string.tgs_aics_minute_suffix;
    public static final int secondSuffix = R.string.tgs_aics_second_suffix;
    public static final int millisecondSuffix = R.string.tgs_aics_millisecond_suffix;
    public static final int today = R.string.tgs_aics_today;
    public static final int thisWeek = R.string.tgs_aics_this_week;
    public static final int thisMonth = R.string.tgs_aics_this_month;
    public static final int dateFormat = R.string.tgs_aics_date_format;
}
