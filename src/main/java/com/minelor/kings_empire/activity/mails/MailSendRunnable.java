/*
 * A Runnable for a successful send: it shows a short toast on the compose activity, then finishes
 * it.
 */
package com.minelor.kings_empire.activity.mails;

import android.widget.Toast;

import com.minelor.kings_empire.R;

/** The mail is sent: the compose screen closes. */
class MailSendRunnable implements Runnable {
    private final MailSendActivity activity;

    MailSendRunnable(MailSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, R.string.strings_common_send, Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
