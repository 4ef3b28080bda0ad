package com.minelor.kings_empire.activity.mails;

/** The subject changed: the same rule for the send button. */
class RecipientWatcher extends RecipientTextWatcher {
    /**
     * Adds nothing; the rule reads both fields whichever one changed.
     */
    RecipientWatcher(MailSendActivity activity) {
        super(activity);
    }
}
