package com.minelor.kings_empire.activity.building.wall;

import android.view.View;

import com.minelor.kings_empire.activity.game.GameContext;

/**
 * The wall's durability moved: shown, with the repair time, and a repair out of resources stops;
 * a repair that has ended shows the idle row again.
 */
class DurabilityUpdateTask implements Runnable {
    private final BuildingWallSecondListItem item;

    DurabilityUpdateTask(BuildingWallSecondListItem item, String key) {
        this.item = item;
    }

    @Override
    public void run() {
        // If a repair has ended while the in-progress row still shows, the row is rebound first,
        // before the durability and time are drawn.
        if (!GameContext.getInstance().city.wall.repairing && item.inProgressView.getVisibility() == View.VISIBLE) {
            item.bindData();
        }
        item.refreshDurability();
        BuildingWallSecondListItem.showRepairTime(item);
        BuildingWallSecondListItem.checkRepairResources(item);
    }
}
