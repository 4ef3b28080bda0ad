/*
 * When run, redraws the equipment grid if its adapter has been bound; before that it does nothing.
 */
package com.minelor.kings_empire.activity.building.wall;

/** The wall's equipment changed. */
class EquipmentChangedTask implements Runnable {
    private final BuildingWallThirdListItem item;

    EquipmentChangedTask(BuildingWallThirdListItem item) {
        this.item = item;
    }

    @Override
    public void run() {
        if (item.adapter != null) {
            item.adapter.notifyDataSetChanged();
        }
    }
}
