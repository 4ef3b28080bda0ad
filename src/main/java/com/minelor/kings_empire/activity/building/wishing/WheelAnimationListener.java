package com.minelor.kings_empire.activity.building.wishing;

import android.view.animation.Animation;

import com.minelor.kings_empire.utils.AnimationEndListener;

/**
 * Steps the highlight round the wheel: after two rounds it slows down, and it stops on the won
 * reward's slot, which is then shown.
 */
class WheelAnimationListener extends AnimationEndListener {
    private final WishingActivity activity;

    WheelAnimationListener(WishingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A spin that was stopped meanwhile ends the chain here.
        if (!activity.spinning) {
            return;
        }
        // The wheel has 16 slots, so 32 steps make two full rounds.
        activity.slotIndex = (activity.slotIndex + 1) % 16;
        activity.animationStep++;
        // After two rounds the wheel stops on the won slot; with no slot chosen (negative), it
        // stops wherever step 32 lands.
        if (activity.animationStep >= 32 && (activity.selectedSlot < 0 || activity.slotIndex == activity.selectedSlot)) {
            WishingActivity.showReward(activity);
            return;
        }
        if (activity.animationStep > 24) {
            // From step 25 on, each step waits 20 ms more, so step 30 waits 120 ms longer than the
            // first steps.
            activity.animationDelay += 20;
        }
        activity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.highlightImage.startAnimation((Animation) activity.slotAnimations.get(activity.slotIndex));
            }
        }, activity.animationDelay);
    }
}
