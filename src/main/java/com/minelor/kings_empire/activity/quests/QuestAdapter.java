package com.minelor.kings_empire.activity.quests;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** The quests of a tab, one row each with its progress (or done). */
public class QuestAdapter extends BaseAdapter {
    private final QuestsActivity activity;
    private final ArrayList quests;

    public QuestAdapter(QuestsActivity activity, ArrayList quests) {
        this.activity = activity;
        this.quests = quests;
    }

    @Override
    public int getCount() {
        return quests.size();
    }

    @Override
    public Object getItem(int position) {
        return quests.get(position);
    }

    @Override
    public long getItemId(int position) {
        return ((Quest) quests.get(position)).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Quest quest = (Quest) quests.get(position);
        TextView row = new TextView(activity);
        row.setTextColor(0xFFFFFFFF);
        row.setPadding(8, 12, 8, 12);
        row.setText(quest.name + (quest.finished ? "  ✓" : "  " + quest.progress + "%"));
        return row;
    }
}
