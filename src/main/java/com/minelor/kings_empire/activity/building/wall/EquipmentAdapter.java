/*
 * Feeds the wall's equipment grid straight from the current city's wall data on every call, so a
 * notifyDataSetChanged is enough to show changes.
 */
package com.minelor.kings_empire.activity.building.wall;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.data.wall.BuildingObserver;
import com.minelor.kings_empire.utils.UiUtils;

import java.util.List;

/** The wall's equipment: one cell a piece, with its level and count. */
public class EquipmentAdapter extends BaseAdapter {
    private final Context context;

    public EquipmentAdapter(Context context) {
        this.context = context;
    }

    private List<BuildingObserver> equipment() {
        return GameContext.getInstance().city.wall.equipment;
    }

    @Override
    public int getCount() {
        // The count is 0 while the city has no wall data, so getItem and getView are only reached
        // once the wall is set.
        return GameContext.getInstance().city.wall == null ? 0 : equipment().size();
    }

    @Override
    public Object getItem(int position) {
        return equipment().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BuildingObserver piece = equipment().get(position);
        // Example: a piece named Tower at level 3 held 5 times reads "Tower Lv 3 x5".
        return UiUtils.iconCell(context, piece.getIcon(), piece.name + " Lv " + piece.level + " x" + piece.count);
    }
}
