package com.minelor.kings_empire.network.api.callback;

import java.util.ArrayList;

/**
 * Gets a page of mails, or the mailbox after an action on it (isAction true).
 */
public interface MailRequestListener {
    /**
     * isAction true means the mailbox after an action, not a new page.
     */
    void onMailsLoaded(ArrayList mails, boolean isAction);
    void onLoadFinished();
}
