/*
 * Click handler for the overview's right button: it starts GameHelpActivity with the extra
 * "building_type" set to BuildingType.Overview, so the help screen gets the overview's topic.
 */
package com.minelor.kings_empire.overview;

import android.content.Intent;
import android.view.View;

import com.minelor.kings_empire.activity.GameHelpActivity;
import com.minelor.kings_empire.model.building.BuildingType;

/** The overview's help. */
class OverviewRightButtonListener implements View.OnClickListener {
    private final OverviewActivity activity;

    OverviewRightButtonListener(OverviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, GameHelpActivity.class).putExtra("building_type", BuildingType.Overview));
    }
}
