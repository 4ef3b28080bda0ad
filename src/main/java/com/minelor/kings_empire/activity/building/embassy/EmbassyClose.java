/*
 * Holds the back action for the embassy screens, whose subclasses only pass in their activity. The
 * keyboard is closed first, then the activity itself.
 */
package com.minelor.kings_empire.activity.building.embassy;

import android.app.Activity;
import android.view.View;

import com.minelor.kings_empire.utils.UiUtils;

/** Back out of an embassy screen. */
class EmbassyClose implements View.OnClickListener {
    private final Activity activity;

    EmbassyClose(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UiUtils.closeKeyboard(activity);
        UiUtils.closeActivity(activity);
    }
}
