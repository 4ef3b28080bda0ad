package com.minelor.kings_empire.activity.chat;

import android.view.MotionEvent;
import android.view.View;

/** Touching the messages hides the keyboard and the emoji panel. */
class MessageListTouchListener implements View.OnTouchListener {
    private final ChatActivity activity;

    MessageListTouchListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.hideKeyboard();
        activity.hideEmojiPanel();
        // Returning false leaves scrolling and row clicks to the list.
        return false;
    }
}
