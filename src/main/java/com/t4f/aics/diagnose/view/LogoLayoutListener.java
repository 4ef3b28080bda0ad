/*
 * One-shot layout callback that starts the logo's circling animation once the view has been laid
 * out. It saves the logo's current translation into the activity for LogoCancelListener, creates
 * the shared animator on first use and starts it. It then unregisters itself, so it runs once per
 * startLogoAnimation call.
 */
package com.t4f.aics.diagnose.view;

import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

class LogoLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final DiagnoseActivity activity;
    final ImageView logoView;

    LogoLayoutListener(DiagnoseActivity activity, ImageView logoView) {
        this.activity = activity;
        this.logoView = logoView;
    }

    @Override
    public void onGlobalLayout() {
        activity.logoTranslationX = logoView.getTranslationX();
        activity.logoTranslationY = logoView.getTranslationY();

        Path path = new Path();
        // Circle of radius 50 around a point 20 above the logo's position: a logo at (100, 200)
        // orbits (100, 180). The path is used only when the animator is first created, and later
        // calls restart that first animator.
        path.addCircle(logoView.getX(), logoView.getY() - 20, 50, Path.Direction.CW);

        if (activity.logoAnimator == null) {
            activity.logoAnimator = ObjectAnimator.ofFloat(logoView, View.X, View.Y, path);
            activity.logoAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            activity.logoAnimator.setRepeatMode(ObjectAnimator.RESTART);
            activity.logoAnimator.setInterpolator(new LinearInterpolator());
            // One loop every 1500 ms at constant speed, restarting until cancelled.
            activity.logoAnimator.setDuration(1500);
            activity.logoAnimator.addListener(new LogoCancelListener(this));
        }

        activity.logoAnimator.start();

        logoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
