/*
 * Inserts the tapped emoji string at the input's cursor and records it through
 * CleanupTasks.addCommonEmoji.
 */
package com.minelor.kings_empire.activity.chat;

import android.view.View;
import android.widget.AdapterView;

import com.minelor.kings_empire.db.CleanupTasks;

/** An emoji goes into the input at the cursor, and into the often-used ones. */
class EmojiItemClickListener implements AdapterView.OnItemClickListener {
    private final ChatActivity activity;

    EmojiItemClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String emoji = (String) parent.getItemAtPosition(position);
        // Math.max turns a negative selection start, which means there is no cursor, into 0, so
        // the emoji then goes at the start of the input.
        int at = Math.max(0, activity.inputField.getSelectionStart());
        activity.inputField.getText().insert(at, emoji);
        CleanupTasks.getInstance().addCommonEmoji(emoji);
    }
}
