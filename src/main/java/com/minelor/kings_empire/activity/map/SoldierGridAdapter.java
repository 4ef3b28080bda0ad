package com.minelor.kings_empire.activity.map;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.minelor.kings_empire.activity.building.church.BuildingChurchActivity;
import com.minelor.kings_empire.model.resource.Mine;
import com.minelor.kings_empire.model.soldier.BattleSoldier;
import com.minelor.kings_empire.utils.ListBaseAdapter;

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
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        ImageView icon = new ImageView(context);
        TextView text = new TextView(context);
        text.setTextColor(0xFFFFFFFF);
        if (cell instanceof BattleSoldier) {
            BattleSoldier soldier = (BattleSoldier) cell;
            icon.setImageDrawable(soldier.getIcon());
            text.setText(soldier.getName() + " " + soldier.getDispatchCount() + "/" + soldier.getCount());
        } else {
            Mine mine = (Mine) cell;
            icon.setImageDrawable(mine.getIcon());
            text.setText(mine.getName() + " " + mine.amount + "/" + mine.total);
        }
        box.addView(icon);
        box.addView(text);
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DispatchSoldierDialog row = dispatchRow();
                if (row != null) {
                    row.setVisibility(View.VISIBLE);
                    if (cell instanceof BattleSoldier) {
                        row.setSoldier((BattleSoldier) cell);
                    } else {
                        row.soldier = null;
                        row.setMine((Mine) cell);
                    }
                }
            }
        });
        return box;
    }
}
