package com.minelor.kings_empire.model.capital;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A declaration of war on a capital: who declared, with how many players, the troops it needs at
 * least, its cost and the time left.
 */
public class CapitalDeclareInfo implements Serializable {
    private final String name;
    private final String leaderName;
    private final String allianceName;
    private final int minTroops;
    private final int playerCount;
    private final long time;
    private final long cost;

    /**
     * Missing keys read as "" for names and 0 for numbers; time and cost are kept as the server's
     * numbers, with no unit applied here.
     */
    public CapitalDeclareInfo(JSONObject o) {
        name = o.optString("name");
        leaderName = o.optString("leader_name");
        allianceName = o.optString("alliance_name");
        minTroops = o.optInt("min_troops");
        playerCount = o.optInt("player_count");
        time = o.optLong("time");
        cost = o.optLong("cost");
    }

    public String getName() { return name; }
    public String getLeaderName() { return leaderName; }
    public String getAllianceName() { return allianceName; }
    public int getMinTroops() { return minTroops; }
    public int getPlayerCount() { return playerCount; }
    public long getTime() { return time; }
    public long getCost() { return cost; }
}
