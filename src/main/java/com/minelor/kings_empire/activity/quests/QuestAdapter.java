/*
 * Adapter for one tab's quests. Each row shows the quest's name, then a check mark when it is
 * finished or its progress as a percent, and each row's id is the quest's id.
 */
package com.minelor.kings_empire.activity.quests;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minelor.kings_empire.utils.ListBaseAdapter;

import java.util.ArrayList;

/** The quests of a tab, one row each with its progress (or done). */
public class QuestAdapter extends ListBaseAdapter<Quest> {
    private final QuestsActivity activity;

    public QuestAdapter(QuestsActivity activity, ArrayList quests) {
        super(quests);
        this.activity = activity;
    }

    @Override
    public long getItemId(int position) {
        // Returns the quest's own id, so AdapterView click callbacks receive it as their id
        // argument.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Quest quest = getItem(position);
        TextView row = new TextView(activity);
        row.setTextColor(0xFFFFFFFF);
        row.setPadding(8, 12, 8, 12);
        // Example: an unfinished quest with progress 40 shows its name, two spaces and 40%; a
        // finished quest shows the check mark whatever its progress.
        row.setText(quest.name + (quest.finished ? "  ✓" : "  " + quest.progress + "%"));
        return row;
    }
}
