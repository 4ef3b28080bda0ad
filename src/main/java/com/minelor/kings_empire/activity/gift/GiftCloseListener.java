package com.minelor.kings_empire.activity.gift;

import android.view.View;
import android.view.animation.Animation;

/** The logo has shrunk away: the gift box opens. */
class GiftCloseListener extends GiftStep {
    GiftCloseListener(GiftActivity activity) {
        super(activity);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The logo leaves the layout before the open animation starts on the root.
        activity.logoView.setVisibility(View.GONE);
        activity.rootLayout.startAnimation(activity.openAnimation);
    }
}
