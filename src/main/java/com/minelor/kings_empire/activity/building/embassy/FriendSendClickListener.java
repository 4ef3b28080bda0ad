package com.minelor.kings_empire.activity.building.embassy;

/** Back out of the event log. */
class FriendSendClickListener extends EmbassyClose {
    /**
     * Closes the event log, hiding the keyboard first, as every embassy back button does.
     */
    FriendSendClickListener(BuildingEmbassyEventActivity activity) {
        super(activity);
    }
}
