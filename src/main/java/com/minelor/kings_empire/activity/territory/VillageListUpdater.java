/*
 * Sets a new HoldingsAdapter over the screen's villages on its list view; as a Runnable it can be
 * run directly or posted.
 */
package com.minelor.kings_empire.activity.territory;

/** Lists the player's villages. */
class VillageListUpdater implements Runnable {
    private final TerritoryActivity activity;

    VillageListUpdater(TerritoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.listView.setAdapter(new HoldingsAdapter(activity, activity.villages));
    }
}
