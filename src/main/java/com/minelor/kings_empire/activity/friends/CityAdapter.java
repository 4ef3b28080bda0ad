/*
 * Lists a player's cities as rows of name and coordinates, each with a confirm button that passes
 * the city to the activity's handler as a message.
 */
package com.minelor.kings_empire.activity.friends;

import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.model.city.City;

import java.util.List;

/** A player's cities; picking one answers it. */
public class CityAdapter extends RowAdapter {
    private final AllCityActivity activity;

    CityAdapter(AllCityActivity activity, List cities) {
        super(activity, cities);
        this.activity = activity;
    }

    @Override
    String text(Object row) {
        City city = (City) row;
        // A city named Stone at x 12, y 7 reads "Stone (12, 7)".
        return city.name + " (" + city.x + ", " + city.y + ")";
    }

    @Override
    void buttons(LinearLayout line, final Object row) {
        button(line, R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row object travels as msg.obj with what set to 0.
                activity.handler.sendMessage(Message.obtain(activity.handler, 0, row));
            }
        });
    }
}
