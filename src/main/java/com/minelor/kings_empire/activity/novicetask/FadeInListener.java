/*
 * When the guide's fade-in animation ends, makes the mascot image visible so it stays shown
 * afterwards.
 */
package com.minelor.kings_empire.activity.novicetask;

import android.view.View;
import android.view.animation.Animation;

/** The guide has faded in. */
class FadeInListener extends TaskStep {
    FadeInListener(MainNoviceTaskActivity activity) {
        super(activity);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.mascotImage.setVisibility(View.VISIBLE);
    }
}
