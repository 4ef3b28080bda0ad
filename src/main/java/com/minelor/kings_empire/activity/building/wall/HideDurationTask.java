package com.minelor.kings_empire.activity.building.wall;

/** The wall's upgrade is done. */
class HideDurationTask extends HeaderTask {
    HideDurationTask(BuildingWallActivity activity) {
        // 1 switches the header back to the upgrade button.
        super(activity, 1);
    }
}
