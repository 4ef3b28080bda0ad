/*
 * Adapter for a ranking board. The constructor finds the player's own row and stores its index in
 * RankActivity's static scrollPosition. getView draws each row as rank, name and value and gives
 * the own row its own color.
 */
package com.minelor.kings_empire.activity.rank;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minelor.kings_empire.utils.ListBaseAdapter;

import java.util.ArrayList;

/** A board's rows: rank, name and score; the player's own row is marked and scrolled to. */
public class RankAdapter extends ListBaseAdapter<RankEntry> {
    private final RankActivity activity;

    public RankAdapter(RankActivity activity, ArrayList rows) {
        super(rows);
        this.activity = activity;
        // If several rows are marked own, the last one wins; if none is marked, scrollPosition
        // keeps whatever value it had.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).own) {
                RankActivity.scrollPosition = i;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankEntry entry = getItem(position);
        TextView row = new TextView(activity);
        // The own row gets a distinct text color and every other row is white.
        row.setTextColor(entry.own ? 0xFFFFD080 : 0xFFFFFFFF);
        row.setPadding(8, 8, 8, 8);
        // Example: rank 3, name Alpha and value 1200 give 3. Alpha followed by two spaces and
        // 1200; secondValue is not shown.
        row.setText(entry.rank + ". " + entry.name + "  " + entry.value);
        return row;
    }
}
