package com.renrovan.aics.thirdtool.datapicker;

import android.app.Activity;
import android.app.AlertDialog;

import com.renrovan.aics.thirdtool.datapicker.widget.DatimeWheelLayout;

import aics.ResourceUtils;

/** A dialog with the date and time wheels; confirming hands the chosen date-time to the listener. */
public class DatimePicker {
    public interface OnDatimePickedListener {
        void onDatimePicked(int year, int month, int day, int hour, int minute, int second);
    }

    private final AlertDialog dialog;
    private final DatimeWheelLayout wheelLayout;
    private OnDatimePickedListener listener;

    public DatimePicker(Activity activity) {
        wheelLayout = new DatimeWheelLayout(activity);
        dialog = new AlertDialog.Builder(activity)
                .setView(wheelLayout)
                .setNegativeButton(ResourceUtils.getStringRes(activity, "tgs_aics_cancel"), null)
                .setPositiveButton(ResourceUtils.getStringRes(activity, "tgs_aics_confirm"), (d, w) -> {
                    if (listener != null) {
                        listener.onDatimePicked(wheelLayout.getSelectedYear(), wheelLayout.getSelectedMonth(), wheelLayout.getSelectedDay(),
                                wheelLayout.getSelectedHour(), wheelLayout.getSelectedMinute(), wheelLayout.getSelectedSecond());
                    }
                })
                .create();
    }

    public DatimeWheelLayout getWheelLayout() {
        return wheelLayout;
    }

    public void setOnDatimePickedListener(OnDatimePickedListener listener) {
        this.listener = listener;
    }

    public void setTitle(CharSequence title) {
        dialog.setTitle(title);
    }

    public void show() {
        dialog.show();
    }

    public AlertDialog getDialog() {
        return dialog;
    }
}
