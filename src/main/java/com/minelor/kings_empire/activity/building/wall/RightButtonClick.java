/*
 * Opens the game help screen on the wall's entry.
 */
package com.minelor.kings_empire.activity.building.wall;

import android.content.Intent;
import android.view.View;

import com.minelor.kings_empire.activity.GameHelpActivity;
import com.minelor.kings_empire.model.building.BuildingType;

/** The wall's help. */
class RightButtonClick implements View.OnClickListener {
    private final BuildingWallActivity activity;

    RightButtonClick(BuildingWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The building type goes in the "building_type" extra, fixed to CITY_WALLS rather than
        // read from the activity's data.
        activity.startActivity(new Intent(activity, GameHelpActivity.class).putExtra("building_type", BuildingType.CITY_WALLS));
    }
}
