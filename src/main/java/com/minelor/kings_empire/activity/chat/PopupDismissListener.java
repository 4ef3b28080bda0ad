/*
 * Clears the message selection when the popup closes.
 */
package com.minelor.kings_empire.activity.chat;

import android.content.DialogInterface;

/** The message popup closed: no message stays highlighted. */
class PopupDismissListener implements DialogInterface.OnDismissListener {
    private final ChatActivity activity;

    PopupDismissListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (activity.chatAdapter != null) {
            // The selected id goes back to -1, so a later setMessages highlights nothing. Every
            // current item's background is also cleared.
            activity.chatAdapter.setSelectedId(-1);
            for (int i = 0; i < activity.chatAdapter.getCount(); i++) {
                activity.chatAdapter.getItem(i).clearHighlight();
            }
        }
    }
}
