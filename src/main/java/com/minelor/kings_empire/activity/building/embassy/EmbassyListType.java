package com.minelor.kings_empire.activity.building.embassy;

/** What an EmbassyListAdapter lists: an alliance's applications or a player's cities. */
public enum EmbassyListType {
    /**
     * Only APP_VIEW changes the rows; PLAYER_CITIES draws plain city rows.
     */
    APP_VIEW, PLAYER_CITIES
}
