/*
 * A ListBaseAdapter over the store's items; each position becomes a fresh StoreCells text cell
 * with the item's name and description.
 */
package com.minelor.kings_empire.store;

import android.view.View;
import android.view.ViewGroup;

import com.minelor.kings_empire.model.item.GameItem;
import com.minelor.kings_empire.utils.ListBaseAdapter;

import java.util.ArrayList;

/** The grid of all the store's items. */
class AdapterUpdateRunnable extends ListBaseAdapter<GameItem> {
    private final StoreActivity activity;

    AdapterUpdateRunnable(StoreActivity activity, ArrayList items) {
        super(items);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call creates a new TextView.
        return StoreCells.cell(activity, getItem(position));
    }
}
