package com.minelor.kings_empire.activity.building.church;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.minelor.kings_empire.activity.building.BuildingHeaderListItem;
import com.minelor.kings_empire.model.soldier.BattleSoldier;

import java.util.ArrayList;
import java.util.List;

/**
 * The church's bless list: its header (level, upgrade) at 0, then one row a kind of soldier.
 */
public class ChurchListAdapter extends BaseAdapter {
    private final ArrayList<View> rows = new ArrayList<View>();

    public ChurchListAdapter(BuildingChurchActivity activity, List soldiers) {
        rows.add(new BuildingHeaderListItem(activity, activity.building));
        for (Object soldier : soldiers) {
            rows.add(new SoldierListItem(activity, (BattleSoldier) soldier));
        }
    }

    public void clearHeader() {
        rows.set(0, new View(rows.get(0).getContext()));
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
        return rows.get(position);
    }
}
