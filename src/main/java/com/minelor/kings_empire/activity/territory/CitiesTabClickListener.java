/*
 * Switches the territory screen to its cities tab by setting the tab name and focus flags, and
 * lists the cities at once if they are already loaded.
 */
package com.minelor.kings_empire.activity.territory;

import android.view.View;

/** The cities tab. */
class CitiesTabClickListener implements View.OnClickListener {
    private final TerritoryActivity activity;

    CitiesTabClickListener(TerritoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.tabName = "cities";
        activity.focusCities = true;
        activity.focusVillages = false;
        // While cities is still null nothing is listed here, and only the flags record the choice.
        if (activity.cities != null) {
            new CityListUpdater(activity).run();
        }
    }
}
