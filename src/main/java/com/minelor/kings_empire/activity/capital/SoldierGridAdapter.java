/*
 * Shows each BattleSoldier of a list as an icon cell built by UiUtils.iconCell, with its name and
 * count as the label.
 */
package com.minelor.kings_empire.activity.capital;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.minelor.kings_empire.model.soldier.BattleSoldier;
import com.minelor.kings_empire.utils.ListBaseAdapter;
import com.minelor.kings_empire.utils.UiUtils;

import java.util.ArrayList;

/** A battle side's soldiers: one cell a kind, with its count. */
public class SoldierGridAdapter extends ListBaseAdapter<BattleSoldier> {
    private final Context context;

    public SoldierGridAdapter(Context context, ArrayList soldiers) {
        super(soldiers);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BattleSoldier soldier = getItem(position);
        // Name and count are joined with " x", so a soldier named Archer with count 12 reads
        // "Archer x12". A new cell is made on each call.
        return UiUtils.iconCell(context, soldier.getIcon(), soldier.getName() + " x" + soldier.getCount());
    }
}
