/*
 * Runs HeaderTask case 2, so the header refreshes its level.
 */
package com.minelor.kings_empire.activity.building.wall;

/** The wall's level changed. */
class RefreshLevelTask extends HeaderTask {
    RefreshLevelTask(BuildingWallActivity activity) {
        super(activity, 2);
    }
}
