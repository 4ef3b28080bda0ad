/*
 * Fills a grid with either the soldiers or the mines, chosen once at construction by the action
 * type: transport shows mines, any other action shows soldiers. Each cell is built anew by
 * UiUtils.iconCell with an icon and a "name picked/total" label. A tap finds the dispatch row of
 * whichever activity hosts the grid and loads the cell into it. The row's watchers and bars then
 * act on that soldier or mine.
 */
package com.minelor.kings_empire.activity.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.minelor.kings_empire.activity.building.church.BuildingChurchActivity;
import com.minelor.kings_empire.model.resource.Mine;
import com.minelor.kings_empire.model.soldier.BattleSoldier;
import com.minelor.kings_empire.utils.ListBaseAdapter;
import com.minelor.kings_empire.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of what can take part in an action: the soldiers (count, picked) or, for a transport,
 * the resources. A tap puts the cell's soldier or resource into the screen's dispatch row.
 */
public class SoldierGridAdapter extends ListBaseAdapter<Object> {
    private final Context context;

    public SoldierGridAdapter(Context context, ArrayList soldiers, List mines, ActionType actionType) {
        this.context = context;
        if (actionType == ActionType.transport) {
            items.addAll(mines);
        } else {
            items.addAll(soldiers);
        }
    }

    /**
     * Looks the row up on every tap instead of caching it. A context that is neither of the two
     * activities gives null, and the tap then does nothing.
     */
    private DispatchSoldierDialog dispatchRow() {
        if (context instanceof MapTargetInfoActivity) {
            return ((MapTargetInfoActivity) context).dispatchDialog;
        }
        if (context instanceof BuildingChurchActivity) {
            return ((BuildingChurchActivity) context).soldierDialog;
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Object cell = getItem(position);
        Drawable icon;
        String text;
        if (cell instanceof BattleSoldier) {
            BattleSoldier soldier = (BattleSoldier) cell;
            icon = soldier.getIcon();
            // For example, 40 picked out of 120 shows the name followed by "40/120".
            text = soldier.getName() + " " + soldier.getDispatchCount() + "/" + soldier.getCount();
        } else {
            Mine mine = (Mine) cell;
            icon = mine.getIcon();
            text = mine.getName() + " " + mine.amount + "/" + mine.total;
        }
        LinearLayout box = UiUtils.iconCell(context, icon, text);
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DispatchSoldierDialog row = dispatchRow();
                if (row != null) {
                    row.setVisibility(View.VISIBLE);
                    if (cell instanceof BattleSoldier) {
                        row.setSoldier((BattleSoldier) cell);
                    } else {
                        // The soldier is cleared before setMine, so MineTextWatcher, which needs a
                        // null soldier, then acts on the mine.
                        row.soldier = null;
                        row.setMine((Mine) cell);
                    }
                }
            }
        });
        return box;
    }
}
