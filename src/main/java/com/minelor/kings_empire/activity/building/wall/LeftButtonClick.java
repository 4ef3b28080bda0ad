/*
 * Routes the left header button to the activity's own back handling, so any rule the activity
 * keeps for leaving also applies to this button.
 */
package com.minelor.kings_empire.activity.building.wall;

import android.view.View;

/** Back, unless a repair is being sent. */
class LeftButtonClick implements View.OnClickListener {
    private final BuildingWallActivity activity;

    LeftButtonClick(BuildingWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
