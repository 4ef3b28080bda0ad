package com.minelor.kings_empire.net.request.callback;

/**
 * Told how binding an e-mail address or resending its mail went.
 */
public interface EmailBindCallback {
    /**
     * The message is the mail domain the server names, both for binding and for resending.
     */
    void onEmailSent(String message);
    void onBindFailed();
    void onBindCancelled();
    void onResendFailed();
}
