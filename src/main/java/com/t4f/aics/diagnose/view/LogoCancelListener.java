/*
 * Restores the logo to the translation saved in the activity when its orbit animation is
 * cancelled, so a stopped animation leaves the logo where the layout placed it.
 */
package com.t4f.aics.diagnose.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class LogoCancelListener extends AnimatorListenerAdapter {
    final LogoLayoutListener layoutListener;

    LogoCancelListener(LogoLayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);

        layoutListener.logoView.setTranslationX(layoutListener.activity.logoTranslationX);
        layoutListener.logoView.setTranslationY(layoutListener.activity.logoTranslationY);
    }
}
