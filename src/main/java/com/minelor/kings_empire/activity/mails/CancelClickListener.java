/*
 * Clears the compose fields on click. For alliance mail the recipient field is left untouched,
 * since sending to the alliance needs no recipient.
 */
package com.minelor.kings_empire.activity.mails;

import android.view.View;

/** Clears what was written. */
class CancelClickListener implements View.OnClickListener {
    private final MailSendActivity activity;

    CancelClickListener(MailSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.allianceMail) {
            activity.recipientEdit.setText("");
        }
        activity.subjectEdit.setText("");
        activity.contentEdit.setText("");
    }
}
