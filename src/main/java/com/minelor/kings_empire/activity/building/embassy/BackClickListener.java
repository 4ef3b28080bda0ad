package com.minelor.kings_empire.activity.building.embassy;

/** Back out of the member list. */
class BackClickListener extends EmbassyClose {
    /**
     * Accepts only the member list; hiding the keyboard and closing come from EmbassyClose.
     */
    BackClickListener(BuildingEmbassyMemberActivity activity) {
        super(activity);
    }
}
