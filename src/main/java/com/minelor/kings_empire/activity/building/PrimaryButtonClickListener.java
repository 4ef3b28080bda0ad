/*
 * Opens the help screen for the open building screen's type. The type is read from the activity at
 * tap time, so a later change to buildingType is followed.
 */
package com.minelor.kings_empire.activity.building;

import android.content.Intent;
import android.view.View;

import com.minelor.kings_empire.activity.GameHelpActivity;

/** The title bar's right button: the building's help. */
class PrimaryButtonClickListener implements View.OnClickListener {
    private final BuildingCommonActivity activity;

    PrimaryButtonClickListener(BuildingCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Uses the same "building_type" key as IconClickListener.
        activity.startActivity(new Intent(activity, GameHelpActivity.class).putExtra("building_type", activity.buildingType));
    }
}
