/*
 * Re-checks the send button after each edit; only afterTextChanged acts. Text is trimmed, so a
 * subject made only of spaces keeps the button off. Alliance mail skips the recipient test.
 * RecipientWatcher extends this class to apply the same rule to the subject.
 */
package com.minelor.kings_empire.activity.mails;

import android.text.Editable;
import android.text.TextWatcher;

/** Send is enabled only with a recipient (or to the alliance) and a subject. */
class RecipientTextWatcher implements TextWatcher {
    final MailSendActivity activity;

    RecipientTextWatcher(MailSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.sendButton.setEnabled((activity.allianceMail || activity.recipientEdit.getText().toString().trim().length() > 0)
                && activity.subjectEdit.getText().toString().trim().length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
