/*
 * A dialog with no title bar that shows a user name above four buttons with fixed ids for copy,
 * report, block and mail. One listener, set through setButtonListener, gets every click and tells
 * the buttons apart by view id.
 */
package com.minelor.kings_empire.activity.chat;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minelor.kings_empire.R;

/** What to do with a message: copy it, report it, block its sender, or write to the sender. */
public class ChatPopupMenu extends Dialog {
    private final TextView userName;
    private final Button[] buttons = new Button[4];

    private ChatPopupMenu(ChatActivity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        userName = new TextView(activity);
        box.addView(userName);
        // ids and labels are parallel arrays matched by index. They must keep the same length as
        // buttons, which holds four, or the loop would index past its end.
        int[] ids = {R.id.chat_popup_copy, R.id.chat_popup_report, R.id.chat_popup_block, R.id.chat_popup_mail};
        String[] labels = {"Copy", "Report", "Block", "Mail"};
        for (int i = 0; i < ids.length; i++) {
            buttons[i] = new Button(activity);
            buttons[i].setId(ids[i]);
            buttons[i].setText(labels[i]);
            box.addView(buttons[i]);
        }
        setContentView(box);
    }

    public static ChatPopupMenu create(ChatActivity activity) {
        return new ChatPopupMenu(activity);
    }

    /**
     * Until this is called, the buttons have no listener. Passing null clears the listener from
     * all four.
     */
    public void setButtonListener(View.OnClickListener listener) {
        for (Button button : buttons) {
            button.setOnClickListener(listener);
        }
    }

    public void setUserName(String name) {
        userName.setText(name);
    }
}
