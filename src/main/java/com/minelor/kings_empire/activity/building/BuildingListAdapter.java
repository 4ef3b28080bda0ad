/*
 * Holds ready-made row views rather than data. The constructor builds every row for the building
 * once, and getView hands back the stored view for a position. refreshRows updates the rows that
 * show counts in place, and release empties the list.
 */
package com.minelor.kings_empire.activity.building;

import android.view.View;
import android.view.ViewGroup;

import com.minelor.kings_empire.model.building.BuildingData;
import com.minelor.kings_empire.utils.ListBaseAdapter;

/**
 * The rows of a building's detail screen, made once: the header at 0, then what the building
 * type shows (workers of a resource building, the castle's city rows, the warehouse's stock, the
 * academy's technologies, the barracks' soldiers).
 */
public class BuildingListAdapter extends ListBaseAdapter<View> {
    public BuildingListAdapter(BuildingCommonActivity activity, BuildingData building) {
        // The header is always added first, so it sits at position 0 for every building type.
        items.add(new BuildingHeaderListItem(activity, building));
        switch (building.type) {
        case LUMBERMILL:
        case QUARRY:
        case IRONMINE:
        case FARM:
            items.add(new WorkerListItem(activity, building));
            break;
        case CASTLE:
            items.add(new ResponseRunnable(activity));
            // For a castle: one extra row, then the first three entries of
            // CastleInfoItem.CASTLE_ROWS.
            for (int i = 0; i < 3; i++) {
                items.add(new CastleInfoItem(activity, CastleInfoItem.CASTLE_ROWS[i]));
            }
            break;
        case WAREHOUSE:
            // Warehouse rows come in the order wood, iron, stone, food.
            items.add(new CastleInfoItem(activity, "wood"));
            items.add(new CastleInfoItem(activity, "iron"));
            items.add(new CastleInfoItem(activity, "stone"));
            items.add(new CastleInfoItem(activity, "food"));
            break;
        case ACADEMY:
            for (int i = 0; i < building.technologies.size(); i++) {
                items.add(new ActivityHolder(activity, building.technologies.get(i)));
            }
            break;
        case BARRACKS:
        case KNIGHT_COLLEGE:
            for (int i = 0; i < building.soldiers.size(); i++) {
                items.add(new SoldierListItem(activity, building.soldiers.get(i)));
            }
            break;
        // Other types show only the header.
        default:
            break;
        }
    }

    /** Refreshes the rows that show counts (stock, workers). */
    void refreshRows() {
        // Other kinds of row are skipped; only stock and worker rows are refreshed.
        for (View row : items) {
            if (row instanceof CastleInfoItem) {
                ((CastleInfoItem) row).refresh();
            } else if (row instanceof WorkerListItem) {
                ((WorkerListItem) row).refresh();
            }
        }
    }

    public void release() {
        items.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, because each position owns a distinct stored row; reusing
        // another position's view would show the wrong row.
        return getItem(position);
    }
}
