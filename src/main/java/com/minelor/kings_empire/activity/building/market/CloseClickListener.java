/*
 * Closes the market screen through UiUtils; unlike the embassy's back action, it does not close
 * the keyboard first.
 */
package com.minelor.kings_empire.activity.building.market;

import android.view.View;

import com.minelor.kings_empire.utils.UiUtils;

/** Closes the market. */
class CloseClickListener implements View.OnClickListener {
    private final BuildingMarketActivity activity;

    CloseClickListener(BuildingMarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UiUtils.closeActivity(activity);
    }
}
