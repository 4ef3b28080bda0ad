package com.minelor.kings_empire.activity.building.wishing;

import android.view.View;

/** The no-wishes dialog was closed: the well can be used again. */
class DialogCallback implements View.OnClickListener {
    private final WishingActivity activity;

    DialogCallback(WishingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Both buttons come back and spinning is reset, so another wish can be started.
        activity.closeButton.setEnabled(true);
        activity.wishButton.setEnabled(true);
        WishingActivity.resetSpinning(activity);
    }
}
