package com.minelor.kings_empire.activity.building.wishing;

import android.view.animation.Animation;

import com.minelor.kings_empire.utils.AnimationEndListener;

/** The reward has arrived in its panel: the flash sweeps over it and a new wish may start. */
class RewardAnimationListener extends AnimationEndListener {
    private final WishingActivity activity;

    RewardAnimationListener(WishingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        WishingActivity.startFlashAnimation(activity);
        // Spinning is reset only once the reward has landed, so no new wish starts during its
        // flight.
        WishingActivity.resetSpinning(activity);
    }
}
