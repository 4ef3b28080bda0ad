/*
 * Closes the territory screen it was built with when clicked, handing that screen to
 * UiUtils.closeActivity.
 */
package com.minelor.kings_empire.activity.territory;

import android.view.View;

import com.minelor.kings_empire.utils.UiUtils;

/** Back out of the territory. */
class TerritoryLeftButtonListener implements View.OnClickListener {
    private final TerritoryActivity activity;

    TerritoryLeftButtonListener(TerritoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UiUtils.closeActivity(activity);
    }
}
