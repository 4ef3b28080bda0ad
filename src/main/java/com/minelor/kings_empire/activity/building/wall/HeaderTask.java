package com.minelor.kings_empire.activity.building.wall;

/** Shows the wall's upgrade state in its header: 0 the timer, 1 the button, 2 the level. */
class HeaderTask implements Runnable {
    private final BuildingWallActivity activity;
    private final int what;

    HeaderTask(BuildingWallActivity activity, int what) {
        this.activity = activity;
        this.what = what;
    }

    @Override
    public void run() {
        // Any value other than 0 or 1 refreshes the level; the subclasses pass 0, 1 or 2.
        if (what == 0) {
            activity.headerItem.showInProgress();
        } else if (what == 1) {
            activity.headerItem.showIdle();
        } else {
            activity.headerItem.refresh();
        }
    }
}
