/*
 * When the list's slide-out animation ends, takes the list layout out of the layout and shows the
 * detail's back button.
 */
package com.minelor.kings_empire.activity.news_activity;

import android.view.View;
import android.view.animation.Animation;

import com.minelor.kings_empire.utils.AnimationEndListener;

/** The list has slid out: the detail's back button shows. */
class DetailShowAnimationListener extends AnimationEndListener {
    private final MainNewsActivity activity;

    DetailShowAnimationListener(MainNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Doing this only at the animation's end keeps the list visible during its slide; hiding
        // it earlier would make it vanish at once.
        activity.listLayout.setVisibility(View.GONE);
        activity.backButton.setVisibility(View.VISIBLE);
    }
}
