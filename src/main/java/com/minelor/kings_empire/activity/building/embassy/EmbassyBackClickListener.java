package com.minelor.kings_empire.activity.building.embassy;

/** Back out of the embassy. */
class EmbassyBackClickListener extends EmbassyClose {
    /**
     * Leaves the embassy itself, hiding the keyboard first as every embassy screen does.
     */
    EmbassyBackClickListener(BuildingEmbassyActivity activity) {
        super(activity);
    }
}
