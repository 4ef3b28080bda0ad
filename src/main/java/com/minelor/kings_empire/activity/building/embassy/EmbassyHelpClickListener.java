/*
 * The help button of the embassy's main screen; the work is in EmbassyHelp.
 */
package com.minelor.kings_empire.activity.building.embassy;

/** The embassy's help. */
class EmbassyHelpClickListener extends EmbassyHelp {
    EmbassyHelpClickListener(BuildingEmbassyActivity activity) {
        super(activity);
    }
}
