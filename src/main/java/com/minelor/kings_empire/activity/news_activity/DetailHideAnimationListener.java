package com.minelor.kings_empire.activity.news_activity;

import android.view.View;
import android.view.animation.Animation;

/** The detail has slid out. */
class DetailHideAnimationListener implements Animation.AnimationListener {
    private final MainNewsActivity activity;

    DetailHideAnimationListener(MainNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.detailLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
