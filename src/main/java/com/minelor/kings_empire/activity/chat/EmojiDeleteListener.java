/*
 * Deletes one code point before the input's cursor, so an emoji stored as a surrogate pair is
 * removed whole.
 */
package com.minelor.kings_empire.activity.chat;

import android.text.Editable;
import android.view.View;

/** Deletes the character (or emoji) before the cursor. */
class EmojiDeleteListener implements View.OnClickListener {
    private final ChatActivity activity;

    EmojiDeleteListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Editable text = activity.inputField.getText();
        int end = activity.inputField.getSelectionStart() < 0 ? text.length() : activity.inputField.getSelectionStart();
        if (end > 0) {
            // For example, with the cursor at 4 just after a two-char emoji, start becomes 2. A
            // negative selection start deletes from the end of the text, and position 0 deletes
            // nothing.
            int start = Character.offsetByCodePoints(text, end, -1);
            text.delete(start, end);
        }
    }
}
