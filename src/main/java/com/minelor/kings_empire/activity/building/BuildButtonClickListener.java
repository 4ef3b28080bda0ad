/*
 * A click opens a new build question without the gem option. The dialog is kept in the activity's
 * firstDialog, replacing any earlier one, and its button reports to the activity's onClick.
 */
package com.minelor.kings_empire.activity.building;

import android.view.View;

/** The build button: asks to build first. */
class BuildButtonClickListener implements View.OnClickListener {
    private final BuildingbuildActivity activity;

    BuildButtonClickListener(BuildingbuildActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.firstDialog = new BuildConfirmDialog(activity, false);
        activity.firstDialog.show();
    }
}
