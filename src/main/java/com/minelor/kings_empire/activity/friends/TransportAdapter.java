/*
 * Cells for a transport screen: the given soldiers for type "soldier", otherwise the resources
 * when they are not null. Each cell stacks an icon above a name and count. Tapping a cell opens
 * the activity's dispatch row loaded with that soldier or mine, where the amount is then typed.
 */
package com.minelor.kings_empire.activity.friends;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minelor.kings_empire.model.resource.Mine;
import com.minelor.kings_empire.model.soldier.BattleSoldier;
import com.minelor.kings_empire.utils.ListBaseAdapter;

import java.util.List;

/** What can be sent: the village's soldiers ("soldier") or the city's resources; a tap puts one in the dispatch row. */
class TransportAdapter extends ListBaseAdapter<Object> {
    private final Context context;

    TransportAdapter(Context context, String type, List soldiers, List resources) {
        this.context = context;
        // The soldier list must not be null for type "soldier", as addAll(null) throws. Other
        // types with null resources leave the cells empty.
        if ("soldier".equals(type)) {
            items.addAll(soldiers);
        } else if (resources != null) {
            items.addAll(resources);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so that the click listener can use this cell's item.
        final Object cell = getItem(position);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        ImageView icon = new ImageView(context);
        TextView text = new TextView(context);
        if (cell instanceof BattleSoldier) {
            icon.setImageDrawable(((BattleSoldier) cell).getIcon());
            text.setText(((BattleSoldier) cell).getName() + " " + ((BattleSoldier) cell).getCount());
        } else {
            icon.setImageDrawable(((Mine) cell).getIcon());
            text.setText(((Mine) cell).getName() + " " + ((Mine) cell).total);
        }
        box.addView(icon);
        box.addView(text);
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes the adapter was built with a FriendTransportActivity as its context; any
                // other context fails on this cast when a cell is tapped.
                FriendTransportActivity activity = (FriendTransportActivity) context;
                activity.dispatchDialog.setVisibility(View.VISIBLE);
                if (cell instanceof BattleSoldier) {
                    activity.dispatchDialog.setSoldier((BattleSoldier) cell);
                } else {
                    // The soldier is cleared first because ConfirmClickListener checks soldier
                    // before mine, so a soldier left over from an earlier tap would take the
                    // amount meant for this mine.
                    activity.dispatchDialog.soldier = null;
                    activity.dispatchDialog.setMine((Mine) cell);
                }
            }
        });
        return box;
    }
}
