/*
 * Refreshes the warehouse rows through StockUpdateRunnable; only the type differs.
 */
package com.minelor.kings_empire.activity.building;

/** The iron stock changed. */
class IronCountUpdateRunnable extends StockUpdateRunnable {
    IronCountUpdateRunnable(BuildingCommonActivity activity) {
        super(activity);
    }
}
