package com.minelor.kings_empire.activity.gift;

import android.view.animation.Animation;

/** The box is open: its text fades in. */
class GiftOpenListener extends GiftStep {
    GiftOpenListener(GiftActivity activity) {
        super(activity);
    }

    /**
     * The text starts fading in only after the box's opening animation has ended.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        activity.webView.startAnimation(activity.fadeAnimation);
    }
}
