/*
 * Reads the amount typed in the dispatch row and stores it, clamped, as the transport count of the
 * soldier or the mine that row holds.
 */
package com.minelor.kings_empire.activity.friends;

import android.view.View;

import com.minelor.kings_empire.activity.map.DispatchSoldierDialog;

/** Takes the typed amount of the dispatch row as what is sent. */
class ConfirmClickListener implements View.OnClickListener {
    private final FriendTransportActivity activity;

    ConfirmClickListener(FriendTransportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DispatchSoldierDialog row = activity.dispatchDialog;
        long typed;
        try {
            // A negative number becomes 0, and text that is not a whole long (empty, letters, too
            // large) also gives 0.
            typed = Math.max(0, Long.parseLong(row.amountInput.getText().toString().trim()));
        } catch (NumberFormatException e) {
            typed = 0;
        }
        if (row.soldier != null) {
            // Capped at what is owned: typing 500 with 320 soldiers sets 320.
            row.soldier.setTransportCount(Math.min(typed, row.soldier.getCount()));
        } else if (row.mine != null) {
            row.mine.setTransportCount(Math.min(typed, row.mine.total));
        }
    }
}
