/*
 * Click handler for the overview's left button; any click passes the owning OverviewActivity to
 * UiUtils.closeActivity.
 */
package com.minelor.kings_empire.overview;

import android.view.View;

import com.minelor.kings_empire.utils.UiUtils;

/** Back out of the overview. */
class OverviewLeftButtonListener implements View.OnClickListener {
    private final OverviewActivity activity;

    OverviewLeftButtonListener(OverviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UiUtils.closeActivity(activity);
    }
}
