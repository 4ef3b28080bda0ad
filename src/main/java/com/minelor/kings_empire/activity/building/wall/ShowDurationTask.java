/*
 * Runs HeaderTask case 0, so the header switches to its upgrade timer.
 */
package com.minelor.kings_empire.activity.building.wall;

/** The wall's upgrade runs. */
class ShowDurationTask extends HeaderTask {
    ShowDurationTask(BuildingWallActivity activity) {
        super(activity, 0);
    }
}
