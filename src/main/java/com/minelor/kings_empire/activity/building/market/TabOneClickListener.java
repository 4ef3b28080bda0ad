package com.minelor.kings_empire.activity.building.market;

/** The market's first tab: trade level and upgrade time. */
class TabOneClickListener extends MarketTab {
    TabOneClickListener(BuildingMarketActivity activity) {
        // Only tab 1 keeps a level task, so level changes are shown only here.
        super(activity, 1);
    }
}
