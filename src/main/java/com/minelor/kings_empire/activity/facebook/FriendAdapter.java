/*
 * Builds one row per Friend: the name takes the spare width, followed by an invite button. A click
 * sends the given handler a message with what 0 and the friend as obj, so the handler's code does
 * the rest.
 */
package com.minelor.kings_empire.activity.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.utils.ListBaseAdapter;

import java.util.List;

/** Facebook friends to invite, one row each; the row's button hands its friend to the handler. */
public class FriendAdapter extends ListBaseAdapter<Friend> {
    private final Context context;
    private final Handler handler;
    private final boolean disabled;

    public FriendAdapter(Context context, List friends, Handler handler, boolean loading, boolean disabled) {
        super(friends);
        this.context = context;
        this.handler = handler;
        // Either flag disables every row's button, so no invite message can be sent while friends
        // are loading.
        this.disabled = loading || disabled;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the click listener can capture this row's friend.
        final Friend friend = getItem(position);
        LinearLayout row = new LinearLayout(context);
        TextView name = new TextView(context);
        name.setText(friend.name);
        // Width 0 with weight 1 lets the name fill the width left over after the button.
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button invite = new Button(context);
        invite.setText(R.string.facebook_friends_button_sendrequest);
        invite.setEnabled(!disabled);
        invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendMessage(Message.obtain(handler, 0, friend));
            }
        });
        row.addView(invite);
        return row;
    }
}
