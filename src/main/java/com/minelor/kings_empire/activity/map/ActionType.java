package com.minelor.kings_empire.activity.map;

/**
 * What the map target screen sends to a place.
 */
public enum ActionType {
    /**
     * transport switches the grid to resources; HealSoldier skips the march.
     */
    Attack, occupy, scout, dispatch, transport, reinforce, RinforceCapital, HealSoldier
}
