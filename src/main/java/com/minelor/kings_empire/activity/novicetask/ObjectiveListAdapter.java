package com.minelor.kings_empire.activity.novicetask;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** A task's goals (done ones marked), or its bonus lines. */
public class ObjectiveListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> lines = new ArrayList<String>();

    public ObjectiveListAdapter(Context context, List objectives, byte style) {
        this.context = context;
        for (Object o : objectives) {
            TaskObjective objective = (TaskObjective) o;
            lines.add((objective.completed ? "✓ " : "• ") + objective.text);
        }
    }

    public ObjectiveListAdapter(Context context, ArrayList<String> bonuses) {
        this.context = context;
        lines.addAll(bonuses);
    }

    @Override
    public int getCount() {
        return lines.size();
    }

    @Override
    public Object getItem(int position) {
        return lines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = new TextView(context);
        row.setTextColor(0xFFFFFFFF);
        row.setText(lines.get(position));
        return row;
    }
}
