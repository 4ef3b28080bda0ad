package com.minelor.kings_empire.network.api.callback;

import java.util.ArrayList;

/**
 * Told how sending a mail went.
 */
public interface MailCallback {
    /**
     * sent tells whether the mail went out; mails is a raw list.
     */
    void onMailSent(ArrayList mails, boolean sent);
    void onMailSendFailed();
}
