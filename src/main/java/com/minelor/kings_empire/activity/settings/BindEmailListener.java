/*
 * Reads the text typed in the activity's current dialog, trims surrounding spaces, dismisses the
 * dialog, then asks the network manager to bind that address.
 */
package com.minelor.kings_empire.activity.settings;

import android.view.View;

import com.minelor.kings_empire.network.NetworkManager;

/** Sends the typed address to be bound. */
class BindEmailListener implements View.OnClickListener {
    private final SettingAccountActivity activity;

    BindEmailListener(SettingAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The text is read before dismiss, while this dialog still holds it.
        String email = activity.dialog.getInputText().trim();
        activity.dialog.dismiss();
        NetworkManager.getInstance().bindEmail(email, activity);
    }
}
