/*
 * Turns a user drag into a soldier count in proportion to the bar, and writes it to the soldier's
 * dispatch count and to the amount field.
 */
package com.minelor.kings_empire.activity.map;

import android.widget.SeekBar;

/** Dragging a soldier row's bar picks that share of the soldiers. */
class SoldierSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final DispatchSoldierDialog dialog;

    SoldierSeekBarListener(DispatchSoldierDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser && bar.getMax() > 0) {
            // Multiplies before dividing: 120 soldiers at progress 1 of 3 gives 40. Changes made
            // by code and a zero max are skipped.
            long count = dialog.soldier.getCount() * progress / bar.getMax();
            dialog.soldier.setDispatchCount(count);
            dialog.amountInput.setText(String.valueOf(count));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }
}
