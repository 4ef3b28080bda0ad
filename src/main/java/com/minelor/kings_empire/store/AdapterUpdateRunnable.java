package com.minelor.kings_empire.store;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.minelor.kings_empire.model.item.GameItem;

import java.util.ArrayList;

/** The grid of all the store's items. */
class AdapterUpdateRunnable extends BaseAdapter {
    private final StoreActivity activity;
    private final ArrayList items;

    AdapterUpdateRunnable(StoreActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return StoreCells.cell(activity, (GameItem) items.get(position));
    }
}
