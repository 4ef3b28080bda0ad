package com.minelor.kings_empire.activity.building.embassy;

/** Back out of an alliance's details. */
class CheckSearchBackClickListener extends EmbassyClose {
    /**
     * Accepts only the alliance-details screen; hiding the keyboard and closing come from
     * EmbassyClose.
     */
    CheckSearchBackClickListener(BuildingEmbassyCheckSearchActivity activity) {
        super(activity);
    }
}
