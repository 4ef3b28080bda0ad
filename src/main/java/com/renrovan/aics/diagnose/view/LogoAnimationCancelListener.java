/*
 * Restores the diagnose logo when its orbit animation is cancelled, putting back the X and Y
 * translation that LogoAnimationStarter recorded in the activity just before starting it.
 */
package com.renrovan.aics.diagnose.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class LogoAnimationCancelListener extends AnimatorListenerAdapter{
    final LogoAnimationStarter starter;
    LogoAnimationCancelListener(LogoAnimationStarter starter) {
        this.starter = starter;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        starter.imageView.setTranslationX(starter.activity.logoTranslationX);
        starter.imageView.setTranslationY(starter.activity.logoTranslationY);
    }
}
