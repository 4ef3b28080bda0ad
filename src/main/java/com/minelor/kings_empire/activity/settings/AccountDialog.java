/*
 * Builds the switch-account input dialog, stores it in the activity's dialog field, and sends its
 * confirm and close taps to the activity's onConfirm and onCancel.
 */
package com.minelor.kings_empire.activity.settings;

import android.view.View;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.utils.ConfirmDialog;

/** The account to switch to: a name is typed; yes or no go back to the account screen. */
final class AccountDialog {
    /**
     * Private so the class is used only through its static create method.
     */
    private AccountDialog() {
    }

    static ConfirmDialog create(final SettingAccountActivity activity) {
        ConfirmDialog dialog = ConfirmDialog.createWithInput(activity, activity.getString(R.string.switch_account_tip),
                activity.getString(R.string.settings_account), true);
        // Stored before the listeners are set so that any code reading activity.dialog, such as a
        // call to getInputText, reaches this dialog; it replaces whatever dialog was held there
        // before.
        activity.dialog = dialog;
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onConfirm();
            }
        });
        dialog.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onCancel();
            }
        });
        return dialog;
    }
}
