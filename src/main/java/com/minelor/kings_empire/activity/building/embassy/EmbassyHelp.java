/*
 * Opens the game help screen on the embassy's entry from any embassy screen that passes in its
 * activity.
 */
package com.minelor.kings_empire.activity.building.embassy;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.minelor.kings_empire.activity.GameHelpActivity;
import com.minelor.kings_empire.model.building.BuildingType;

/** The embassy's help. */
class EmbassyHelp implements View.OnClickListener {
    private final Activity activity;

    EmbassyHelp(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The building type goes in the "building_type" extra and is fixed to the embassy here,
        // not read from the activity.
        activity.startActivity(new Intent(activity, GameHelpActivity.class).putExtra("building_type", BuildingType.EMBASSY));
    }
}
