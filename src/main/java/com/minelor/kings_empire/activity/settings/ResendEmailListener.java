/*
 * Dismisses the activity's current dialog, then asks the network manager to resend the binding
 * confirmation mail for this activity.
 */
package com.minelor.kings_empire.activity.settings;

import android.view.View;

import com.minelor.kings_empire.network.NetworkManager;

/** Sends the confirmation mail again. */
class ResendEmailListener implements View.OnClickListener {
    private final SettingAccountActivity activity;

    ResendEmailListener(SettingAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // activity.dialog must be set before this runs, or this dereference throws
        // NullPointerException.
        activity.dialog.dismiss();
        NetworkManager.getInstance().resendBindEmail(activity);
    }
}
