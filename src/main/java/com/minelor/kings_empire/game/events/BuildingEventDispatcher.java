package com.minelor.kings_empire.game.events;

import com.minelor.kings_empire.model.building.BuildingType;

/**
 * Guide events of the novice tasks: a building the city scene points the player to, with the
 * task's guide code (304 to 308). While one is active the main game keeps its scene.
 */
public class BuildingEventDispatcher {
    private static final BuildingEventDispatcher instance = new BuildingEventDispatcher();
    /**
     * Static, so there is one guide for the whole app, whichever instance dispatches it.
     */
    private static BuildingType active;
    private static int activeCode;

    public static BuildingEventDispatcher getInstance() {
        return instance;
    }

    /** The building being pointed to, or null. */
    public static BuildingType getActive() {
        return active;
    }

    public static int getActiveCode() {
        return activeCode;
    }

    public void dispatch(BuildingType type, int code) {
        // A new dispatch replaces any guide in progress.
        active = type;
        activeCode = code;
    }

    /** The player went to the building: the guide is over. */
    public void finish() {
        // Only active is cleared and activeCode keeps the last code, so check getActive() first.
        active = null;
    }
}
