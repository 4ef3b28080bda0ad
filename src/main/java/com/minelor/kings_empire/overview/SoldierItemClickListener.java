/*
 * Click handler for the soldiers grid: it reads the tapped item back from the grid's adapter, then
 * fills an InfoDialog over the overview with its icon, name and stats.
 */
package com.minelor.kings_empire.overview;

import android.view.View;
import android.widget.AdapterView;

import com.minelor.kings_empire.activity.building.InfoDialog;
import com.minelor.kings_empire.model.soldier.BattleSoldier;

/** A tap on a soldier shows what it is. */
class SoldierItemClickListener implements AdapterView.OnItemClickListener {
    private final OverviewActivity activity;

    SoldierItemClickListener(OverviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast needs the grid's adapter to hold BattleSoldier items, as SoldiersAdapter does.
        BattleSoldier soldier = (BattleSoldier) parent.getItemAtPosition(position);
        InfoDialog.create(soldier.getIcon(), soldier.getName(), soldier.getStats(), activity).show();
    }
}
