package com.minelor.kings_empire.activity.chat;

import android.view.MotionEvent;
import android.view.View;

/** Touching the input brings the keyboard instead of the emoji panel. */
class InputTouchListener implements View.OnTouchListener {
    private final ChatActivity activity;

    InputTouchListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.hideEmojiPanel();
        // Returning false lets the field still handle the touch, so it gets focus and the
        // keyboard.
        return false;
    }
}
