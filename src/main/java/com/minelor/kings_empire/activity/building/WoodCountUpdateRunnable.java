/*
 * Refreshes the warehouse rows through StockUpdateRunnable; only the type differs.
 */
package com.minelor.kings_empire.activity.building;

/** The wood stock changed. */
class WoodCountUpdateRunnable extends StockUpdateRunnable {
    WoodCountUpdateRunnable(BuildingCommonActivity activity) {
        super(activity);
    }
}
