/*
 * Starts the diagnose logo's endless orbit once the view has been laid out, so its position is
 * known. On the first layout callback it records the logo's translation and moves the logo around
 * a circular path every 1500 ms, then unregisters itself.
 */
package com.renrovan.aics.diagnose.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

class LogoAnimationStarter implements ViewTreeObserver.OnGlobalLayoutListener {
    final DiagnoseActivity activity;
    final ImageView imageView;
    LogoAnimationStarter(DiagnoseActivity activity, ImageView imageview) {
        this.activity = activity;
        this.imageView = imageview;
    }

    @Override
    public void onGlobalLayout() {
        this.activity.logoTranslationX = imageView.getTranslationX();
        this.activity.logoTranslationY = imageView.getTranslationY();

        Path path = new Path();
        // The circle has a 50 px radius and is centred 20 px above the logo's current top-left
        // position.
        path.addCircle(imageView.getX(), imageView.getY() - 20, 50, Path.Direction.CW);
        // The animator is built once per activity and reused by later starters, so its cancel
        // listener stays tied to the first starter and that starter's image view.
        if(activity.logoAnimator == null){
            activity.logoAnimator = ObjectAnimator.ofFloat(imageView, View.X, View.Y, path);
            activity.logoAnimator.setRepeatCount(ValueAnimator.INFINITE);
            activity.logoAnimator.setRepeatMode(ObjectAnimator.RESTART);
            activity.logoAnimator.setInterpolator(new LinearInterpolator());
            activity.logoAnimator.setDuration(1500);
            activity.logoAnimator.addListener(new LogoAnimationCancelListener(this));
        }
        activity.logoAnimator.start();
        imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
