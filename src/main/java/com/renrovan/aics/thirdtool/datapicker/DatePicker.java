package com.renrovan.aics.thirdtool.datapicker;

import android.app.Activity;
import android.app.AlertDialog;

import com.renrovan.aics.thirdtool.datapicker.widget.DateWheelLayout;

import aics.ResourceUtils;

/** A dialog with the date wheels; confirming hands the chosen date to the listener. */
public class DatePicker {
    public interface OnDatePickedListener {
        void onDatePicked(int year, int month, int day);
    }

    private final AlertDialog dialog;
    protected final DateWheelLayout wheelLayout;
    private OnDatePickedListener listener;

    public DatePicker(Activity activity) {
        this(activity, new DateWheelLayout(activity));
    }

    protected DatePicker(Activity activity, DateWheelLayout wheelLayout) {
        this.wheelLayout = wheelLayout;
        dialog = new AlertDialog.Builder(activity)
                .setView(wheelLayout)
                .setNegativeButton(ResourceUtils.getStringRes(activity, "tgs_aics_cancel"), null)
                .setPositiveButton(ResourceUtils.getStringRes(activity, "tgs_aics_confirm"), (d, w) -> onConfirm())
                .create();
    }

    protected void onConfirm() {
        if (listener != null) {
            listener.onDatePicked(wheelLayout.getSelectedYear(), wheelLayout.getSelectedMonth(), wheelLayout.getSelectedDay());
        }
    }

    public DateWheelLayout getWheelLayout() {
        return wheelLayout;
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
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
