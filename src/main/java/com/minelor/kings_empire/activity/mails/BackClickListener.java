/*
 * A click listener that sends the button to the compose activity's onBackPressed, so it takes the
 * same path as the system back key.
 */
package com.minelor.kings_empire.activity.mails;

import android.view.View;

/** Back out of the compose screen. */
class BackClickListener implements View.OnClickListener {
    private final MailSendActivity activity;

    BackClickListener(MailSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
