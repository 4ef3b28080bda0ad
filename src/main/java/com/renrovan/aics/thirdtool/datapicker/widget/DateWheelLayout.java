/*
 * Shows year, month and day as three NumberPicker wheels in a row and keeps their ranges linked. A
 * change on the year or month wheel reruns updateRanges, which bounds the month by the start and
 * end arrays and the day by those arrays and the real length of the chosen month. Each bound goes
 * through setWheelRange, which either clamps the old value or sends it back to the new minimum.
 * setRange must run before the bounds are used, because it sets year, month and day in that order
 * and recomputes the ranges between them. The size and colour setters that do work change the
 * wheels only on Android Q and later.
 */
package com.renrovan.aics.thirdtool.datapicker.widget;

import android.content.Context;
import android.os.Build;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import app.formatter.DateFormatter;

import java.util.Calendar;

/**
 * Year, month and day wheels (mode 0; mode 1 hides the day). The days follow the chosen month, and
 * the wheels stay within the range.
 */
public class DateWheelLayout extends LinearLayout {
    /**
     * Wheels are added in this order, so children 0, 1 and 2 are year, month and day, and a
     * subclass adds its wheels after them.
     */
    protected final NumberPicker yearWheel, monthWheel, dayWheel;
    /**
     * Each array is {year, month, day} with month counted from 1, since updateRanges subtracts 1
     * for Calendar. A subclass may pass arrays with more entries, and only the first three are
     * read here.
     */
    protected int[] start = {1900, 1, 1}, end = {2099, 12, 31};
    private DateFormatter dateFormatter;
    /**
     * When true, a value that falls outside a new range jumps to the range's minimum; when false
     * it is clamped to the nearer end. For example, day 31 moving to February 2023 becomes 1 with
     * reset and 28 without.
     */
    private boolean resetWhenLinkage = true;

    public DateWheelLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        yearWheel = addWheel();
        monthWheel = addWheel();
        dayWheel = addWheel();
        // Only year and month affect other wheels here, so the day wheel gets no listener in this
        // class.
        NumberPicker.OnValueChangeListener linkage = (picker, oldValue, newValue) -> updateRanges();
        yearWheel.setOnValueChangedListener(linkage);
        monthWheel.setOnValueChangedListener(linkage);
    }

    protected NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(getContext());
        // This keeps the picker's inner text field from taking focus, so the wheels are scrolled
        // rather than typed into.
        wheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // Zero width with weight 1 splits the row evenly among the visible wheels, and a GONE
        // wheel gives up its share.
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    public void setDateMode(int mode) {
        // Any mode other than 1 shows the day wheel. A hidden day wheel still keeps its range and
        // value.
        dayWheel.setVisibility(mode == 1 ? GONE : VISIBLE);
    }

    public void setDateFormatter(DateFormatter formatter) {
        dateFormatter = formatter;
        // Rerunning the ranges is what applies the new formatter to all three wheels.
        updateRanges();
    }

    /** The range, each end and the first value as {year, month, day}. */
    public void setRange(int[] startDate, int[] endDate, int[] defaultDate) {
        // The arrays are stored as given, not copied, and updateRanges reads them on every change.
        start = startDate;
        end = endDate;
        yearWheel.setMinValue(start[0]);
        yearWheel.setMaxValue(end[0]);
        yearWheel.setValue(defaultDate[0]);
        // The month range depends on the year, so it is recomputed before the month is set. For
        // example, with start {2020, 3, 15} and default {2020, 3, 20}, the months are limited to
        // 3..12 at this point.
        updateRanges();
        monthWheel.setValue(defaultDate[1]);
        // The day range depends on year and month. In the example above the days become 15..31
        // here, so day 20 is accepted.
        updateRanges();
        dayWheel.setValue(defaultDate[2]);
    }

    /** Whether changing the year or month puts the later wheels back to their first value. */
    public void setResetWhenLinkage(boolean reset) {
        resetWhenLinkage = reset;
    }

    protected void updateRanges() {
        int year = yearWheel.getValue();
        // Months are limited only in the range's first and last year. For example, with start
        // 2020-03 and end 2025-06, year 2020 gives 3..12, year 2025 gives 1..6, and any year
        // between gives 1..12.
        setWheelRange(monthWheel, year == start[0] ? start[1] : 1, year == end[0] ? end[1] : 12);
        int month = monthWheel.getValue();
        Calendar c = Calendar.getInstance();
        // The day is set to 1 so that today's day of month cannot roll a lenient Calendar into the
        // next month. For example, today being the 31st would otherwise turn February into March.
        c.set(year, month - 1, 1);
        // This is the month's real length, counting leap years: 29 for February 2024 and 28 for
        // February 2023.
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        setWheelRange(dayWheel, year == start[0] && month == start[1] ? start[2] : 1,
                year == end[0] && month == end[1] ? Math.min(end[2], days) : days);
        // Formatters are set again on every recompute, once one has been given.
        if (dateFormatter != null) {
            yearWheel.setFormatter(dateFormatter::formatYear);
            monthWheel.setFormatter(dateFormatter::formatMonth);
            dayWheel.setFormatter(dateFormatter::formatDay);
        }
    }

    protected void setWheelRange(NumberPicker wheel, int min, int max) {
        // The old value is read before the limits change, because setMinValue and setMaxValue may
        // move it themselves.
        int value = wheel.getValue();
        // Any displayed-value labels belonged to the old range, so they are dropped and the picker
        // shows plain numbers.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        // A value inside the range is kept. An outside value goes to min when reset is on, and is
        // otherwise clamped: value 31 with range 1..29 gives 1 or 29.
        wheel.setValue(resetWhenLinkage && (value < min || value > max) ? min : Math.max(min, Math.min(max, value)));
    }

    public int getSelectedYear() {
        return yearWheel.getValue();
    }

    public int getSelectedMonth() {
        return monthWheel.getValue();
    }

    public int getSelectedDay() {
        return dayWheel.getValue();
    }

    // Styling of the wheels.
    public void setCurtainEnabled(boolean enabled) {
    }

    public void setCurtainColor(int color) {
    }

    public void setIndicatorEnabled(boolean enabled) {
    }

    public void setIndicatorColor(int color) {
    }

    public void setIndicatorSize(float size) {
        // setSelectionDividerHeight exists only from Android Q. The size is rounded to whole
        // pixels. Every child is cast to NumberPicker, so only wheels may be added to this layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            for (int i = 0; i < getChildCount(); i++) {
                ((NumberPicker) getChildAt(i)).setSelectionDividerHeight(Math.round(size));
            }
        }
    }

    public void setTextColor(int color) {
        // setTextColor on NumberPicker exists only from Android Q, so older versions keep the
        // default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            for (int i = 0; i < getChildCount(); i++) {
                ((NumberPicker) getChildAt(i)).setTextColor(color);
            }
        }
    }

    public void setSelectedTextColor(int color) {
    }

    public void setTextSize(float size) {
        // setTextSize on NumberPicker exists only from Android Q.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            for (int i = 0; i < getChildCount(); i++) {
                ((NumberPicker) getChildAt(i)).setTextSize(size);
            }
        }
    }
}
