/*
 * A Runnable that, each time it runs, calls requestGift on NetworkManager's single instance with 0
 * and the held GiftActivity.
 */
package com.minelor.kings_empire.activity.gift;

import com.minelor.kings_empire.network.NetworkManager;

/** Asks for the gift on offer. */
class GiftRequestTask implements Runnable {
    private final GiftActivity activity;

    GiftRequestTask(GiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        NetworkManager.getInstance().requestGift(0, activity);
    }
}
