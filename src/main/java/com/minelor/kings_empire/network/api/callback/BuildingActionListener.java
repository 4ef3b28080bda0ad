package com.minelor.kings_empire.network.api.callback;

/**
 * Told how a building's upgrade, speed-up or refresh went.
 */
public interface BuildingActionListener {
    /**
     * One method per outcome; an implementer must handle all four.
     */
    void onBuildingUpdated();
    void onBuildingCompleted();
    void onBuildingRefresh();
    void onBuildingDestroyed();
}
