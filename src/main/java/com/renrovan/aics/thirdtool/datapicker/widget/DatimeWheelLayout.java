package com.renrovan.aics.thirdtool.datapicker.widget;

import android.content.Context;
import android.widget.NumberPicker;

import app.formatter.TimeFormatter;

/** The date wheels followed by hour, minute and second (time mode 0 hides the seconds). */
public class DatimeWheelLayout extends DateWheelLayout {
    private final NumberPicker hourWheel, minuteWheel, secondWheel;

    public DatimeWheelLayout(Context context) {
        super(context);
        // The time wheels are added after super's date wheels, so they sit to their right.
        hourWheel = addWheel();
        minuteWheel = addWheel();
        secondWheel = addWheel();
        // The minimum stays at NumberPicker's default of 0, giving hours 0 to 23 and minutes and
        // seconds 0 to 59.
        hourWheel.setMaxValue(23);
        minuteWheel.setMaxValue(59);
        secondWheel.setMaxValue(59);
    }

    /**
     * A hidden second wheel still holds a value, and getSelectedSecond returns it.
     */
    public void setTimeMode(int mode) {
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
        // The date part is set first. Indices 3 to 5 are read here, so every array passed in needs
        // six entries.
        super.setRange(start, end, value);
        hourWheel.setValue(value[3]);
        minuteWheel.setValue(value[4]);
        secondWheel.setValue(value[5]);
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
