package com.minelor.kings_empire.game.buildings;

import android.app.Activity;

import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.model.building.BuildingData;
import com.minelor.kings_empire.model.building.BuildingType;

/**
 * Finds the buildings of the current city, and remembers the market screen that is open.
 */
public class BuildingManager {
    private static final BuildingManager instance = new BuildingManager();

    /** The market screen that is open, or null. */
    public Activity currentMarket;

    public static BuildingManager getInstance() {
        return instance;
    }

    public BuildingData getBuilding(BuildingType type) {
        // Looks in the city GameContext holds at call time; nothing is cached here.
        return GameContext.getInstance().city.getBuilding(type);
    }

    /** Leaving the world map: no market screen stays current. */
    public void reset() {
        currentMarket = null;
    }
}
