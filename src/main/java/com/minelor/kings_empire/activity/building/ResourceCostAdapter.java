package com.minelor.kings_empire.activity.building;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.minelor.kings_empire.utils.ActiveActivityHolder;

import java.util.ArrayList;
import java.util.Map;

/**
 * Cells of resource amounts: each entry of the map is a resource key and its amount.
 */
public class ResourceCostAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Map.Entry> entries = new ArrayList<Map.Entry>();

    public ResourceCostAdapter(Context context, Map amounts) {
        this.context = context;
        entries.addAll(amounts.entrySet());
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowView row = new RowView(context);
        Map.Entry entry = entries.get(position);
        row.show(ActiveActivityHolder.getDrawable("res_" + entry.getKey()), String.valueOf(entry.getValue()));
        return row;
    }
}
