package com.minelor.kings_empire.activity.building.embassy;

/** Back out of a player's details. */
class CheckPlayerBackClickListener extends EmbassyClose {
    /**
     * Accepts only the player-details screen; hiding the keyboard and closing come from
     * EmbassyClose.
     */
    CheckPlayerBackClickListener(BuildingEmbassyCheckActivity activity) {
        super(activity);
    }
}
