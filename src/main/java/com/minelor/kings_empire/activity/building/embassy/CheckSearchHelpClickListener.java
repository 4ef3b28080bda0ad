package com.minelor.kings_empire.activity.building.embassy;

/** The embassy's help, from an alliance's details. */
class CheckSearchHelpClickListener extends EmbassyHelp {
    /**
     * Always opens the embassy's help, whichever alliance is being shown.
     */
    CheckSearchHelpClickListener(BuildingEmbassyCheckSearchActivity activity) {
        super(activity);
    }
}
