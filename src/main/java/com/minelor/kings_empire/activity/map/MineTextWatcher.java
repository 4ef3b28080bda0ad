/*
 * After each edit, clamps the typed text to the range 0 to the mine's total and stores it as the
 * picked amount.
 */
package com.minelor.kings_empire.activity.map;

import android.text.Editable;
import android.text.TextWatcher;

/** Typing a resource row's amount picks that much (at most all of it). */
class MineTextWatcher implements TextWatcher {
    private final DispatchSoldierDialog dialog;

    MineTextWatcher(DispatchSoldierDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Acts only when the row holds a resource and no soldier, so a row showing a soldier
        // leaves the mine alone.
        if (dialog.mine != null && dialog.soldier == null) {
            long amount = DispatchAmounts.clamp(s.toString(), dialog.mine.total);
            // Writes only a changed amount: text "abc" over an amount of 0 does nothing.
            if (amount != dialog.mine.amount) {
                dialog.mine.setAmount(amount);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
