/*
 * Closes the building screen through UiUtils.closeActivity when the title bar's back button is
 * tapped.
 */
package com.minelor.kings_empire.activity.building;

import android.view.View;

import com.minelor.kings_empire.utils.UiUtils;

/** The title bar's back button. */
class SecondaryButtonClickListener implements View.OnClickListener {
    private final BuildingCommonActivity activity;

    SecondaryButtonClickListener(BuildingCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UiUtils.closeActivity(activity);
    }
}
