/*
 * A click does nothing while the item has no dialog. Otherwise dismiss runs the dialog's dismiss
 * listener, if one is set.
 */
package com.minelor.kings_empire.activity.map;

import android.view.View;

/** The button of the "healing" dialog closes it. */
class HealDialogClickListener implements View.OnClickListener {
    private final TargetInfoListSecondItem item;

    HealDialogClickListener(TargetInfoListSecondItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (item.dialog != null) {
            item.dialog.dismiss();
        }
    }
}
