/*
 * When run, passes the territory screen's root relative layout to UiUtils.adjustLayout so it is
 * fitted to the display again.
 */
package com.minelor.kings_empire.activity.territory;

import android.view.ViewGroup;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.utils.UiUtils;

/** Fits the territory screen to the display again. */
class AutoFitRunnable implements Runnable {
    private final TerritoryActivity activity;

    AutoFitRunnable(TerritoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The cast expects rootRelativeLayout to be a ViewGroup in the activity's current content.
        UiUtils.adjustLayout((ViewGroup) activity.findViewById(R.id.rootRelativeLayout));
    }
}
