/*
 * Turns a user drag into a resource amount in proportion to the bar, and writes it to both the
 * mine and the amount field.
 */
package com.minelor.kings_empire.activity.map;

import android.widget.SeekBar;

/** Dragging a resource row's bar picks that share of the resource. */
class MineSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final DispatchSoldierDialog dialog;

    MineSeekBarListener(DispatchSoldierDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Ignores changes made by code, and a zero max, which would divide by zero.
        if (fromUser && bar.getMax() > 0) {
            // Multiplies before dividing: a total of 1000 at progress 3 of max 7 gives 3000/7 =
            // 428.
            long amount = dialog.mine.total * progress / bar.getMax();
            dialog.mine.setAmount(amount);
            dialog.amountInput.setText(String.valueOf(amount));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }
}
