/*
 * A padded TextView whose text is the sender in brackets, a colon and the message, passed through
 * EmojiSpanBuilder. highlight and clearHighlight switch its background between a solid colour and
 * transparent; it starts transparent.
 */
package com.minelor.kings_empire.activity.chat;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import emojiutil.EmojiSpanBuilder;


/** A chat row: "[sender]:text" (emoji shown as pictures); it can be highlighted. */
public class ChatMessageItem extends TextView {
    private final ChatMessage message;

    ChatMessageItem(Context context, ChatMessage message) {
        super(context);
        this.message = message;
        setPadding(8, 8, 8, 8);
        setText(EmojiSpanBuilder.build(getChatMsg(), context));
        clearHighlight();
    }

    public String getChatMsg() {
        // For example, sender knight and text hi give "[knight]:hi".
        return "[" + message.sender + "]:" + message.text;
    }

    public long getChatMessageId() {
        return message.id;
    }

    public void highlight() {
        setBackgroundColor(0xFF6A5A40);
    }

    public void clearHighlight() {
        setBackgroundColor(Color.TRANSPARENT);
    }
}
