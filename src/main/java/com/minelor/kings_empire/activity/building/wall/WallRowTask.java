package com.minelor.kings_empire.activity.building.wall;

import com.minelor.kings_empire.activity.game.GameContext;

/** Shows the wall's repair row again as the wall now is. */
class WallRowTask implements Runnable {
    private final BuildingWallSecondListItem item;

    WallRowTask(BuildingWallSecondListItem item) {
        this.item = item;
    }

    @Override
    public void run() {
        // Skipped while the wall is null; all the repair tasks share this rebind.
        if (GameContext.getInstance().city.wall != null) {
            item.bindData();
        }
    }
}
