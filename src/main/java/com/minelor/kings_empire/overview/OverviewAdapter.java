package com.minelor.kings_empire.overview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.model.building.BuildingData;
import com.minelor.kings_empire.model.city.City;
import com.minelor.kings_empire.model.resource.Mine;
import com.minelor.kings_empire.utils.UiUtils;

import java.util.ArrayList;

/** The overview tab: the city's resources (stock of capacity), then its buildings and levels. */
public class OverviewAdapter extends BaseAdapter {
    private static final ArrayList<String> lines = new ArrayList<String>();
    private final OverviewActivity activity;

    public OverviewAdapter(OverviewActivity activity) {
        this.activity = activity;
        City city = GameContext.getInstance().currentCity;
        lines.clear();
        for (Mine mine : city.resources.all()) {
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
    public int getCount() {
        return lines.size();
    }

    @Override
    public Object getItem(int position) {
        return lines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = new TextView(activity);
        row.setTextColor(0xFFFFFFFF);
        row.setPadding(8, 8, 8, 8);
        row.setText(lines.get(position));
        return row;
    }
}
