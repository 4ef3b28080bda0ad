/*
 * Shows a resource building's workers and the stock of its product on one line. refresh works out
 * the product mine from the building type and rereads every count, so callers such as
 * WorkerCountUpdateRunnable only have to call it.
 */
package com.minelor.kings_empire.activity.building;

import android.content.Context;

import com.minelor.kings_empire.model.building.BuildingData;
import com.minelor.kings_empire.model.resource.Mine;

/**
 * A resource building's workers (count of capacity) and the stock of the resource it produces.
 */
public class WorkerListItem extends RowView {
    private final BuildingData building;

    WorkerListItem(Context context, BuildingData building) {
        super(context);
        this.building = building;
        refresh();
    }

    /**
     * The lumber mill, quarry and iron mine map to wood, stone and iron; every other type falls
     * back to food.
     */
    private Mine product() {
        switch (building.type) {
        case LUMBERMILL: return building.resources.wood;
        case QUARRY: return building.resources.stone;
        case IRONMINE: return building.resources.iron;
        default: return building.resources.food;
        }
    }

    public void refresh() {
        Mine product = product();
        // Example: a lumber mill with 3 of 5 workers and 120 wood reads "<workers name>: 3/5
        // <wood name>: 120".
        show(building.workers.getIcon(), building.workers.getName() + ": " + building.workers.count + "/"
                + building.workers.capacity + "   " + product.getName() + ": " + product.count);
    }
}
