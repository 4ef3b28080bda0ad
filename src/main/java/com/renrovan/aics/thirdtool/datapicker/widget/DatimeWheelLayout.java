/*
 * Adds hour, minute and second wheels after the day wheel and links them to the date wheels. A
 * day, hour or minute change reruns updateRanges. The base class first bounds the date wheels,
 * then this class bounds each time wheel on the range's first or last day. Time bounds apply only
 * when the start and end arrays have six entries, {year, month, day, hour, minute, second}. A time
 * wheel stays bounded only while every wheel before it sits on the same edge.
 */
package com.renrovan.aics.thirdtool.datapicker.widget;

import android.content.Context;
import android.widget.NumberPicker;

import app.formatter.TimeFormatter;

/** The date wheels followed by hour, minute and second (time mode 0 hides the seconds). */
public class DatimeWheelLayout extends DateWheelLayout {
    private final NumberPicker hourWheel, minuteWheel, secondWheel;

    public DatimeWheelLayout(Context context) {
        super(context);
        hourWheel = addWheel();
        minuteWheel = addWheel();
        secondWheel = addWheel();
        // The minimum stays at NumberPicker's default of 0, so the wheels span 0..23 and 0..59.
        hourWheel.setMaxValue(23);
        minuteWheel.setMaxValue(59);
        secondWheel.setMaxValue(59);
        // The base class links only year and month, so the day is linked here, because the time
        // bounds depend on it. Seconds get no listener, since no wheel depends on them.
        NumberPicker.OnValueChangeListener linkage = (picker, oldValue, newValue) -> updateRanges();
        dayWheel.setOnValueChangedListener(linkage);
        hourWheel.setOnValueChangedListener(linkage);
        minuteWheel.setOnValueChangedListener(linkage);
    }

    public void setTimeMode(int mode) {
        // Any time mode other than 0 shows the seconds.
        secondWheel.setVisibility(mode == 0 ? GONE : VISIBLE);
    }

    public void setTimeFormatter(TimeFormatter formatter) {
        hourWheel.setFormatter(formatter::format);
        minuteWheel.setFormatter(formatter::format);
        secondWheel.setFormatter(formatter::format);
    }

    /** The range, each end and the first value as {year, month, day, hour, minute, second}. */
    @Override
    public void setRange(int[] start, int[] end, int[] value) {
        // The base call sets the date wheels. Its own updateRanges already reads the six-entry
        // arrays, so the hour bounds are in place before this loop.
        super.setRange(start, end, value);
        NumberPicker[] wheels = {hourWheel, minuteWheel, secondWheel};
        for (int i = 0; i < 3; i++) {
            // value must have six entries. Each time value is clamped to its current range, and
            // the ranges are recomputed before the next wheel. For example, with start hour 10 and
            // minute 30, choosing hour 10 on the start day limits minutes to 30..59.
            wheels[i].setValue(Math.max(wheels[i].getMinValue(), Math.min(wheels[i].getMaxValue(), value[i + 3])));
            updateRanges();
        }
    }

    /** On the range's first or last day, hour, minute and second keep within it too. */
    @Override
    protected void updateRanges() {
        super.updateRanges();
        // With shorter arrays the time wheels keep the ranges they already have.
        if (start.length < 6) {
            return;
        }
        int[] selected = {getSelectedYear(), getSelectedMonth(), getSelectedDay()};
        // These flags are true only when year, month and day all equal the start's or end's
        // values.
        boolean atStart = true, atEnd = true;
        for (int i = 0; i < 3; i++) {
            atStart &= selected[i] == start[i];
            atEnd &= selected[i] == end[i];
        }
        NumberPicker[] wheels = {hourWheel, minuteWheel, secondWheel};
        for (int i = 0; i < 3; i++) {
            // Each wheel is bounded at an edge only while the flag still holds, and the flag is
            // then narrowed by the value just chosen. For example, on the start day with start
            // 10:30, hour 11 clears atStart, so minutes and seconds open to 0..59.
            setWheelRange(wheels[i], atStart ? start[i + 3] : 0, atEnd ? end[i + 3] : (i == 0 ? 23 : 59));
            atStart &= wheels[i].getValue() == start[i + 3];
            atEnd &= wheels[i].getValue() == end[i + 3];
        }
    }

    public void setResetWhenLinkage(boolean dateReset, boolean timeReset) {
        setResetWhenLinkage(dateReset);
    }

    public int getSelectedHour() {
        return hourWheel.getValue();
    }

    public int getSelectedMinute() {
        return minuteWheel.getValue();
    }

    public int getSelectedSecond() {
        return secondWheel.getValue();
    }
}
