/*
 * Hides the empty view and puts a new HoldingsAdapter over the activity's cities into its list
 * view.
 */
package com.minelor.kings_empire.activity.territory;

import android.view.View;

/** Lists the player's cities. */
class CityListUpdater implements Runnable {
    private final TerritoryActivity activity;

    CityListUpdater(TerritoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.emptyView.setVisibility(View.GONE);
        // A new adapter is made on each run, so the list shows whatever the cities list holds at
        // that moment.
        activity.listView.setAdapter(new HoldingsAdapter(activity, activity.cities));
    }
}
