package com.minelor.kings_empire.activity.building.wall;

/** The wall's durability moved: shown, with the repair time, and a repair out of resources stops. */
class DurabilityUpdateTask implements Runnable {
    private final BuildingWallSecondListItem item;

    DurabilityUpdateTask(BuildingWallSecondListItem item, String key) {
        this.item = item;
    }

    @Override
    public void run() {
        item.refreshDurability();
        BuildingWallSecondListItem.showRepairTime(item);
        BuildingWallSecondListItem.checkRepairResources(item);
    }
}
