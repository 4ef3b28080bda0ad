package com.minelor.kings_empire.activity.building;

import android.content.Context;

import com.minelor.kings_empire.model.soldier.BattleSoldier;

/**
 * A barracks row: one kind of soldier and how many the city has.
 */
public class SoldierListItem extends RowView {
    SoldierListItem(Context context, BattleSoldier soldier) {
        super(context);
        // Drawn once when made; later count or level changes are not shown in this row.
        show(soldier.getIcon(), soldier.getName() + "  Lv " + soldier.getLevel() + "  x" + soldier.getCount());
    }
}
