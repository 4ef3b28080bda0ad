package com.minelor.kings_empire.activity.map;

/** The church's revive time changed: the heal rows show it. */
class FontUtils implements Runnable {
    private final TargetInfoListSecondItem item;

    FontUtils(TargetInfoListSecondItem item) {
        this.item = item;
    }

    /**
     * Redraws the whole item, not only the heal rows.
     */
    @Override
    public void run() {
        item.refresh();
    }
}
