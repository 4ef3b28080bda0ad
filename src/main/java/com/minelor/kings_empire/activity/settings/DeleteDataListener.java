package com.minelor.kings_empire.activity.settings;

import android.view.View;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.utils.ActiveActivityHolder;

/** Yes to deleting: the game's data on the device goes, and the player is logged out. */
class DeleteDataListener implements View.OnClickListener {
    private final SettingAccountActivity activity;

    DeleteDataListener(SettingAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Needs activity.dialog to be the delete dialog currently shown.
        activity.dialog.dismiss();
        // commit writes at once, so the preferences are already empty when logout runs.
        ActiveActivityHolder.getPreferences().edit().clear().commit();
        // Logout reuses the logout button's own handler.
        activity.findViewById(R.id.account_logout_button).performClick();
    }
}
