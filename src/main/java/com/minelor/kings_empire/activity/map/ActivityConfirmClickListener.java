package com.minelor.kings_empire.activity.map;

import android.view.View;

/** The title bar's button of the target screen: back to where it was opened from. */
class ActivityConfirmClickListener implements View.OnClickListener {
    private final MapTargetInfoActivity activity;

    ActivityConfirmClickListener(MapTargetInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * Same as the back key; nothing is confirmed or sent here.
     */
    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
