package callback;

import app.api.ChatMessage;

/** The answer to a chat message sent over the socket: the server's acknowledgement or a failure. */
public interface ResponseCallback {
    /**
     * success tells an acknowledgement from a failure. code and message describe either.
     */
    void onResponse(boolean success, int code, String message, ChatMessage data);
}
