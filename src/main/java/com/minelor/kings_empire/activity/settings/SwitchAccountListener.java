package com.minelor.kings_empire.activity.settings;

import android.view.View;

/** Yes to switching: the account to switch to is asked. */
class SwitchAccountListener implements View.OnClickListener {
    private final SettingAccountActivity activity;

    SwitchAccountListener(SettingAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The shown dialog is dismissed first, because create below replaces activity.dialog.
        activity.dialog.dismiss();
        AccountDialog.create(activity).show();
    }
}
