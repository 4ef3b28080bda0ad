/*
 * Turns a map of resource key to amount into list cells. The entries are copied into a list once,
 * at construction, in the map's iteration order, so keys added to or removed from the map later do
 * not appear.
 */
package com.minelor.kings_empire.activity.building;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.minelor.kings_empire.utils.ActiveActivityHolder;
import com.minelor.kings_empire.utils.ListBaseAdapter;

import java.util.ArrayList;
import java.util.Map;

/**
 * Cells of resource amounts: each entry of the map is a resource key and its amount.
 */
public class ResourceCostAdapter extends ListBaseAdapter<Map.Entry> {
    private final Context context;

    public ResourceCostAdapter(Context context, Map amounts) {
        super(new ArrayList<Map.Entry>(amounts.entrySet()));
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is built on every call, and convertView is not reused.
        RowView row = new RowView(context);
        Map.Entry entry = getItem(position);
        // Example: the entry "wood" → 120 shows the drawable "res_wood" beside the text "120".
        row.show(ActiveActivityHolder.getDrawable("res_" + entry.getKey()), String.valueOf(entry.getValue()));
        return row;
    }
}
