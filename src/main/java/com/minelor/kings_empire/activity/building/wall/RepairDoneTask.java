/*
 * Redraws the repair row through WallRowTask when wall data exists.
 */
package com.minelor.kings_empire.activity.building.wall;

/** A repair started. */
class RepairDoneTask extends WallRowTask {
    RepairDoneTask(BuildingWallSecondListItem item) {
        super(item);
    }
}
