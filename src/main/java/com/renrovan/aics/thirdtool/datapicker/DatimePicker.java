package com.renrovan.aics.thirdtool.datapicker;

import android.app.Activity;

import com.renrovan.aics.thirdtool.datapicker.widget.DatimeWheelLayout;

/** A dialog with the date and time wheels; confirming hands the chosen date-time to the listener. */
public class DatimePicker extends DatePicker {
    public interface OnDatimePickedListener {
        void onDatimePicked(int year, int month, int day, int hour, int minute, int second);
    }

    private OnDatimePickedListener listener;

    public DatimePicker(Activity activity) {
        // The base picker keeps this layout as its wheelLayout, which is why getWheelLayout can
        // cast it back.
        super(activity, new DatimeWheelLayout(activity));
    }

    @Override
    protected void onConfirm() {
        DatimeWheelLayout wheels = getWheelLayout();
        // The wheels are read only at confirm time; with no listener set, confirming reports
        // nothing.
        if (listener != null) {
            listener.onDatimePicked(wheels.getSelectedYear(), wheels.getSelectedMonth(), wheels.getSelectedDay(),
                    wheels.getSelectedHour(), wheels.getSelectedMinute(), wheels.getSelectedSecond());
        }
    }

    @Override
    public DatimeWheelLayout getWheelLayout() {
        return (DatimeWheelLayout) wheelLayout;
    }

    public void setOnDatimePickedListener(OnDatimePickedListener listener) {
        this.listener = listener;
    }
}
