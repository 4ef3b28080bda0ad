package com.minelor.kings_empire.activity.building.embassy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** An answer of the search came (arg1 1): the search can be used again. */
class SearchHandler extends Handler {
    private final BuildingEmbassySearchActivity activity;

    SearchHandler(BuildingEmbassySearchActivity activity) {
        // Bound to the main looper, so the views are touched on the UI thread whichever thread
        // sends.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages with any other arg1 are ignored.
        if (msg.arg1 == 1) {
            activity.pageLoadingView.hide();
            activity.searchButton.setEnabled(true);
        }
    }
}
