/*
 * When the skill detail dialog it was built for is dismissed, it clears that dialog's dismiss
 * listener, so the dialog stops holding this listener.
 */
package com.minelor.kings_empire.activity.capital;

import android.content.DialogInterface;

/** A skill's details closed. */
class SkillDialogDismissListener implements DialogInterface.OnDismissListener {
    private final CraftesmanActivity activity;
    private final SkillDetailDialog dialog;

    SkillDialogDismissListener(CraftesmanActivity activity, SkillDetailDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface d) {
        dialog.setOnDismissListener(null);
    }
}
