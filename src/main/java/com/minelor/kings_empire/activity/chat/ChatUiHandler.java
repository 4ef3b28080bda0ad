package com.minelor.kings_empire.activity.chat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** The chat's main-thread messages: 1 a message was just sent (the list goes to its end), 2 a tick. */
class ChatUiHandler extends Handler {
    private final ChatActivity activity;

    ChatUiHandler(ChatActivity activity) {
        // Bound to the main looper, so list selection happens on the UI thread.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only number 1 is acted on here. There must be an adapter first.
        if (msg.what == 1 && activity.messageList.getAdapter() != null) {
            // Selects the last row, e.g. 30 messages select index 29.
            activity.messageList.setSelection(activity.messageList.getAdapter().getCount() - 1);
        }
    }
}
