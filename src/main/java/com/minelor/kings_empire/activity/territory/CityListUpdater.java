package com.minelor.kings_empire.activity.territory;

/** Lists the player's cities. */
class CityListUpdater implements Runnable {
    private final TerritoryActivity activity;

    CityListUpdater(TerritoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.emptyView.setVisibility(8);
        activity.listView.setAdapter(new HoldingsAdapter(activity, activity.cities));
    }
}
