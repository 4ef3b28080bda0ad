/*
 * Builds one text row from the shared GameContext city, choosing what to show from the key it was
 * made with: the three names in CASTLE_ROWS give counts, and any other key is matched against the
 * city's mines. The constructor calls refresh once. Later refresh calls redraw from the current
 * game state, so the row keeps no copy of the numbers.
 */
package com.minelor.kings_empire.activity.building;

import android.content.Context;

import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.model.city.City;
import com.minelor.kings_empire.model.resource.Mine;
import com.minelor.kings_empire.utils.UiUtils;

/**
 * One line about the city: a resource's stock of its capacity (warehouse), or the castle's count
 * of buildings, soldiers or villages.
 */
public class CastleInfoItem extends RowView {
    static final String[] CASTLE_ROWS = {"buildings", "soldiers", "villages"};
    private final String what;

    CastleInfoItem(Context context, String what) {
        super(context);
        this.what = what;
        refresh();
    }

    public void refresh() {
        GameContext game = GameContext.getInstance();
        City city = game.city;
        switch (what) {
        case "buildings":
            show(null, "Buildings: " + city.buildings.size());
            break;
        case "soldiers":
            // Sums getCount over every kind of soldier into a long, so a large army total does not
            // overflow an int; an empty list shows 0.
            long soldiers = 0;
            for (int i = 0; i < city.soldiers.size(); i++) {
                soldiers += city.soldiers.get(i).getCount();
            }
            show(null, "Soldiers: " + UiUtils.formatNumber(soldiers));
            break;
        case "villages":
            // A null village list shows as 0 instead of failing.
            show(null, "Villages: " + (game.villages == null ? 0 : game.villages.size()));
            break;
        default:
            // Wood is the fallback, so a key that matches no mine shows the wood row; if several
            // mines shared a key, the last match in all() would win.
            Mine mine = city.resources.wood;
            for (Mine m : city.resources.all()) {
                if (m.key.equals(what)) {
                    mine = m;
                }
            }
            show(mine.getIcon(), mine.getName() + ": " + UiUtils.formatNumber(mine.count) + "/" + UiUtils.formatNumber(mine.capacity));
            break;
        }
    }
}
