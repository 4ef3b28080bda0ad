package com.minelor.kings_empire.activity.gift;

import android.view.animation.Animation;

/** The text area is in: the gift is asked for. */
class GiftFadeListener extends GiftStep {
    GiftFadeListener(GiftActivity activity) {
        super(activity);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The request waits for the fade to end, not for it to start.
        activity.postGiftRequest();
    }
}
