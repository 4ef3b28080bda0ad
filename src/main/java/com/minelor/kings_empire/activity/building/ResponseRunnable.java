package com.minelor.kings_empire.activity.building;

import android.content.Context;

import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.model.city.City;

/**
 * The castle's first row: the city's name and its place on the map.
 */
public class ResponseRunnable extends RowView {
    ResponseRunnable(Context context) {
        super(context);
        City city = GameContext.getInstance().city;
        // Read once when the row is made. A later name or position shows only in a new row.
        show(null, city.name + " (" + city.x + ", " + city.y + ")");
    }
}
