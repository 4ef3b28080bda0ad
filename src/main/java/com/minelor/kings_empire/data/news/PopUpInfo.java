package com.minelor.kings_empire.data.news;

import org.json.JSONObject;

/**
 * The news entry to open by itself at start: its id and its PopUpState value.
 */
public class PopUpInfo {
    public int id;
    public int state;

    public PopUpInfo(JSONObject o) {
        id = o.optInt("id");
        // Compared with PopUpState.getValue(): 1 is activities, 2 is news. It is 0 when absent.
        state = o.optInt("state");
    }
}
