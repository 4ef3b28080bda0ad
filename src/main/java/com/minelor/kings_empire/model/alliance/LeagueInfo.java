package com.minelor.kings_empire.model.alliance;

import com.minelor.kings_empire.constant.type.AllianceState;

import org.json.JSONObject;

/**
 * The player's standing with alliances and the alliance concerned (the one joined or applied
 * to; an empty one when none).
 */
public class LeagueInfo {
    public AllianceState state;
    public Alliance alliance;

    public LeagueInfo(JSONObject o) {
        // The value must be exactly one of AllianceState's names, or valueOf throws
        // IllegalArgumentException.
        state = AllianceState.valueOf(o.optString("state", "NotJoined"));
        JSONObject a = o.optJSONObject("alliance");
        // Never null; with no alliance it is an empty one.
        alliance = new Alliance(a != null ? a : new JSONObject());
    }
}
