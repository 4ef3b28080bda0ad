package com.minelor.kings_empire.activity.capital;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minelor.kings_empire.utils.ActiveActivityHolder;

import java.util.ArrayList;

import org.json.JSONObject;

/** A country's history reports, one row each: when and what. */
public class MuseumAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList reports;

    public MuseumAdapter(Context context, ArrayList reports) {
        this.context = context;
        this.reports = reports;
    }

    @Override
    public int getCount() {
        return reports.size();
    }

    @Override
    public Object getItem(int position) {
        return reports.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JSONObject report = (JSONObject) reports.get(position);
        TextView row = new TextView(context);
        row.setTextColor(0xFFFFFFFF);
        row.setPadding(8, 8, 8, 8);
        row.setText(ActiveActivityHolder.formatTime(report.optLong("time")) + "  " + report.optString("text"));
        return row;
    }
}
