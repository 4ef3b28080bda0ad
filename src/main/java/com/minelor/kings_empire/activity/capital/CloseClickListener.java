/*
 * Calls UiUtils.closeActivity on the activity it was built with, so any view this listener is set
 * on closes that screen when tapped.
 */
package com.minelor.kings_empire.activity.capital;

import android.app.Activity;
import android.view.View;

import com.minelor.kings_empire.utils.UiUtils;

/** Closes the screen. */
class CloseClickListener implements View.OnClickListener {
    private final Activity activity;

    CloseClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UiUtils.closeActivity(activity);
    }
}
