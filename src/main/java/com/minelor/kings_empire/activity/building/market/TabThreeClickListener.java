package com.minelor.kings_empire.activity.building.market;

/** The market's third tab: its upgrade row. */
class TabThreeClickListener extends MarketTab {
    TabThreeClickListener(BuildingMarketActivity activity) {
        // Tab 3 replaces the progress view with the building's header row.
        super(activity, 3);
    }
}
