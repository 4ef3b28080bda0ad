/*
 * Refreshes the warehouse rows through StockUpdateRunnable; only the type differs.
 */
package com.minelor.kings_empire.activity.building;

/** The stone stock changed. */
class StoneCountUpdateRunnable extends StockUpdateRunnable {
    StoneCountUpdateRunnable(BuildingCommonActivity activity) {
        super(activity);
    }
}
