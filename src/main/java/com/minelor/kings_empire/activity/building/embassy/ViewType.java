package com.minelor.kings_empire.activity.building.embassy;

/** What an EmbassyListAdapter lists: an alliance's members or found alliances. */
public enum ViewType {
    /**
     * Rows are drawn by their class, not by this value.
     */
    MEMEBERS_VIEW, SEARCH_VIEW
}
