/*
 * Refreshes the warehouse rows through StockUpdateRunnable; only the type differs.
 */
package com.minelor.kings_empire.activity.building;

/** The food stock changed. */
class FoodCountUpdateRunnable extends StockUpdateRunnable {
    FoodCountUpdateRunnable(BuildingCommonActivity activity) {
        super(activity);
    }
}
