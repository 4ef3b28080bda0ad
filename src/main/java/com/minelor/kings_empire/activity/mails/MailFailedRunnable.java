/*
 * A Runnable that shows a short toast with the server-connection-failure string on the compose
 * activity, and leaves the screen open.
 */
package com.minelor.kings_empire.activity.mails;

import android.widget.Toast;

import com.minelor.kings_empire.R;

/** The mail could not be sent. */
class MailFailedRunnable implements Runnable {
    private final MailSendActivity activity;

    MailFailedRunnable(MailSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, R.string.server_connect_failure, Toast.LENGTH_SHORT).show();
    }
}
