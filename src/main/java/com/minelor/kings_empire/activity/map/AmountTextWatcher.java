/*
 * After each edit, clamps the typed text to the range 0 to the soldier's count and stores it as
 * the dispatch count of the row's soldier. Nothing happens while no soldier is set.
 */
package com.minelor.kings_empire.activity.map;

import android.text.Editable;
import android.text.TextWatcher;

/** Typing a soldier row's amount picks that many (at most all of them). */
class AmountTextWatcher implements TextWatcher {
    private final DispatchSoldierDialog dialog;

    AmountTextWatcher(DispatchSoldierDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (dialog.soldier != null) {
            // Non-numeric text gives 0, and typing 900 with 500 soldiers gives 500; the text
            // itself is not corrected.
            long count = DispatchAmounts.clamp(s.toString(), dialog.soldier.getCount());
            if (count != dialog.soldier.getDispatchCount()) {
                dialog.soldier.setDispatchCount(count);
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
