/*
 * Opens the help screen for the church. It always passes BuildingType.CHURCH under "building_type"
 * and does not read the screen's own building type.
 */
package com.minelor.kings_empire.activity.building.church;

import android.content.Intent;
import android.view.View;

import com.minelor.kings_empire.activity.GameHelpActivity;
import com.minelor.kings_empire.model.building.BuildingType;

/** The church's help. */
class ChurchHelpClickListener implements View.OnClickListener {
    private final BuildingChurchActivity activity;

    ChurchHelpClickListener(BuildingChurchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, GameHelpActivity.class).putExtra("building_type", BuildingType.CHURCH));
    }
}
