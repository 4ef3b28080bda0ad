package com.minelor.kings_empire.activity.mails;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minelor.kings_empire.utils.ActiveActivityHolder;

import java.util.ArrayList;

/** A mailbox's mails, one row each: sender, subject, time; unread ones stand out. */
public class MailListAdapter extends BaseAdapter {
    private final MailsActivity activity;
    private final ArrayList mails;

    public MailListAdapter(MailsActivity activity, ArrayList mails) {
        this.activity = activity;
        this.mails = mails;
    }

    @Override
    public int getCount() {
        return mails.size();
    }

    @Override
    public Object getItem(int position) {
        return mails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return ((MailData) mails.get(position)).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MailData mail = (MailData) mails.get(position);
        TextView row = new TextView(activity);
        row.setTextColor(mail.isRead() ? 0xFFB0B0B0 : 0xFFFFFFFF);
        row.setPadding(8, 12, 8, 12);
        row.setText(mail.getSender() + ": " + mail.getSubject() + "  " + ActiveActivityHolder.formatTime(mail.getTime()));
        return row;
    }
}
