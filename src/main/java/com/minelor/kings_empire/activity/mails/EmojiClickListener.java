package com.minelor.kings_empire.activity.mails;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

/** An emoji goes into the focused field (the mail's text when none is focused), at the cursor. */
class EmojiClickListener implements AdapterView.OnItemClickListener {
    private final MailSendActivity activity;

    EmojiClickListener(MailSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the subject's focus is checked: with the recipient or nothing focused, the emoji
        // goes into the text.
        EditText field = activity.subjectEdit.isFocused() ? activity.subjectEdit : activity.contentEdit;
        String emoji = (String) parent.getItemAtPosition(position);
        // Without a cursor the selection start is -1, which inserts at 0.
        int at = Math.max(0, field.getSelectionStart());
        field.getText().insert(at, emoji);
    }
}
