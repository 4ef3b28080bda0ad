package com.minelor.kings_empire.activity.gift;

import android.view.animation.Animation;

/** The gift screen has gone: it closes. */
class GiftAnimationEndListener extends GiftStep {
    GiftAnimationEndListener(GiftActivity activity) {
        super(activity);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The screen finishes only when the exit animation ends, so the animation plays fully.
        activity.finish();
    }
}
