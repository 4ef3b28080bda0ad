/*
 * On click, checks the trimmed recipient and subject with the same rule as the send button. It
 * then shows the loading view, hides cancel and hands the fields to NetworkManager.sendMail.
 */
package com.minelor.kings_empire.activity.mails;

import android.view.View;

import com.minelor.kings_empire.network.NetworkManager;

/** Sends the mail, once it has a recipient and a subject. */
class SendClickListener implements View.OnClickListener {
    private final MailSendActivity activity;

    SendClickListener(MailSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String to = activity.recipientEdit.getText().toString().trim();
        String subject = activity.subjectEdit.getText().toString().trim();
        // Repeats the button rule, so a click that arrives with empty fields sends nothing.
        if ((to.length() == 0 && !activity.allianceMail) || subject.length() == 0) {
            return;
        }
        activity.loadingView.show();
        activity.cancelButton.setVisibility(View.INVISIBLE);
        // The content is sent untrimmed, and the sync box's state is passed along with the
        // alliance flag.
        NetworkManager.getInstance().sendMail(to, subject, activity.contentEdit.getText().toString(), activity.allianceMail,
                activity.syncCheck.isChecked(), activity);
    }
}
