/*
 * Builds the overview tab's rows as plain strings from the current city when the adapter is
 * constructed, then shows each string as a white text row.
 */
package com.minelor.kings_empire.overview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.model.building.BuildingData;
import com.minelor.kings_empire.model.city.City;
import com.minelor.kings_empire.model.resource.Mine;
import com.minelor.kings_empire.utils.ListBaseAdapter;
import com.minelor.kings_empire.utils.UiUtils;

import java.util.ArrayList;

/** The overview tab: the city's resources (stock of capacity), then its buildings and levels. */
public class OverviewAdapter extends ListBaseAdapter<String> {
    /**
     * Static, so every instance uses one list; the constructor clears it before refilling, so rows
     * from an earlier opening never pile up.
     */
    private static final ArrayList<String> lines = new ArrayList<String>();
    private final OverviewActivity activity;

    public OverviewAdapter(OverviewActivity activity) {
        super(lines);
        this.activity = activity;
        City city = GameContext.getInstance().currentCity;
        lines.clear();
        for (Mine mine : city.resources.all()) {
            // A mine with count 1200 and capacity 5000 gives a row of the mine's name and a colon,
            // then both numbers formatted by UiUtils and joined by a slash.
            lines.add(mine.getName() + ": " + UiUtils.formatNumber(mine.count) + "/" + UiUtils.formatNumber(mine.capacity));
        }
        for (BuildingData building : city.buildings) {
            lines.add(building.getName() + "  Lv " + building.level);
        }
    }

    public static void release() {
        lines.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is built on every call, and convertView is not reused.
        TextView row = new TextView(activity);
        row.setTextColor(0xFFFFFFFF);
        row.setPadding(8, 8, 8, 8);
        row.setText(getItem(position));
        return row;
    }
}
