/*
 * Redraws the repair row through WallRowTask when wall data exists.
 */
package com.minelor.kings_empire.activity.building.wall;

/** A repair stopped. */
class RepairAbortTask extends WallRowTask {
    RepairAbortTask(BuildingWallSecondListItem item) {
        super(item);
    }
}
