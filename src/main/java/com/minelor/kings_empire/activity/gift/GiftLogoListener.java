/*
 * Reveals the shared activity's logo view only once the animation this listener is attached to has
 * finished, using the GiftStep base's activity reference.
 */
package com.minelor.kings_empire.activity.gift;

import android.view.View;
import android.view.animation.Animation;

/** The logo has faded in. */
class GiftLogoListener extends GiftStep {
    GiftLogoListener(GiftActivity activity) {
        super(activity);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.logoView.setVisibility(View.VISIBLE);
    }
}
