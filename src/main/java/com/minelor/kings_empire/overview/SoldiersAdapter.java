package com.minelor.kings_empire.overview;

import com.minelor.kings_empire.activity.capital.SoldierGridAdapter;
import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.model.soldier.BattleSoldier;

import java.util.ArrayList;

/** The soldiers tab: the city's soldiers that it has, one cell a kind (as a battle side's). */
public class SoldiersAdapter extends SoldierGridAdapter {

    public SoldiersAdapter(OverviewActivity activity) {
        // Starts empty and fills from the city, leaving the city's list untouched.
        super(activity, new ArrayList<BattleSoldier>());
        for (BattleSoldier soldier : GameContext.getInstance().currentCity.soldiers) {
            // Kinds with none left are skipped, so empty cells never show.
            if (soldier.getCount() > 0) {
                items.add(soldier);
            }
        }
    }

    public void release() {
        items.clear();
    }
}
