package com.minelor.kings_empire.activity.building;

import android.view.View;

/** The button of a running build: offers to finish it now with gems. */
class UpgradingButtonClickListener implements View.OnClickListener {
    private final BuildingbuildActivity activity;

    UpgradingButtonClickListener(BuildingbuildActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Stored in secondDialog so the activity can reach it; every tap makes a new one.
        activity.secondDialog = new BuildConfirmDialog(activity, true);
        activity.secondDialog.show();
    }
}
