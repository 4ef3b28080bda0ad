/*
 * Builds one ChatMessageItem per message, in the order given, and skips any sender that
 * CleanupTasks reports as blocked. getView returns those item views directly. A selected message
 * id decides which newly built item is highlighted.
 */
package com.minelor.kings_empire.activity.chat;

import android.view.View;
import android.view.ViewGroup;

import com.minelor.kings_empire.db.CleanupTasks;
import com.minelor.kings_empire.utils.ListBaseAdapter;

import java.util.ArrayList;

/** A channel's messages, oldest first, one ChatMessageItem each; blocked players' are left out. */
public class ChatMessageAdapter extends ListBaseAdapter<ChatMessageItem> {
    private final ChatActivity activity;
    /**
     * -1 means no message is selected. The value is read only inside setMessages, so setSelectedId
     * affects only items built after it is called.
     */
    private long selectedId = -1;

    public ChatMessageAdapter(ChatActivity activity) {
        this.activity = activity;
    }

    public void setMessages(ArrayList messages) {
        items.clear();
        for (Object o : messages) {
            ChatMessage message = (ChatMessage) o;
            if (!CleanupTasks.getInstance().isBlocked(message.sender)) {
                ChatMessageItem item = new ChatMessageItem(activity, message);
                if (message.id == selectedId) {
                    item.highlight();
                }
                items.add(item);
            }
        }
    }

    public void setSelectedId(long id) {
        selectedId = id;
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the messages' own ids, so a list position maps back to the message it
        // shows.
        return getItem(position).getChatMessageId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position);
    }
}
