package com.minelor.kings_empire.activity.building.wishing;

import java.util.TimerTask;

/** Every 30 ms: once about three seconds have passed with the wheel at rest, a flash sweeps over the won reward's picture. */
class WishingTimerTask extends TimerTask {
    private final WishingActivity activity;

    WishingTimerTask(WishingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The wheel must be at rest and this must be every 100th tick. While spinning, the check
        // short-circuits before the increment, so stepIndex only counts rest ticks. At 30 ms a
        // tick, that is 3 s.
        if (activity.spinning || ++activity.stepIndex % 100 != 0) {
            return;
        }
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                // This is checked again on the handler's thread, so a finishing screen or a hidden
                // wheel gets no flash.
                if (!activity.isFinishing() && activity.wheelLayout.getVisibility() == android.view.View.VISIBLE) {
                    WishingActivity.startFlashAnimation(activity);
                }
            }
        });
    }
}
