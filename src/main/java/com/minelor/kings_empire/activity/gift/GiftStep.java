package com.minelor.kings_empire.activity.gift;

import android.view.animation.Animation;

/** A step of the gift screen's animations: what runs when one ends. */
abstract class GiftStep implements Animation.AnimationListener {
    final GiftActivity activity;

    GiftStep(GiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
