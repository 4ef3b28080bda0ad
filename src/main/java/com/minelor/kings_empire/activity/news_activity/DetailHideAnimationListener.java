/*
 * When the detail's hide animation ends, sets the detail layout to GONE so it stops taking space.
 */
package com.minelor.kings_empire.activity.news_activity;

import android.view.View;
import android.view.animation.Animation;

import com.minelor.kings_empire.utils.AnimationEndListener;

/** The detail has slid out. */
class DetailHideAnimationListener extends AnimationEndListener {
    private final MainNewsActivity activity;

    DetailHideAnimationListener(MainNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE is set only after the animation, so the slide-out stays visible while it runs.
        activity.detailLayout.setVisibility(View.GONE);
    }
}
