package com.minelor.kings_empire.activity.building.embassy;

/** Back out of the alliance search. */
class SearchBackClickListener extends EmbassyClose {
    /**
     * Leaves the alliance search, hiding the keyboard before closing as every embassy screen does.
     */
    SearchBackClickListener(BuildingEmbassySearchActivity activity) {
        super(activity);
    }
}
