/*
 * A Runnable that, each time it runs, calls refreshHealView on the held target screen item.
 */
package com.minelor.kings_empire.activity.map;

/** The church's revive refresh time changed. */
class FriendSendClickListener implements Runnable {
    private final TargetInfoListSecondItem item;

    FriendSendClickListener(TargetInfoListSecondItem item) {
        this.item = item;
    }

    @Override
    public void run() {
        item.refreshHealView();
    }
}
