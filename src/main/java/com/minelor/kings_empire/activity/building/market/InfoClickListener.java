/*
 * Opens the game help screen for the building this market activity shows.
 */
package com.minelor.kings_empire.activity.building.market;

import android.content.Intent;
import android.view.View;

import com.minelor.kings_empire.activity.GameHelpActivity;

/** The market's help. */
class InfoClickListener implements View.OnClickListener {
    private final BuildingMarketActivity activity;

    InfoClickListener(BuildingMarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Unlike the embassy's and the wall's help, the type comes from the building's data, not
        // from a fixed BuildingType.
        activity.startActivity(new Intent(activity, GameHelpActivity.class).putExtra("building_type", activity.buildingData.type));
    }
}
