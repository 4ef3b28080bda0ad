package com.minelor.kings_empire.activity.building.market;

/** The market's second tab: the upgrade time. */
class TabTwoClickListener extends MarketTab {
    TabTwoClickListener(BuildingMarketActivity activity) {
        // Tab 2 hides the level line but keeps the time and the bar.
        super(activity, 2);
    }
}
