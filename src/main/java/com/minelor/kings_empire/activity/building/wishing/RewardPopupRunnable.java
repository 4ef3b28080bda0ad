package com.minelor.kings_empire.activity.building.wishing;

import android.view.View;

/** The won reward flies out of its slot into the reward panel. */
class RewardPopupRunnable implements Runnable {
    private final WishingActivity activity;

    RewardPopupRunnable(WishingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The wheel is shown again before the reward flies out of it.
        activity.wheelLayout.setVisibility(View.VISIBLE);
        activity.rewardImage.startAnimation(activity.rewardAnimation);
    }
}
