package com.minelor.kings_empire.overview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.utils.ActiveActivityHolder;

import java.util.ArrayList;

import org.json.JSONObject;

/** The events tab: what happened in the city, with its time. */
public class EventsAdapter extends BaseAdapter {
    private final OverviewActivity activity;
    private ArrayList<JSONObject> events;

    public EventsAdapter(OverviewActivity activity) {
        this.activity = activity;
        events = new ArrayList<JSONObject>(GameContext.getInstance().currentCity.events);
    }

    public void release() {
        events.clear();
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Object getItem(int position) {
        return events.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JSONObject event = events.get(position);
        TextView row = new TextView(activity);
        row.setTextColor(0xFFFFFFFF);
        row.setPadding(8, 8, 8, 8);
        row.setText(ActiveActivityHolder.formatTime(event.optLong("time")) + "  " + event.optString("text"));
        return row;
    }
}
