package com.minelor.kings_empire.push;

import android.app.Activity;
import android.content.DialogInterface;

/** The message dialog is gone: so is the screen that showed it. */
class DialogDismissListener implements DialogInterface.OnDismissListener {
    private final Activity activity;

    DialogDismissListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The screen exists only for the dialog, so closing one ends both.
        activity.finish();
    }
}
