/*
 * Runs when the first tab's items arrive: it stores the list on the activity, wraps it in a new
 * grid adapter, hides the loading view and clears the loading flag.
 */
package com.minelor.kings_empire.store;

import java.util.ArrayList;

/** The first tab's items came: they fill the grid. */
class ItemsLoadedRunnable implements Runnable {
    private final StoreActivity activity;
    private final ArrayList list;

    ItemsLoadedRunnable(StoreActivity activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void run() {
        activity.items = list;
        activity.gridView.setAdapter(new AdapterUpdateRunnable(activity, list));
        activity.loadingView.hide();
        activity.loading = false;
    }
}
