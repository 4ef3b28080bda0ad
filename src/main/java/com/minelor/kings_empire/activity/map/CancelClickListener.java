package com.minelor.kings_empire.activity.map;

import android.view.View;

/** On a resource row: takes the typed amount of the resource. */
class CancelClickListener implements View.OnClickListener {
    private final DispatchSoldierDialog dialog;

    CancelClickListener(DispatchSoldierDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Typed text above the total takes the total; unreadable text takes 0.
        dialog.mine.setAmount(DispatchAmounts.clamp(dialog.amountInput.getText().toString(), dialog.mine.total));
    }
}
