package com.minelor.kings_empire.activity.gift;

import android.view.View;
import android.view.animation.Animation;

/** The gift box has come back into view. */
class GiftShowListener extends GiftStep {
    GiftShowListener(GiftActivity activity) {
        super(activity);
    }

    /**
     * The whole layout becomes visible only once the box's animation has ended.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        activity.rootLayout.setVisibility(View.VISIBLE);
    }
}
