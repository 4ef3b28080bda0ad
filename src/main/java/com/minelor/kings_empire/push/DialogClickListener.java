package com.minelor.kings_empire.push;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** The message dialog's button: opens the message's url, when it has one, and closes the dialog. */
class DialogClickListener implements View.OnClickListener {
    private final AlertDialogForMessageActivity activity;
    private final Dialog dialog;

    DialogClickListener(AlertDialogForMessageActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // A null or empty url opens nothing; the dialog closes either way.
        if (activity.url != null && activity.url.length() > 0)
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.url)));
        // Dismiss runs last, after any browser launch has been requested.
        dialog.dismiss();
    }
}
