package com.minelor.kings_empire.utils;

import android.view.animation.Animation;

/** An animation listener that acts only when its animation ends. */
public abstract class AnimationEndListener implements Animation.AnimationListener {

    /**
     * Start and repeat do nothing, so subclasses need only onAnimationEnd.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
