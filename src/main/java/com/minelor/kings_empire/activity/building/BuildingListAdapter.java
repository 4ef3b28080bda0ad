package com.minelor.kings_empire.activity.building;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.minelor.kings_empire.model.building.BuildingData;

import java.util.ArrayList;

/**
 * The rows of a building's detail screen, made once: the header at 0, then what the building
 * type shows (workers of a resource building, the castle's city rows, the warehouse's stock, the
 * academy's technologies, the barracks' soldiers).
 */
public class BuildingListAdapter extends BaseAdapter {
    private final ArrayList<View> rows = new ArrayList<View>();

    public BuildingListAdapter(BuildingCommonActivity activity, BuildingData building) {
        rows.add(new BuildingHeaderListItem(activity, building));
        switch (building.type) {
        case LUMBERMILL:
        case QUARRY:
        case IRONMINE:
        case FARM:
            rows.add(new WorkerListItem(activity, building));
            break;
        case CASTLE:
            rows.add(new ResponseRunnable(activity));
            for (int i = 0; i < 3; i++) {
                rows.add(new CastleInfoItem(activity, CastleInfoItem.CASTLE_ROWS[i]));
            }
            break;
        case WAREHOUSE:
            rows.add(new CastleInfoItem(activity, "wood"));
            rows.add(new CastleInfoItem(activity, "iron"));
            rows.add(new CastleInfoItem(activity, "stone"));
            rows.add(new CastleInfoItem(activity, "food"));
            break;
        case ACADEMY:
            for (int i = 0; i < building.technologies.size(); i++) {
                rows.add(new ActivityHolder(activity, building.technologies.get(i)));
            }
            break;
        case BARRACKS:
        case KNIGHT_COLLEGE:
            for (int i = 0; i < building.soldiers.size(); i++) {
                rows.add(new SoldierListItem(activity, building.soldiers.get(i)));
            }
            break;
        default:
            break;
        }
    }

    /** Refreshes the rows that show counts (stock, workers). */
    void refreshRows() {
        for (View row : rows) {
            if (row instanceof CastleInfoItem) {
                ((CastleInfoItem) row).refresh();
            } else if (row instanceof WorkerListItem) {
                ((WorkerListItem) row).refresh();
            }
        }
    }

    public void release() {
        rows.clear();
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
