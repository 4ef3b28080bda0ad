package com.minelor.kings_empire.overview;

import com.minelor.kings_empire.activity.capital.MuseumAdapter;
import com.minelor.kings_empire.activity.game.GameContext;

import java.util.ArrayList;

import org.json.JSONObject;

/** The events tab: what happened in the city, with its time (rows as the museum's reports). */
public class EventsAdapter extends MuseumAdapter {

    public EventsAdapter(OverviewActivity activity) {
        // Copies the city's events, so later changes show only in a new adapter.
        super(activity, new ArrayList<JSONObject>(GameContext.getInstance().currentCity.events));
    }

    /**
     * Empties this adapter's rows; the city's own events stay.
     */
    public void release() {
        items.clear();
    }
}
