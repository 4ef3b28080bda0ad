package com.minelor.kings_empire.activity.rank;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** A board's rows: rank, name and score; the player's own row is marked and scrolled to. */
public class RankAdapter extends BaseAdapter {
    private final RankActivity activity;
    private final ArrayList rows;

    public RankAdapter(RankActivity activity, ArrayList rows) {
        this.activity = activity;
        this.rows = rows;
        for (int i = 0; i < rows.size(); i++) {
            if (((RankEntry) rows.get(i)).own) {
                RankActivity.scrollPosition = i;
            }
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankEntry entry = (RankEntry) rows.get(position);
        TextView row = new TextView(activity);
        row.setTextColor(entry.own ? 0xFFFFD080 : 0xFFFFFFFF);
        row.setPadding(8, 8, 8, 8);
        row.setText(entry.rank + ". " + entry.name + "  " + entry.value);
        return row;
    }
}
