/*
 * Turns a list of report JSON objects into plain white text rows. Each row shows the report's
 * formatted time, two spaces, then its text.
 */
package com.minelor.kings_empire.activity.capital;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minelor.kings_empire.utils.ActiveActivityHolder;
import com.minelor.kings_empire.utils.ListBaseAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

/** Reports of what happened (a country's history), one row each: when and what. */
public class MuseumAdapter extends ListBaseAdapter<JSONObject> {
    private final Context context;

    public MuseumAdapter(Context context, ArrayList reports) {
        super(reports);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JSONObject report = getItem(position);
        // A new TextView is made on each call, and convertView is not reused. A missing time
        // reaches formatTime as optLong's 0, and a missing text shows as an empty string.
        TextView row = new TextView(context);
        row.setTextColor(0xFFFFFFFF);
        row.setPadding(8, 8, 8, 8);
        row.setText(ActiveActivityHolder.formatTime(report.optLong("time")) + "  " + report.optString("text"));
        return row;
    }
}
