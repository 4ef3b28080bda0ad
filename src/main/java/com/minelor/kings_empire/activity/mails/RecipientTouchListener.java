package com.minelor.kings_empire.activity.mails;

/** Touching the recipient closes the emoji panel. */
class RecipientTouchListener extends PanelTouchListener {
    /**
     * Adds nothing: the base class closes an open panel on touch down.
     */
    RecipientTouchListener(MailSendActivity activity) {
        super(activity);
    }
}
