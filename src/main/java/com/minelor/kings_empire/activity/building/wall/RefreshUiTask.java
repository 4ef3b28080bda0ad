package com.minelor.kings_empire.activity.building.wall;

import com.minelor.kings_empire.activity.game.GameContext;

/** The wall's data is in: its repair row and equipment show it. */
class RefreshUiTask implements Runnable {
    private final BuildingWallActivity activity;

    RefreshUiTask(BuildingWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Skipped while the wall is null, since both rows read from it.
        if (GameContext.getInstance().city.wall != null) {
            activity.secondListItem.bindData();
            activity.equipmentItem.bindAdapter();
        }
    }
}
