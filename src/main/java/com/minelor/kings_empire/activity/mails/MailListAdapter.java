/*
 * Turns a list of MailData into one TextView per row, built anew on each call, showing sender,
 * subject and formatted time. Read mails are grey and unread ones white. Row ids are the mail ids
 * rather than the positions.
 */
package com.minelor.kings_empire.activity.mails;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minelor.kings_empire.utils.ActiveActivityHolder;
import com.minelor.kings_empire.utils.ListBaseAdapter;

import java.util.ArrayList;

/** A mailbox's mails, one row each: sender, subject, time; unread ones stand out. */
public class MailListAdapter extends ListBaseAdapter<MailData> {
    private final MailsActivity activity;

    public MailListAdapter(MailsActivity activity, ArrayList mails) {
        super(mails);
        this.activity = activity;
    }

    @Override
    public long getItemId(int position) {
        // The long id handed to item-click listeners is therefore the mail's own id.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MailData mail = getItem(position);
        TextView row = new TextView(activity);
        row.setTextColor(mail.isRead() ? 0xFFB0B0B0 : 0xFFFFFFFF);
        row.setPadding(8, 12, 8, 12);
        row.setText(mail.getSender() + ": " + mail.getSubject() + "  " + ActiveActivityHolder.formatTime(mail.getTime()));
        return row;
    }
}
