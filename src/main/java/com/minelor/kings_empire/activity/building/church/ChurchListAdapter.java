/*
 * Holds ready-made views: the building header at position 0, then one church SoldierListItem for
 * each soldier, in list order. getView returns the stored view and ignores convertView.
 */
package com.minelor.kings_empire.activity.building.church;

import android.view.View;
import android.view.ViewGroup;

import com.minelor.kings_empire.activity.building.BuildingHeaderListItem;
import com.minelor.kings_empire.model.soldier.BattleSoldier;
import com.minelor.kings_empire.utils.ListBaseAdapter;

import java.util.List;

/**
 * The church's bless list: its header (level, upgrade) at 0, then one row a kind of soldier.
 */
public class ChurchListAdapter extends ListBaseAdapter<View> {
    public ChurchListAdapter(BuildingChurchActivity activity, List soldiers) {
        items.add(new BuildingHeaderListItem(activity, activity.building));
        // Each element must be a BattleSoldier, or the cast throws a ClassCastException.
        for (Object soldier : soldiers) {
            items.add(new SoldierListItem(activity, (BattleSoldier) soldier));
        }
    }

    public void clearHeader() {
        // Swaps the header for an empty view from the same context instead of removing it, so
        // soldier rows keep their positions from 1 on.
        items.set(0, new View(items.get(0).getContext()));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position);
    }
}
