/*
 * Adapter over the player's holdings. A City shows as its name and place, and any other GameEntity
 * is treated as a Village. Each row is white text of the name followed by the x and y place. Only
 * village rows get a click listener, which starts FriendTransportActivity for a result with
 * request code 1, passing type soldier and the village id; city rows react to nothing.
 */
package com.minelor.kings_empire.activity.territory;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minelor.kings_empire.activity.friends.FriendTransportActivity;
import com.minelor.kings_empire.model.GameEntity;
import com.minelor.kings_empire.model.city.City;
import com.minelor.kings_empire.model.territory.Village;
import com.minelor.kings_empire.utils.ListBaseAdapter;

import java.util.List;

/**
 * The player's cities or villages, one row each with its place; a village's row sends its
 * soldiers home to the city (the transport screen answers what changed).
 */
class HoldingsAdapter extends ListBaseAdapter<GameEntity> {
    private final Activity activity;

    HoldingsAdapter(Activity activity, List holdings) {
        super(holdings);
        this.activity = activity;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the entities' own ids, so click callbacks get the game id rather than the
        // position.
        return getItem(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GameEntity holding = getItem(position);
        // A new row is made on each call; convertView is never reused.
        TextView row = new TextView(activity);
        row.setTextColor(0xFFFFFFFF);
        row.setPadding(8, 12, 8, 12);
        // Any holding that is not a City is cast to Village below, so a GameEntity of another type
        // would throw ClassCastException.
        if (holding instanceof City) {
            City city = (City) holding;
            // Example: a city at 12, 40 reads as its name followed by (12, 40).
            row.setText(city.name + " (" + city.x + ", " + city.y + ")");
        } else {
            // Final so the click listener can capture this village and read its id.
            final Village village = (Village) holding;
            row.setText(village.getName() + " (" + village.x + ", " + village.y + ")");
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 1 tags the result, so the calling activity's onActivityResult
                    // can tell this transport screen's answer apart from others.
                    activity.startActivityForResult(new Intent(activity, FriendTransportActivity.class)
                            .putExtra("type", "soldier").putExtra("village_id", village.id), 1);
                }
            });
        }
        return row;
    }
}
