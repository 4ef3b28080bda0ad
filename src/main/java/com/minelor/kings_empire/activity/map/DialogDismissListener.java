/*
 * When the healing dialog is dismissed by any means, clears the item's showing flag and its dialog
 * reference through TargetInfoListSecondItem's static helpers.
 */
package com.minelor.kings_empire.activity.map;

import android.content.DialogInterface;

/** The "healing" dialog is gone. */
class DialogDismissListener implements DialogInterface.OnDismissListener {
    private final TargetInfoListSecondItem item;

    DialogDismissListener(TargetInfoListSecondItem item) {
        this.item = item;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        TargetInfoListSecondItem.clearDialogShowing(item);
        TargetInfoListSecondItem.clearDialog(item);
    }
}
