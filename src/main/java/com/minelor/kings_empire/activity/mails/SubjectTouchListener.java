package com.minelor.kings_empire.activity.mails;

/** Touching the subject closes the emoji panel. */
class SubjectTouchListener extends PanelTouchListener {
    /**
     * Adds nothing to the base class, which closes an open panel.
     */
    SubjectTouchListener(MailSendActivity activity) {
        super(activity);
    }
}
