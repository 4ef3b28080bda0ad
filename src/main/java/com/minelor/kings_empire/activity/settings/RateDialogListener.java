/*
 * On yes, dismisses the activity's dialog if one is set, then opens the game's store page through
 * SettingsActivity.openMarketPage.
 */
package com.minelor.kings_empire.activity.settings;

import android.view.View;

/** Yes to rating the game: its store page. */
class RateDialogListener implements View.OnClickListener {
    private final SettingsActivity activity;

    RateDialogListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The null check lets the store page open even when no dialog is held.
        if (activity.dialog != null) {
            activity.dialog.dismiss();
        }
        SettingsActivity.openMarketPage(activity);
    }
}
