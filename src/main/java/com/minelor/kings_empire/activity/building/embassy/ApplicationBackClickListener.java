package com.minelor.kings_empire.activity.building.embassy;

/** Back out of the applications. */
class ApplicationBackClickListener extends EmbassyClose {
    /**
     * Accepts only the applications screen; hiding the keyboard and closing come from
     * EmbassyClose.
     */
    ApplicationBackClickListener(BuildingEmbassyApplicationActivity activity) {
        super(activity);
    }
}
