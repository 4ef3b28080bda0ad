package com.minelor.kings_empire.activity.building.embassy;

/** A page is shown: the list takes new pages again. */
class SelectionRunnable implements Runnable {
    private final BuildingEmbassySearchActivity activity;

    SelectionRunnable(BuildingEmbassySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Undoes the list's disabling from SearchClickListener once a page is shown.
        activity.listView.setEnabled(true);
    }
}
