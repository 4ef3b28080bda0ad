/*
 * Opens GameHelpActivity from the territory screen on a click, passing BuildingType.Territory in
 * the "building_type" extra so the help screen gets the territory topic.
 */
package com.minelor.kings_empire.activity.territory;

import android.content.Intent;
import android.view.View;

import com.minelor.kings_empire.activity.GameHelpActivity;
import com.minelor.kings_empire.model.building.BuildingType;

/** The territory's help. */
class TerritoryRightButtonListener implements View.OnClickListener {
    private final TerritoryActivity activity;

    TerritoryRightButtonListener(TerritoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, GameHelpActivity.class).putExtra("building_type", BuildingType.Territory));
    }
}
