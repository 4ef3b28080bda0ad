package com.minelor.kings_empire.activity.building.wall;

/** The wall could not be loaded again: the row shows what is known. */
class RequestFailedTask extends WallRowTask {
    RequestFailedTask(BuildingWallSecondListItem item) {
        // Rebinds the repair row from whatever wall state is already known.
        super(item);
    }
}
