/*
 * Turns times into display text in three ways. A duration is split into parts from days down to
 * milliseconds, each with a localized suffix. A timestamp becomes a today, this-week or this-month
 * label, or else a formatted date, using helpers that compare it with the current clock in the
 * default time zone. A short elapsed time is shown as mm:ss.
 */
package app.ui.util;

import app.common.StringIds;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class TimeFormatUtils {
    /**
     * @param ms 毫秒数
     * @return 日 时 分 秒 毫秒
     */
    public static String formatDuration(Context context, Long ms) {
        int oneDay = 1000 * 60 * 60 * 24;
        int oneHour = 1000 * 60 * 60;
        int oneMinute = 1000 * 60;
        int oneSecond = 1000;
        // Each unit is what remains after the larger ones are subtracted; e.g. 90061001 ms gives 1
        // day, 1 hour, 1 minute, 1 second and 1 millisecond. Zero units are skipped, so 0 yields
        // an empty string, and a null ms throws on unboxing.
        Long day = ms / oneDay;
        Long hour = (ms - day * oneDay) / oneHour;
        Long minute = (ms - day * oneDay - hour * oneHour) / oneMinute;
        Long second = (ms - day * oneDay - hour * oneHour - minute * oneMinute) / oneSecond;
        Long millisecond = ms - day * oneDay - hour * oneHour - minute * oneMinute - second * oneSecond;
        StringBuilder builder = new StringBuilder();
        if (day > 0) {
            builder.append(day).append(context.getString(StringIds.daySuffix));
        }
        if (hour > 0) {
            builder.append(hour).append(context.getString(StringIds.hourSuffix));
        }
        if (minute > 0) {
            builder.append(minute).append(context.getString(StringIds.minuteSuffix));
        }
        if (second > 0) {
            builder.append(second).append(context.getString(StringIds.secondSuffix));
        }
        if (millisecond > 0) {
            builder.append(millisecond).append(context.getString(StringIds.millisecondSuffix));
        }
        return builder.toString();
    }
    public static String formatTimestamp(Context context, long timestamp) {
        if (timestamp == 0) return "";
        // 10 位以内视为秒, 转为毫秒
        if (String.valueOf(timestamp).length() <= 10) {
            // A value of ten digits or fewer is taken as seconds; e.g. 1700000000 becomes
            // 1700000000000 ms.
            timestamp *= 1000;
        }
        // The checks run from narrowest to widest, so a date that is today is never labelled as
        // this week.
        Date inputDate = new Date(timestamp);
        // 今天
        if (isToday(inputDate))
            return context.getString(StringIds.today);
        // 本周
        if (isSameWeek(inputDate))
            return context.getString(StringIds.thisWeek);
        // 本月
        if (isSameMonth(inputDate))
            return context.getString(StringIds.thisMonth);
        else return new SimpleDateFormat(context.getString(StringIds.dateFormat)).format(inputDate);
    }
    public static String formatElapsed(long time) {
        // Anything under one second shows as 00:01. Only minutes and seconds are formatted, so
        // whole hours do not appear.
        if ( time < 1000)
            return "00:01";
        Date date = new Date(time);
        return new SimpleDateFormat("mm:ss").format(date);
    }
    /**
     * 本月
     */
    private static boolean isSameMonth(Date date) {
        return isSameDateAsNow(date, "yyyy-MM");
    }

    /**
     * Two dates match when both print the same text in the pattern, so yyyy-MM compares year and
     * month only.
     */
    private static boolean isSameDateAsNow(Date date, String format) {
        DateFormat df = new SimpleDateFormat(format);
        String dateText = df.format(date);
        String nowDate = df.format(new Date());
        return dateText.equals(nowDate);
    }
    /**
     * 本周
     */
    private static boolean isSameWeek(Date date) {
        Calendar nowDate = Calendar.getInstance();
        // The week number and the current time are read before setTime reuses the same Calendar
        // for the given date.
        int weeks = nowDate.get(Calendar.WEEK_OF_YEAR);
        long nowMillis = nowDate.getTimeInMillis();
        nowDate.setTime(date);
        // The week number must match and the dates must lie within a few days of each other, so
        // the same week number of another year does not count as this week.
        return nowDate.get(Calendar.WEEK_OF_YEAR) == weeks
                && Math.abs(nowMillis - date.getTime()) < 8L * 24 * 60 * 60 * 1000;
    }
    /**
     * 今天
     */
    private static boolean isToday(Date date) {
        return isSameDateAsNow(date, "yyyy-MM-dd");
    }
}
