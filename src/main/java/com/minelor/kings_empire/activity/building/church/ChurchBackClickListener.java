/*
 * Closes the church screen through UiUtils.closeActivity when its back button is tapped.
 */
package com.minelor.kings_empire.activity.building.church;

import android.view.View;

import com.minelor.kings_empire.utils.UiUtils;

/** Back out of the church. */
class ChurchBackClickListener implements View.OnClickListener {
    private final BuildingChurchActivity activity;

    ChurchBackClickListener(BuildingChurchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UiUtils.closeActivity(activity);
    }
}
