package com.minelor.kings_empire.activity.map;

import android.view.View;

/**
 * Two jobs under one name: on a dispatch row it takes the typed amount of soldiers; posted by the
 * target screen's second item it recomputes the cost and time of what is picked.
 */
class ConfirmClickListener implements View.OnClickListener, Runnable {
    private final DispatchSoldierDialog dialog;
    private final TargetInfoListSecondItem item;

    /**
     * Dialog form: only onClick may be called, since run needs the item.
     */
    ConfirmClickListener(DispatchSoldierDialog dialog) {
        this.dialog = dialog;
        this.item = null;
    }

    /**
     * Item form: only run may be called, since onClick needs the dialog.
     */
    ConfirmClickListener(TargetInfoListSecondItem item) {
        this.dialog = null;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Without a soldier in the row nothing is taken.
        if (dialog.soldier != null) {
            dialog.soldier.setDispatchCount(DispatchAmounts.clamp(dialog.amountInput.getText().toString(), dialog.soldier.getCount()));
        }
    }

    @Override
    public void run() {
        item.updateTotalCost();
    }
}
